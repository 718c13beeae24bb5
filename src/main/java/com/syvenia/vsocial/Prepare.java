/*
 * Launch screen that prepares the local SQLite tables and then routes the user by account state.
 * onCreate starts a background task that creates four tables if they are absent, then reads the
 * stored users through UserDao. A stored user with a non-empty id goes to MainIvm after a profile
 * fetch is queued, and one with an empty id goes to Registe. With no stored user and a reachable
 * network, a second background task asks the server for an id by device id. The userID and
 * disPlayName fields it fills decide between Registe and MainIvm, and onPostExecute reads them to
 * decide whether profile commands are sent.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.AbstractWeibo;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.syvenia.common.util.Constants;
import com.syvenia.db.DBOpenHelper;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;

public class Prepare extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hands this activity to MyApplication.addActivity; Registe's back button calls exit() on
		// the same instance.
		MyApplication.getInstance().addActivity(this);

		MyProfile.getInstance().myContext = getBaseContext();
		AbstractWeibo.initSDK(this);

		// Table creation runs off the main thread, and each statement uses IF NOT EXISTS, so
		// running it on every launch leaves existing tables and rows untouched; any failure is
		// only printed and the activity carries on.
		AsyncTask<Void, Void, Void> setDB = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				try {
					DBOpenHelper dbOpenHelper = new DBOpenHelper(
							getBaseContext());
					SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
					db.execSQL("CREATE TABLE  IF NOT EXISTS  userInfo (userId text primary key not null,userIdSecond text, displayName text, pushNotificationId text, deviceId text, userAccountStatus text, password text, headImage text, gender integer)");
					db.execSQL("CREATE TABLE  IF NOT EXISTS friend (friendUserId text primary key not null,friendUserType integer,friendDisplayName text,headImage text,gender integer,age integer)");
					db.execSQL("CREATE TABLE IF NOT EXISTS chatmessage(id integer primary key autoincrement,msgID text,friendUserID text,msgInOrOut integer,type integer,status integer,textContent text,largeImage text,largeImageFileName text,largeImageUrl text,smallImage text,smallImageFileName text,smallImageUrl text,voiceFileName text,voiceUrl text)");
					db.execSQL("CREATE TABLE IF NOT EXISTS messageSession(sessionId text primary key not null,friendUserID text,friendDisplayName text,latestMsgBody text)");
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			protected void onPostExecute(final Void unused) {
			}
		};

		setDB.execute(null, null, null);

		// ANDROID_ID is read once here and sent later as the Deviceuuid header of the getuid
		// request.
		android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		dao = new UserDao(getBaseContext());
		// Only the first stored user is consulted; a list with several rows still takes this path
		// using element 0.
		List<User> users = dao.getUser();

		// 检测本地是否存在用户，如果存在进入相应页面，否则向服务器获取用户ID
		if (users.size() > 0) {
			User userexist = users.get(0);
			// A stored row with an empty user id counts as unregistered and goes to Registe
			// without any profile request.
			if (userexist.getUserId().length() > 0) {

				Intent itent = new Intent();
				itent.putExtra("id", userexist.getUserId());
				// Queues a GetProfileById command carrying the stored id under the extra key "id"
				// before switching to MainIvm.
				HttpConnService.getInstance().startCommand(
						Constants.GetProfileById, itent);
				MyProfile.getInstance().user = userexist;
				Intent intent = new Intent();
				intent.setClass(Prepare.this, MainIvm.class);
				startActivity(intent);
				// finish removes the launch screen from the back stack, so pressing back on the
				// next screen does not return here.
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(Prepare.this, Registe.class);
				startActivity(intent);
				finish();
			}

		} else {
			/**
			 * 本地数据为空时，检查网络是否畅通
			 */
			if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {

				// With no network and no stored user, the activity only shows this toast and stays
				// on screen; no retry is scheduled here.
				Toast.makeText(getApplicationContext(),
						R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();

			} else {

				// Both the request and the routing decision run in doInBackground, and the results
				// are kept in the userID and disPlayName fields so that onPostExecute can read
				// them after the task ends.
				AsyncTask<Void, Void, Void> registe = new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						Hashtable<String, String> ht = new Hashtable<String, String>();
						ht.put("RequestName", "1");
						HttpURLConnection urlConnection = null;
						try {
							URL url = new URL(
									"http://api.dating-app.example:7582/vsocial/userinfo");
							urlConnection = (HttpURLConnection) url
									.openConnection();
							urlConnection.setRequestMethod("GET");
							// A connect attempt that takes longer than 5000 ms throws and ends in
							// the catch below, leaving userID null.
							urlConnection.setConnectTimeout(5000);
							urlConnection.setRequestProperty("x-syvenia-cert",
									"CERT_TOKEN_PLACEHOLDER");
							urlConnection.setRequestProperty("Deviceuuid",
									android_id);
							// The request carries no body; the answer is read from the Userid and
							// Displayname response headers below.
							urlConnection.setRequestProperty("Action", "getuid");
							urlConnection.setRequestProperty("Appname",
									"Dating");

							// 如果请求码为200
							Log.v("Prepare--Code",
									urlConnection.getResponseCode() + "");
							if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
								// 获取userID和displayname
								userID = urlConnection
										.getHeaderField("Userid");
								MyProfile.getInstance().userid = userID;

								Log.v("appstar-用户ID", userID);

								disPlayName = urlConnection
										.getHeaderField("Displayname");

								// 根据得到的userID和displayname判断进入哪里界面
								if (userID.length() > 0 && disPlayName == null) {
									Intent intent = new Intent();
									intent.setClass(Prepare.this, Registe.class);
									intent.putExtra("userid", userID);
									Log.v("appstar-用户注册的ID", userID);
									startActivity(intent);
									finish();

								} else if (userID.length() > 0
										&& disPlayName.length() > 0) {
									Log.v("appstar-老用户了",
											"———————————————————");
									User model = new User();
									model.setUserId(userID);
									model.setDisplayName(disPlayName);
									// Saving the row here lets the next launch find it and take
									// the stored-user path above.
									dao.insert(model);
									MyProfile.getInstance().user = model;
									Intent intent = new Intent();
									intent.setClass(Prepare.this, MainIvm.class);
									startActivity(intent);
									finish();
								}
							} else {
								Log.v("appstar-注册失败",
										"failed———————————————————");
							}

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// disconnect runs after success, a non-200 code and an exception
							// alike.
							if (urlConnection != null) {
								urlConnection.disconnect();
							}
						}
						return null;
					}

					protected void onPostExecute(final Void unused) {
						// no answer from the server (no user id): say so, as without a network
						if (userID == null) {
							Toast.makeText(getApplicationContext(),
									R.string.registefail, Toast.LENGTH_LONG).show();
						}

						// displayName不为空时为老用户，获取其资料
						if (disPlayName != null && disPlayName.length() > 0) {
							Intent itent = new Intent();
							itent.putExtra("id", userID);
							HttpConnService.getInstance().startCommand(11,
									itent);

							Intent itent2 = new Intent();
							itent2.putExtra("id", userID);
							HttpConnService.getInstance().startCommand(
									Constants.GetProfileById, itent2);
						}
					}
				};
				registe.execute(null, null, null);
			}
		}
	}

	/**
	 * Kept as a field because the background task inserts the fetched user through this same
	 * UserDao.
	 */
	public UserDao dao;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	GoogleCloudMessaging gcm;
	Context context;
	String regid;
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String EXTRA_MESSAGE = "message";
	public List<String> values;
	boolean checked = false;

	/**
	 * Written on the background thread and read in onPostExecute; it stays null until a 200
	 * response is read.
	 */
	public String userID;
	public String disPlayName;
	public String android_id;
}
