/*
 * Pairs an activity object with a map of notify values.
 */
package com.syvenia.vsocial;

import java.util.HashMap;

public class MyActivity {
	public Object activity;
	public HashMap<String, Object> notify;
}
