/*
 * Lists every friend from the profile's friend DAO, one row each with name, id, description and a
 * downsampled, rounded avatar read from the service's save path. The list is rebuilt from the DAO
 * on creation, on an "UPdateall" broadcast, and when doSomething is called through UpdateNotify.
 * onCreate registers a MyActivity entry named "UpdateAllView" with HttpConnService. onDestroy
 * removes a freshly built entry carrying the same name map but no activity. Tapping an avatar
 * opens ViewContactInformation for that friend, and Back sends the user to the home screen instead
 * of finishing.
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

import com.syvenia.db.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//显示所有联系人的模块
public class AllActivity extends Activity implements UpdateNotify {
	private ListView listview;
	public static int selectedIndex=-1;
	public static boolean isEdting=false;
	/**
	 * Shared by all rows; each getView call overwrites it with that row's decoded avatar.
	 */
	private Bitmap bit;
	/**
	 * Points at the avatar view of whichever row getView built last.
	 */
	private  ImageView iv_header;
	private Map<String, Object> temp;
	/**
	 * Kept in the same order as the adapter's rows, because loadData builds the rows from it;
	 * onClick relies on this to map a row position back to a friend.
	 */
	private ArrayList<Friend>	searchResults 		= new ArrayList<Friend>();
	private String[] items ={"Delete Friend",};
	private BroadcastReceiver mBroadcastReceiver 	= new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter registered here holds only this action, so the check passes for every
			// broadcast this receiver gets.
			if(action.equals("UPdateall"))
			{
				Log.e("服务里面发送的广播-227","------");
				loadAllFriends();
			}
		}
	};
	@Override
	protected void onDestroy() {
		// The removal entry carries only the notify map with the same name, not this activity.
		MyActivity			ac 		= new  MyActivity();
		HashMap<String,Object>		acMap 	= new HashMap<String,Object>();
		acMap.put("NotifyName","UpdateAllView");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered in onCreate and unregistered in onDestroy, so the list also hears changes made
		// while the user is away.
		registerBoradcastReceiver();
		// The entry pairs this activity with the name "UpdateAllView" and is registered before the
		// layout exists.
		MyActivity			ac 		= new  MyActivity();
	    ac.activity = this;
		HashMap<String,Object>		acMap 	= new HashMap<String,Object>();
		acMap.put("NotifyName","UpdateAllView");	
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity1);

		loadAllFriends();
	}
	/**
	 * Replaces searchResults and rebinds a new adapter together, so rows and list stay aligned. If
	 * the DAO call or the cast to ArrayList fails, the exception is printed and the old list and
	 * adapter stay in place.
	 */
	public void loadAllFriends(){
		try{
			searchResults = (ArrayList<Friend>)MyProfile.getInstance().frienddao.getAllFriend();
			listview = (ListView)findViewById(R.id.alllistview);
			loadData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies each friend into a map keyed personName, personId and describe. A null description
	 * becomes "" so getView can call toString on it.
	 */
	public void loadData(){
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for(int i=0;i<searchResults.size(); i++){
			Friend aFriend = searchResults.get(i);
			Map<String, Object>  listItem =new HashMap<String, Object>();
			listItem.put("personName", aFriend.getFriendDisplayName());
			listItem.put("personId", aFriend.getFriendUserId());
			if(aFriend.getDescribe()==null){
				listItem.put("describe", "");
			}else{
				listItem.put("describe", aFriend.getDescribe());
			}
			listItems.add(listItem);
		}
		listview.setAdapter(new MyAdapter(this,listItems));
	}
	

	private final class MyAdapter extends BaseAdapter implements View.OnClickListener{  
        
		private LayoutInflater mInflater;  
		private List<Map<String, Object>> mData; 
		public MyAdapter(Context context,List<Map<String, Object>> data){  
            this.mInflater = LayoutInflater.from(context);  
            mData = data;
        }  
		@Override  
        public int getCount() {  
            return mData.size();  
        }  
  
        public Map<String, Object> getItem(int pos){  
            return mData.get(pos);  
        }  
        
        public long getItemId(int pos){  
            return 0;  
        }  
        
        /**
         * Inflates a new row every time and ignores convertView, so rows are never recycled.
         */
        public View getView(int position, View convertView, ViewGroup group){  
            View view = mInflater.inflate(R.layout.item, null);  
          //显示用户头像  
             iv_header = (ImageView)view.findViewById(R.id.iv_header);   
             TextView tv_username = (TextView)view.findViewById(R.id.tv_username);  
             TextView tv_uerid = (TextView)view.findViewById(R.id.tv_userid);  
             TextView tv_describe = (TextView)view.findViewById(R.id.tv_describe);  
  
             Map<String, Object> temp = mData.get(position);  
            //将一条记录显示到3个textview中去
             tv_username.setText(temp.get("personName").toString());
             tv_uerid.setText(temp.get("personId").toString());

             String describe = temp.get("describe").toString();
             tv_describe.setText(describe);
             
             // The first decode only fills opts with the image bounds. Size.computeSampleSize then
             // sets inSampleSize from them, and the second decode loads the image at that reduced
             // size.
             BitmapFactory.Options opts = new BitmapFactory.Options();  
             opts.inJustDecodeBounds = true;  
             BitmapFactory.decodeFile(
					 			HttpConnService.getInstance().savePath+"/profilepic_"+temp.get("personId").toString()+"_small.png", opts); 
             opts.inSampleSize = Size.computeSampleSize(opts, -1,38400);  
             opts.inJustDecodeBounds = false; 
             bit = null;
             // decodeFile returns null for a missing or unreadable file, and an OutOfMemoryError
             // also leaves bit null; either way the row keeps the layout's default avatar.
             try{
            	 bit = BitmapFactory.decodeFile(
            	 			HttpConnService.getInstance().savePath+"/profilepic_"+temp.get("personId").toString()+"_small.png", opts); 
             }catch(OutOfMemoryError e){
             }
             if(bit!=null){
            	 Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit,8));
            	 iv_header.setBackgroundDrawable(drawable);  
             }
             
            // The tag holds the row position, which onClick uses as an index into searchResults.
            iv_header.setTag(position);
			iv_header.setOnClickListener(this);
             
             return view;  
           }
            
            /**
             * Never started anywhere. Its doInBackground reads the outer temp
             * field, which this adapter never assigns.
             */
            public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
    			public DownloadImgTask() {     
    			}
    			@Override
    			protected void onPostExecute(Bitmap bit) {
    				if(bit!=null){
    					Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit,8));
    					iv_header.setBackgroundDrawable(drawable);  
    				}
    			}
    			@Override
    			protected Bitmap doInBackground(String... params) {
    				Intent intent=new Intent();
    		        intent.putExtra("filename", "profilepic_"+ temp.get("personId").toString()+"_small.png");
    		        return HttpConnService.getInstance().getImage(intent);
    			}
    		}

			public void onClick(View v) {
				// The index is valid as long as searchResults still matches the adapter data,
				// which loadAllFriends keeps by replacing both at once.
				final int index = (Integer) v.getTag();  
				String friendid = (searchResults.get(index)).getFriendUserId();
				final Intent intentRef = new Intent(AllActivity.this, ViewContactInformation.class);
    			intentRef.putExtra( "contactid", friendid);
        		startActivity(intentRef); 
				
			}  
	}  
	
	/**
	 * 注册广播接收器
	 */
	public	void		registerBoradcastReceiver()
	{
		IntentFilter	 myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPdateall"); //只有持有相同的action的接受者才能接收此广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * Ignores the notify map and reloads the whole list.
	 */
	@Override
	public void doSomething(HashMap<String, Object> notify) {
		loadAllFriends();
	}
	@Override
	public void onBackPressed() {
		Intent i = new Intent( Intent.ACTION_MAIN );
        i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        i.addCategory( Intent.CATEGORY_HOME );
        startActivity( i );
	}
	
  }
