/*
 * Wraps the system LocationManager: it reads the last known fix from the GPS or network provider,
 * and runs a network-provider listener that forwards each new Location to the caller's Handler.
 * registerListen and unRegisterListen pair up, with a non-null myListenNetwork meaning a listener
 * is registered.
 */
package com.syvenia.vsocial;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyLocationManager {
	private Context mContext;
	private Handler mHandler;

	private myListen myListenGPS;
	private myListen myListenNetwork;

	/**
	 * Minimum time between network updates in milliseconds: 60000, or one minute.
	 */
	private static final int CHECK_POSITION_INTERVAL = 1000 * 60; 

	private LocationManager locationManager;

	public MyLocationManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * May be null when the provider has no fix yet.
	 */
	public Location getLocationByGps() {
		return locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public Location getLocationByNetwork() {
		return locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Repeated calls while registered do nothing. With a minimum distance of 0, only the interval
	 * limits updates.
	 */
	public void registerListen() {
		if (myListenNetwork == null) {
			myListenNetwork = new myListen();
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, CHECK_POSITION_INTERVAL,
					0, myListenNetwork);
		}

	}

	/**
	 * Clearing the field lets a later registerListen register again.
	 */
	public void unRegisterListen() {
		if (myListenNetwork != null) {
			locationManager.removeUpdates(myListenNetwork);
			myListenNetwork = null;
		}
	}

	class myListen implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// Each fix goes out as a Message with what 0x100 and the Location as obj; with no
			// handler the update is dropped.
			if (mHandler != null) {
				final int updateMessages = 0x100;
				Message msg = mHandler.obtainMessage(updateMessages, location);
				msg.sendToTarget();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}
}
