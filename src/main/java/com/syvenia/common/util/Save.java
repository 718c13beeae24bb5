/*
 * Chooses the app's storage folder: ExistSDCard reports whether external storage is mounted, and
 * SavePath returns the HAVE_SDCARD or NO_SDCARD folder to match, creating it with mkdirs when it
 * does not exist.
 */
package com.syvenia.common.util;

import android.os.Environment;

import java.io.File;

public class Save {
	public static boolean ExistSDCard(){
		  if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		   return true;
		  }else{
		   return false;
		  }
		 }
	public static File SavePath(Boolean reselt) {
		// 无论是否找到SD卡，都创建一个路径，如果创建的路径已存在，就使用这个路径
		if (reselt) {
			File path = new File(Constants.HAVE_SDCARD);
			if (!path.exists()) {
				path.mkdirs();
			}
			return path;
		} else {
			File path = new File(Constants.NO_SDCARD);
			if (!path.exists()) {
				path.mkdirs();
			}
			return path;
		}
	}
}
