/*
 * Reads and writes rows of the friend table through the helper returned by
 * DBOpenHelper.getInstance. Each method opens the writable database, runs one parameterised
 * statement, and closes the database in its finally block, so no connection stays open between
 * calls. The query methods turn each cursor row into a Friend from the same ten columns. They fill
 * the constructor's last three arguments with 0.0, an empty string and null instead of reading
 * them from the row. Exceptions are caught inside each method: the write methods then return
 * silently, and the query methods return whatever rows they gathered before the failure.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友原子数据库操作类
 */
public class FriendDao {
	
	/**
	 * Set once in the constructor; every method gets its database from this helper.
	 */
	private DBOpenHelper helper;
	
	public FriendDao(Context context){
		helper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * 插入一个好友记录
	 * @param friend
	 */
	public void insertFriend(Friend friend)
	{
		SQLiteDatabase db = null;
		// The column list and the value array passed to execSQL are matched by position, so a new
		// column must be added to both lists in the same place.
		final String sqlString = "insert into friend (friendUserId,friendUserType,friendDisplayName,headImage,gender,age,describe,country,speak,learn)" +
				"VALUES(?,?,?,?,?,?,?,?,?,?)";
		try{
			db = helper.getWritableDatabase();
			db.execSQL(sqlString, new Object[]{friend.getFriendUserId(), friend.getFriendType(), friend.getFriendDisplayName(), friend.getHeadImage(),
					friend.getGender(), friend.getAge(),friend.getDescribe(),friend.getCountry(),friend.getSpeak(),friend.getLearn()});
		}catch(Exception e){
			
		}finally{
			// db stays null when getWritableDatabase throws, so this check avoids calling close on
			// a database that was never obtained.
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 通过userid取得一个好友的信息
	 * @param friendID
	 * @return 返回所搜到的好友列表
	 */
	public List<Friend> getFriendByID(String friendID)
	{
		SQLiteDatabase db = null;
		final String sqlString = "select * from friend WHERE friendUserId = ? ";
		// Returns an empty list when no row has this id; if several rows share the id, each
		// becomes its own Friend.
		List<Friend> fl = null;
		Cursor c = null;
		try{
			fl = new ArrayList<Friend>();
			db = helper.getWritableDatabase();
			c = db.rawQuery(sqlString, new String[]{friendID});

			while(c.moveToNext()){
				Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
				String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
				String headImage = c.getString(c.getColumnIndex("headImage"));
				Integer gender = c.getInt(c.getColumnIndex("gender"));
				Integer age = c.getInt(c.getColumnIndex("age"));
				String describe = c.getString(c.getColumnIndex("describe"));
				String country = c.getString(c.getColumnIndex("country"));
				String speak = c.getString(c.getColumnIndex("speak"));
				String learn = c.getString(c.getColumnIndex("learn"));
				// The id comes from the argument rather than the cursor, because the WHERE clause
				// has already matched it against friendUserId.
				Friend f = new Friend(friendID,friendUserType,friendDisplayName,headImage,gender,age
						,describe,country,speak,learn,0.0,"",null);
				fl.add(f);			
			}
			
		}catch(Exception e){
			// This is the only FriendDao query that prints the exception; the others discard it.
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		 
		return fl;
	}
	
	/**
	 * 通过用户类型查找所有的好友信息
	 * @param type
	 * @return 返回一个好友的列表
	 */
	public List<Friend> getFriendByType(Integer type)
	{
		SQLiteDatabase db = null;
		final String sqlString = "select * from friend WHERE friendUserType = ?";
		List<Friend> fl = null;
		Cursor c = null;
		try{
			fl = new ArrayList<Friend>();
			db = helper.getWritableDatabase();
			// The type is bound as text; a null type becomes the string "null" through
			// concatenation.
			c = db.rawQuery(sqlString, new String[]{"" + type});

			while(c.moveToNext()){
				String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
				Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
				String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
				String headImage = c.getString(c.getColumnIndex("headImage"));
				Integer gender = c.getInt(c.getColumnIndex("gender"));				
				Integer age = c.getInt(c.getColumnIndex("age"));
				String describe = c.getString(c.getColumnIndex("describe"));
				String country = c.getString(c.getColumnIndex("country"));
				String speak = c.getString(c.getColumnIndex("speak"));
				String learn = c.getString(c.getColumnIndex("learn"));
				Friend f = new Friend(friendUserId,friendUserType,friendDisplayName,headImage,gender,age,
						describe,country,speak,learn,0.0,"",null);
				fl.add(f);			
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
		 
		return fl;
	}
	/**
	 * 返回所有的好友信息
	 * @return 返回一个所有的好友列表
	 */
	public List<Friend> getAllFriend()
	{
		SQLiteDatabase db = null;
		// Only rows whose friendUserType is below 2 are returned: types 0 and 1 are included, and
		// 2 and above are left out.
		final String sqlString = "select *from friend WHERE friendUserType < 2 ";
		List<Friend> fl = null;
		Cursor c = null;
		try{
			fl = new ArrayList<Friend>();
			db = helper.getWritableDatabase();
			c = db.rawQuery(sqlString, null);

			while(c.moveToNext()){
				String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
				Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
				String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
				String headImage = c.getString(c.getColumnIndex("headImage"));
				Integer gender = c.getInt(c.getColumnIndex("gender"));				
				Integer age = c.getInt(c.getColumnIndex("age"));
				String describe = c.getString(c.getColumnIndex("describe"));
				String country = c.getString(c.getColumnIndex("country"));
				String speak = c.getString(c.getColumnIndex("speak"));
				String learn = c.getString(c.getColumnIndex("learn"));
				Friend f = new Friend(friendUserId,friendUserType,friendDisplayName,headImage,gender,age,
						describe,country,speak,learn,0.0,"",null);
				fl.add(f);			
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
		 
		return fl;
	}
	
	/**
	 * 从数据库中删除指定ID的好友
	 * @param friendID
	 */
	public void deleteFriend(String friendID){
		
		SQLiteDatabase db = null;
		// Removes every row that carries this id, not just the first one.
		final String sqlString = "delete from friend WHERE friendUserId = ? ";
		try{
			db = helper.getWritableDatabase();
			db.execSQL(sqlString, new String[]{friendID});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	} 
	
	/**
	 * 根据好友的ID更新好友的个人信息
	 * @param aFriend
	 */
	public void updateFriend(Friend aFriend)
	{
		SQLiteDatabase db = null;
		// friendUserId is written back with the same value it is matched on, so the id itself
		// never changes, and every matching row receives the same ten values.
		final String sqlString = "update friend SET friendUserId=?,friendUserType=?, friendDisplayName=?, headImage=?," +
				" gender=?, age=? ,describe = ?,country= ?,speak=?,learn=? WHERE friendUserId = ? ";
		try{
			db = helper.getWritableDatabase();
			db.execSQL(sqlString, new Object[]{aFriend.getFriendUserId(),aFriend.getFriendType(),
					aFriend.getFriendDisplayName(),aFriend.getHeadImage(),aFriend.getGender(),
					aFriend.getAge(),aFriend.getDescribe(),aFriend.getCountry(),aFriend.getSpeak(),aFriend.getLearn(),aFriend.getFriendUserId()});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
   /*
    *  修改聊天界面的个人资料信息
    */
	public void updateChatView(Friend f){
		SQLiteDatabase db = null;
		// Only these six fields change; headImage, age and friendUserType keep their stored
		// values.
		final String sqlString = "update friend SET friendDisplayName=?,gender=?,describe=?,country=?,speak=?,learn=? WHERE friendUserId = ? ";
		try{
			db = helper.getWritableDatabase();
			db.execSQL(sqlString, new Object[]{
					f.getFriendDisplayName(),f.getGender(),f.getDescribe(),f.getCountry(),f.getSpeak(),f.getLearn(),f.getFriendUserId()});
		}catch(Exception e){
			
		}finally{
			if(db != null){
				db.close();
			}
		}
	}
	
	/**
	 * 通过关键字搜索好友（搜索的是displayname和userid字段）
	 * @param keyword
	 * @return 返回一个好友的列表
	 */
	public List<Friend> getFriendByLike(String keyword)
	{
		SQLiteDatabase db = null;
		final String sqlString = "select * from friend WHERE friendUserType < 2 and" +
				" (friendDisplayName  LIKE ? or friendUserId LIKE ?)  ";
		List<Friend> fl = null;
		Cursor c = null;
		try{
			fl = new ArrayList<Friend>();
			db = helper.getWritableDatabase();
			// The keyword is wrapped in % on both sides, so "ann" becomes "%ann%" and matches a
			// display name such as "Joanna" or any id containing ann. A % or _ inside the keyword
			// also acts as a LIKE wildcard. As in getAllFriend, only types below 2 are searched.
			c = db.rawQuery(sqlString, new String[]{"%"+keyword+"%","%"+keyword+"%"});

			while(c.moveToNext()){
				String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
				Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
				String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
				String headImage = c.getString(c.getColumnIndex("headImage"));
				Integer gender = c.getInt(c.getColumnIndex("gender"));				
				Integer age = c.getInt(c.getColumnIndex("age"));
				String describe = c.getString(c.getColumnIndex("describe"));
				String country = c.getString(c.getColumnIndex("country"));
				String speak = c.getString(c.getColumnIndex("speak"));
				String learn = c.getString(c.getColumnIndex("learn"));
				Friend f = new Friend(friendUserId,friendUserType,friendDisplayName,headImage,gender,age,
						describe,country,speak,learn,0.0,"",null);
				fl.add(f);			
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
		return fl;
	}
}
