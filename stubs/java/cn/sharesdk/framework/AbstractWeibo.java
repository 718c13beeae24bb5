/*
 * Stand-in for ShareSDK's AbstractWeibo, which no registry serves. Prepare calls initSDK at start;
 * the stand-in share screen needs no setup, so it does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public abstract class AbstractWeibo {
	public static void initSDK(Context context) {
	}
}
