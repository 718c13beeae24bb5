/*
 * Shows friends of type Constants.FriendType as a list of name, ID, description and rounded
 * avatar, and opens a contact's details when an avatar is tapped. The list is rebuilt by
 * getAllFriend, which runs on creation, on the "UPdateall" broadcast and through doSomething, the
 * UpdateNotify callback for the entry handed to HttpConnService under the notify name
 * "UpdateFriendView". getAllFriend reads friends into searchResults, and loadData turns them into
 * row maps in the same order, so a row position indexes both. onDestroy undoes the service entry
 * and the receiver, and recycles the avatar held in bit.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsActivity extends Activity implements UpdateNotify {
	private ListView listview;
	private ArrayList<Friend> searchResults = new ArrayList<Friend>();
	private Map<String, Object> temp;
	private ImageView iv_header;
	/**
	 * Holds the avatar decoded most recently by getView; each row overwrites it, so onDestroy
	 * recycles only that one.
	 */
	private Bitmap bit; 
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPdateall")) {
				getAllFriend();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// A fresh wrapper carrying the same notify map as the one added in onCreate is passed to
		// removeActivity; no activity reference is set on it.
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateFriendView");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		unregisterReceiver(mBroadcastReceiver);
		if(bit != null && !bit.isRecycled()){
			bit.recycle();
			bit = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in onCreate and unregistered in onDestroy, so the list also hears changes made
		// while the user is away.
		registerBoradcastReceiver();
		MyActivity ac = new MyActivity();
		ac.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateFriendView");
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity2);
		getAllFriend();
	}

		public void getAllFriend() {
		try{
			
			// The DAO query and the cast are inside the try, so any failure, including a
			// ClassCastException if another List type comes back, is printed and the list shown
			// stays as it was.
			searchResults = (ArrayList<Friend>) MyProfile.getInstance().frienddao
					.getFriendByType(Constants.FriendType);

			listview = (ListView) findViewById(R.id.friendlistview);
			loadData();
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void loadData() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < searchResults.size(); i++) {
			Friend aFriend = searchResults.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("personName", aFriend.getFriendDisplayName());
			listItem.put("personId", aFriend.getFriendUserId());
			// A missing description becomes an empty string because getView calls toString on
			// every map value and would throw on null.
			if(aFriend.getDescribe() == null)
			{
				listItem.put("describe", "");
			}else
			{
				listItem.put("describe", aFriend.getDescribe());
			}

			listItems.add(listItem);
		}
		// Every refresh sets a new adapter over the new row maps instead of changing the old
		// adapter's data.
		listview.setAdapter(new MyAdapter(this, listItems));
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPdateall");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void doSomething(HashMap<String, Object> notify) {
		getAllFriend();
	}

	private final class MyAdapter extends BaseAdapter implements
			View.OnClickListener {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mData;

		public MyAdapter(Context context, List<Map<String, Object>> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		public Map<String, Object> getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item, null);
			// iv_header is a shared field, so after each call it points at the row built last.
			iv_header = (ImageView) view.findViewById(R.id.iv_header);
			TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
			TextView tv_uerid = (TextView)view.findViewById(R.id.tv_userid);
			TextView tv_describe = (TextView)view.findViewById(R.id.tv_describe);
			
			
			Map<String, Object> temp = mData.get(position);
			tv_username.setText(temp.get("personName").toString());
			tv_uerid.setText(temp.get("personId").toString());
			tv_describe.setText(temp.get("describe").toString());
			
			// First pass reads only the bounds to pick a sample size
			BitmapFactory.Options opts = new BitmapFactory.Options(); 	
		 	opts.inJustDecodeBounds = true; 	
		 	BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/profilepic_" + temp.get("personId").toString() + "_small.png", opts); 	
		 	opts.inSampleSize = Size.computeSampleSize(opts, -1, 38400); 	
		 	opts.inJustDecodeBounds = false; 	
		 	bit = null;
		 	// A missing file makes decodeFile return null and an OutOfMemoryError leaves bit null;
		 	// in both cases the row keeps its layout's default avatar.
		 	try{
		 		bit=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/profilepic_" + temp.get("personId").toString() + "_small.png", opts);
		 	}catch (OutOfMemoryError err){ 
		 		
		 	}
		 	if(bit!=null){
		 		Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit, 8));
		 		iv_header.setBackgroundDrawable(drawable);
		 	}

			// The row position is kept as the tag so onClick can find the friend at that index in
			// searchResults, which has the same order as mData.
			iv_header.setTag(position);
			iv_header.setOnClickListener(this);
			return view;
		}

		public void onClick(View v) {
			int index = (Integer) v.getTag();
			String friendid = searchResults.get(index).getFriendUserId();
			Intent intentRef = new Intent(FriendsActivity.this,ViewContactInformation.class);
			intentRef.putExtra("contactid", friendid);
			FriendsActivity.this.startActivity(intentRef);

		}

		public class DownloadImgTask extends
				AsyncTask<String, Float, Bitmap> {

			@Override
			protected void onPostExecute(Bitmap bit) {
				Log.v("Setting_________________Bitmap!!!!!!!!!!!!!!!!", bit
						+ "");
				if (bit != null) {

					Drawable drawable = new BitmapDrawable(
							bit);
					iv_header
							.setBackgroundDrawable(drawable);
				}
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Intent intent = new Intent();
				intent.putExtra("filename","profilepic_" + temp.get("personId").toString() + "_small.png");
				return HttpConnService.getInstance().getImage(intent);
			}
		}
	}

	/**
	 * Back launches the home screen instead of calling super, so this activity is not finished and
	 * stays in its task.
	 */
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
}
