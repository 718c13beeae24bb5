package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Live room screen, opened from Oline_live_lists' go-to-room button.
 */
public class Online_live_item extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the layout; no extras from the caller are read.
		setContentView(R.layout.online_live_item);
	}
}
