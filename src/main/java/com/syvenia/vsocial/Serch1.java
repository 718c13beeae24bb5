/*
 * Lets the user pick search conditions (gender, an age range, a height range, education, and a
 * spoken and a learned language) in wheel dialogs, then shows matching users in a list. Each
 * choice is kept in two places: as a wheel index in the "user_serch_conditions" preferences, and
 * as a request value in the shared JSON object upjson. On start, the saved indices are turned back
 * into labels and request values, so a search sent without opening any dialog still uses the last
 * choices. Searching hides the condition rows, and a background task posts upjson (passed through
 * JiaMI.encrypt) with paging bounds. It passes the reply through JiaMI.decrypt and appends the
 * parsed Friend objects to searchResults. The more button asks for the next page from the current
 * result count, and list rows load avatars from a cached file or start a one-time download.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.Friend;
import com.syvenia.widget.ArrayWheelAdapter;
import com.syvenia.widget.WheelView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Serch1 extends Activity {
	public static int selectedIndex = -1;
	private RelativeLayout r1,r2,r3,r4,r5,r6;
	private LinearLayout l1,l2,l3,l4,l5,l6;
	private Button button1,back,morebutton;
	private Button serch,serchbutton,surebutton;
	private LayoutInflater mInflater;
	private View view;
	public HttpURLConnection conn = null;
	private WheelView wheel;
	private String[] items;
	private Spinner spinner1,spinner2,spinner3,spinner4;
	private String[] sex,yuyanlist;
	private Integer str_country,str_learn,str_sex,str_speak;
	private String country,gender;
	private String filename;
	private MyAdapter1 adapter;
	private String[] education_s;
	private JSONObject upjson;
	private String upstring;
	private AlertDialog dialog;
	/**
	 * Accumulates results across pages. The list adapter holds this same list instance, so items
	 * that parseResults appends show up after notifyDataSetChanged without building a new adapter.
	 */
	private List<Friend> searchResults = new ArrayList<Friend>();
	private String buxian,sui,cm;
	private String[] sex_s;
	private WheelView agefromwheel,agetowheel;
	/**
	 * Index 0 holds the buxian text, and indices 1 to 82 hold the ages 18 to 99 (17+i) followed by
	 * the sui text. Preferences store the wheel index, not the age.
	 */
	private String[] agefromto=new String[83];
	/**
	 * Index 0 holds the buxian text, and indices 1 to 51 hold the heights 135 to 185 (134+i)
	 * followed by the cm text.
	 */
	private String[] shengao=new String[52];
	private TextView tv_gender,agegroup,shengaoyaoqiu,xueliyaoqiu,tv_learn,tv_speak;
	private TextView view1,view2,view3,view4;
	private String speak,learn;
	private ListView listview;
	private Friend aFriend;
	public String responseString = "";
	private String resultData;
	/**
	 * One flag per list position, set to true once an avatar download has started for that row.
	 * Later getView calls for the same position then start no more tasks.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Map<String, Object> listItem;
	private List<Map<String, Object>> listItems;
	private ArrayAdapter adapter1,adapter2,adapter3,adapter4;
	/**
	 * Total count from the "Total" header of the last response that carried one. It is compared
	 * with searchResults.size() to decide whether the more button shows, and it stays 0 until such
	 * a header is parsed.
	 */
	private int backtotal;
	/**
	 * Picks between building a new adapter and notifying the existing one in loadData. It is set
	 * to true by the more button and is not set back to false anywhere in this class.
	 */
	private Boolean moreclicked=false;
	/**
	 * Holds the wheel indices under the keys serch_gender, serch_age_low, serch_age_top,
	 * serch_height_low, serch_height_top, serch_education, serch_speak and serch_learn. Every read
	 * uses default 0, so a first run selects entry 0 of each array.
	 */
	private SharedPreferences serchconditions;
	private ImageView iv_header;
	private Bitmap bit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serch1);
		mInflater = LayoutInflater.from(this);
		isSelected=new HashMap<Integer,Boolean>();
		upjson=new JSONObject();
		
		serchconditions=getSharedPreferences("user_serch_conditions",MODE_PRIVATE);
		
		// The order matters: index 1 and 2 match the gender flags 1 and 2 that getView maps to the
		// man and woman icons, and the chosen index itself is sent as the gender value.
		sex_s=new String[]{getResources().getString(R.string.buxian),getResources().getString(R.string.male),getResources().getString(R.string.female)};
		buxian=getResources().getString(R.string.buxian);
		sui=getResources().getString(R.string.old);
		cm=getResources().getString(R.string.cm);
		agefromto[0]=buxian;
		shengao[0]=buxian;
		
		// index 0 means "no limit"; ages start at 18, heights at 135 cm
		for(int i=1;i<83;i++){
			agefromto[i]=""+(17+i)+" "+sui;
		}
		for(int i=1;i<52;i++){
		shengao[i]=""+(134+i)+" "+cm;
	}
		// Speak and learn both index this one array, so a stored index means the same entry for
		// either condition.
		yuyanlist=getResources().getStringArray(R.array.speaks2);
		
		// The stored and sent education value is the index into this array, so the order of
		// entries must stay fixed.
		education_s=new String[]{getResources().getString(R.string.buxian),getResources().getString(R.string.highchool),getResources().getString(R.string.college),
				getResources().getString(R.string.bachelor),getResources().getString(R.string.master),getResources().getString(R.string.phd)};			
		
		tv_gender=(TextView)findViewById(R.id.gender);
		agegroup=(TextView)findViewById(R.id.agegroup);
		shengaoyaoqiu=(TextView)findViewById(R.id.height);
		xueliyaoqiu=(TextView)findViewById(R.id.education);
		tv_learn=(TextView)findViewById(R.id.learn);
		tv_speak=(TextView)findViewById(R.id.speak);
		serchbutton=(Button)findViewById(R.id.s_serch1);
		r1=(RelativeLayout)findViewById(R.id.re_1);
		r2=(RelativeLayout)findViewById(R.id.re_2);
		r3=(RelativeLayout)findViewById(R.id.re_3);
		r4=(RelativeLayout)findViewById(R.id.re_4);
		r5=(RelativeLayout)findViewById(R.id.re_5);
		r6=(RelativeLayout)findViewById(R.id.re_6);
		
		l1=(LinearLayout)findViewById(R.id.ll_1);
		l2=(LinearLayout)findViewById(R.id.ll_2);
		l3=(LinearLayout)findViewById(R.id.ll_3);
		l4=(LinearLayout)findViewById(R.id.ll_4);
		l5=(LinearLayout)findViewById(R.id.ll_5);
		l6=(LinearLayout)findViewById(R.id.ll_6);
		
		listview=(ListView)findViewById(R.id.listview);
		// The position indexes searchResults directly, because the adapter shows that list in the
		// same order. Both the Friend object and its user id are passed to ViewContactInformation.
		listview.setOnItemClickListener(new OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String friendid = searchResults.get(position)
						.getFriendUserId();
				Log.v("传过去的ID",friendid);
				Intent intent = new Intent(Serch1.this, ViewContactInformation.class);
				intent.putExtra("friend", searchResults.get(position));
				intent.putExtra("contactid", friendid);
				startActivity(intent);
				
			}
		});
		
		morebutton=(Button)findViewById(R.id.more);
		morebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// moreclicked is set before the request, so the reply updates the existing adapter
				// instead of replacing it. For example, with 20 results loaded this calls
				// request(20, Constants.GETLOCATIONLENGTH).
				listview();
				moreclicked=true;
				request(searchResults.size(),Constants.GETLOCATIONLENGTH);
			}
		});
		// This must run last, because it indexes the label arrays and writes to the views found
		// above.
		initdatatotextview();
	}
	
	/**
	 * Rebuilds each label from its stored index and fills upjson with the matching request values.
	 * Otherwise a search sent straight after opening the screen would carry no conditions.
	 */
	private void initdatatotextview() {
		tv_gender.setText(sex_s[serchconditions.getInt("serch_gender", 0)]);
		
		int lowage=serchconditions.getInt("serch_age_low", 0);
		int topage=serchconditions.getInt("serch_age_top", 0);
		
		// Examples: low=0 and top=5 gives "buxian-22 sui"; low=3 and top=3 gives "20 sui"; low=7
		// and top=2 puts the smaller one first, giving "19 sui-24 sui".
		if (lowage==0&&topage>0) {
			String content=buxian+"-"+agefromto[topage];
			agegroup.setText(content);
		}else if(lowage==0&&topage==0){
			String content=buxian;
			agegroup.setText(content);
		}else if(lowage>0&&topage==0){
			String content=agefromto[lowage]+"-"+buxian;
			agegroup.setText(content);
		}else if (lowage>topage) {
			String content=agefromto[topage]+"-"+agefromto[lowage];
			agegroup.setText(content);
		}else if (lowage==topage&&lowage>0) {
			String content=agefromto[topage];
			agegroup.setText(content);
		}else {
			String content=agefromto[lowage]+"-"+agefromto[topage];
			agegroup.setText(content);
		}
		// Heights use the same six-way branching over shengao, for example low=36 and top=0 gives
		// "170 cm-buxian".
		int	lowheight=serchconditions.getInt("serch_height_low", 0);
		int	topheight=serchconditions.getInt("serch_height_top", 0);
		if (lowheight==0&&topheight>0) {
			String content=buxian+"-"+shengao[topheight];
			shengaoyaoqiu.setText(content);
		}else if(lowheight==0&&topheight==0){
			String content=buxian;
			shengaoyaoqiu.setText(content);
		}else if(lowheight>0&&topheight==0){
			String content=shengao[lowheight]+"-"+buxian;
			shengaoyaoqiu.setText(content);
		}else if (lowheight>topheight) {
			String content=shengao[topheight]+"-"+shengao[lowheight];
			shengaoyaoqiu.setText(content);
		}else if (lowheight==topheight&&lowheight>0) {
			String content=shengao[topheight];
			shengaoyaoqiu.setText(content);
		}else {
			String content=shengao[lowheight]+"-"+shengao[topheight];
			shengaoyaoqiu.setText(content);
		}
		// The stored indices must lie within these arrays, because they are used directly as array
		// positions.
		xueliyaoqiu.setText(education_s[serchconditions.getInt("serch_education", 0)]);
		tv_speak.setText(yuyanlist[serchconditions.getInt("serch_speak", 0)]);
		tv_learn.setText(yuyanlist[serchconditions.getInt("serch_learn", 0)]);
		// Index 0 is sent as 0. Any other index is converted back to the shown value: age =
		// index+17 and height = index+134. For example, age index 5 sends 22 and height index 36
		// sends 170.
		try {
			upjson.put("gender", serchconditions.getInt("serch_gender", 0));
			if (lowage==0) {
				upjson.put("minAge", 0);
			}else{
			upjson.put("minAge", lowage+17);
			}
			if (topage==0) {
				upjson.put("maxAge", 0);
			}else{
			upjson.put("maxAge", topage+17);
			}
			if (lowheight==0) {
				upjson.put("minHeight", 0);
			}else{
				upjson.put("minHeight", lowheight+134);
			}
			if (topheight==0) {
				upjson.put("maxHeight", 0);
			}else {
			upjson.put("maxHeight", topheight+134);
			}
			upjson.put("education", serchconditions.getInt("serch_education", 0));
			upjson.put("speak", serchconditions.getInt("serch_speak", 0));
			upjson.put("learn", serchconditions.getInt("serch_learn", 0));
			// upstring is only logged, here and in serch; the request serializes upjson itself.
			upstring=upjson.toString();
			Log.v("upstring",upstring);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Switches the screen to results by hiding the six condition rows, their six layouts and the
	 * search button. Nothing in this class makes them visible again.
	 */
	public void listview(){
		listview.setVisibility(View.VISIBLE);
		r1.setVisibility(View.GONE);
		r2.setVisibility(View.GONE);
		r3.setVisibility(View.GONE);
		r4.setVisibility(View.GONE);
		r5.setVisibility(View.GONE);
		r6.setVisibility(View.GONE);
		l1.setVisibility(View.GONE);
		l2.setVisibility(View.GONE);
		l3.setVisibility(View.GONE);
		l4.setVisibility(View.GONE);
		l5.setVisibility(View.GONE);
		l6.setVisibility(View.GONE);
		serchbutton.setVisibility(View.GONE);
	}
	/**
	 * When the CheckNetWork isRecive flag is false, only a toast is shown and the screen stays as
	 * it is. Otherwise the list is shown, LoadingActivity is started, and the first page is
	 * requested from Constants.GETLOCATIONINDEX.
	 */
	public void serch(View v){
		upstring=upjson.toString();
		Log.v("upstring-serch",upstring);
		if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
			Toast.makeText(getApplicationContext(),
					R.string.NetWorkNotReachable, Toast.LENGTH_LONG).show();
		}else{
		listview();
		Intent intent=new Intent();
		intent.setClass(Serch1.this, LoadingActivity.class);
		startActivity(intent);
		request(Constants.GETLOCATIONINDEX,Constants.GETLOCATIONLENGTH);}
	}
	/**
	 * Every single-wheel select_ method follows this pattern: inflate the layout, set the title
	 * button, preset the wheel from the stored index, and show the dialog. The sure button then
	 * writes the label, the preference and upjson from one wheel index. Its listener reads the
	 * shared fields wheel and dialog, which each select_ call reassigns.
	 */
	public void select_gender(View v){
		view = mInflater.inflate(R.layout.info_wheel,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_gender);
		wheel=(WheelView)view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(sex_s));
		int index=serchconditions.getInt("serch_gender", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				int index=wheel.getCurrentItem();
				tv_gender.setText(sex_s[index]);
				// commit writes synchronously, so the index is on disk before the dialog closes.
				serchconditions.edit().putInt("serch_gender", wheel.getCurrentItem()).commit();
				try {
					upjson.put("gender", index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * Two wheels share agefromto. Their indices are saved under separate keys and converted
	 * separately, and nothing forces the from index to be at or below the to index.
	 */
	public void select_agegroup(View v){
		view = mInflater.inflate(R.layout.info_wheel_2,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_age_group);
		agefromwheel=(WheelView)view.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		int index=serchconditions.getInt("serch_age_low", 0);
		agefromwheel.setCurrentItem(index);
		agetowheel=(WheelView)view.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(agefromto));
		int index1=serchconditions.getInt("serch_age_top",0);
		agetowheel.setCurrentItem(index1);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// This repeats the branching in initdatatotextview, so the label matches what the
				// screen shows the next time it opens.
				if(agefromwheel.getCurrentItem()==0&&agetowheel.getCurrentItem()>0){
					String content=buxian+"-"+agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}else if (agefromwheel.getCurrentItem()==0&&agetowheel.getCurrentItem()==0) {
					String content=buxian;
					agegroup.setText(content);
				}else if (agefromwheel.getCurrentItem()>0&&agetowheel.getCurrentItem()==0) {
					String content=agefromto[agefromwheel.getCurrentItem()]+"-"+buxian;
					agegroup.setText(content);
				}else if (agefromwheel.getCurrentItem()>agetowheel.getCurrentItem()) {
					String content=agefromto[agetowheel.getCurrentItem()]+"-"+agefromto[agefromwheel.getCurrentItem()];
					agegroup.setText(content);
				}else if (agefromwheel.getCurrentItem()==agetowheel.getCurrentItem()&&agefromwheel.getCurrentItem()>0) {
					String content=agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}else {
					String content=agefromto[agefromwheel.getCurrentItem()]+"-"+agefromto[agetowheel.getCurrentItem()];
					agegroup.setText(content);
				}
				try {
					// For example, a from wheel at 12 sends minAge 29, and a to wheel at 0 sends
					// maxAge 0.
					if (agefromwheel.getCurrentItem()==0) {
						upjson.put("minAge", 0);
					}else{
					upjson.put("minAge", (agefromwheel.getCurrentItem()+17));
					}
					if (agetowheel.getCurrentItem()==0) {
						upjson.put("maxAge", 0);
					}else{
					upjson.put("maxAge", (agetowheel.getCurrentItem()+17));}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				serchconditions.edit().putInt("serch_age_low", agefromwheel.getCurrentItem()).commit();
				serchconditions.edit().putInt("serch_age_top", agetowheel.getCurrentItem()).commit();
				dialog.dismiss();
			}
		});
	}
	/**
	 * Reuses the two-wheel layout and the agefromwheel and agetowheel fields, here filled with
	 * shengao, and saves to the height keys.
	 */
	public void select_shengaoyaoqiu(View v){
		
		view = mInflater.inflate(R.layout.info_wheel_2,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_height_requirements);
		agefromwheel=(WheelView)view.findViewById(R.id.agegroup_wheel_1);
		agefromwheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		int index=serchconditions.getInt("serch_height_low", 0);
		agefromwheel.setCurrentItem(index);
		agetowheel=(WheelView)view.findViewById(R.id.agegroup_wheel_2);
		agetowheel.setAdapter(new ArrayWheelAdapter<String>(shengao));
		int index1=serchconditions.getInt("serch_height_top", 0);
		agetowheel.setCurrentItem(index1);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(agefromwheel.getCurrentItem()==0&&agetowheel.getCurrentItem()>0){
					String content=buxian+"-"+shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else if (agefromwheel.getCurrentItem()==0&&agetowheel.getCurrentItem()==0) {
					String content=buxian;
					shengaoyaoqiu.setText(content);
				}else if (agefromwheel.getCurrentItem()>0&&agetowheel.getCurrentItem()==0) {
					String content=shengao[agefromwheel.getCurrentItem()]+"-"+buxian;
					shengaoyaoqiu.setText(content);
				}else if (agefromwheel.getCurrentItem()>agetowheel.getCurrentItem()) {
					String content=shengao[agetowheel.getCurrentItem()]+"-"+shengao[agefromwheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else if (agefromwheel.getCurrentItem()==agetowheel.getCurrentItem()&&agefromwheel.getCurrentItem()>0) {
					String content=shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}else {
					String content=shengao[agefromwheel.getCurrentItem()]+"-"+shengao[agetowheel.getCurrentItem()];
					shengaoyaoqiu.setText(content);
				}
				// For example, a from wheel at 36 sends minHeight 170, and a to wheel at 51 sends
				// maxHeight 185.
				try {
					if (agefromwheel.getCurrentItem()==0) {
						upjson.put("minHeight", 0);
					}else{
					upjson.put("minHeight", (agefromwheel.getCurrentItem()+134));
					}
					if (agetowheel.getCurrentItem()==0) {
						upjson.put("maxHeight", 0);
					}else{
					upjson.put("maxHeight", (agetowheel.getCurrentItem()+134));}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				serchconditions.edit().putInt("serch_height_low", agefromwheel.getCurrentItem()).commit();
				serchconditions.edit().putInt("serch_height_top", agetowheel.getCurrentItem()).commit();
			
				dialog.dismiss();
			}
		});
	
	}
	public void select_education(View v){
		view = mInflater.inflate(R.layout.info_wheel,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.in_education);
		wheel=(WheelView)view.findViewById(R.id.set_page_wheel);
		wheel.setAdapter(new ArrayWheelAdapter<String>(education_s));
		// The index selects an entry in education_s, and the same index is what is stored and
		// sent.
		int index=serchconditions.getInt("serch_education",0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				int index=wheel.getCurrentItem();
				xueliyaoqiu.setText(education_s[index]);
				serchconditions.edit().putInt("serch_education", wheel.getCurrentItem()).commit();
				try {
					upjson.put("education", index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	
	}
	public void select_speak(View v){
		view = mInflater.inflate(R.layout.info_wheel,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.setting_speak);
		wheel=(WheelView)view.findViewById(R.id.set_page_wheel);
		// Uses yuyanlist, the same array select_learn uses, and saves under serch_speak.
		wheel.setAdapter(new ArrayWheelAdapter<String>(yuyanlist));
		int index=serchconditions.getInt("serch_speak", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				int index=wheel.getCurrentItem();
				tv_speak.setText(yuyanlist[index]);
				serchconditions.edit().putInt("serch_speak", wheel.getCurrentItem()).commit();
				try {
					upjson.put("speak", index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}
	public void select_learn(View v){
		view = mInflater.inflate(R.layout.info_wheel,null);
		button1=(Button)view.findViewById(R.id.button1_wheel);
		button1.setText(R.string.setting_learn);
		wheel=(WheelView)view.findViewById(R.id.set_page_wheel);
		// Same array as select_speak, but saved under serch_learn and sent as "learn".
		wheel.setAdapter(new ArrayWheelAdapter<String>(yuyanlist));
		int	index=serchconditions.getInt("serch_learn", 0);
		wheel.setCurrentItem(index);
		AlertDialog.Builder builder=new AlertDialog.Builder(Serch1.this);
		builder.setView(view);
		dialog=builder.create();
		dialog.show();
		surebutton=(Button)view.findViewById(R.id.wheel_sure_button);
		surebutton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				int index=wheel.getCurrentItem();
				tv_learn.setText(yuyanlist[index]);
				serchconditions.edit().putInt("serch_learn", wheel.getCurrentItem()).commit();
				try {
					upjson.put("learn", index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	}

	// Sends the encrypted search conditions for the range [start, start+length)
	public void request(final int start, final int length) {
		// The network call runs in doInBackground off the main thread. onPostExecute then runs on
		// the UI thread, so parseResults can touch the views directly.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Reset first, so a failed or non-200 request leaves null. onPostExecute then
				// passes that null on to JiaMI.decrypt.
				resultData = null;
				try {
					URL url = new URL("http://search-server.example:7582/app/userinfo");
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					conn.setRequestProperty("x-syvenia-cert", "YOUR_CERT_TOKEN");
					conn.setRequestProperty("Action", "searchByDatingConditions");
					conn.setRequestProperty("Appname", "Dating");
					// The Action, Appname and userid headers name the operation and the caller.
					// The user id comes from the MyProfile singleton, which must already hold a
					// user.
					conn.setRequestProperty("userid", MyProfile.getInstance().user.getUserId());
					// The paging bounds are written into the shared upjson, so they stay in it
					// afterward. For example, start 20 and length L gives StartCoordinate 20 and
					// EndCoordinate 20+L.
					upjson.put("StartCoordinate", start);
					upjson.put("EndCoordinate", start+length);
					String request = JiaMI.encrypt(upjson.toString());
					Log.v("--------------request",request);
					// The body is the output of JiaMI.encrypt sent as UTF-8 bytes. Content-length
					// is set from the byte count, not the character count.
					byte[] requestStringBytes = request.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", "" + requestStringBytes.length);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					OutputStream outputStream = conn.getOutputStream();

					outputStream.write(requestStringBytes);

					outputStream.close();
					// The body is read only on HTTP 200. Each line gets a "\n" appended, including
					// the last one.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream response = conn.getInputStream();

						InputStreamReader in = new InputStreamReader(response);

						BufferedReader buffere = new BufferedReader(in);

						String line;

						resultData = "";

						while ((line = buffere.readLine()) != null) {

							resultData += line + "\n";

						}

						// If the Total header is missing or not a number, parseInt throws. The
						// catch below takes it, and resultData stays filled while backtotal keeps
						// its old value.
						String total = conn.getHeaderField("Total");

						backtotal = Integer.parseInt(total);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection is released in finally, on both success and failure.
					if (conn != null) {
						conn.disconnect();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
			try{
			parseResults(JiaMI.decrypt(resultData));}catch(Exception e){
				Toast.makeText(getApplication(),R.string.noresult, Toast.LENGTH_LONG).show();}
			}

		}.execute(null, null, null);

	}
	
	/**
	 * Appends one Friend per array element. Each element needs userid, nickname, personality,
	 * speak and learn as strings and gender and age as ints. A missing key throws JSONException,
	 * which stops the loop: earlier elements stay added and later ones are skipped, but the button
	 * and list are still updated.
	 */
	public void parseResults(String string){
		try {
			JSONArray array=new JSONArray(string);
			int size=array.length();
			for (int i = 0; i < size; i++) {
				JSONObject json=array.getJSONObject(i);
				String idString=json.getString("userid");
				String disPlayName=json.getString("nickname");
				String describe=json.getString("personality");
				String speak=json.getString("speak");
				String learn=json.getString("learn");
				Integer gender=json.getInt("gender");
				Integer age=json.getInt("age");
				Friend afriend=new Friend();
				afriend.setFriendDisplayName(disPlayName);
				afriend.setFriendUserId(idString);
				afriend.setDescribe(describe);
				afriend.setGender(gender);
				afriend.setSpeak(speak);
				afriend.setLearn(learn);
				afriend.setAge(age);
				searchResults.add(afriend);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// For example, with backtotal 45 and 40 results the more button shows, and at 45 results
		// it hides.
		if (searchResults.size()<backtotal) {
			morebutton.setVisibility(View.VISIBLE);
		}else{
			morebutton.setVisibility(View.GONE);
		}
		loadData();
	}
	/**
	 * The first load creates the adapter over searchResults. Later loads after a more click only
	 * notify it, because the adapter already reads that same list.
	 */
	public void loadData() {
		if(moreclicked){
			adapter.notifyDataSetChanged();
		}else{
		adapter = new MyAdapter1(Serch1.this, searchResults);
		listview.setAdapter(adapter);
		}
	}
	public void back(View v){
		finish();
	}
	
	/**
	 * mData is the searchResults list itself, not a copy, so the row count always follows the
	 * appends made in parseResults.
	 */
	private class MyAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Friend> mData;
		public MyAdapter1(Context context,List<Friend> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData=data;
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
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. Each download task
			// therefore holds an ImageView that belongs only to the row it was created for.
			convertView = mInflater.inflate(R.layout.serchitem, null);
			iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			ImageView iv_gender = (ImageView) convertView
					.findViewById(R.id.iv_gender);
			TextView tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			TextView tv_describe = (TextView) convertView
					.findViewById(R.id.tv_describe);
			TextView tv_age=(TextView) convertView
					.findViewById(R.id.tv_age);
			aFriend = mData.get(position);
			tv_username.setText(aFriend.getFriendDisplayName());
			tv_describe.setText(aFriend.getDescribe());
			tv_age.setText(""+aFriend.getAge());
			int gender_flag = aFriend.getGender();
			if (gender_flag == 1) {
				iv_gender.setImageResource(R.drawable.man);
			} else if (gender_flag == 2) {
				iv_gender.setImageResource(R.drawable.woman);
			}
			// The cached avatar name is profilepic_<userid>_small.png under the HttpConnService
			// savePath. The download task gets the same name.
			filename = "profilepic_" + aFriend.getFriendUserId() + "_small.png";
			DownloadImgTask task = new DownloadImgTask();
			task.m_iv_header = iv_header;
			task.m_filename = filename;
			// First pass: inJustDecodeBounds reads only the image size. The sample size then comes
			// from Size.computeSampleSize with 160*240 = 38400 as the pixel argument, and the
			// second decode returns pixels.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, opts);
			opts.inSampleSize = Size.computeSampleSize(opts, -1, 160*240);
			opts.inJustDecodeBounds = false;
			// A position seen for the first time gets false, so the isSelected.get check below
			// never unboxes null.
			if(isSelected.get(position)==null){
				isSelected.put(position, false);
			}
			
			try {
				bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + filename, opts);
			} catch (java.lang.OutOfMemoryError e) {
				bit = null;
			}
			// download the picture only once per row when no cached file exists
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(bit);
				iv_header.setBackgroundDrawable(drawable);
			}else if (bit == null && !isSelected.get(position)) {
				isSelected.put(position, true);
				task.execute();
			}
			
			return convertView;
		}
		
	}
	/**
	 * m_filename and m_iv_header must be set before execute. doInBackground ignores its params and
	 * asks HttpConnService.getImage for the file named in the intent extra "filename", and a null
	 * bitmap leaves the row image unchanged.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap>
	{
		public String m_filename;
		public ImageView m_iv_header;

		public DownloadImgTask()
		{
		}

		@Override
		protected void onPostExecute(Bitmap bit)
		{
			if (bit != null)
			{
				Drawable drawable = new BitmapDrawable(bit);
				m_iv_header.setBackgroundDrawable(drawable);
			}
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			Intent intent = new Intent();
			intent.putExtra("filename", m_filename);
			return HttpConnService.getInstance().getImage(intent);
		}

	}
}
