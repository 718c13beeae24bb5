/*
 * Callback contract: an implementer receives a notification as a map of named values.
 */
package com.syvenia.vsocial;

import java.util.HashMap;

public interface UpdateNotify {
	public abstract void doSomething(HashMap<String, Object> notify);
}
