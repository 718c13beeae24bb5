package com.syvenia.requestManager;

import android.util.Log;

import com.syvenia.common.util.Constants;
import com.syvenia.vsocial.HttpConnService;
import com.syvenia.vsocial.MyProfile;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Small requests to the user-info server beside HttpConnService: gifts, and the heartbeat that
 * marks this user active and keeps its text channel open. They run on one background timer.
 */
public class RequestManager {
	private static Timer timer;
	private static boolean beating;

	private static synchronized Timer timer() {
		if (timer == null) {
			timer = new Timer("RequestManager", true);
		}
		return timer;
	}

	/** Adds one gift to the friend's received gifts; type is 0 from the chat's gift panel. */
	public static void sendGift(final int gift, int type, final String friendId) {
		timer().schedule(new TimerTask() {
			public void run() {
				try {
					HttpConnService.call("sendgift", null, "Userid", friendId, "Gift", String.valueOf(gift));
				} catch (Exception e) {
					Log.w("RequestManager", e);
				}
			}
		}, 0);
	}

	/** Sends the heartbeat now and then every Constants.UPLOAD_ONECE_TIMELENTH ms. */
	public static synchronized void uploadActiveTimeTask() {
		if (beating) {
			return;
		}
		beating = true;
		timer().schedule(new TimerTask() {
			public void run() {
				HttpConnService.getInstance().connect();
				try {
					HttpConnService.call("heartbeat", null, "Userid", MyProfile.getInstance().user.getUserId());
				} catch (Exception e) {
					Log.w("RequestManager", e);
				}
			}
		}, 0, Constants.UPLOAD_ONECE_TIMELENTH);
	}
}
