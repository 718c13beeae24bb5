/*
 * Holds app-wide constants: server endpoints, a storage folder that is on external storage or
 * under the device data directory, numeric codes, string keys, SQLite table definitions and the
 * path of the JSON profile cache. The folder paths and the cache file name are computed when the
 * class is initialized, and that step calls Save, which creates the folder on disk when it is
 * absent. String and int literals are inlined where they are used, but reading any Integer field
 * or computed String field triggers that initialization.
 */
package com.syvenia.common.util;

import android.os.Environment;

public class Constants {
	public static final String APPNAME="Dating";
	
	public static final String TRANSLATE="http://translate.google.com";
	/**
	 * Computed at class initialization from Environment, so it holds the external storage root as
	 * it was when Constants was first initialized and does not change afterwards.
	 */
	public static final String HAVE_SDCARD = Environment.getExternalStorageDirectory().toString()+"/"+"AllTalks";
	/**
	 * Fallback folder built from the device data directory, a fixed package folder and the same
	 * leaf folder as HAVE_SDCARD; Save.SavePath picks it when external storage is not mounted.
	 */
	public static final String NO_SDCARD = Environment.getDataDirectory().toString()+"/"+"data"+"/"+
			"com.syvenia.talk"+"/"+"AllTalks";
	
	public static final String SENDER_ID="YOUR_GCM_SENDER_ID";
	public static final String UP_LODA="http://www.media-host.example/youcast/mediamsg";
	public static final String DOWN_LODA="http://www.media-host.example/youcast/mediamessages/";
	public static final String SMALLPIC_IP="http://www.media-host.example/youcast/mediamessages/";
	public static final String SYVENIA_SHARE_URL="http://www.media-host.example/youcast/mediamessages/talkallpublic.html";	
	public static final String SERVER_IP = "http://s2.media-host.example:7582/vsocial/userinfo";

	public static final String SERVER_TIME = "http://s2.media-host.example:9080";
    public static final String TEXT_SERVER_NAME= "s2.media-host.example";
	public static final Integer TEXT_SERVER_PORT = 5582; 

	public static final Integer FriendType=0;
	public static final Integer StrangerType=1;
	public static final Integer BlockType=2;
	
	public static final Integer DownloadImage = 1; 
	public static final Integer UploadImage = 2;
    public static final Integer GetProfileById =3;
    public static final Integer SaveUserProfile =4;
	public static final Integer UpdateContactInformation=6;
	/**
	 * These codes are boxed Integers, and values such as 10086 or 1990 lie outside the range
	 * Integer.valueOf must cache, so compare them with equals or after unboxing, not with ==.
	 */
	public static final Integer UpdateUserFriends=10086;
	public static final Integer UPDATENEWINFO=1990;
	public static final Integer UPDATEPHOTOS=2014;
	public static final Integer DELETEPHOTOBYNAME=2015;
	public static final Integer DOWNLOADPHOTONAMES=2016;
	
	public static final String UPDATELISTVIEW="UPdateall";
	public static final String UPDATELISTVIEW1="UPdatemic";
	public static final String UPDATELISTVIEW2="UPdateVedio";
	public static final String CLOSEPHOTOACTIVITIES = "CloseAll";//关闭相册界面
	public static final String UPDATENICKNAME="UPdateNickname";
	public static final String DOWNLOAD_IMAGE_FINISHED="DOWNLOAD_IMAGE_FINISHED";
	
	public static final String ERROR_ID = "fake-android-push-id";
	public static final int INDEXOFEMOJI = 1;
	public static final int INDEXOFGIFT = 2;  
	
	/**
	 * IF NOT EXISTS makes this and the three statements below do nothing on a table that already
	 * exists, so editing a column list here affects only newly created databases.
	 */
	public static final String USERSQL="CREATE TABLE  IF NOT EXISTS  userInfo "
			+ "(userId text primary key not null,"
			+ "userIdSecond text, displayName text, pushNotificationId text, deviceId text, userAccountStatus text, "
			+ "password text, headImage text, gender integer)";
			
	public static final String FRIENDSQL="CREATE TABLE  IF NOT EXISTS friend (friendUserId text primary key not null,"
			+ "friendUserType integer,friendDisplayName text,headImage text,gender integer,age integer)";
			
	public static final String MsgSessionSQL="CREATE TABLE IF NOT EXISTS messageSession"
			+ "(sessionId text primary key not null,friendUserID text,friendDisplayName text,latestMsgBody text)";
			
	/**
	 * id is the only unique key; msgID has no constraint, so the same msgID value can be stored in
	 * more than one row.
	 */
	public static final String CHATMESSAGESQL="CREATE TABLE IF NOT EXISTS chatmessage(id integer primary key autoincrement,"
			+ "msgID text,friendUserID text,"
			+ "msgInOrOut integer,type integer,status integer,"
			+ "textContent text,largeImage text,largeImageFileName text,"
			+ "largeImageUrl text,smallImage text,smallImageFileName text,"
			+ "smallImageUrl text,voiceFileName text,voiceUrl text)";
   
	public static final Integer GETLOCATIONINDEX=0;///获取位置的起始坐标
	public static final Integer GETLOCATIONLENGTH=10;///获取位置的信息的总条数
	/**
	 * Calls Save.SavePath, which reads HAVE_SDCARD, or NO_SDCARD when external storage is not
	 * mounted. Both are declared above, so they are already set when this runs. Moving this line
	 * above them would pass a null path.
	 */
	public static final String JSONOBJECT_SAVE_FILENMAE=Save.SavePath(Save.ExistSDCard())+"/msg_json_saveaddinfo";
	public static final int UPLOAD_ONECE_TIMELENTH=1800000;
}
