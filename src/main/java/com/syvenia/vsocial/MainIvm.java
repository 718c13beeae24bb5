/*
 * Hosts four tabbed screens and a bottom RadioGroup that switches between them. onCreate gets the
 * HttpConnService instance, runs FaceConversionUtil.getFileText on a separate thread, and shows a
 * toast when CheckNetWork reports no connection. It then reads the saved weidu map from disk,
 * builds the tabs and a badge button, and fills the shared MyProfile with the DAOs, the speaks
 * strings and the first stored user. A receiver registered in onCreate and removed in onDestroy
 * shows or hides the badge when broadcasts arrive. The options menu offers a quit item that asks
 * for confirmation first.
 */
package com.syvenia.vsocial;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Country;
import com.syvenia.db.FriendDao;
import com.syvenia.db.Speak;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.requestManager.RequestManager;
import com.syvenia.widget.FaceConversionUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MainIvm extends TabActivity implements OnCheckedChangeListener {
	/**
	 * Its checked button selects the tab; this activity is its listener.
	 */
	private RadioGroup mainTab;

	private TabHost mTabHost;

	/**
	 * The four tab-content Intents are built in prepareIntent, which must run before setupIntent
	 * passes them to buildTabSpec.
	 */
	private Intent mWeixin;

	private Intent mAdress;

	private Intent mMovie;

	private Intent mSetting;

	/**
	 * Each tag links a RadioButton case in onCheckedChanged to the tab added under the same tag in
	 * setupIntent.
	 */
	private static final String TAB_TAG_WEIXIN = "tab_tag_weixin";

	private static final String TAB_TAG_ADRESS = "tab_tag_adress";

	private static final String TAB_TAG_MOVIE = "tab_tag_movie";

	private static final String TAB_TAG_SETTING = "tab_tag_setting";

	public List<Country> countyies;

	/**
	 * These four are the unselected button backgrounds and the img_ fields hold the selected ones:
	 * onCheckedChanged gives the checked button its img_ drawable and the other three these.
	 */
	private Drawable recent;

	private Drawable contact;

	private Drawable share;

	private Drawable proflie;

	private RadioButton recentButton;

	private RadioButton contactButton;

	private RadioButton shareButton;

	private RadioButton profileButton;

	public List<Speak> speaks;

	private Drawable img_recents;

	private Drawable img_contacts;

	private Drawable img_share;

	private Drawable img_proflie;

	/**
	 * Badge shown when the saved weidu map has entries or when an UpdateMSGBtn broadcast arrives,
	 * and hidden by UpdateMSGBtn1; it is looked up in setupIntent.
	 */
	private ImageButton btn;

	public InputStream c_xml = null;
	public InputStream s_xml = null;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared exactly, and any other action leaves the badge unchanged.
			String action = intent.getAction();
			if (action.equals("UpdateMSGBtn")) {// 更新消息btn
				btn.setVisibility(View.VISIBLE);
			} else if (action.equals("UpdateMSGBtn1")) {
				btn.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with registerBoradcastReceiver in onCreate; Android reports a leaked receiver if
		// an activity is destroyed while one is still registered.
		this.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HttpConnService.getInstance();
		// getFileText runs off the UI thread so onCreate does not wait for it, and nothing here
		// waits for it to finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();

		// Only a toast: startup continues without a network.
		if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
			Toast.makeText(getApplicationContext(), R.string.NetWorkNotReachable,
					Toast.LENGTH_LONG).show();
		}
		registerBoradcastReceiver();

		// Reader returns null when the file is missing or unreadable, so weidu may be null;
		// setupIntent checks for that before reading its size. The stored object must be a HashMap
		// or the cast throws.
		HttpConnService.getInstance().weidu = (HashMap) Reader(HttpConnService.getInstance().savePath
				+ "/msg_weidu");

		MyProfile.getInstance().myContext = this.getBaseContext();
		// Android requires requestWindowFeature before setContentView and throws if it comes
		// after.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainivm);
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		// prepareIntent must come first because setupIntent builds the tabs from the Intents it
		// creates.
		prepareIntent();
		setupIntent();
		MyApplication.getInstance().addActivity(this);
		
		UserDao userdao = new UserDao(this.getBaseContext());
		FriendDao frienddao = new FriendDao(this.getBaseContext());

		MyProfile.getInstance().userdao = userdao;
		MyProfile.getInstance().frienddao = frienddao;

		MyProfile.getInstance().speaks = getResources().getStringArray(R.array.speaks1);

		// Only the first stored user becomes the profile user; with none stored, MyProfile keeps
		// the blank User made by its constructor.
		List<User> users = userdao.getUser();
		if (users.size() > 0) {
			// Saved AddnewInfo for that user id is attached only when loadAddInfo returns an
			// object.
			AddnewInfo addnewinfo =AddnewInfo.loadAddInfo(users.get(0).getUserId());
			if(addnewinfo!=null)
			{
				users.get(0).setAddnewinfo(addnewinfo);	
			}
			MyProfile.getInstance().user = users.get(0);
		}

		MyApplication.getInstance().addActivity(this);
		
		// 上传心跳
		RequestManager.uploadActiveTimeTask();
	}

	/**
	 * Binds each tab to the activity it shows: Chat, Scroll, Share and Setting.
	 */
	private void prepareIntent() {
		mWeixin = new Intent(this, Chat.class);
		mAdress = new Intent(this, Scroll.class);
		mMovie = new Intent(this, Share.class);
		mSetting = new Intent(this, Setting.class);
	}

	/**
	 * Reads the screen size, loads the paired button drawables, places the badge, adds the four
	 * tabs, and ends by checking the share button.
	 */
	private void setupIntent() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）

		btn = (ImageButton) findViewById(R.id.new_img);
		recent = getResources().getDrawable(R.drawable.newrecent);
		recent.setBounds(0, 0, recent.getMinimumWidth(),
				recent.getMinimumHeight());
		img_recents = getResources().getDrawable(R.drawable.newrecent1);
		img_recents.setBounds(0, 0, img_recents.getMinimumWidth(),
				img_recents.getMinimumHeight());
		contact = getResources().getDrawable(R.drawable.newcontact);
		contact.setBounds(0, 0, contact.getMinimumWidth(),
				contact.getMinimumHeight());
		img_contacts = getResources().getDrawable(R.drawable.newcontact1);
		img_contacts.setBounds(0, 0, img_contacts.getMinimumWidth(),
				img_contacts.getMinimumHeight());
		share = getResources().getDrawable(R.drawable.newserch);
		share.setBounds(0, 0, share.getMinimumWidth(), share.getMinimumHeight());
		img_share = getResources().getDrawable(R.drawable.newserch1);
		img_share.setBounds(0, 0, img_share.getMinimumWidth(),
				img_share.getMinimumHeight());
		proflie = getResources().getDrawable(R.drawable.newdetil);
		proflie.setBounds(0, 0, proflie.getMinimumWidth(),
				proflie.getMinimumHeight());
		img_proflie = getResources().getDrawable(R.drawable.newdetil1);
		img_proflie.setBounds(0, 0, img_proflie.getMinimumWidth(),
				img_proflie.getMinimumHeight());
		FrameLayout.LayoutParams imagebtn_params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The badge scales with screen width. For example, at 1080 px wide the left margin is
		// 1080*4/18-1 = 239 and the side is 1080*3/64 = 50 after integer division.
		imagebtn_params.leftMargin = width * 4 / 18 - 1;
		imagebtn_params.topMargin = 2;
		imagebtn_params.width = width * 3 / 64;
		imagebtn_params.height = width * 3 / 64;
		btn.setLayoutParams(imagebtn_params);
		// This is where the weidu map read in onCreate is used, so that read must happen first.
		if (HttpConnService.getInstance().weidu != null
				&& HttpConnService.getInstance().weidu.size() > 0) {
			btn.setVisibility(View.VISIBLE);
		}

		mTabHost = getTabHost();
		// Tabs are added in the same order as radio_button0 to radio_button3.
		mTabHost.addTab(buildTabSpec(TAB_TAG_WEIXIN,
				R.string.weixin, R.drawable.recent, this.mWeixin));
		mTabHost.addTab(buildTabSpec(TAB_TAG_ADRESS, R.string.adress,
				R.drawable.contact, this.mAdress));
		mTabHost.addTab(buildTabSpec(TAB_TAG_MOVIE, R.string.movie,
				R.drawable.share, this.mMovie));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SETTING, R.string.setting,
				R.drawable.profile, this.mSetting));

		recentButton = (RadioButton) mainTab.findViewById(R.id.radio_button0);
		contactButton = (RadioButton) mainTab.findViewById(R.id.radio_button1);
		shareButton = (RadioButton) mainTab.findViewById(R.id.radio_button2);
		profileButton = (RadioButton) mainTab.findViewById(R.id.radio_button3);
		// Checking the share button fires onCheckedChanged, which opens the TAB_TAG_MOVIE tab and
		// highlights share, so the buttons and drawables above must be assigned before this line.
		shareButton.setChecked(true);
		
	}

	/**
	 * The tab's label comes from a string resource and its icon from a drawable, and its content
	 * is the given Intent, started as the tab's activity.
	 */
	private TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case picks the tab and sets all four backgrounds, so exactly one button shows its
		// selected image; any other id changes nothing.
		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(TAB_TAG_WEIXIN);
			recentButton.setBackgroundDrawable(img_recents);
			contactButton.setBackgroundDrawable(contact);
			shareButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(proflie);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(TAB_TAG_ADRESS);
			recentButton.setBackgroundDrawable(recent);
			contactButton.setBackgroundDrawable(img_contacts);
			shareButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(proflie);
			break;
		case R.id.radio_button2:
			mTabHost.setCurrentTabByTag(TAB_TAG_MOVIE);
			recentButton.setBackgroundDrawable(recent);
			contactButton.setBackgroundDrawable(contact);
			shareButton.setBackgroundDrawable(img_share);
			profileButton.setBackgroundDrawable(proflie);
			break;
		case R.id.radio_button3:
			mTabHost.setCurrentTabByTag(TAB_TAG_SETTING);
			recentButton.setBackgroundDrawable(recent);
			contactButton.setBackgroundDrawable(contact);
			shareButton.setBackgroundDrawable(share);
			profileButton.setBackgroundDrawable(img_proflie);
			break;
		}
	}

	/**
	 * Adds one quit item with id Menu.FIRST, order 1 and the btn_close icon; returning true lets
	 * the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, Menu.FIRST, 1, R.string.setting_quit).setIcon(
				R.drawable.btn_close);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Only Menu.FIRST acts, but true is returned for every item, marking it handled.
		switch (item.getItemId()) {
		case Menu.FIRST:
			dialog();
			break;
		}

		return true;
	}

	/**
	 * Confirmation before quitting: the positive button dismisses the dialog and calls
	 * MyApplication.exit, and the negative button only dismisses it.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.querentuichu);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.dsure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton(R.string.dcancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Deserializes one object from the file at path. Any exception, such as a missing file, a
	 * corrupt stream or an unknown class, yields null, and the file stream closes when the try
	 * block ends.
	 */
	public static Object Reader(String path) {
		Object o = null;
		try (FileInputStream file = new FileInputStream(path)) {
			ObjectInputStream in = new ObjectInputStream(file);
			o = in.readObject();
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Registers for exactly the two actions that mBroadcastReceiver handles; a new action must be
	 * added in both places.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UpdateMSGBtn");
		myIntentFilter.addAction("UpdateMSGBtn1");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

}
