/*
 * Declares one permission name as a string constant.
 */
package com.syvenia.vsocial;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.example.gcmtest.permission.C2D_MESSAGE";
    }
}
