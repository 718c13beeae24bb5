package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help screen, opened from Setting's help button.
 */
public class Help extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
