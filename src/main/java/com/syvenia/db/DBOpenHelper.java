/*
 * Creates and hands out one SQLiteOpenHelper for the database file user.db at schema version 1.
 * onCreate builds four tables the first time the file is opened. onUpgrade does nothing, so
 * raising the version number alone alters no table.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "user.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS userInfo (userId text primary key not null ,userIdSecond text, displayName text, pushNotificationId text, deviceId text, userAccountStatus text,"
				+ " password text, headImage text, gender integer,describe text,country text,speak text,learn text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS friend (friendUserId text primary key not null,friendUserType integer,friendDisplayName text,headImage text,gender integer,age integer,describe text,country text,speak text,learn text) ");



		// The autoincrement keyid is the only key ChatMessageDAO uses to find the newest messages.
		db.execSQL("CREATE TABLE IF NOT EXISTS chatmessage(keyid integer primary key autoincrement,msgID text,friendUserID text,msgInOrOut integer,type integer,"
		+ "status integer,textContent text,largeImage text,largeImageFileName text,largeImageUrl text,smallImage text,"
		+ "smallImageFileName text,smallImageUrl text,voiceFileName text,voiceUrl text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS messageSession (sessionId text primary key not null, friendUserId text, friendDisplayName text, latestMsgBody text)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static DBOpenHelper sInstance;

	/**
	 * The method is synchronized so two threads cannot create two helpers. Only the first caller's
	 * context is ever passed to the constructor, and later contexts are ignored.
	 */
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (null == sInstance) {
			sInstance = new DBOpenHelper(context);
		}
		return sInstance;
	}

}
