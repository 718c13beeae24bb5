/*
 * Abuse report screen for the friend id passed in the intent extra "friendid". Each reason_N
 * handler records reason N, shows only the matching check image and colours the send button blue.
 * Send uploads the friend id and the chosen reason through HttpConnService.upLoadAbuse and closes
 * the screen 2.5 seconds later. Back closes the screen at once without sending anything.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ReportDetil extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reportdetil);
		image0 = (ImageView) findViewById(R.id.imageView0);
		image1 = (ImageView) findViewById(R.id.imageView1);
		image2 = (ImageView) findViewById(R.id.imageView2);
		image3 = (ImageView) findViewById(R.id.imageView3);
		image4 = (ImageView) findViewById(R.id.imageView4);
		friendid = getIntent().getStringExtra("friendid");
		back = (TextView) findViewById(R.id.vci_back_btn);
		send = (Button) findViewById(R.id.send);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCliked gates sending. It is false until a reason handler runs, so tapping send
				// first does nothing, and clearing it after the upload stops repeated taps during
				// the 2500 ms wait from sending the report again.
				if (isCliked) {
					HttpConnService.upLoadAbuse(friendid, reason);
					isCliked = false;
					// The Handler is created on the main thread inside this click, so finish runs
					// there once the delay ends.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2500);
				}
			}
		});

	}

	/**
	 * All five handlers write the same state: the reason number, the enabled flag, and one visible
	 * image out of five. Choosing again overwrites the earlier reason.
	 */
	public void reason_0(View v) {
		reason = 0;
		isCliked = true;
		image0.setVisibility(View.VISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		send.setTextColor(Color.BLUE);
	}

	public void reason_1(View v) {
		reason = 1;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		send.setTextColor(Color.BLUE);
	}

	public void reason_2(View v) {
		reason = 2;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.VISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.INVISIBLE);
		send.setTextColor(Color.BLUE);
	}

	public void reason_3(View v) {
		reason = 3;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.VISIBLE);
		image4.setVisibility(View.INVISIBLE);
		send.setTextColor(Color.BLUE);
	}

	public void reason_4(View v) {
		reason = 4;
		isCliked = true;
		image0.setVisibility(View.INVISIBLE);
		image1.setVisibility(View.INVISIBLE);
		image2.setVisibility(View.INVISIBLE);
		image3.setVisibility(View.INVISIBLE);
		image4.setVisibility(View.VISIBLE);
		send.setTextColor(Color.BLUE);
	}

	ImageView image0;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	ImageView image4;
	TextView back;
	Button send;
	/**
	 * Shared between the reason handlers, which set it, and the send listener, which reads and
	 * clears it.
	 */
	Boolean isCliked = false;
	String friendid;
	/**
	 * Holds a value from 0 to 4, set by reason_0 to reason_4; its default of 0 is sent only after
	 * a handler has set isCliked, so an unchosen default is never uploaded.
	 */
	int reason;
}
