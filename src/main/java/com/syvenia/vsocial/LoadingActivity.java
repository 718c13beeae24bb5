package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Loading box that the search screens (Serch, Serch1, NearMembers) put over themselves while
 * their request runs. Nothing closes it from outside, so it closes itself after a short while.
 */
public class LoadingActivity extends Activity {
	private static final int SHOW_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// Closes after SHOW_TIME ms (2 s) whether or not the search is done; the Handler posts to
		// the main thread's looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, SHOW_TIME);
	}
}
