/*
 * Shows another user's profile and lets the viewer block the contact or save them as a friend or
 * stranger. onCreate registers the activity with HttpConnService under a map of "NotifyName" and
 * "contactid" and asks for the profile with GetProfileById; the service later calls doSomething,
 * which loads AddnewInfo, reloads the Friend row and has updateChatMsgView fill the rows. Most
 * fields arrive as 1-based codes into label arrays built in onCreate, and a 0 or empty value hides
 * the row and its separator. Images are read from files under savePath; missing ones start a
 * DownloadImgTask, whose completion calls jiexibitmap to repaint them. When the viewer leaves and
 * the contact has no database row, the cached images are deleted, limited by isInSavePath.
 */
package com.syvenia.vsocial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Friend;
import com.syvenia.db.Giftlist;
import com.syvenia.db.User;
import com.syvenia.widget.GiftListAdapter;
import com.syvenia.widget.HandleGiftToView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements UpdateNotify so that HttpConnService can deliver the profile result through
 * doSomething once the registration made in onCreate is in place.
 */
public class ViewContactInformation extends Activity implements UpdateNotify {
	/**
	 * Row containers and their separator lines, kept in pairs: when a value is absent,
	 * updateChatMsgView hides both members of the pair so that no stray divider is left behind.
	 */
	private LinearLayout ll_name, ll_line_name, ll_age, ll_line_age, ll_gender,
			ll_line_gender, ll_height, ll_line_height, ll_seat, ll_line_seat,
			ll_education, ll_line_education, ll_birthday, ll_line_birthday,
			ll_maritalstatus, ll_line_maritalstatus, ll_sepak,
			ll_line_speak, ll_lern, ll_line_lern, ll_food, ll_line_food,
			ll_movie, ll_line_movie, ll_traveling, ll_line_traveling,
			ll_book, ll_line_book, ll_sports, ll_line_sports, ll_shenghuozuoxi,
			ll_line_shenghuozuoxi, ll_issmoke, ll_line_issmoke, ll_isdrink,
			ll_line_isdrink, ll_exercise, ll_line_exercise, ll_yuexin,
			ll_line_yuexin, ll_house, ll_line_house, ll_car, ll_line_car,
			ll_suozaihangye, ll_line_suozaihangye, ll_gongzuozhuangtai,
			ll_line_gongzuozhuangtai, ll_age_group, ll_line_age_group,
			ll_suozaidi, ll_line_suozaidi, ll_shengaoyaoqiu,
			ll_line_shengaoyaoqiu, ll_hunshi, ll_line_hunshi,
			ll_xueliyaoqiu, ll_line_xueliyaoqiu, ll_ischild, ll_line_ischild;

	private TextView btn_back;
	/**
	 * The contact being shown. It comes from the database row or the intent's "friend" extra in
	 * onCreate, and doSomething replaces it whenever the database has a row. Its id, speak and
	 * learn values are read in updateChatMsgView, and the dialogs write its type.
	 */
	private Friend friend;
	/**
	 * Profile data loaded for contactid in doSomething, and the source of nearly every displayed
	 * field. It stays null until the first notification arrives.
	 */
	private AddnewInfo addnewInfo;
	private List<Friend> List_f;
	/**
	 * Required intent extra. It keys every frienddao lookup, the notify map and the report screen.
	 */
	private String contactid;
	/**
	 * Country labels. The seat and location codes are used as 1-based indexes into this array.
	 */
	private String[] countries;
	private HorizontalScrollView hScrollView;
	private ListView listview;
	private User user;
	private TextView friend_describe, nickname, age, gender, height, seat,
			education, book, yuexin, house, car, suozaihangye, xueliyaoqiu,
			gongzuozhuangtai, age_group, location, shengaoyaoqiu, hunshi,
			ischild, friendtitlename, birthday, hunyinzhuangkuang, speak,
			learn, food, movie, travle, sport,
			shenghuozuoxi, smoke, drink, duanlianxiguan,
			notphotos;
	private Button reportabuse, blacklist;
	/**
	 * Semicolon-separated photo base names taken from addnewInfo. It stays null until
	 * updateChatMsgView runs, so the back-button cleanup checks it for null before use.
	 */
	private String photosname;
	private String headpath;

	private RelativeLayout re_addbutton;

	private ImageView friend_header, addview;
	private Button addbutton;
	private String one_photopath;
	/**
	 * Carries the contact id under "id" for the GetProfileById command.
	 */
	private Intent profileRequest;
	
	private GridView gift_gridview;
	private LinearLayout ll_gift;

	/**
	 * Sent as "NotifyName" both when the activity registers in onCreate and when it is removed in
	 * onDestroy, so the two maps carry the same values.
	 */
	private String notifyName = "UpdateContactInformation";

	/**
	 * doSomething sets this before calling updateChatMsgView, which then starts a fresh avatar
	 * download even when a cached file was already drawn.
	 */
	private Boolean updateHeader = false;

	private LinearLayout linearLayout;
	/**
	 * Resource labels. buxian fills index 0 of agefromto and shengao and marks an open end of a
	 * range, while sui and cm are appended to ages and heights.
	 */
	private String buxian, sui, cm;
	private Friend f;
	/**
	 * Last decoded avatar bitmap, shared by updateChatMsgView and jiexibitmap.
	 */
	private Bitmap bit;
	/**
	 * This field is never read.
	 */
	private int wichindex = 0;

	/**
	 * Set once jiexibitmap has drawn the avatar, so later download completions in the same
	 * activity leave the header alone.
	 */
	private Boolean hasseted = false;
	private boolean downloadphotonames = false;
	/**
	 * Rebuilt from the gift JSON on each update and handed to HandleGiftToView.
	 */
	private List<Giftlist> giftList = new ArrayList<Giftlist>();
    private GiftListAdapter gift_adpter;

	/**
	 * Looks up every row container and separator. It has to run after setContentView, or
	 * findViewById returns null and the later visibility calls fail.
	 */
	private void init_lls() {
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_line_name = (LinearLayout) findViewById(R.id.ll_line_name);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		ll_line_age = (LinearLayout) findViewById(R.id.ll_line_age);
		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		ll_line_gender = (LinearLayout) findViewById(R.id.ll_line_gender);
		ll_height = (LinearLayout) findViewById(R.id.ll_height);
		ll_line_height = (LinearLayout) findViewById(R.id.ll_line_height);
		ll_seat = (LinearLayout) findViewById(R.id.ll_seat);
		ll_line_seat = (LinearLayout) findViewById(R.id.ll_line_seat);
		ll_education = (LinearLayout) findViewById(R.id.ll_education);
		ll_line_education = (LinearLayout) findViewById(R.id.ll_line_education);
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		ll_line_birthday = (LinearLayout) findViewById(R.id.ll_line_birthday);
		ll_maritalstatus = (LinearLayout) findViewById(R.id.ll_maritalstatus);
		ll_line_maritalstatus = (LinearLayout) findViewById(R.id.ll_line_maritalstatus);
		ll_sepak = (LinearLayout) findViewById(R.id.ll_sepak);
		ll_line_speak = (LinearLayout) findViewById(R.id.ll_line_speak);
		ll_lern = (LinearLayout) findViewById(R.id.ll_lern);
		ll_line_lern = (LinearLayout) findViewById(R.id.ll_line_lern);
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ll_line_food = (LinearLayout) findViewById(R.id.ll_line_food);
		ll_movie = (LinearLayout) findViewById(R.id.ll_movie);
		ll_line_movie = (LinearLayout) findViewById(R.id.ll_line_movie);
		ll_traveling = (LinearLayout) findViewById(R.id.ll_traveling);
		ll_line_traveling = (LinearLayout) findViewById(R.id.ll_line_traveling);
		ll_book = (LinearLayout) findViewById(R.id.ll_book);
		ll_line_book = (LinearLayout) findViewById(R.id.ll_line_book);
		ll_sports = (LinearLayout) findViewById(R.id.ll_sports);
		ll_line_sports = (LinearLayout) findViewById(R.id.ll_line_sports);
		ll_shenghuozuoxi = (LinearLayout) findViewById(R.id.ll_shenghuozuoxi);
		ll_line_shenghuozuoxi = (LinearLayout) findViewById(R.id.ll_line_shenghuozuoxi);
		ll_issmoke = (LinearLayout) findViewById(R.id.ll_issmoke);
		ll_line_issmoke = (LinearLayout) findViewById(R.id.ll_line_issmoke);
		ll_isdrink = (LinearLayout) findViewById(R.id.ll_isdrink);
		ll_line_isdrink = (LinearLayout) findViewById(R.id.ll_line_isdrink);
		ll_exercise = (LinearLayout) findViewById(R.id.ll_exercise);
		ll_line_exercise = (LinearLayout) findViewById(R.id.ll_line_exercise);
		ll_yuexin = (LinearLayout) findViewById(R.id.ll_yuexin);
		ll_line_yuexin = (LinearLayout) findViewById(R.id.ll_line_yuexin);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_line_house = (LinearLayout) findViewById(R.id.ll_line_house);
		ll_car = (LinearLayout) findViewById(R.id.ll_car);
		ll_line_car = (LinearLayout) findViewById(R.id.ll_line_car);
		ll_suozaihangye = (LinearLayout) findViewById(R.id.ll_suozaihangye);
		ll_line_suozaihangye = (LinearLayout) findViewById(R.id.ll_line_suozaihangye);
		ll_gongzuozhuangtai = (LinearLayout) findViewById(R.id.ll_gongzuozhuangtai);
		ll_line_gongzuozhuangtai = (LinearLayout) findViewById(R.id.ll_line_gongzuozhuangtai);
		ll_age_group = (LinearLayout) findViewById(R.id.ll_age_group);
		ll_line_age_group = (LinearLayout) findViewById(R.id.ll_line_age_group);
		ll_suozaidi = (LinearLayout) findViewById(R.id.ll_suozaidi);
		ll_line_suozaidi = (LinearLayout) findViewById(R.id.ll_line_suozaidi);
		ll_shengaoyaoqiu = (LinearLayout) findViewById(R.id.ll_shengaoyaoqiu);
		ll_line_shengaoyaoqiu = (LinearLayout) findViewById(R.id.ll_line_shengaoyaoqiu);
		ll_hunshi = (LinearLayout) findViewById(R.id.ll_hunshi);
		ll_line_hunshi = (LinearLayout) findViewById(R.id.ll_line_hunshi);
		ll_xueliyaoqiu = (LinearLayout) findViewById(R.id.ll_xueliyaoqiu);
		ll_line_xueliyaoqiu = (LinearLayout) findViewById(R.id.ll_line_xueliyaoqiu);
		ll_ischild = (LinearLayout) findViewById(R.id.ll_ischild);
		ll_line_ischild = (LinearLayout) findViewById(R.id.ll_line_ischild);
	}

	/**
	 * Gender labels indexed by code - 1: code 1 gives male and code 2 gives female.
	 */
	private String[] sex_s;
	/**
	 * Index 0 is buxian and index i reads (i + 17) plus sui, so indexes 1..82 cover ages 18..99.
	 * updateChatMsgView looks up age a at index a - 17, for example 18 at 1.
	 */
	private String[] agefromto = new String[83];
	private String[] booklist;
	private String[] sportlist;
	/**
	 * Choices in the add dialog: entry 0 stores the contact as FriendType and entry 1 stores them
	 * as StrangerType.
	 */
	private String[] items;
	private String[] foodlist;
	private String[] movielist;
	private String[] tralvelist;
	private String[] zuoxilist;
	private String[] yinjiulist;
	private String[] hangyelist;
	private String[] carlist;
	private String[] zhuangtailist;
	private String[] hunshilist;
	private String[] xuelilist;
	private String[] marryhistory_s;
	private String[] ischilds;
	private String[] xiyanlist;
	private String[] xiguanlist;
	private String[] yuexinlist;
	private String[] zhufanglist;
	private String[] yuyanlist;
	/**
	 * Index 0 is buxian and index i reads (i + 129) plus cm, so indexes 1..130 cover 130..259. A
	 * height h is looked up at index h - 129, for example 150 at 21.
	 */
	private String[] shengao = new String[131];

	/**
	 * Cleans up after the back key. The deletion only happens when the contact was never stored,
	 * so cached images of friends survive.
	 */
	@Override
	public void onBackPressed() {

		// The superclass call comes first and finishes the activity. The cleanup below then runs
		// while the activity is finishing.
		super.onBackPressed();
		try {

			// An empty result means the contact has no database row, so its cached files were
			// downloaded only for this view.
			List<Friend> friend_exit = MyProfile.getInstance().frienddao
					.getFriendByID(contactid);

			if (friend_exit.size() == 0) {

				// Avatar file name: with id "42" this is savePath/profilepic_42_small.png.
				File file_head = new File(HttpConnService.getInstance().savePath + "/" + "profilepic_" + friend.getFriendUserId() + "_small.png");
				if (isInSavePath(file_head) && file_head.exists()) {
					file_head.delete();
				}

				// A name string of one character or fewer counts as no photos. For "a;b", the
				// files a_small.png, a_large.png, b_small.png and b_large.png are removed, and
				// UPdateall is broadcast only on this branch.
				if (photosname.length() > 1) {
					String[] photosarr = photosname.split(";");
					for (int i = 0; i < photosarr.length; i++) {
						String path = photosarr[i] + "_small.png";
						String largepath = photosarr[i] + "_large.png";
						File file_photo = new File(HttpConnService.getInstance().savePath + "/" + path);
						if (isInSavePath(file_photo) && file_photo.exists()) {
							file_photo.delete();
						}
						File file_photo_large = new File(
								HttpConnService.getInstance().savePath + "/"
										+ largepath);
						if (isInSavePath(file_photo_large) && file_photo_large.exists()) {
							file_photo_large.delete();
						}
					}
					sendBroadcast(new Intent("UPdateall"));

				}

			}

		} catch (Exception e) {
			// Any failure, for example a null friend or photosname, is printed and swallowed, so
			// leaving the screen is never blocked.
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the file's canonical path lies inside savePath. The canonical form
	 * resolves "..", so a photo name such as "../x" falls outside the folder and is not deleted.
	 */
	private static boolean isInSavePath(File file) {
		try {
			String base = new File(HttpConnService.getInstance().savePath + "/").getCanonicalPath();
			// The trailing separator keeps a sibling folder whose name merely starts with the
			// savePath text from matching.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If either path cannot be resolved, the answer is false and nothing is deleted.
			return false;
		}
	}

	/**
	 * Unregisters from HttpConnService using a map with the same NotifyName and contactid as the
	 * one registered in onCreate, so no more notifications are aimed at this screen.
	 */
	@Override
	protected void onDestroy() {
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", notifyName);
		acMap.put("contactid", contactid);
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		super.onDestroy();
	}

	/**
	 * Order matters here. The layout is set before any view lookup, contactid is read before
	 * registration and before initzujian (which queries the database with it), and the profile
	 * request is sent last, after every view it will update is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_contact_information);

		MyActivity notify = new MyActivity();
		init_lls();
		// A missing "contactid" extra throws NullPointerException at this point.
		contactid = getIntent().getStringExtra("contactid").toString();
		Log.e("contactid", contactid);
		notify.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", notifyName);
		acMap.put("contactid", contactid);
		notify.notify = acMap;
		// From here on the service can call doSomething with a map whose "contactid" names this
		// contact.
		HttpConnService.getInstance().addActivity(notify);
		buxian = getResources().getString(R.string.buxian);
		agefromto[0] = buxian;
		shengao[0] = buxian;

		sui = getResources().getString(R.string.old);
		cm = getResources().getString(R.string.cm);
		items = new String[] { getResources().getString(R.string.atof),
				getResources().getString(R.string.atos) };
		countries = getResources().getStringArray(R.array.countries1);

		xuelilist = new String[] {
				getResources().getString(R.string.highchool),
				getResources().getString(R.string.college),
				getResources().getString(R.string.bachelor),
				getResources().getString(R.string.master),
				getResources().getString(R.string.phd) };

		// Labels for the speak field. The learn field instead uses MyProfile.getInstance().speaks.
		yuyanlist = getResources().getStringArray(R.array.speaks1);

		sex_s = new String[] { getResources().getString(R.string.male),
				getResources().getString(R.string.female) };
		foodlist = new String[] {
				getResources().getString(R.string.food_1_key),
				getResources().getString(R.string.food_2_key),
				getResources().getString(R.string.food_3_key),
				getResources().getString(R.string.food_4_key),
				getResources().getString(R.string.food_5_key),
				getResources().getString(R.string.food_6_key),
				getResources().getString(R.string.food_7_key),
				getResources().getString(R.string.food_8_key),
				getResources().getString(R.string.food_9_key),
				getResources().getString(R.string.food_10_key),
				getResources().getString(R.string.food_11_key),
				getResources().getString(R.string.food_12_key),
				getResources().getString(R.string.food_13_key) };
		movielist = new String[] {
				getResources().getString(R.string.movie_1_key),
				getResources().getString(R.string.movie_2_key),
				getResources().getString(R.string.movie_3_key),
				getResources().getString(R.string.movie_4_key),
				getResources().getString(R.string.movie_5_key),
				getResources().getString(R.string.movie_6_key),
				getResources().getString(R.string.movie_7_key),
				getResources().getString(R.string.movie_8_key),
				getResources().getString(R.string.movie_9_key),
				getResources().getString(R.string.movie_10_key),
				getResources().getString(R.string.movie_11_key),
				getResources().getString(R.string.movie_12_key),
				getResources().getString(R.string.movie_13_key),
				getResources().getString(R.string.movie_14_key),
				getResources().getString(R.string.movie_15_key) };
		tralvelist = new String[] {
				getResources().getString(R.string.travel_1_key),
				getResources().getString(R.string.travel_2_key),
				getResources().getString(R.string.travel_3_key),
				getResources().getString(R.string.travel_4_key),
				getResources().getString(R.string.travel_5_key),
				getResources().getString(R.string.travel_6_key),
				getResources().getString(R.string.travel_7_key),
				getResources().getString(R.string.travel_8_key),
				getResources().getString(R.string.travel_9_key),
				getResources().getString(R.string.travel_10_key),
				getResources().getString(R.string.travel_11_key),
				getResources().getString(R.string.travel_12_key) };
		booklist = new String[] { getResources().getString(R.string.book_1_key),
				getResources().getString(R.string.book_2_key),
				getResources().getString(R.string.book_3_key),
				getResources().getString(R.string.book_4_key),
				getResources().getString(R.string.book_5_key),
				getResources().getString(R.string.book_6_key),
				getResources().getString(R.string.book_7_key),
				getResources().getString(R.string.book_8_key),
				getResources().getString(R.string.book_9_key),
				getResources().getString(R.string.book_10_key),
				getResources().getString(R.string.book_11_key),
				getResources().getString(R.string.book_12_key),
				getResources().getString(R.string.book_13_key),
				getResources().getString(R.string.book_14_key),
				getResources().getString(R.string.book_15_key),
				getResources().getString(R.string.book_16_key),
				getResources().getString(R.string.book_17_key),
				getResources().getString(R.string.book_18_key),
				getResources().getString(R.string.book_19_key),
				getResources().getString(R.string.book_20_key) };
		sportlist = new String[] {
				getResources().getString(R.string.sport_1_key),
				getResources().getString(R.string.sport_2_key),
				getResources().getString(R.string.sport_3_key),
				getResources().getString(R.string.sport_4_key),
				getResources().getString(R.string.sport_5_key),
				getResources().getString(R.string.sport_6_key),
				getResources().getString(R.string.sport_7_key),
				getResources().getString(R.string.sport_8_key),
				getResources().getString(R.string.sport_9_key),
				getResources().getString(R.string.sport_10_key),
				getResources().getString(R.string.sport_11_key),
				getResources().getString(R.string.sport_12_key),
				getResources().getString(R.string.sport_13_key),
				getResources().getString(R.string.sport_14_key),
				getResources().getString(R.string.sport_15_key),
				getResources().getString(R.string.sport_16_key),
				getResources().getString(R.string.sport_17_key),
				getResources().getString(R.string.sport_18_key),
				getResources().getString(R.string.sport_19_key),
				getResources().getString(R.string.sport_20_key),
				getResources().getString(R.string.sport_21_key),
				getResources().getString(R.string.sport_22_key),
				getResources().getString(R.string.sport_23_key),
				getResources().getString(R.string.sport_24_key),
				getResources().getString(R.string.sport_25_key),
				getResources().getString(R.string.sport_26_key),
				getResources().getString(R.string.sport_27_key),
				getResources().getString(R.string.sport_28_key),
				getResources().getString(R.string.sport_29_key),
				getResources().getString(R.string.sport_30_key),
				getResources().getString(R.string.sport_31_key),
				getResources().getString(R.string.sport_32_key) };
		zuoxilist = new String[] {
				getResources().getString(R.string.routine_1_key),
				getResources().getString(R.string.routine_2_key),
				getResources().getString(R.string.routine_3_key),
				getResources().getString(R.string.routine_4_key),
				getResources().getString(R.string.routine_5_key) };
		xiyanlist = new String[] {

				(getResources().getString(R.string.smoke_1)),
				(getResources().getString(R.string.smoke_2)),
				(getResources().getString(R.string.smoke_3)),
				(getResources().getString(R.string.smoke_4)),
				(getResources().getString(R.string.smoke_5)),
				(getResources().getString(R.string.smoke_6))

		};
		xiguanlist = new String[] {
				getResources().getString(R.string.exercise_1),
				getResources().getString(R.string.exercise_2),
				getResources().getString(R.string.exercise_3),
				getResources().getString(R.string.exercise_4),
				getResources().getString(R.string.exercise_5),
				getResources().getString(R.string.exercise_6) };
		yinjiulist = new String[] { getResources().getString(R.string.drink_1),
				getResources().getString(R.string.drink_2),
				getResources().getString(R.string.drink_3),
				getResources().getString(R.string.drink_4), };
		// Only the first entry gets the "< " prefix, so the lowest bracket reads as "less than"
		// its label.
		yuexinlist = new String[] {
				"< " + getResources().getString(R.string.monthpay_1_key),
				getResources().getString(R.string.monthpay_2_key),
				getResources().getString(R.string.monthpay_3_key),
				getResources().getString(R.string.monthpay_4_key),
				getResources().getString(R.string.monthpay_5_key) };
		zhufanglist = new String[] {
				getResources().getString(R.string.house_1_key),
				getResources().getString(R.string.house_2_key),
				getResources().getString(R.string.house_3_key),
				getResources().getString(R.string.house_4_key),
				getResources().getString(R.string.house_5_key),
				getResources().getString(R.string.house_6_key),
				getResources().getString(R.string.house_7_key),
				getResources().getString(R.string.house_8_key) };
		carlist = new String[] {

				(getResources().getString(R.string.car_1_key)),
				(getResources().getString(R.string.car_2_key)) };
		hangyelist = new String[] {
				getResources().getString(R.string.hangye_1_key),
				getResources().getString(R.string.hangye_2_key),
				getResources().getString(R.string.hangye_3_key),
				getResources().getString(R.string.hangye_4_key),
				getResources().getString(R.string.hangye_5_key),
				getResources().getString(R.string.hangye_6_key),
				getResources().getString(R.string.hangye_7_key),
				getResources().getString(R.string.hangye_8_key),
				getResources().getString(R.string.hangye_9_key),
				getResources().getString(R.string.hangye_10_key),
				getResources().getString(R.string.hangye_11_key),
				getResources().getString(R.string.hangye_12_key),
				getResources().getString(R.string.hangye_13_key),
				getResources().getString(R.string.hangye_14_key),
				getResources().getString(R.string.hangye_15_key),
				getResources().getString(R.string.hangye_16_key),
				getResources().getString(R.string.hangye_17_key),
				getResources().getString(R.string.hangye_18_key),
				getResources().getString(R.string.hangye_19_key),
				getResources().getString(R.string.hangye_20_key),
				getResources().getString(R.string.hangye_21_key),
				getResources().getString(R.string.hangye_22_key),
				getResources().getString(R.string.hangye_23_key),
				getResources().getString(R.string.hangye_24_key),
				getResources().getString(R.string.hangye_25_key),
				getResources().getString(R.string.hangye_26_key),
				getResources().getString(R.string.hangye_27_key),
				getResources().getString(R.string.hangye_28_key),
				getResources().getString(R.string.hangye_29_key) };
		zhuangtailist = new String[] {
				getResources().getString(R.string.worstatus_1_key),
				getResources().getString(R.string.worstatus_2_key),
				getResources().getString(R.string.worstatus_3_key),
				getResources().getString(R.string.worstatus_4_key),
				getResources().getString(R.string.worstatus_5_key),
				getResources().getString(R.string.worstatus_6_key),
				getResources().getString(R.string.worstatus_7_key) };
		hunshilist = new String[] { getResources().getString(R.string.weihun),
				getResources().getString(R.string.liyi),
				getResources().getString(R.string.sangou) };
		ischilds = new String[] {
				getResources().getString(R.string.wantchild_1_key),
				getResources().getString(R.string.wantchild_2_key),
				getResources().getString(R.string.wantchild_3_key) };

		// Fills indexes 1..82 with ages 18..99. Index 0 already holds buxian.
		for (int i = 1; i < 83; i++) {

			agefromto[i] = (i + 17) + " " + sui;

		}

		// Fills indexes 1..130 with heights 130..259 plus cm.
		for (int i = 1; i <= 130; i++) {
			shengao[i] = (i + 129) + " " + cm;

		}
		// Binds addbutton, blacklist and the other views. It must run before the branch below,
		// which shows addbutton.
		initzujian();
		btn_back = (TextView) findViewById(R.id.vci_back_btn);
		btn_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The activity finishes first and the cleanup below still runs. Unlike the back
				// key, this path broadcasts UPdateall even when nothing was deleted.
				finish();
				try {

					List<Friend> friend_exit = MyProfile.getInstance().frienddao
							.getFriendByID(contactid);
					if (friend_exit.size() == 0) {

						File file_head = new File(HttpConnService.getInstance().savePath + "/" + "profilepic_" + friend.getFriendUserId() + "_small.png");
						if (isInSavePath(file_head) && file_head.exists()) {
							file_head.delete();
						}

						// photosname is null until the first profile notification arrives, so it
						// is checked here before splitting.
						if (photosname != null && photosname.length() > 1) {
							String[] photosarr = photosname.split(";");
							for (int i = 0; i < photosarr.length; i++) {
								String path = photosarr[i] + "_small.png";
								String largepath = photosarr[i] + "_large.png";
								File file_photo = new File(HttpConnService.getInstance().savePath + "/"+ path);
								if (isInSavePath(file_photo) && file_photo.exists()) {
									file_photo.delete();
								}

								File file_photo_large = new File(
										HttpConnService.getInstance().savePath
												+ "/" + largepath);
								if (isInSavePath(file_photo_large) && file_photo_large.exists()) {
									file_photo_large.delete();
								}
							}

						}

					}
					sendBroadcast(new Intent("UPdateall"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// The add button and the intent's Friend object are used only when the contact is unknown
		// or blocked. An existing, unblocked friend is taken from the database, so blocking works
		// before the profile arrives.
		if (MyProfile.getInstance().frienddao.getFriendByID(contactid).size() > 0) {
			// Takes the first matching row. The same lookup is repeated for the type test below.
			friend = MyProfile.getInstance().frienddao.getFriendByID(contactid).get(0);
			if (MyProfile.getInstance().frienddao.getFriendByID(contactid)
					.get(0).getFriendType() == Constants.BlockType) {
				// A blocked contact gets the add button back, and the intent's Friend replaces the
				// blocked row.
				addbutton.setVisibility(View.VISIBLE);
				friend = (Friend) getIntent().getSerializableExtra("friend");
			}

		} else {
			addbutton.setVisibility(View.VISIBLE);
			friend = (Friend) getIntent().getSerializableExtra("friend");

		}
		// Asks for the profile. The answer comes back asynchronously through doSomething, not as a
		// return value.
		profileRequest = new Intent();
		profileRequest.putExtra("id", contactid);
		HttpConnService.getInstance().startCommand(Constants.GetProfileById,
				profileRequest);

		
	}

	/**
	 * Binds every text view, the photo strip, the gift grid and the buttons. The blacklist button
	 * is hidden for contacts with no row because blocking calls updateFriend on an existing row.
	 */
	private void initzujian() {
		friendtitlename = (TextView) findViewById(R.id.contacttitle);
		friend_header = (ImageView) findViewById(R.id.contact_userhead);
		friend_describe = (TextView) findViewById(R.id.friend_describe);
		nickname = (TextView) findViewById(R.id.tv_name);
		age = (TextView) findViewById(R.id.tv_age);
		gender = (TextView) findViewById(R.id.tv_gender);
		height = (TextView) findViewById(R.id.tv_height);
		seat = (TextView) findViewById(R.id.tv_seat);
		education = (TextView) findViewById(R.id.tv_education);
		birthday = (TextView) findViewById(R.id.tv_birthday);
		hunyinzhuangkuang = (TextView) findViewById(R.id.tv_hunyinzhuangkuang);
		speak = (TextView) findViewById(R.id.tv_speak);
		learn = (TextView) findViewById(R.id.tv_learn);
		food = (TextView) findViewById(R.id.tv_food);
		movie = (TextView) findViewById(R.id.tv_movie);
		travle = (TextView) findViewById(R.id.tv_travle);
		book = (TextView) findViewById(R.id.tv_book);
		sport = (TextView) findViewById(R.id.tv_sport);
		shenghuozuoxi = (TextView) findViewById(R.id.tv_shenghuozuoxi);
		smoke = (TextView) findViewById(R.id.tv_issmoke);
		drink = (TextView) findViewById(R.id.tv_isdrink);
		duanlianxiguan = (TextView) findViewById(R.id.tv_duanlian);
		yuexin = (TextView) findViewById(R.id.tv_yuexin);
		house = (TextView) findViewById(R.id.tv_house);
		car = (TextView) findViewById(R.id.tv_car);
		suozaihangye = (TextView) findViewById(R.id.tv_suozaihangye);
		gongzuozhuangtai = (TextView) findViewById(R.id.tv_gongzuozhuangtai);
		age_group = (TextView) findViewById(R.id.tv_age_group);
		location = (TextView) findViewById(R.id.tv_suozaidi);
		shengaoyaoqiu = (TextView) findViewById(R.id.tv_shengaoyaoqiu);
		hunshi = (TextView) findViewById(R.id.tv_hunshi);
		xueliyaoqiu = (TextView) findViewById(R.id.tv_xueliyaoqiu);
		ischild = (TextView) findViewById(R.id.tv_ischild);
		hScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
		linearLayout = (LinearLayout) findViewById(R.id.add_linearlayout);
		addbutton = (Button) findViewById(R.id.addbutton);
		notphotos = (TextView) findViewById(R.id.notphotos);
		reportabuse = (Button) findViewById(R.id.reportabuse);
		blacklist = (Button) findViewById(R.id.blacklist);
        ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
        gift_gridview = (GridView) findViewById(R.id.gift_grid);

		if (MyProfile.getInstance().frienddao.getFriendByID(contactid).size() == 0) {
			blacklist.setVisibility(View.GONE);
		}
	}

	/**
	 * Service callback. It takes the contact id from the map's "contactid" entry to refresh
	 * friend, while addnewInfo is loaded with the activity's own contactid. Any exception from the
	 * redraw, such as bad JSON, a non-numeric code or an out-of-range index, is printed and
	 * swallowed, so rows set before the failure keep their new values.
	 */
	public void doSomething(HashMap<String, Object> notify) {

		String cid = notify.get("contactid").toString();
		// Set before the redraw so that updateChatMsgView starts an avatar download.
		updateHeader = true;
		addnewInfo = AddnewInfo.loadAddInfo(contactid);
		List_f = MyProfile.getInstance().frienddao.getFriendByID(cid);
		// With no database row, friend keeps the object chosen in onCreate.
		if (List_f.size() >= 1) {
			friend = List_f.get(0);
		}
		try {

			updateChatMsgView();
			
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Copies each addnewInfo field into its row. An int code c selects label c - 1 and 0 hides the
	 * row; for example a gender of 2 gives sex_s[1]. Lists are semicolon-separated 1-based codes
	 * joined with commas. An out-of-range code throws and stops the remaining rows. Images are
	 * drawn last: the cached avatar is decoded with sampling, a download is queued, and the photo
	 * strip is rebuilt.
	 */
	public void updateChatMsgView() throws Exception {

		String id = friend.getFriendUserId();
		String speaks = friend.getSpeak();
		String learns = friend.getLearn();
		String name = addnewInfo.getNickname();
		String describe = addnewInfo.getSignificate();
		// Stored in the field because getphotos, jiexibitmap and the leave-screen cleanup all read
		// it later.
		photosname = addnewInfo.getPhotonames();

		int ihunyinzhuangkuang = addnewInfo.getHunyinzhuangkuang();
		int intage = addnewInfo.getAgenew();
		int intgender = addnewInfo.getGendernew();
		// This local int shadows the shengao label array, which is why the height range below uses
		// this.shengao.
		int shengao = addnewInfo.getShengao();
		int intseat = addnewInfo.getSuozaidi();
		int xueli = addnewInfo.getXueli();

		String birthday = addnewInfo.getBirthday();

		String foods = addnewInfo.getLovefood();
		String movies = addnewInfo.getLovemovie();
		String travles = addnewInfo.getLovetravle();
		String books = addnewInfo.getLovebook();
		String sports = addnewInfo.getLovesport();

		int ishenghuozuoxi = addnewInfo.getShenghuozuoxi();
		int ismoke = addnewInfo.getIssmoke();
		int idrink = addnewInfo.getIsdrink();
		int iduanlian = addnewInfo.getDuanlian();
		int iyuexin = addnewInfo.getYuexin();
		int ihouse = addnewInfo.getZhufang();
		int icar = addnewInfo.getCar();
		int isuozaihangye = addnewInfo.getSuozaihangye();
		int igongzuozhuangtai = addnewInfo.getGongzuozhuangtai();

		int ilow_age = addnewInfo.getLowage();
		int itop_age = addnewInfo.getTopage();

		int ilocation = addnewInfo.getZeoudiqv();

		int ilow_height = addnewInfo.getLowheight();
		int itop_height = addnewInfo.getTopheight();

		int ihunshi = addnewInfo.getHunshi();
		int ixueliyaoqiu = addnewInfo.getXueliyaoqiu();
		int iischild = addnewInfo.getIschild();
		
		JSONObject json;
		// The gift list is a JSON object that maps gift id to count, both as numeric strings; for
		// example, {"3":"2"} becomes gift 3 with num 2. giftList is cleared first, so each call
		// shows the latest gifts once.
		json = new JSONObject(addnewInfo.getGiftlist());
        if (json.length() > 0){
        	giftList.clear();
        	Iterator<String> it = json.keys();  
            while (it.hasNext()) {  
                String giftid = it.next();  
                Giftlist gift = new Giftlist();
                gift.setGiftid(Integer.parseInt(giftid));
                gift.setNum(Integer.parseInt(json.getString(giftid)));
                giftList.add(gift);
            }
            
            // Only a non-empty object reaches the grid. For example {"3":"2","5":"1"} gives two
            // Giftlist entries.
            HandleGiftToView.handlegift(this,giftList,gift_gridview,ll_gift);
        }
		
		
		

		friendtitlename.setText(name);
		// A description of at most one character is shown as blank rather than hiding the row.
		if (describe.length() > 1) {
			friend_describe.setText(describe);
		} else {
			friend_describe.setText("");
		}
		nickname.setText(name);
		if (intage == 0) {
			ll_age.setVisibility(View.GONE);
			ll_line_age.setVisibility(View.GONE);

		} else {
			// The age is printed directly with sui appended, for example 25 followed by sui with
			// no space, rather than taken from agefromto.
			age.setText((intage) + sui);
		}

		if (intgender == 0) {
			ll_gender.setVisibility(View.GONE);
			ll_line_gender.setVisibility(View.GONE);
		} else {
			gender.setText(sex_s[intgender - 1]);
		}

		if (shengao == 0) {
			ll_height.setVisibility(View.GONE);
			ll_line_height.setVisibility(View.GONE);
		} else {
			// The height is shown as its raw value in cm. Only the required height range uses the
			// shengao array.
			height.setText(shengao + cm);
		}

		if (intseat == 0) {
			ll_seat.setVisibility(View.GONE);
			ll_line_seat.setVisibility(View.GONE);
		} else {
			seat.setText(countries[intseat - 1]);
		}
		if (xueli == 0) {
			ll_education.setVisibility(View.GONE);
			ll_line_education.setVisibility(View.GONE);
		} else {
			education.setText(xuelilist[xueli - 1]);
		}
		// A birthday string of one character or fewer hides the row.
		if (birthday.length() > 1) {
			this.birthday.setText(birthday);
		} else {
			ll_birthday.setVisibility(View.GONE);
			ll_line_birthday.setVisibility(View.GONE);
		}
		if (ihunyinzhuangkuang == 0) {
			ll_maritalstatus.setVisibility(View.GONE);
			ll_line_maritalstatus.setVisibility(View.GONE);
		} else {
			hunyinzhuangkuang.setText(hunshilist[ihunyinzhuangkuang - 1]);
		}

		// "0" means no languages. A leading ";" is stripped first, so ";2;5" becomes "2;5" and
		// shows yuyanlist[1] and yuyanlist[4] joined by a comma. The substring drops the trailing
		// comma.
		if (!(speaks.equals("0"))) {

			if (speaks.startsWith(";")) {
				speaks = speaks.substring(1, speaks.length());
			}
			String[] arr = speaks.split(";");
			String speak_tv = "";
			for (int i = 0; i < arr.length; i++) {

				int index = Integer.parseInt(arr[i]) - 1;
				speak_tv = speak_tv + yuyanlist[index] + ",";

			}
			speak.setText(speak_tv.substring(0, speak_tv.length() - 1));
		} else {
			ll_sepak.setVisibility(View.GONE);
			ll_line_speak.setVisibility(View.GONE);

		}

		// Same format as speak, but the labels come from MyProfile.getInstance().speaks.
		if (!(learns.equals("0"))) {
			if (learns.startsWith(";")) {
				learns = learns.substring(1, learns.length());
			}

			String[] arr = learns.split(";");
			String learn_tv = "";
			for (int i = 0; i < arr.length; i++) {

				int index = Integer.parseInt(arr[i]) - 1;
				learn_tv = learn_tv + MyProfile.getInstance().speaks[index]
						+ ",";

			}
			learn.setText(learn_tv.substring(0, learn_tv.length() - 1));
		} else {
			ll_lern.setVisibility(View.GONE);
			ll_line_lern.setVisibility(View.GONE);

		}
		// Unlike speak and learn, the marker for no entries here is the empty string. "1;3" shows
		// foodlist[0] and foodlist[2].
		if (!(foods.equals(""))) {

			String[] arr = foods.split(";");
			String food_tv = "";
			for (int i = 0; i < arr.length; i++) {
				int index = Integer.parseInt(arr[i]) - 1;
				food_tv = food_tv + foodlist[index] + ",";

			}

			food.setText(food_tv.substring(0, food_tv.length() - 1));
		} else {
			ll_food.setVisibility(View.GONE);
			ll_line_food.setVisibility(View.GONE);

		}

		// Same format as foods, with labels from movielist.
		if (!(movies.equals(""))) {
			String[] arr = movies.split(";");
			String movie_tv = "";
			for (int i = 0; i < arr.length; i++) {
				int index = Integer.parseInt(arr[i]) - 1;
				movie_tv = movie_tv + movielist[index] + ",";

			}
			movie.setText(movie_tv.substring(0, movie_tv.length() - 1));

		} else {
			ll_movie.setVisibility(View.GONE);
			ll_line_movie.setVisibility(View.GONE);

		}
		// Same format, with labels from tralvelist.
		if (!(travles.equals(""))) {

			String[] arr = travles.split(";");
			String travle_tv = "";
			for (int i = 0; i < arr.length; i++) {
				int index = Integer.parseInt(arr[i]) - 1;
				travle_tv = travle_tv + tralvelist[index] + ",";

			}

			travle.setText(travle_tv.substring(0, travle_tv.length() - 1));
		} else {
			ll_traveling.setVisibility(View.GONE);
			ll_line_traveling.setVisibility(View.GONE);

		}
		// Same format, with labels from booklist.
		if (!(books.equals(""))) {
			String[] arr = books.split(";");
			String book_tv = "";
			for (int i = 0; i < arr.length; i++) {
				int index = Integer.parseInt(arr[i]) - 1;
				book_tv = book_tv + booklist[index] + ",";

			}
			book.setText(book_tv.substring(0, book_tv.length() - 1));
		} else {
			ll_book.setVisibility(View.GONE);
			ll_line_book.setVisibility(View.GONE);

		}

		// Same format, with labels from sportlist.
		if (!(sports.equals(""))) {
			String[] arr = sports.split(";");
			String sport_tv = "";
			for (int i = 0; i < arr.length; i++) {
				int index = Integer.parseInt(arr[i]) - 1;
				sport_tv = sport_tv + sportlist[index] + ",";

			}
			sport.setText(sport_tv.substring(0, sport_tv.length() - 1));

		} else {
			ll_sports.setVisibility(View.GONE);
			ll_line_sports.setVisibility(View.GONE);

		}
		if (ishenghuozuoxi == 0) {

			ll_shenghuozuoxi.setVisibility(View.GONE);
			ll_line_shenghuozuoxi.setVisibility(View.GONE);
		} else {
			shenghuozuoxi.setText(zuoxilist[ishenghuozuoxi - 1]);
		}

		if (ismoke == 0) {
			ll_issmoke.setVisibility(View.GONE);
			ll_line_issmoke.setVisibility(View.GONE);
		} else {
			smoke.setText(xiyanlist[ismoke - 1]);
		}

		if (idrink == 0) {
			ll_isdrink.setVisibility(View.GONE);
			ll_line_isdrink.setVisibility(View.GONE);
		} else {
			drink.setText(yinjiulist[idrink - 1]);
		}

		if (iduanlian == 0) {
			ll_exercise.setVisibility(View.GONE);
			ll_line_exercise.setVisibility(View.GONE);
		} else {
			duanlianxiguan.setText(xiguanlist[iduanlian - 1]);
		}
		if (iyuexin == 0) {
			ll_yuexin.setVisibility(View.GONE);
			ll_line_yuexin.setVisibility(View.GONE);
		} else {
			yuexin.setText(yuexinlist[iyuexin - 1]);
		}

		if (ihouse == 0) {
			ll_house.setVisibility(View.GONE);
			ll_line_house.setVisibility(View.GONE);
		} else {
			house.setText(zhufanglist[ihouse - 1]);
		}

		if (icar == 0) {
			ll_car.setVisibility(View.GONE);
			ll_line_car.setVisibility(View.GONE);
		} else {
			car.setText(carlist[icar - 1]);
		}

		if (isuozaihangye == 0) {
			ll_suozaihangye.setVisibility(View.GONE);
			ll_line_suozaihangye.setVisibility(View.GONE);
		} else {
			suozaihangye.setText(hangyelist[isuozaihangye - 1]);
		}

		if (igongzuozhuangtai == 0) {
			ll_gongzuozhuangtai.setVisibility(View.GONE);
			ll_line_gongzuozhuangtai.setVisibility(View.GONE);
		} else {
			gongzuozhuangtai.setText(zhuangtailist[igongzuozhuangtai - 1]);
		}

		// The row is hidden only when both ends are 0. A single 0 end shows buxian: low 20 and top
		// 0 give agefromto[3] + "-" + agefromto[0], that is 20 plus sui, then buxian.
		if (ilow_age == 0 && itop_age == 0) {
			ll_age_group.setVisibility(View.GONE);
			ll_line_age_group.setVisibility(View.GONE);
		} else {

			age_group.setText(agefromto[ilow_age == 0 ? 0 : ilow_age - 17] + "-"
					+ agefromto[itop_age == 0 ? 0 : itop_age - 17]);
		}

		if (ilocation == 0) {
			ll_suozaidi.setVisibility(View.GONE);
			ll_line_suozaidi.setVisibility(View.GONE);
		} else {
			location.setText(countries[ilocation - 1]);
		}

		if (ilow_height == 0 && itop_height == 0) {
			ll_shengaoyaoqiu.setVisibility(View.GONE);
			ll_line_shengaoyaoqiu.setVisibility(View.GONE);
		} else {

			// Same scheme for heights: low 150 and top 180 give indexes 21 and 51, that is "150
			// cm-180 cm".
			shengaoyaoqiu.setText(this.shengao[ilow_height == 0 ? 0 : ilow_height - 129]
					+ "-" + this.shengao[itop_height == 0 ? 0 : itop_height - 129]);
		}

		if (ihunshi == 0) {
			ll_hunshi.setVisibility(View.GONE);
			ll_line_hunshi.setVisibility(View.GONE);
		} else {
			hunshi.setText(hunshilist[ihunshi - 1]);
		}

		if (ixueliyaoqiu == 0) {
			ll_xueliyaoqiu.setVisibility(View.GONE);
			ll_line_xueliyaoqiu.setVisibility(View.GONE);
		} else {
			xueliyaoqiu.setText(xuelilist[ixueliyaoqiu - 1]);
		}

		if (iischild == 0) {
			ll_ischild.setVisibility(View.GONE);
			ll_line_ischild.setVisibility(View.GONE);
		} else {
			ischild.setText(ischilds[iischild - 1]);
		}
		// The first decode only measures the image. Size.computeSampleSize turns those bounds into
		// inSampleSize, and the second decode loads the scaled bitmap.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
				+ "/" + "profilepic_" + friend.getFriendUserId() + "_small.png", opts);
		opts.inSampleSize = Size.computeSampleSize(opts, -1, 160 * 240);
		opts.inJustDecodeBounds = false;
		try {
			bit = BitmapFactory
					.decodeFile(HttpConnService.getInstance().savePath
							+ "/" + "profilepic_" + friend.getFriendUserId() + "_small.png",
							opts);

			if (bit != null) {
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 5));
				friend_header.setBackgroundDrawable(drawable);
			}
		} catch (OutOfMemoryError err) {
		}

		// Starts the download even when the cached avatar was just drawn, so a newer server image
		// replaces it when jiexibitmap runs.
		if (updateHeader) {
			DownloadImgTask task = new DownloadImgTask();
			task.execute("profilepic_" + friend.getFriendUserId()
					+ "_small.png");
		}
		// One character or fewer means no photos, and the "no photos" label is shown instead of
		// the strip.
		if (photosname.length() > 1) {
			getphotos();
		} else {
			notphotos.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Replaces the strip's thumbnails after its first child with one view per photo name. A
	 * thumbnail missing from the cache gets an empty view and a download. Tapping a thumbnail
	 * opens the matching _large.png in PhotosActivity.
	 */
	@SuppressLint("NewApi")
	private void getphotos() {

		String[] photosarr = photosname.split(";");
		// Keeps child 0 and drops older thumbnails, so photo i ends up as child i + 1. jiexibitmap
		// depends on that numbering.
		linearLayout.removeViews(1, linearLayout.getChildCount() - 1);

		for (int i = 0; i < photosarr.length; i++) {

			// Final so that the click listener can capture the base name of this particular photo.
			final String bignamepath = photosarr[i];
			String path = photosarr[i] + "_small.png";
			Bitmap bit = BitmapFactory
					.decodeFile(HttpConnService.getInstance().savePath + "/" + path);

			if (bit != null) {
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 5));

				addview = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.choose_imageview, linearLayout, false);

				// setBackground needs API 16, which is why the method carries the NewApi
				// suppression.
				addview.setBackground(drawable);
				linearLayout.addView(addview);
			} else {

				addview = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.choose_imageview, linearLayout, false);

				linearLayout.addView(addview);
				// Each missing thumbnail starts its own task, and every completion repaints the
				// whole strip through jiexibitmap.
				DownloadImgTask task = new DownloadImgTask();
				task.execute(path);
			}

			addview.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String bigpath = bignamepath + "_large.png";
					Intent intent = new Intent(ViewContactInformation.this,
							PhotosActivity.class);
					intent.putExtra("bigpath", bigpath);
					startActivity(intent);

				}
			});

		}

	}

	/**
	 * Called when a download finishes. It draws the avatar only the first time one decodes,
	 * because of hasseted, and unlike updateChatMsgView it decodes the avatar without sampling. It
	 * then re-reads every cached thumbnail and sets it on child i + 1, which assumes getphotos has
	 * already built the strip from the same photosname.
	 */
	@SuppressLint("NewApi")
	private void jiexibitmap() {

		bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
				+ "/" + "profilepic_" + friend.getFriendUserId() + "_small.png");

		if (bit != null && !hasseted) {
			Drawable drawable = new BitmapDrawable(
					HttpConnService.toRoundCorner(bit, 5));
			friend_header.setBackgroundDrawable(drawable);
			hasseted = true;
		}
		// Split again from the field, so the order matches the children that getphotos created.
		String[] photosarr = photosname.split(";");

		for (int i = 0; i < photosarr.length; i++) {

			String path = photosarr[i] + "_small.png";
			Bitmap bit = BitmapFactory
					.decodeFile(HttpConnService.getInstance().savePath + "/" + path);
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 5));

				linearLayout.getChildAt(i + 1).setBackground(drawable);

			}
		}

	}

	/**
	 * Opens the block confirmation dialog. The View parameter is not used.
	 */
	public void jubao(View v) {
		dialog();

	}

	/**
	 * Opens ReportDetil with the contact id under "friendid".
	 */
	public void reportdetil(View v) {
		Intent intent = new Intent(
				ViewContactInformation.this, ReportDetil.class);
		intent.putExtra("friendid", contactid);
		startActivity(intent);
	}

	/**
	 * Confirmation for blocking. On yes, friend's type is set to BlockType and written with
	 * updateFriend, the friend list and other screens are refreshed through updatefriendlist and
	 * UPdateall, and the activity closes. This path relies on friend having a database row, which
	 * is why blacklist is hidden for unknown contacts.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tianjiaheimingdan);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						friend.setFriendType(Constants.BlockType);
						MyProfile.getInstance().frienddao.updateFriend(friend);
						HttpConnService.updatefriendlist();
						sendBroadcast(new Intent("UPdateall"));
						dialog.dismiss();
						finish();
					}

				});

		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Opens the add dialog. The View parameter is not used.
	 */
	public void addtolist(View v) {
		showDialog_addlist();

	}

	/**
	 * Adds the contact as a friend (choice 0) or a stranger (choice 1). A contact with no row is
	 * inserted unless it is the viewer's own id, which shows caddy instead. A blocked row is
	 * updated to the chosen type, and any other existing row shows friendexist. In every case the
	 * broadcast and list refresh follow, and the add button is hidden.
	 */
	private void showDialog_addlist() {

		new AlertDialog.Builder(this)
				.setTitle(R.string.friend)
				.setItems(items,

						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								switch (which) {

								case 0:

									String selfid = MyProfile.getInstance().user.getUserId();

									List<Friend> friendList = MyProfile.getInstance().frienddao
											.getFriendByID(friend.getFriendUserId());
									// Without a stored row the contact is inserted, except for the
									// viewer's own id, which only shows a toast.
									if (friendList.size() == 0) {
										if (friend.getFriendUserId().equals(selfid)) {
											Toast.makeText(getApplicationContext(),R.string.caddy, Toast.LENGTH_LONG).show();
										} else {
											friend.setFriendType(Constants.FriendType);
											MyProfile.getInstance().frienddao.insertFriend(friend);
											Log.v("不存在的时候insert", "----");
										}

									} else {
										// A stored row can only be changed here when it is
										// blocked. Otherwise the contact already counts as added.
										if (friendList.get(0).getFriendType() == Constants.BlockType) {

											friend.setFriendType(Constants.FriendType);
											MyProfile.getInstance().frienddao.updateFriend(friend);
											Log.v("存在的时候update", "----");
										} else {
											Toast.makeText(getApplicationContext(),
													R.string.friendexist, Toast.LENGTH_LONG)
													.show();
										}

									}

									Log.v("add a friend", "" + friend);

									// These steps run even when a toast refused the add.
									sendBroadcast(new Intent("UPdateall"));
									HttpConnService.updatefriendlist();
									addbutton.setVisibility(View.GONE);
									break;
								case 1:
									String friendid = friend.getFriendUserId();

									String selfid1 = MyProfile.getInstance().user.getUserId();

									List<Friend> friendList1 = MyProfile.getInstance().frienddao
											.getFriendByID(friendid);
									// Same rules as the friend case, but the stored type is
									// StrangerType.
									if (friendList1.size() == 0) {
										if (friendid.equals(selfid1)) {
											Toast.makeText(getApplicationContext(),R.string.caddy, Toast.LENGTH_LONG).show();
										} else {
											friend
													.setFriendType(Constants.StrangerType);
											MyProfile.getInstance().frienddao.insertFriend(friend);
										}

									} else {
										if (friendList1.get(0).getFriendType() == Constants.BlockType) {

											friend.setFriendType(Constants.StrangerType);
											MyProfile.getInstance().frienddao.updateFriend(friend);
										} else {
											Toast.makeText(getApplicationContext(),
													R.string.friendexist, Toast.LENGTH_LONG)
													.show();
										}
									}

									Log.v("add a stranger ", "" + friend);
									sendBroadcast(new Intent("UPdateall"));

									HttpConnService.updatefriendlist();
									addbutton.setVisibility(View.GONE);
									break;

								default:
									break;
								}

							}

						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						}).show();

	}

	/**
	 * Fetches one image by file name off the UI thread through HttpConnService.getImage. The
	 * returned Bitmap is only checked for null; jiexibitmap then re-reads the images from savePath
	 * on the UI thread.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {

		@Override
		protected void onPostExecute(Bitmap result) {

			if (result != null) {

				jiexibitmap();

			}

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Intent intent = new Intent();
			// The service receives the file name under the "filename" extra, for example
			// profilepic_42_small.png.
			intent.putExtra("filename", params[0]);
			return HttpConnService.getInstance().getImage(intent);

		}

	}

}
