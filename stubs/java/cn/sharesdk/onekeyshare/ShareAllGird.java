/*
 * Stand-in for ShareSDK's one-key share screen, which no registry serves. Setting starts it with
 * what to share as extras (notif_icon, notif_title, title, text, image, image_url); it shows
 * them, one "name: value" line each, and shares nothing.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class ShareAllGird extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				text.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
