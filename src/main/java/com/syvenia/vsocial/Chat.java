/*
 * Shows the message sessions from MessageSessionDB in the order allSessionsOrderById returns. Each
 * row has the friend's name, the session time, a last-message preview and an unread marker taken
 * from HttpConnService.weidu, keyed by friend id. The list reloads on creation, on an "UPdateall"
 * broadcast, and through doSomething for the "updateMsgsession" registration. The broadcast first
 * drops sessions whose friend is gone or blocked. Tapping a row opens ChatActivity. Tapping an
 * avatar, or choosing the second long-press item, opens ViewContactInformation, and the first
 * long-press item deletes the session. Click handlers reread the sessions from the database before
 * indexing, so a position is matched against the current database order rather than the cached
 * list.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

//"消息"的模块，通讯时候的回话
public class Chat extends Activity implements UpdateNotify {
	private ListView						listView;
	private MessageSessionDB				msgdb;
	/**
	 * Row maps for the adapter, replaced as a whole by each loadData call.
	 */
	private List<Map<String, Object>>		m_listItems;
	private List<Friend> 					listFriend;
	private Friend							friend;
	/**
	 * Cached sessions used by loadData and the broadcast cleanup; the click and dialog handlers
	 * reassign it from the database first.
	 */
	private ArrayList<MessageSession> 		searchResults 	= new ArrayList<MessageSession>();
	/**
	 * Shared by all rows; getView points it at the avatar of the row it builds last.
	 */
	private		ImageView 					ivUserHead;
    private		Bitmap 						bit;
    private		String 						filename;
    /**
     * Filled in onCreate from string resources; index 0 is delete and index 1 is view, matching
     * the cases in showDialog.
     */
    private		String[] 					items ; 
    /**
     * Row position saved by a long press and read later by the dialog's item handler.
     */
    private		int 						selectIndex;
    /**
     * onCreate replaces this with the service's own map, although getView reads the service map
     * directly.
     */
    public		Map<String,Integer> 		weidu=new HashMap<String,Integer>();
    private		int 						unreadCount;

    @Override
    public void onBackPressed() {
            // Starts the home screen as a new task without calling super, so this activity is not
            // finished.
            Intent intent = new Intent( Intent.ACTION_MAIN );
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.addCategory( Intent.CATEGORY_HOME );
            startActivity( intent );
    }

	@Override
	protected void onDestroy() {
		// The removal entry carries only the notify name map, not this activity.
		MyActivity	ac 		= new MyActivity();
		HashMap<String,Object>	acMap 	= new HashMap<String,Object>();
		acMap.put("NotifyName","updateMsgsession");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		this.unregisterReceiver(broadcastReceiverRef);
		super.onDestroy();
	}

	private BroadcastReceiver broadcastReceiverRef	= new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// For each cached session, a friend missing from FriendDao or whose type equals
			// Constants.BlockType has its session removed through deleteFriend; then the list is
			// reread from the database.
			if(searchResults.size() > 0){										
				for(int i=0;i<searchResults.size();i++){									
					MessageSession msgsession 	= searchResults.get(i);
					String 		   friendid 	= msgsession.getFriendUserId();
					FriendDao 	   fdao 		= MyProfile.getInstance().frienddao;			
					List<Friend>   friends 		= fdao.getFriendByID(friendid);			
					if(friends.size() == 0){
						msgdb.deleteFriend(friendid);
					}else{
						if(friends.get(0).getFriendType() == Constants.BlockType){
							msgdb.deleteFriend(friendid);
						}
					}
				}									
			}
			loadMsgSession();
		}
	};	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity under "updateMsgsession" with the service before the layout is
		// set.
		MyActivity	ac 		= new MyActivity();
	    ac.activity = this;
		HashMap<String,Object>	acMap 	= new HashMap<String,Object>();
		acMap.put("NotifyName","updateMsgsession");	
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);
        super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_chat);		
		// Built after setContentView so the resources are read from a created activity.
		items = new String[]{getResources().getString(R.string.shanchu),getResources().getString(R.string.chakan)}; 		
		//监听更新
		IntentFilter idRef = new IntentFilter();
		idRef.addAction("UPdateall");
		registerReceiver(broadcastReceiverRef, idRef); 
		//数据库对象
		msgdb = new MessageSessionDB(getBaseContext());
		weidu = HttpConnService.getInstance().weidu;
		listView = (ListView)findViewById(R.id.mainchatListview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {				
				try{
					// Rereads the sessions so the position is looked up in the current database
					// order. Any failure, including a friend missing from FriendDao so that get(0)
					// throws, is swallowed and nothing opens.
					MessageSessionDB dao 	= new MessageSessionDB(getBaseContext());
					searchResults = (ArrayList<MessageSession>)dao.allSessionsOrderById();					
					MessageSession msgSession = searchResults.get(position);
					String friendId 		= msgSession.getFriendUserId();
					FriendDao fd 			= new FriendDao(getBaseContext());
					listFriend 				= fd.getFriendByID(friendId);
					friend 					= listFriend.get(0);					
					Intent  intentRef 		= new Intent(Chat.this, ChatActivity.class); 
					intentRef.putExtra( "friend",friend);  
					startActivity(intentRef);	
				}catch(Exception e){
				}
				
			}
		});
		
		listView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Returning true marks the long press as consumed, so the normal item click does
				// not also fire.
				selectIndex = position;
				showDialog();
				return true;
			}
		});
		loadMsgSession();	
	}
	
	public void initData(){
		// Binds a new adapter built on the application context each time the data is rebuilt.
		listView.setAdapter(new MainchatAdapter(getApplicationContext(),m_listItems));
	}
	
	/**
	 * Reloads the list, then broadcasts "UpdateMSGBtn" when the service's unread map has any
	 * entry.
	 */
	public void doSomething(HashMap<String, Object> notify) {			
		loadMsgSession();
		if(HttpConnService.getInstance().weidu != null && HttpConnService.getInstance().weidu.size() > 0){
			Intent	mIntent 	= new Intent("UpdateMSGBtn");
			sendBroadcast(mIntent); 
		}
	}
	
	public void loadMsgSession(){	
		try{
			// Only NullPointerException is caught here; other exceptions from the database call
			// reach the caller.
			searchResults = (ArrayList<MessageSession>)msgdb.allSessionsOrderById(); 
			loadData();
		}catch(NullPointerException e){}
	}
	
	public void loadData(){
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		if(searchResults.size() > 0){
			for(int i=0;i<searchResults.size(); i++){
				try{
					MessageSession msgsession 	= searchResults.get(i);
					Map<String, Object> listItem = new HashMap<String, Object>();
	                // A formatter in the device's default time zone is created for each session.
	                SimpleDateFormat sdf 		= new  SimpleDateFormat("MM/dd/yyyy HH:mm");
	                TimeZone zone 				= TimeZone.getDefault() ;
	             	sdf.setTimeZone(zone);
	             	String sessionid 			= msgsession.getSessionId();
	             	// The session id is read as epoch milliseconds, so "0" formats as 01/01/1970
	             	// 00:00 in UTC. A non-numeric id throws, the catch below skips it, and that
	             	// session gets no row.
	             	java.sql.Date senddate 		= new java.sql.Date(Long.valueOf(msgsession.getSessionId()));
	             	String senddateSdf 			= sdf .format(senddate);
					// Stored under "sessionId" but holds the formatted time, which getView shows
					// in the last-talk-time view.
					listItem.put("sessionId", senddateSdf);
					listItem.put("friendUserId", msgsession.getFriendUserId());
					listItem.put("friendDisplayName", msgsession.getFriendDisplayName());
					listItem.put("latestMsgBody", msgsession.getLatestMsgBody());
					listItems.add(listItem);
				}catch(Exception e){					
				}
			}
			
		}
		// The field is set before initData because initData builds the adapter from it.
		this.m_listItems = listItems;
		initData();
	}
	
	
	public class MainchatAdapter extends BaseAdapter implements View.OnClickListener
	{
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mData;
		public MainchatAdapter(Context context,List<Map<String, Object>> data)
		{
			this.mInflater = LayoutInflater.from(context);
			mData = data;
		}

		public int getCount()
		{
			return mData.size();
		}

		public Object getItem(int pos)
		{
			return mData.get(pos);
		}

		public long getItemId(int pos)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = mInflater.inflate(R.layout.main_chat_items, null);

				ivUserHead = (ImageView) view.findViewById(R.id.mainchat_userhead);	
				TextView tvdisplayname = (TextView) view
						.findViewById(R.id.mainchat_displayname);
				TextView tvlasttalktime = (TextView) view
						.findViewById(R.id.mainchat_lasttalktime);
				TextView tvlastmsg = (TextView) view
						.findViewById(R.id.mainchat_lastmessage);
				ImageView buttonnum = (ImageView) view
						.findViewById(R.id.mainchat_num);

			Map<String, Object> item = mData.get(position);

			tvdisplayname
					.setText((item.get("friendDisplayName").toString()));
			tvlasttalktime.setText((item.get("sessionId").toString()));
			String latestMsgBody = item.get("latestMsgBody").toString();
			String friendUserId = item.get("friendUserId").toString();
			// The marker is made visible whenever the service's map has an entry for this friend.
			// The dot image is set and "UpdateMSGBtn" broadcast only for a count of 1 or more, and
			// again each time the row is drawn.
			if(HttpConnService.getInstance().weidu != null && HttpConnService.getInstance().weidu.get(friendUserId) != null){
				unreadCount = HttpConnService.getInstance().weidu.get(friendUserId);		
				buttonnum.setVisibility(View.VISIBLE);
				if (unreadCount >= 1) {
					buttonnum.setBackgroundResource(R.drawable.tabbar_point_new123);
					Intent	mIntent 	= new Intent("UpdateMSGBtn");
					sendBroadcast(mIntent); 
				}																								
			}
            ChatMessageDAO chatDao 	= new ChatMessageDAO(getBaseContext());            
			// Type 0 shows the message body, and types 1 to 4 show the image, voice, vedio and
			// gift strings. Any other value leaves the layout's own text.
			int MsgtType 			= chatDao.getMsgType(friendUserId);
			if(MsgtType == 0){
				tvlastmsg.setText(latestMsgBody);
			}else if(MsgtType == 1){
				tvlastmsg.setText(R.string.image);
			}else if(MsgtType == 2){			
				tvlastmsg.setText(R.string.voice);
			}else if(MsgtType == 3){				
				tvlastmsg.setText(R.string.vedio);
			}else if(MsgtType == 4){
				tvlastmsg.setText(R.string.gift);
			}
			
			// The first decode only reads the bounds into opts; Size.computeSampleSize sets
			// inSampleSize from them before the real decode.
			BitmapFactory.Options opts = new BitmapFactory.Options();  
	        opts.inJustDecodeBounds = true;  
	        BitmapFactory.decodeFile(
					 			HttpConnService.getInstance().savePath+"/profilepic_"+item.get("friendUserId").toString()+"_small.png", opts); 
	        opts.inSampleSize = Size.computeSampleSize(opts, -1,38400);  
	        opts.inJustDecodeBounds = false; 
	        // An OutOfMemoryError, like a missing file, leaves bit null and the row keeps its
	        // default avatar.
	        try{
	       	 bit = BitmapFactory.decodeFile(
		                    HttpConnService.getInstance().savePath+"/profilepic_"+item.get("friendUserId").toString()+"_small.png", opts); 		                    
	        }catch(OutOfMemoryError e){
	        	bit = null;
	        }
	        
	        if(bit!=null){
	       	  Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit,8));
	       	  ivUserHead.setBackgroundDrawable(drawable);
	        }
			// The position tag lets onClick find the session in the reread list.
			ivUserHead.setTag(position);
			ivUserHead.setOnClickListener(this);
			return view;
		}

		public void onClick(View v) { 
			try {
				int index = (Integer) v.getTag(); 
				// Rereads the sessions and indexes them by the tagged position; any failure is
				// swallowed and nothing opens.
				searchResults = (ArrayList<MessageSession>)msgdb.allSessionsOrderById(); 
				String friendid = (searchResults.get(index)).getFriendUserId();
				final Intent intentRef = new Intent(Chat.this, ViewContactInformation.class);
				intentRef.putExtra("contactid", friendid);
				startActivity(intentRef);
			} catch (Exception e) {
				
			}
		}		
		
		/**
		 * Never started anywhere; filename is never assigned in this class.
		 */
		public class DownloadImgTask extends
			AsyncTask<String, Float, Bitmap>
		{
			public DownloadImgTask()
			{

			}

			@Override
			protected void onPostExecute(Bitmap bit)
			{
				if (bit != null)
				{
					Drawable drawable = new BitmapDrawable(
							HttpConnService.toRoundCorner(bit, 8));
					ivUserHead.setBackgroundDrawable(drawable);
				}
			}

			@Override
			protected Bitmap doInBackground(String... params)
			{

				Intent intent = new Intent();
				intent.putExtra("filename", filename);
				return HttpConnService.getInstance().getImage(intent);
			}
		}

	}
	
	/**
	 * Both items reread the sessions and take the one at selectIndex. The first removes that
	 * friend's session and reloads the list; the second opens the contact view. Any exception is
	 * swallowed.
	 */
	private void showDialog(){
    	new AlertDialog.Builder(Chat.this)
    	.setTitle(R.string.handle)
    	.setItems(items,
    		      new DialogInterface.OnClickListener() {
    		          public void onClick(DialogInterface dialog, int which) {
    		              switch (which) {
    		              	case 0:
    		              		try{ 		              		
    		              			searchResults = (ArrayList<MessageSession>)msgdb.allSessionsOrderById();
    		              			String friendid 		= searchResults.get(selectIndex).getFriendUserId();
    		              			msgdb.deleteFriend(friendid);
    		              			loadMsgSession();
    		              		}catch(Exception e){    		              			
    		              		}
    		              		break;
    		              	case 1:
    		              		try{
    		              			searchResults = (ArrayList<MessageSession>)msgdb.allSessionsOrderById();
    		              			String friendid = (searchResults.get(selectIndex)).getFriendUserId();
    		              			final Intent intentRef = new Intent(Chat.this, ViewContactInformation.class);
    		              			intentRef.putExtra("contactid", friendid);
    		              			startActivity(intentRef);
    		              		}catch(Exception e){    		              			
    		              		}
    		              		break;
    		              }
    		          }
    		      }
    		  ) .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog; selectIndex is left as it was.
							dialog.dismiss();
						}
    		  }) .show();
    }
	
}
