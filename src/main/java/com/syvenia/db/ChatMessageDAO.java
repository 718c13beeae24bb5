/*
 * Reads and writes chatmessage rows for one friend at a time through the shared DBOpenHelper
 * instance. Each method opens the database, runs a single SQL statement, then closes the cursor
 * and the database in finally. Rows become ChatMessage objects through the fourteen-field
 * constructor. The keyid that the table assigns on insert is what orders messages. Errors are
 * caught inside each method: SaveMessage prints the stack trace, and the others drop it and return
 * whatever they had built.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDAO {

	private DBOpenHelper helper;

	public ChatMessageDAO(Context context) {
		helper = DBOpenHelper.getInstance(context);
	}

	/**
	 * メッセージを挿入する
	 */
	public void SaveMessage(ChatMessage message) {

		// keyid is left out of the column list so the table's autoincrement assigns it. The bind
		// array must keep the same order as the fourteen listed columns. A failed insert is only
		// printed, so the caller cannot tell it from success.
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			db.execSQL(
					"insert into chatmessage (msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl)"
							+ "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { message.getMsgID(),
							message.getFriendUserID(),
							message.getMsgInOrOut(), message.getType(),
							message.getStatus(), message.getTextContent(),
							message.getLargeImage(),
							message.getLargeImageFileName(),
							message.getLargeImageUrl(),
							message.getSmallImage(),
							message.getSmallImageFileName(),
							message.getSmallImageUrl(),
							message.getVoiceFileName(),
							message.getVoiceUrl() });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns at most count of the newest messages for one friend, oldest first. The query sorts
	 * by keyid descending, and each row is inserted at index 0, which flips the order back. With
	 * keyids 1 to 5 and count 3, the cursor yields 5, 4, 3 and the list ends as 3, 4, 5. If
	 * opening the database throws, msgs is still null and null is returned.
	 */
	public List<ChatMessage> getMessageById(String friendUserID, Integer count) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ChatMessage> msgs = null;
		try {
			db = helper.getWritableDatabase();
			msgs = new ArrayList<ChatMessage>();
			cursor = db.rawQuery(
					"select keyid,msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl from chatmessage WHERE friendUserID = ? order by keyid desc limit ? offset 0",
					new String[] { friendUserID, count + "" });
			while (cursor.moveToNext()) {
				String msgID = cursor.getString(cursor.getColumnIndex("msgID"));
				Integer msgInOrOut = cursor.getInt(cursor.getColumnIndex("msgInOrOut"));
				Integer type = cursor.getInt(cursor.getColumnIndex("type"));
				Integer status = cursor.getInt(cursor.getColumnIndex("status"));
				String textContent = cursor.getString(cursor
						.getColumnIndex("textContent"));
				String largeImage = cursor.getString(cursor
						.getColumnIndex("largeImage"));
				String largeImageFileName = cursor.getString(cursor
						.getColumnIndex("largeImageFileName"));
				String largeImageUrl = cursor.getString(cursor
						.getColumnIndex("largeImageUrl"));
				String smallImage = cursor.getString(cursor
						.getColumnIndex("smallImage"));
				String smallImageFileName = cursor.getString(cursor
						.getColumnIndex("smallImageFileName"));
				String smallImageUrl = cursor.getString(cursor
						.getColumnIndex("smallImageUrl"));
				String voiceFileName = cursor.getString(cursor
						.getColumnIndex("voiceFileName"));
				String voiceUrl = cursor.getString(cursor
						.getColumnIndex("voiceUrl"));
				
				// friendUserID comes from the parameter, not the cursor, and the WHERE clause
				// makes the two equal. keyid is selected but never read.
				ChatMessage msg = new ChatMessage(msgID, friendUserID, msgInOrOut, type, status, textContent, largeImage, largeImageFileName,
						largeImageUrl, smallImage, smallImageFileName, smallImageUrl,
						voiceFileName, voiceUrl);
				msgs.add(0, msg);
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return msgs;
	}

	/**
	 * Uses the same row mapping as getMessageById but has no ORDER BY and no limit. Every message
	 * for the friend is returned, in the reverse of the order the cursor yields them, because each
	 * is added at index 0.
	 */
	public List<ChatMessage> getMessage(String friendUserID) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<ChatMessage> msgs = null;
		try {
			db = helper.getWritableDatabase();
			msgs = new ArrayList<ChatMessage>();
			cursor = db.rawQuery(
					"select msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl from chatmessage WHERE friendUserID = ? ",
					new String[] { friendUserID });
			while (cursor.moveToNext()) {
				String msgID = cursor.getString(cursor.getColumnIndex("msgID"));
				Integer msgInOrOut = cursor.getInt(cursor
						.getColumnIndex("msgInOrOut"));
				Integer type = cursor.getInt(cursor.getColumnIndex("type"));
				Integer status = cursor.getInt(cursor.getColumnIndex("status"));
				String textContent = cursor.getString(cursor
						.getColumnIndex("textContent"));
				String largeImage = cursor.getString(cursor
						.getColumnIndex("largeImage"));
				String largeImageFileName = cursor.getString(cursor
						.getColumnIndex("largeImageFileName"));
				String largeImageUrl = cursor.getString(cursor
						.getColumnIndex("largeImageUrl"));
				String smallImage = cursor.getString(cursor
						.getColumnIndex("smallImage"));
				String smallImageFileName = cursor.getString(cursor
						.getColumnIndex("smallImageFileName"));
				String smallImageUrl = cursor.getString(cursor
						.getColumnIndex("smallImageUrl"));
				String voiceFileName = cursor.getString(cursor
						.getColumnIndex("voiceFileName"));
				String voiceUrl = cursor.getString(cursor
						.getColumnIndex("voiceUrl"));
				
				ChatMessage msg = new ChatMessage(msgID, friendUserID, msgInOrOut, type, status, textContent, largeImage, largeImageFileName,
						largeImageUrl, smallImage, smallImageFileName, smallImageUrl,
						voiceFileName, voiceUrl);
				msgs.add(0, msg);
			}
		} catch (Exception e) {
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return msgs;
	}
	
	/**
	 *カムごとに最後のメッセージのタイプを取得
	 * 
	 * @param friendUserId
	 */
	public int getMsgType(String friendUserId){

		SQLiteDatabase db = null;
		Cursor cursor = null;
		// 0 is returned both when the friend has no messages and when the query fails, so a stored
		// type of 0 cannot be told apart from those cases.
		int type = 0;
		try {
			db = helper.getWritableDatabase();

			cursor = db.rawQuery(
					"select type from chatmessage WHERE friendUserID = ? order by keyid desc limit 1 offset 0",
					new String[] { friendUserId });
			// limit 1 makes this loop run at most once, taking the type of the row with the
			// highest keyid.
			while (cursor.moveToNext()) {
				type = cursor.getInt(cursor.getColumnIndex("type"));
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return type;
	}
	/**
	 * カムごとに該当するメッセージを一括で削除する
	 * 
	 * @param friendUserId
	 */
	public void deleteMessage(String friendUserId) {

		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();

			// Removes every message for that friend in one statement. An id with no rows changes
			// nothing, and any error is swallowed.
			db.execSQL("delete from chatmessage where friendUserID = ?",
					new String[] { friendUserId });
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
