/*
 * Clears one friend's entry in HttpConnService's shared weidu map and broadcasts intents so the UI
 * can refresh.
 */
package com.syvenia.widget;

import android.content.Context;
import android.content.Intent;

import com.syvenia.vsocial.HttpConnService;

import java.util.HashMap;
import java.util.Map;

public class HandleWeidu {
	public static Map<String,Integer> weidu = new HashMap<String, Integer>();
	public void HandleWeidu() {
	}
	//公共方法处理未读信息
	public static void dealWeidu(String friendid,Context ctx)
	{
		// The static field now refers to the service's own map, so remove changes the service's
		// state.
		weidu = HttpConnService.getInstance().weidu;
		if(weidu != null)
		{
			if(weidu.get(friendid) != null)
			{
				weidu.remove(friendid);
			    weidu = HttpConnService.getInstance().weidu;
			    HttpConnService.getInstance().notifyUpdate(6529);
			    Intent intent = new Intent("UPdateall");
				ctx.sendBroadcast(intent);
			} 
		}
		// UpdateMSGBtn1 is sent whenever the map is empty, even if this call removed nothing.
		if(weidu != null)
		{
			if(weidu.size() == 0)
			{
				Intent mIntent = new Intent("UpdateMSGBtn1");
				ctx.sendBroadcast(mIntent);
			}
		}
	}
}
