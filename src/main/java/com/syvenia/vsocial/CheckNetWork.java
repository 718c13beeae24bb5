package com.syvenia.vsocial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

/**
 * Tracks connectivity from CONNECTIVITY_ACTION broadcasts. isRecive is true while Wi-Fi or mobile
 * is connected; reConnect and reconnected make reconnection run at most once per outage.
 */
public class CheckNetWork {
	static BroadcastReceiver connectionReceiver;
	private static CheckNetWork instance = null;
	public Boolean isRecive = false;
	Boolean reConnect = false;
	Boolean reconnected = false;

	public CheckNetWork(final Context context) {
		// Broadcast Receiver for receiving connection updates
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		connectionReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				
				ConnectivityManager connectMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = connectMgr
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = connectMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected())) {
					
					// Logs only on the transition from disconnected to connected, not on every
					// broadcast.
					if(!isRecive){
						isRecive = true;
						Log.e("tag", "connect");
					}
					// Reconnect once after the network was lost
					if(reConnect&&isRecive)
					{
						// reconnected is cleared only when the network drops, so repeated broadcasts while
						// connected trigger at most one connect().
						if(!reconnected){
							reconnected = true;
							HttpConnService.getInstance().connect();

						}
					
					}
					
					
				}else
				{
					if((wifiNetInfo == null || !wifiNetInfo.isConnected()) && (mobNetInfo == null || !mobNetInfo.isConnected()))
					{
					// Only the first broadcast after losing both networks shows the toast and arms
					// reConnect.
					if(isRecive)
					{
						Log.e("tag", "unconnect");
						isRecive = false;
						reConnect = true;
						reconnected = false;
						Toast.makeText(
							MyProfile.getInstance().myContext,
							R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
					}
					}
				}
			}
		};

		context.registerReceiver(connectionReceiver, intentFilter);
		MyProfile.getInstance().registemyContext = context;
	}

	  /**
	   * Lazily builds one shared instance; the context of the first caller is the one the receiver
	   * is registered with.
	   */
	  public static CheckNetWork getInstance(Context context) 
	 {  
	  if(instance == null)  
	  {  
		  instance = new CheckNetWork(context);  
	  } 
	  return instance;
	 } 
	  public static void unregisterReceiver(Context context) 
		 {  
		  context.unregisterReceiver(connectionReceiver);
		 } 
}
