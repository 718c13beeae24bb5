/*
 * Searches users by a typed keyword and lists them page by page. serch clears earlier results and
 * requests the first page. The more button requests the next page, starting at the number of rows
 * already held. serchmethod runs the request off the main thread, decrypts the reply and passes it
 * to parseResults, which appends Friend objects to searchResults and calls loadData to show them.
 * MyAdapter draws rows from that list, decoding each user's small picture from local storage or
 * downloading it once per position through DownloadImgTask.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.Contact;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Serch extends Activity {
	
	public static final String HTTP_POOL_PARAM_KEYWORD = "HttpPoolParam";
	private ListView listview;
	private LayoutInflater mInflater;
	private String[] items;
	/**
	 * Set to the tapped row's position on each tap, and -1 until the first tap.
	 */
	public static int selectedIndex = -1;
	private Map<String, Object> listItem;
	private String resultData;
	public EditText e_t;
	public HttpURLConnection conn;
	public String responseString;
	public String name;
	/**
	 * Total number of matches taken from the server's Total header; parseResults compares it with
	 * the rows held to decide whether more can be fetched.
	 */
	private int backtotal;
	private Button serchButton;
	private Friend aFriend;
	/**
	 * Every page received since the last new search, in arrival order; the adapter, the tap
	 * listener and the paging offset all read this one list.
	 */
	private ArrayList<Friend> searchResults = new ArrayList<Friend>();
	private List<Contact> contacts;
	private List<Map<String, Object>> listItems;
	/**
	 * Per row position, true once a picture download has been started for that row; cleared on
	 * each new search.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private String filename;
	public ImageView m_iv_header;
	public String m_filename;
	private Bitmap bit;
	private MyAdapter adapter;
	/**
	 * Set by the more button so that loadData refreshes the existing adapter instead of building a
	 * new one; this class never sets it back to false.
	 */
	private Boolean moreclicked=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch);
		isSelected = new HashMap<Integer, Boolean>();
		listItems = new ArrayList<Map<String, Object>>();
		items = new String [] {getResources().getString(R.string.atof),getResources().getString(R.string.atos)};
		e_t = (EditText)findViewById(R.id.editText1);
		serchButton = (Button) findViewById(R.id.serchbutton);
		serchButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				moreclicked=true;
				// The offset is the number of rows already held, so with 20 rows and a page length
				// of 10 the request asks for 20 to 30.
				serchmethod(searchResults.size(),Constants.GETLOCATIONLENGTH);
			}
		});
	}
	
	/**
	 * Runs on the main thread after each parse; the tap listener is attached again on every call.
	 */
	public void loadData() {
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				// position indexes searchResults directly, matching the adapter's rows.
				String friendid = searchResults.get(position).getFriendUserId();
				Intent intent = new Intent(Serch.this,ViewContactInformation.class);
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid", friendid);
				startActivity(intent);
			}
		});
		// The existing adapter already wraps searchResults, which parseResults has just appended
		// to, so notifying it is enough to show the new rows.
		if(moreclicked){
			adapter.notifyDataSetChanged();			
		}else{
			adapter= new MyAdapter(this,searchResults);
			listview.setAdapter(adapter);	
		}
		
	}
		
	public void btn_back(View v) {
		finish();	
	}
	
	/**
	 * Click handler for the search action; it stops with a toast when CheckNetWork reports no
	 * network.
	 */
	public void serch(View v) {
		if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
			Toast.makeText(getApplicationContext(), R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent();
			intent.setClass(Serch.this, LoadingActivity.class);
			startActivity(intent);  
			// Clearing both collections makes a new search start empty and lets row pictures be
			// fetched again.
			searchResults.clear();
			isSelected.clear();
			name = e_t.getText().toString();
			// Keywords shorter than 4 characters are refused before any request is sent.
			if (name.length()<4) {
				Toast.makeText(Serch.this, R.string.atlfc, Toast.LENGTH_LONG).show();
			} else {
				serchmethod(Constants.GETLOCATIONINDEX,Constants.GETLOCATIONLENGTH);
			}
		}
	
	
	/**
	 * Fetches the slice of results from index up to index plus length, using the keyword held in
	 * name.
	 */
	private void serchmethod(final int index,final int length){
		final int start = index;
		final int end = index+length;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {				
				// Reset so that a failed request leaves null here, which onPostExecute then passes
				// to the decrypt step inside its try.
				resultData = null;
    			try{
    				URL url = new URL(
    						"http://search.app.example:7582/vsocial/userinfo");
    				
    				conn=(HttpURLConnection)url.openConnection();
    				conn.setRequestMethod("GET");
    				conn.setConnectTimeout(5 * 1000);
    				conn.setRequestProperty("x-syvenia-cert", "CERT_PLACEHOLDER");
    				conn.setRequestProperty("UserName", name);
    				conn.setRequestProperty("Action", "getUserByKeyword");
    				conn.setRequestProperty("Appname", "Dating");
    				// The two coordinates bound the requested slice: start is the offset and end
    				// is the offset plus the page length.
    				conn.setRequestProperty("StartCoordinate", String.valueOf(start));
    				conn.setRequestProperty("EndCoordinate", String.valueOf(end));
    				conn.setRequestProperty("Appname", "Dating");
    				
               
					Log.v("serch-responsecode", ("---"+conn.getResponseCode()));
    				
    				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
    					String line = "";
    					
    					BufferedReader br = new BufferedReader(
    							new InputStreamReader(conn.getInputStream())); 
    					// Each line is joined back with a newline, so the body keeps its line
    					// breaks.
    					resultData = "";
    					while ((line = br.readLine()) != null) {
    						resultData += line + "\n";
    					}	
    					
					// backtotal is updated only on a 200 response; a missing or non-numeric header
					// throws here and is caught below, after resultData has been filled.
					String total=conn.getHeaderField("Total");
						backtotal=Integer.parseInt(total);
    			}
    			}catch (Exception e) {
    				e.printStackTrace();
    			}
    			return null;
			}
			

			@Override
			protected void onPostExecute(Void result) {
				try{
					// The reply is decrypted before it is parsed as JSON; any exception here ends
					// in the no-result toast without calling parseResults.
					parseResults(JiaMI.decrypt(resultData));
					
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(Serch.this.getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();

				}
			}
			
		}.execute(null, null, null);
	}
	
	public void parseResults(String string) {
		try {
			JSONArray array = new JSONArray(string);
			int len=array.length();
			// Each element must carry all seven fields; a missing field throws JSONException, and
			// the users added before it stay in the list.
			for(int i=0;i<len;i++){
				JSONObject user = array.getJSONObject(i);
				String userid=user.getString("userid");
				String fname = user.getString("nickname");
				Integer gender = user.getInt("gender");
				Integer age = user.getInt("age");
				String personality = user.getString("personality");
				String speak = user.getString("speak");
				String learn = user.getString("learn");
				Friend afriend =new Friend();
				afriend.setFriendUserId(userid);
				afriend.setFriendDisplayName(fname);
				afriend.setAge(age);
				afriend.setDescribe(personality);
				afriend.setGender(gender);
				afriend.setSpeak(speak);
				afriend.setLearn(learn);
				searchResults.add(afriend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			
			Toast.makeText(Serch.this.getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
		}
		// The more button stays visible only while fewer rows are held than Total: with Total 35,
		// 20 rows show it and 35 rows hide it.
		if (searchResults.size() < backtotal) {
			serchButton.setVisibility(View.VISIBLE);
		} else {
			serchButton.setVisibility(View.GONE);
		}
		// loadData runs even after a parse failure, so rows from earlier pages remain shown.
		loadData();		
	}
						
	public static class ViewHolder {
		public ImageView iv_header;
		public ImageView iv_gender;
		public TextView tv_username;
		public TextView tv_describe;
		public TextView tv_age;
		public TextView tv_learn;
		}

	/**
	 * Builds one row per Friend, reusing recycled views through ViewHolder.
	 */
	private final class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;

		public MyAdapter(Context context, List<Friend> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		/**
		 * Every id is 0; the tap listener works from the position instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A new row is inflated once and its child views are looked up once, then cached in
			// the tag for later reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.serchitem, null);
				holder = new ViewHolder();
				holder.iv_header = (ImageView) convertView
						.findViewById(R.id.iv_header);
				holder.iv_gender = (ImageView)convertView.findViewById(R.id.iv_gender);
				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tv_username);
				holder.tv_describe = (TextView) convertView
						.findViewById(R.id.tv_describe);
				holder.tv_age = (TextView) convertView
						.findViewById(R.id.tv_age);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows read searchResults rather than mData; loadData passes that same list into the
			// constructor.
			holder.tv_username.setText(searchResults.get(position).getFriendDisplayName());
			holder.tv_describe.setText(searchResults.get(position).getDescribe());
			holder.tv_age.setText(searchResults.get(position).getAge() + "");
			int gender_flag = searchResults.get(position).getGender();
			// 1 shows the man icon and 2 the woman icon; other values set no icon.
			if (gender_flag == 1) {
				holder.iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {
				holder.iv_gender.setImageResource(R.drawable.woman);
			}
			// The name depends only on the user id, so the local file and the download task refer
			// to the same picture.
			filename = "profilepic_" +  searchResults.get(position).getFriendUserId()+"_small"
					+ ".png";
			
			DownloadImgTask task = new DownloadImgTask();
			task.m_iv_header = holder.iv_header;
			task.m_filename = filename;
			// the row's view remembers whose picture it waits for, as it may be recycled meanwhile
			holder.iv_header.setTag(filename);
			
			BitmapFactory.Options op = new BitmapFactory.Options();
			// The first decode only fills op with the file's size, which computeSampleSize needs;
			// the second decode then loads the scaled bitmap.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, op);
			op.inSampleSize = Size.computeSampleSize(op, -1, 160*240);// 得到适合的缩减像素
			op.inJustDecodeBounds = false;
			
			// A position seen for the first time is marked as not yet downloading.
			if (isSelected.get(position) == null) {
				isSelected.put(position, false);
			}
			
			// A missing file yields null, and an OutOfMemoryError is turned into null; either case
			// can lead to a download.
			try {
				bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, op);
			} catch (OutOfMemoryError e) {bit = null;}
			
			// a recycled row starts from the layout's picture, not its previous user's
			holder.iv_header.setBackgroundResource(R.drawable.headimage_default);
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(bit);
				holder.iv_header.setBackgroundDrawable(drawable);
			} else if (bit == null && !isSelected.get(position)){
				// download the picture only once per row
				isSelected.put(position, true);
				task.execute();
			}
			
			return convertView;
		}

		
	}
	
	/**
	 * Loads one row's picture in the background and applies it to the row's header view.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
		public ImageView m_iv_header;
		public String m_filename;

		@Override
		protected void onPostExecute(Bitmap result) {
			// The tag check drops the picture when the view has since been reused for another
			// user's row.
			if (result != null && m_filename.equals(m_iv_header.getTag())) {
				Drawable drawable = new BitmapDrawable(result);
				m_iv_header.setBackgroundDrawable(drawable);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Intent intent = new Intent();
			intent.putExtra("filename", m_filename);
			return HttpConnService.getInstance().getImage(intent);
		}	
	}

}
