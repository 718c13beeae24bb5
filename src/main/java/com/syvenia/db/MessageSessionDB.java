/*
 * Manages the messageSession table, where most lookups and changes select rows by friendUserId. It
 * lists sessions, inserts one, checks whether a friend already has a session, updates the latest
 * message or display name, and deletes a friend's rows. Each method opens the writable database
 * from the helper and closes it in finally. update catches only SQLException and logs it, so other
 * runtime errors leave that method after the database is closed. All other methods catch every
 * Exception and discard it.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionDB {
	private DBOpenHelper helper;	
	public MessageSessionDB(Context context){
		helper = DBOpenHelper.getInstance(context);
	}
	
	//提取所有,按ID降序排列
	public List<MessageSession> allSessionsOrderById(){
		SQLiteDatabase db = null;
		// Rows come back with the highest sessionId first.
		String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession order by sessionId desc";
		List<MessageSession> list = null;
		MessageSession aSession = null;
		Cursor c = null;
		
		try{
			db = helper.getWritableDatabase();
			list = new ArrayList<MessageSession>();
			
			c = db.rawQuery(sqlString, null);
			while(c.moveToNext()){
				aSession = new MessageSession();
				aSession.setSessionId(c.getString(c.getColumnIndex("sessionId")));
				aSession.setFriendUserId(c.getString(c.getColumnIndex("friendUserId")));
				aSession.setFriendDisplayName(c.getString(c.getColumnIndex("friendDisplayName")));
				aSession.setLatestMsgBody(c.getString(c.getColumnIndex("latestMsgBody")));
				list.add(aSession);
			}
		}catch(Exception e){
			
		}finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	public List<MessageSession> allSessionsOrderById1(){
		SQLiteDatabase db = null;
		String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession order by sessionId desc";
		List<MessageSession> list = null;
		String SessionId;
		String FriendUserId;
		String FriendDisplayName;
		String LatestMsgBody;

		Cursor c = null;
		try{
			db = helper.getWritableDatabase();
			c = db.rawQuery(sqlString, null);
			list = new ArrayList<MessageSession>();
			while(c.moveToNext()){
				SessionId = c.getString(c.getColumnIndex("sessionId"));
				FriendUserId = c.getString(c.getColumnIndex("friendUserId"));
				FriendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
				LatestMsgBody = c.getString(c.getColumnIndex("latestMsgBody"));
				MessageSession aSession = new MessageSession(SessionId,FriendUserId,FriendDisplayName,LatestMsgBody);
				// Inserting each row at index 0 reverses the descending query: rows read as 3, 2,
				// 1 end up as [1, 2, 3], so the lowest sessionId comes first.
				list.add(0, aSession);
			}
		}catch(Exception e){
			
		}finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		return list;
	}
	
	//插入一个新的对话记录
	public void insetAMessageSession(MessageSession aSession){
		SQLiteDatabase db = null;
		String sqlString = "insert into messageSession (sessionId, friendUserId, friendDisplayName, latestMsgBody) values(?,?,?,?)";
		try{
			db = helper.getWritableDatabase();
				
			// If the friend id or session id is null, its Log.v call throws, the catch absorbs the
			// exception, and no row is written.
			String frienduserid = aSession.getFriendUserId();
			String sessionId = aSession.getSessionId();
			String latestMsgBody = aSession.getLatestMsgBody();
			String friendDisplayName = aSession.getFriendDisplayName();
			// Log.v throws on a null message, so the body and name, which may be null, go in as text.
			Log.v("frienduserid", frienduserid);
			Log.v("sessionId", sessionId);
			Log.v("latestMsgBody", "" + latestMsgBody);
			Log.v("friendDisplayName", "" + friendDisplayName);
			
			// Values follow the column order of the statement, with sessionId before frienduserid,
			// not the order in which the getters were called.
			Object[] args = {sessionId, frienduserid, friendDisplayName, latestMsgBody};
			db.execSQL(sqlString, args);
			
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
    // 搜索是否有发生对话：有则返回0，没有则返回1
	public int getSessionByid(String[] friendUserId){
		SQLiteDatabase db = null;
		String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession where friendUserId=?";
		// Stays 0 if the query throws, so a failure returns the same value as finding a session.
		int hasResult = 0;
		
		Cursor c = null;
		
		try{
			db = helper.getWritableDatabase();
			
			// The caller's array is passed straight through as selection arguments and must hold
			// exactly one value for the single placeholder.
			c = db.rawQuery(sqlString, friendUserId);
			// Only the first row matters: 0 means at least one session row exists for that friend,
			// and 1 means none.
			if(c.moveToNext()){
				hasResult =0;
			}else{
				hasResult = 1;
			}
		}catch(Exception e){
			
		}finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		return hasResult;
	}
	
	
    //最新消息更新数据
	public void update(MessageSession msgSession)
	{
		SQLiteDatabase db = null;
		String frienduserid = "";
		String sessionId = "";
		String latestMsgBody = "";
		try{
			db = helper.getWritableDatabase();

			frienduserid = msgSession.getFriendUserId();
			sessionId = msgSession.getSessionId();
			latestMsgBody = msgSession.getLatestMsgBody();
			// Every row for this friend gets the new body and sessionId, so a friend with several
			// rows ends up with the same sessionId on all of them.
			db.execSQL("update messageSession set latestMsgBody = ? ,sessionId = ? where friendUserId = ?",
					new Object[]{latestMsgBody,sessionId,frienduserid});
		}catch(SQLException e){
			e.printStackTrace();
			Log.v("执行更新数据库失败",e.toString());
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	
	public void updateChatDisplayname(MessageSession msgSession){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();		
			// Only the display name changes; sessionId and latestMsgBody keep their stored values.
			db.execSQL("update messageSession set  friendDisplayName= ? where friendUserId = ?",
					new Object[]{msgSession.getFriendDisplayName(),msgSession.getFriendUserId()});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	//按好友ID删除对话记录
	public void deleteFriend(String friendUserId){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// Removes every session row for this friend.
			db.execSQL("delete from messageSession where friendUserId = ?", new Object[]{friendUserId});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	
}
