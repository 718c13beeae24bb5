/*
 * Activity that only shows the main_tab_friends layout and has no behaviour of its own.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

public class Friends extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_friends);
	}
}
