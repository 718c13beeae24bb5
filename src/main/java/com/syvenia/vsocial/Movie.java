/*
 * Shows the main_tab_friends layout.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Movie extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_friends);
	}
	

	/**
	 * The View parameter fits an XML onClick handler; it opens ShakeActivity.
	 */
	public void btn_shake(View v) {
	 Intent intent = new Intent(this, ShakeActivity.class);
	 startActivity(intent);
	 }
	
}
