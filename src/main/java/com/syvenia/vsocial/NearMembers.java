/*
 * Finds nearby users: it waits for a network-provider location fix, posts that position to the
 * server, then pages through the server's list of users near it and shows them in a list with
 * avatars. Control runs from the location Handler to upLoadLoction, whose background task calls
 * nearbyFromIndex when the server accepts the upload. Each page's decoded JSON goes through
 * parseResults into the shared searchResults list, which MyAdapter1 renders directly. gettotal,
 * read from the Total header, and clikable gate the more button so that only one page request from
 * it is pending at a time. Avatars are read from the local save path first and downloaded by
 * DownloadImgTask when missing.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.DateUtils;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.requestManager.GpsInfoService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMembers extends Activity {
	
	private TextView back;
	private ListView listView;
	private Bitmap bit;
	private ImageView iv_header;
	private HttpURLConnection conn=null;
	private String responseString="";
	private String resultData; 
	/**
	 * Shared, append-only list of every user loaded so far; MyAdapter1 holds this same list, and
	 * its size is the start index for the next page.
	 */
	private List<Friend> searchResults= new ArrayList<Friend>();
	private Friend aFriend;
	private MyAdapter1 adapter;
	private Button button;
	/**
	 * Total number of nearby users reported by the server's Total header; compared with
	 * searchResults.size() to decide whether more pages exist.
	 */
	private int gettotal;
	/**
	 * False while a more-button page request is in flight; parseResults sets it back to true.
	 */
	private boolean clikable=true;
	/**
	 * Once true, loadData refreshes the existing adapter instead of creating a new one.
	 */
	private Boolean moreclicked= false;
	private String filename;
	/**
	 * Per row position, whether an avatar download has already been started, so a missing image is
	 * fetched only once per position.
	 */
	private HashMap<Integer, Boolean> isSelected;
	LocationListener llistener;
	GpsInfoService gpsservice;
	private MyLocationManager myLocationManager;
	LocationManager locationManager;
	public static final int REFRESH_LOCATION=0x00000100;
	private double latitude;
	private double longitude;
	Location location;
	String provider;
	
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearmembers);
		isSelected = new HashMap<Integer, Boolean>();
		initLogic();
		back=(TextView) findViewById(R.id.serch2_back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NearMembers.this.finish();
			}
		});
		button=(Button)findViewById(R.id.more);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
					// Set before the bounds check, so the next parseResults refreshes the existing
					// adapter even if this click starts no request.
					moreclicked = true;
                    
				// Requests the next page only when fewer users are loaded than the total and no
				// earlier page request is pending; e.g. with 20 loaded and a total of 35, the page
				// starts at index 20.
				if(searchResults.size()<gettotal && clikable){
					nearbyFromIndex(searchResults.size(), Constants.GETLOCATIONLENGTH, latitude, longitude);
			    	Intent intent = new Intent();
                    intent.setClass(NearMembers.this, LoadingActivity.class);
                    startActivity(intent);
                    clikable=false;
				}
			}
		});
		
    	// Shows LoadingActivity on top of this screen while the location fix and first page are
    	// pending.
    	Intent intent = new Intent();
        intent.setClass(this, LoadingActivity.class);
        startActivity(intent);
        
		listView = (ListView) this.findViewById(R.id.nearitemlistview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(NearMembers.this, ViewContactInformation.class);
				String friendid = searchResults.get(position).getFriendUserId();
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid", friendid);
				startActivity(intent);
				
			}
		});
	}
	public void initLogic() {
		// Handles location messages on the main thread; only fixes whose provider is the network
		// provider are used, and others are ignored.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_LOCATION:
					Location location = (Location) msg.obj;
					if(location.getProvider().equals(LocationManager.NETWORK_PROVIDER)){
					if (location != null) {
						
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stops listening after the first accepted fix, so later fixes do not upload
					// again or restart the list load.
					myLocationManager.unRegisterListen();
					                               
					upLoadLoction(latitude, longitude);
					}else{
						Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
					    NearMembers.this.finish();
					
					}
					
					}
					break;
					
					
				}
			}
		};
		myLocationManager = new MyLocationManager(this, mHandler);
		// Listening starts here in onCreate and is stopped either on the first network fix or in
		// onDestroy.
		myLocationManager.registerListen();
	}
	@Override
	protected void onDestroy() {
		myLocationManager.unRegisterListen();
		super.onDestroy();
	}
	private void upLoadLoction(double latitude, double longitude){
		// Without network reachability the upload and the list load are both skipped; the toast is
		// the only feedback and the activity stays open.
		if (!(CheckNetWork.getInstance(getApplicationContext())).isRecive) {
			Toast.makeText(getApplicationContext(),R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
			return;
		}
		final double lati = latitude;
		final double longi = longitude;
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void ... params) {
			try {
				URL url = new URL(
						"http://api.example:7582/vsocial/userinfo");
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);

				conn.setUseCaches(false);// Post 请求不能使用缓存
				conn.setRequestProperty("x-syvenia-cert",
						"YOUR_CERT_TOKEN");
				conn.setRequestProperty("Action", "saveUserLocation");
				conn.setRequestProperty("Appname", "Dating");
				
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date currDate=new Date(System.currentTimeMillis()); 
                Date sendtime = new Date(currDate.getTime());
                String locationSendTime = sdf.format(sendtime);
                JSONObject json = new JSONObject();
                		json.put("UserId", MyProfile.getInstance().user
                				.getUserId());
                		// Mail fields and the visibility flag are sent as fixed values; only the
                		// user id, current coordinates and time vary per call.
                		json.put("UserMail", "");
                		json.put("MailLatitude", "0.0");
                		json.put("MailLongitude", "0.0");
                		json.put("CurrentlyLatitude", lati);
                		json.put("CurrentlyLongitude", longi);
                		json.put("Visible", "1");
                		json.put("UploadTime",locationSendTime);
				String request = "";
				// The JSON text is passed through JiaMI.encrypt and the result is sent as raw
				// UTF-8 bytes, not as JSON.
				request = JiaMI.encrypt(json.toString());
				byte[] requestStringBytes = request.getBytes("UTF-8");
				// Length is the UTF-8 byte count, e.g. a 64-character ASCII result gives "64".
				conn.setRequestProperty("Content-length",
						requestStringBytes.length + "");
				conn.setRequestProperty("Content-Type",
						"application/octet-stream");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Charset", "UTF-8");
				OutputStream outputStream = conn.getOutputStream();
				outputStream.write(requestStringBytes);
				outputStream.close();
				
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 通道建立之后，获取上传成功后返回的 Header 信息
					String responseCode = conn.getHeaderField("responseCode");
					// Success is signalled by the responseCode header matching this fixed value;
					// any other value closes the screen, and a non-200 status does nothing.
					if(responseCode.equals("123456")){
						// Loads the first page from this background thread, using the coordinates
						// just uploaded.
						nearbyFromIndex(Constants.GETLOCATIONINDEX, Constants.GETLOCATIONLENGTH, lati, longi);
					}else{
						 NearMembers.this.finish();
					}
				}
				
			}  catch (Exception e) {
				e.printStackTrace();
			}
				return null;
			}
			@Override
	        protected void onPostExecute(Void result) {

	        }
		}.execute(null, null, null);
	}
	

	private void nearbyFromIndex(int index, int length, double latitude, double longitude){
		
		final double lati = latitude;
		final double longi = longitude;
		final int start = index;
		// e.g. index 20 with length 10 sends startCoordinate 20 and endCoordinate 30.
		final int end = length+index;
		responseString = "";
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Reset so that a failed request leaves resultData null rather than holding the
				// previous page's text.
				resultData = null;
				try {
					URL url = new URL(
							"http://api.example:7582/vsocial/userinfo");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					conn.setDoOutput(true);
					conn.setDoInput(true);

					conn.setUseCaches(false);// Post 请求不能使用缓存
					conn.setRequestProperty("x-syvenia-cert",
							"YOUR_CERT_TOKEN");
					conn.setRequestProperty("Action", "findNearByCurrentlyLoc");
					conn.setRequestProperty("Appname", "Dating");

					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                Date currDate=new Date(System.currentTimeMillis()); 
	                Date sendtime = new Date(currDate.getTime());
	                String locationGetTime = sdf.format(sendtime);
	                JSONObject json = new JSONObject();
	                		json.put("UserId", MyProfile.getInstance().user
	                				.getUserId());
	                		json.put("CurrentlyLatitude", lati);
	                		json.put("CurrentlyLongitude", longi);
	                		json.put("UploadTime",locationGetTime);
	                		json.put("startCoordinate", start);
	                		json.put("endCoordinate",end);

					String request = "";
					request = JiaMI.encrypt(json.toString());
					byte[] requestStringBytes = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length",
							requestStringBytes.length + "");
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(requestStringBytes);
					outputStream.close();
					
					
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 通道建立之后，获取上传成功后返回的 Header 信息
						String responseCode = conn.getHeaderField("responseCode");
						// Total is read only on the expected responseCode; a missing or
						// non-numeric Total makes parseInt throw, the catch below swallows it and
						// resultData stays null.
						if(responseCode.equals("123456")){
							String total = conn.getHeaderField("Total");
							gettotal=Integer.parseInt(total);
						}
						InputStream stream = conn.getInputStream();
				         InputStreamReader in=new InputStreamReader(stream);
				         BufferedReader buffere=new BufferedReader(in);
				         resultData="";
				         String line = null;      	 
				         while((line=buffere.readLine())!=null){
				        	 resultData+=line+"\n";
				         	}      						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
		
				}
				return null;
			}
			@Override
            protected void onPostExecute(Void result) {
				try {
					// Runs on the main thread, so parseResults can touch the list and views;
					// resultData is decoded with JiaMI.decrypt first.
					parseResults(JiaMI.decrypt(resultData));
				} catch (Exception e) {
					e.printStackTrace();
					
					Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
					// On a decode or parse failure the screen closes 20000 ms, i.e. 20 seconds,
					// after the toast.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							NearMembers.this.finish();
						}
					}, 20000);
					
				} 
            }
		}.execute(null, null, null);
	}
	private void parseResults(String responseString){
		try {
			// Each array element becomes one Friend appended to searchResults; the first element
			// missing a required key throws, which stops the loop but keeps the Friends already
			// added.
			JSONArray array = new JSONArray(responseString);
			int siez = array.length();
			for (int i = 0; i < siez; i++) {
				JSONObject json = array.getJSONObject(i);
				String idString = json.getString("userid");
				String friendname = json.getString("nickname");
				Integer gender = json.getInt("gender");
				Integer age = json.getInt("age");
				String content = json.getString("personality");
				String speak = json.getString("speak");
				String learn = json.getString("learn");

				Friend afriend = new Friend();
				afriend.setFriendUserId(idString);
				afriend.setFriendDisplayName(friendname);
				afriend.setAge(age);
				afriend.setDescribe(content);
				afriend.setGender(gender);
				afriend.setSpeak(speak);
				afriend.setLearn(learn);
				afriend.setLocationLastUploadTime(json.getString("LastUploadTime"));
				afriend.setDistance(json.getDouble("distance"));
				
				searchResults.add(afriend);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Shows the more button only while fewer users are loaded than the server's total, e.g. 30
		// of 35 shows it and 35 of 35 hides it.
		if(searchResults.size()<gettotal){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}
		Log.v("searchResults_and_length", searchResults.size()+"-----"+Constants.GETLOCATIONLENGTH);
		loadData();
		// Re-enabled last, after the list is updated, so a new page request can start.
		clikable=true;
	}
	public void loadData() {
		
		// The first load creates the adapter over searchResults; after a more click the adapter
		// already holds that list and only needs a refresh.
		if (moreclicked) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MyAdapter1(this, searchResults);
			listView.setAdapter(adapter);
		}
	}
	private class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;

		public MyAdapter1(Context context, List<Friend> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;

		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void addItem(Friend item) {
			mData.add(item);
					
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row instead of reusing convertView, so every row starts
			// with no gender icon or avatar set.
			convertView = mInflater.inflate(R.layout.nearitem, null);
			 iv_header= (ImageView) convertView.findViewById(R.id.iv_header);
			final ImageView iv_gender= (ImageView) convertView.findViewById(R.id.iv_gender);
			TextView tv_username= (TextView) convertView.findViewById(R.id.tv_username);
			TextView tv_distance= (TextView) convertView.findViewById(R.id.tv_distance);
			TextView tv_describe= (TextView) convertView.findViewById(R.id.tv_describe);
			TextView tv_date= (TextView) convertView.findViewById(R.id.tv_date);
			aFriend = mData.get(position);
			tv_username.setText(aFriend.getFriendDisplayName());
			Double distance = aFriend.getDistance();
			String distanceContent=distance+" km";
			tv_distance.setText(distanceContent);
			// org.json's getString returns the text "null" for a JSON null, and that value is
			// shown as an empty description.
			if(aFriend.getDescribe().equals("null")){
				tv_describe.setText("");
			}else{
				tv_describe.setText(aFriend.getDescribe());
			}
			String lastDate=DateUtils.stringFromDate(aFriend.getLocationLastUploadTime(), getBaseContext());
			tv_date.setText(lastDate);
			
			int gender_flag = aFriend.getGender();
			// Gender 1 and 2 each pick an icon; any other value leaves the icon unset.
			if (gender_flag == 1) {//男
				iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {//女
				iv_gender.setImageResource(R.drawable.woman);
			} 	
			 // The avatar file name is built from the user id, e.g. id 42 gives
			 // profilepic_42_small.png, and is looked up under HttpConnService's savePath.
			 filename="profilepic_"+aFriend.getFriendUserId()+"_small.png";
			 DownloadImgTask task = new DownloadImgTask();
			 task.m_iv_header=iv_header;
			 task.m_filename=filename;
			 BitmapFactory.Options opts = new BitmapFactory.Options();
		   	 // The first decode only reads the image bounds, which the sample size computation
		   	 // needs before the real decode.
		   	 opts.inJustDecodeBounds = true;

		   	 BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, opts);
		   	 opts.inSampleSize = Size.computeSampleSize(opts, -1, 240*160);
		   	 opts.inJustDecodeBounds = false;
		   				 	 
		   	 if (isSelected.get(position) == null) {
		   		 isSelected.put(position, false);
		   	 }
		   	 
		   	try{
			// Running out of memory while decoding is treated like a missing file, which falls
			// through to the download branch.
			bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, opts);
			}catch(OutOfMemoryError e){bit = null;} 
						
		   	 		if (bit!=null) {
		   	 			Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit, 8));
		   	 			iv_header.setBackgroundDrawable(drawable);
					} else {
						// The download starts only the first time this position lacks a local
						// image; later redraws of the same position never start another.
						if (bit == null && isSelected.get(position)!=true) {
							isSelected.put(position, true);
							task.execute();
						}
							 				  				 		
					}
			return convertView;
		}
	}
/**
 * Fetches one avatar off the main thread; the caller sets m_iv_header and m_filename before
 * execute, and a non-null result replaces that view's background.
 */
public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
		
		public ImageView m_iv_header;
	    public String m_filename;
	    @Override
		protected void onPostExecute(Bitmap bit) {
	    	if (null != bit) {
	    		
	    		Drawable drawable = new BitmapDrawable(HttpConnService
						.toRoundCorner(bit, 8));
				m_iv_header.setBackgroundDrawable(drawable);
	    	}
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			Intent intent = new Intent();
			intent.putExtra("filename", m_filename);
			 // The file name travels to HttpConnService.getImage as the "filename" extra of an
			 // otherwise empty Intent.
			 return HttpConnService.getInstance().getImage(intent);
				
		}
}
}
