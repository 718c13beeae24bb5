/*
 * Activity that only inflates the main_tab_address layout on creation and keeps no state.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

//通讯录
public class Adress extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_address);
	}
}
