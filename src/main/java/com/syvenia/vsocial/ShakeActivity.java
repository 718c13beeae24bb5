package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shake screen, opened from Movie's shake button.
 */
public class ShakeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the layout; nothing else happens on this screen.
		setContentView(R.layout.shake_activity);
	}
}
