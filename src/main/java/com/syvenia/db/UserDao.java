/*
 * Reads and writes the userInfo table through the helper returned by DBOpenHelper.getInstance. A
 * User is stored with all thirteen of its columns and read back from every row by the same column
 * names. Updates rewrite six profile fields of the row matched by userId, and deletion empties the
 * whole table. Each method opens the writable database per call and catches every exception
 * inside. After a failure, the write methods return silently and getUser returns the users read so
 * far.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private DBOpenHelper helper;
	
	public UserDao(Context context){
		helper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 插入一个用户记录
	 * @param u
	 */
	public void insert(User u)
	{
		
		SQLiteDatabase db = null;
		// Columns and the thirteen values are matched by position, so both lists must change
		// together and in the same order.
		String sqlString = "insert into userInfo (userId,userIdSecond,displayName,pushNotificationId,deviceId," +
				"userAccountStatus, password, headImage, gender,describe,country,speak,learn) " +
				"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try{
			db = helper.getWritableDatabase();
			db.execSQL(sqlString, new Object[]{
					u.getUserId(),u.getUserIdSecond(),u.getDisplayName(),u.getPushNotificationId(),u.getDeviceId(),
					u.getUserAccountStatus(),u.getPassword(),u.getHeadImage(),u.getGender(),u.getDescribe(),u.getCountry(),u.getSpeak(),u.getLearn()});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
		
	}
	
	/**
	 * 查询数据库中的用户记录
	 * @return 返回一个含用户的列表
	 */
	public List<User> getUser()
	{
		SQLiteDatabase db = null;
		// userinfo and userInfo name the same table, because SQLite matches table names without
		// regard to case.
		String sqlString = "select userId," +
				" userIdSecond," +
				" displayName," +
				" pushNotificationId," +
				" deviceId," +
				"userAccountStatus," +
				" password," +
				" headImage," +
				" gender," +
				"describe," +
				"country," +
				"speak," +
				"learn from userinfo";
		List<User> users = null;
		User u = null;
		Cursor c = null;
		try{
			db = helper.getWritableDatabase();
			users = new ArrayList<User>();
			c = db.rawQuery(sqlString, null);
			while(c.moveToNext()){				
			u = new User();
			u.setUserId(c.getString(c.getColumnIndex("userId")));
			u.setUserIdSecond(c.getString(c.getColumnIndex("userIdSecond")));
			u.setDisplayName(c.getString(c.getColumnIndex("displayName")));
			u.setPushNotificationId(c.getString(c.getColumnIndex("pushNotificationId")));
			u.setDeviceId(c.getString(c.getColumnIndex("deviceId")));
			u.setUserAccountStatus(c.getString(c.getColumnIndex("userAccountStatus")));
			u.setPassword(c.getString(c.getColumnIndex("password")));
			u.setHeadImage(c.getString(c.getColumnIndex("headImage")));
			// gender is the only column read as an int; the other twelve are read as strings.
			u.setGender(c.getInt(c.getColumnIndex("gender")));
			u.setDescribe(c.getString(c.getColumnIndex("describe")));
			u.setCountry(c.getString(c.getColumnIndex("country")));
			u.setSpeak((c.getString(c.getColumnIndex("speak"))));
			u.setLearn((c.getString(c.getColumnIndex("learn"))));
				users.add(u);
			}
			
		}catch(Exception e){
			
		}finally{
			// 只有在没有游标时才关闭数据库
			if(c != null){
				c.close();
			}else if(db != null){
				db.close();
			}
		}
		return users;
		
	}
	
	/**
	 * 修改User表中的用户信息记录
	 */
	public void update(User u)
	{
		
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// userIdSecond, pushNotificationId, deviceId, userAccountStatus, password and
			// headImage keep their stored values; rows with any other userId are untouched.
			db.execSQL("update userInfo set displayName = ?, " +
					"gender = ?," +
					"describe = ? ,country = ? ,speak = ?,learn = ?" +
					" where userId = ?",
					new Object[]{u.getDisplayName(),u.getGender(),u.getDescribe(),u.getCountry(),u.getSpeak(),u.getLearn(),u.getUserId()});
			Log.v("update success", "!!");
							
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
		
	}
	
	public void delete(){
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			// There is no WHERE clause, so every user row is removed.
			db.execSQL("delete from userinfo");
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}

	
}
