/*
 * Shows the online_live_lists layout; gotoroom, a View click handler, opens Online_live_item with
 * no extras.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Oline_live_lists extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_live_lists);
	}
	public void gotoroom(View view) {
		Intent intent=new Intent(this, Online_live_item.class);
		startActivity(intent);
	}
	

}
