/*
 * Drives the profile screens end to end under Robolectric against the servers in Constants. Each
 * test registers users through Peer or HttpConnService.call, launches the app on a named device
 * through Host, and then clicks through the Setting tab, InformationDetail sections and their
 * wheel and list dialogs. Static helpers find views by id or by shown text, answer pickers the app
 * started, and read back what other clients see over HTTP (record, mostActive, media). The static
 * main field is set by settings or by a test and read by meTab, so a launch must come first.
 * Changes are checked on the label, in AddnewInfo and in the server record, which is polled with
 * Host.waitFor.
 */
package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Click;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.requestManager.RequestManager;
import com.syvenia.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * My profile (the Setting tab), the profile editor (InformationDetail) and the
 * background sync, against the stand-in server; other users act through its HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	// My name, id, gifts and avatar; a new avatar from the gallery, and from the camera
	// without storage (a small picture in the result); help, share and exit.
	@Test
	public void settingShowsMeTakesANewAvatarAndExits() throws Exception {
		String me = Peer.register("profile-set1", "Setter"), fan = Peer.register("profile-set2", "Admirer");
		// The same gift is sent twice, and the grid below is expected to show one cell for it, not
		// two.
		call("sendgift", "Userid", me, "Gift", "3");
		call("sendgift", "Userid", me, "Gift", "3");
		Setting s = settings("profile-set1");
		assertEquals("Setter", text(s, R.id.nickname));
		assertEquals("ID:" + me, text(s, R.id.id_tv));
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_gift).getVisibility());
		assertEquals(1, ((android.widget.GridView) s.findViewById(R.id.gift_grid)).getAdapter().getCount());

		// Item 0 of the avatar dialog is the gallery; the picked URI then gets PNG bytes
		// registered so the content resolver can open it.
		s.findViewById(R.id.add_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri picked = Uri.parse("content://media/external/images/media/" + fan);
		shadowOf(s.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture(200, 150)));
		answer(s, new Intent().setData(picked));
		// The 200x150 gallery picture shows at full width on the header, while the saved and
		// uploaded avatar is expected to be 80 pixels wide.
		assertEquals(200, ((BitmapDrawable) s.findViewById(R.id.add_pic).getBackground()).getBitmap().getWidth());
		String avatar = "profilepic_" + me + "_small.png";
		assertEquals(80, BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + avatar).getWidth());
		// The upload runs in the background, so the media server is polled until the file appears.
		Host.waitFor(() -> media(avatar) != null);
		assertEquals(80, BitmapFactory.decodeStream(media(avatar)).getWidth());
		// With storage unmounted, the camera choice (item 1) is answered with a Bitmap in the
		// "data" extra instead of a file; 250x200 is expected to show 50 wide.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		s.findViewById(R.id.add_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(s, new Intent().putExtra("data", Bitmap.createBitmap(250, 200, Bitmap.Config.ARGB_8888)));
		assertEquals(50, ((BitmapDrawable) s.findViewById(R.id.add_pic).getBackground()).getBitmap().getWidth());

		tap(s, R.string.setting_help);
		assertTrue(Host.follow() instanceof Help);
		tap(s, R.string.setting_share);
		assertEquals("ShareSDK Demo", ((ShareAllGird) Host.follow()).getIntent().getStringExtra("title"));
		tap(s, R.string.setting_quit);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s.getString(R.string.querentuichu), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// Confirming the quit dialog is expected to finish the whole MainIvm, not just the Setting
		// tab.
		assertTrue(main.isFinishing());
	}

	// A new user's album photo from the camera is added (the age set before stays), viewed
	// full size, deleted, and stays deleted.
	@Test
	public void albumPhotosAreAddedViewedAndDeletedForGood() throws Exception {
		// A device unknown to the server opens the registration screen, so this test signs up
		// through the UI instead of Peer.register.
		Registe registe = (Registe) launch("profile-album1");
		((EditText) registe.findViewById(R.id.reg_name)).setText("Albums");
		registe.findViewById(R.id.register_btn).performClick();
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		main = (MainIvm) Host.follow();
		String me = MyProfile.getInstance().user.getUserId();
		Setting s = meTab();
		ActivityController<InformationDetail> section = section(s, R.string.jibenqingkuangaaaaa);
		row(section.get(), R.id.tv_age);
		// Wheel item 12 is read back as age 30 below, so item 0 stands for 18; the out-of-range
		// test expects the same.
		wheel(R.id.set_page_wheel, 12);
		ok();
		leave(section);
		LinearLayout strip = (LinearLayout) s.findViewById(R.id.add_linearlayout);
		s.findViewById(R.id.add_pic_more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(Host.app()).getNextStartedActivity();
		// The camera intent carries EXTRA_OUTPUT; writing a 400x300 PNG there and returning null
		// data acts as the camera app saving to that file.
		FileOutputStream shot = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.write(picture(400, 300));
		shot.close();
		shadowOf(s).receiveResult(camera, Activity.RESULT_OK, null);
		// The strip is expected to hold the new photo plus one other child, hence 2; after the
		// delete below it is back to 1.
		assertEquals(2, strip.getChildCount());
		String photo = AddnewInfo.loadAddInfo(me).getPhotonames();
		assertEquals(30, (int) AddnewInfo.loadAddInfo(me).getAgenew());
		// Both the record's photonames and the large upload must arrive before the photo is
		// viewed, so both are polled together.
		Host.waitFor(() -> record(me).getString("photonames").equals(photo) && media(photo + "_large.png") != null);

		strip.getChildAt(0).performClick();
		ActivityController<PhotosActivity> view = Robolectric.buildActivity(PhotosActivity.class,
				shadowOf(Host.app()).getNextStartedActivity()).setup();
		ImageView full = (ImageView) view.get().findViewById(R.id.photos);
		assertEquals(480, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		// Runs the viewer through restart and then to destroy, so its stop, restart and teardown
		// code runs too.
		view.pause().stop().restart().start().resume().pause().stop().destroy();

		strip.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(1, strip.getChildCount());
		assertEquals("", AddnewInfo.loadAddInfo(me).getPhotonames());
		Host.waitFor(() -> record(me).getString("photonames").isEmpty());
		// Launching again on the same device, its storage kept, checks that the delete held
		// locally and was not undone by the server.
		s = settings(null);
		assertEquals(1, ((ViewGroup) s.findViewById(R.id.add_linearlayout)).getChildCount());
	}

	// A downloaded avatar is read from where the service saves it.
	@Test
	public void aDownloadedAvatarIsShown() throws Exception {
		String me = Peer.register("profile-avatar1", "Faceless");
		Setting s = settings("profile-avatar1");
		View header = s.findViewById(R.id.add_pic);
		// Kept by identity: the wait below ends when the header gets any new background object.
		Object before = header.getBackground();
		HttpURLConnection up = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		up.setDoOutput(true);
		up.setRequestProperty("Filename", "profilepic_" + me + "_small.png");
		up.getOutputStream().write(picture(60, 60));
		assertEquals(200, up.getResponseCode());
		// Asks the service to fetch the profile of id; the test expects it to download the 60x60
		// avatar just uploaded and set it on the header.
		HttpConnService.getInstance().startCommand(Constants.GetProfileById, new Intent().putExtra("id", me));
		Host.waitFor(() -> header.getBackground() != before);
		assertEquals(60, ((BitmapDrawable) header.getBackground()).getBitmap().getWidth());
	}

	// A field's dialog changes the label, the local copy and the record others see.
	@Test
	public void editorChangesReachTheLabelTheLocalCopyAndOthers() throws Exception {
		String me = Peer.register("profile-edit1", "Editor");
		Setting s = settings("profile-edit1");
		ActivityController<InformationDetail> section = section(s, R.string.jibenqingkuangaaaaa);
		InformationDetail d = section.get();
		row(d, R.id.tv_nickname);
		((EditText) dialog().findViewById(R.id.info_et_nickname)).setText("Redone");
		ok();
		row(d, R.id.tv_age);
		wheel(R.id.set_page_wheel, 12);
		ok();
		row(d, R.id.tv_personality);
		((EditText) dialog().findViewById(R.id.info_et_personaly)).setText("Likes rain");
		ok();
		assertEquals("Redone", text(d, R.id.tv_nickname));
		assertEquals("30", text(d, R.id.tv_age));
		assertEquals("Likes rain", text(d, R.id.tv_personality));
		assertEquals("Redone", text(s, R.id.nickname));
		leave(section);
		section = section(s, R.string.shenghuoxiguan);
		row(section.get(), R.id.life_tv_xiyan);
		// List row 1 is stored as smoking code 2, as the local copy and the server record show
		// below; the codes count from 1.
		tick(1);
		ListView smoking = (ListView) dialog().findViewById(R.id.info_love_listview);
		assertEquals(s.getString(R.string.smoke_2), ((Click) smoking.getItemAtPosition(1)).getData());
		ok();
		assertEquals(s.getString(R.string.smoke_2), text(section.get(), R.id.life_tv_xiyan));
		leave(section);

		AddnewInfo local = AddnewInfo.loadAddInfo(me);
		assertEquals("Redone", local.getNickname());
		assertEquals(30, (int) local.getAgenew());
		assertEquals(2, (int) local.getIssmoke());
		// Smoking is the last change made, so once the server shows it the earlier fields are
		// checked without waiting.
		Host.waitFor(() -> record(me).getString("smoking").equals("2"));
		assertEquals("Redone", record(me).getString("nickname"));
		assertEquals("30", record(me).getString("age"));
		assertEquals("Likes rain", record(me).getString("personality"));
	}

	// The languages, the partner height and an age range picked top first come back as saved.
	@Test
	public void languagesAndPartnerHeightReadBackAsSaved() throws Exception {
		String me = Peer.register("profile-edit2", "Linguist");
		Setting s = settings("profile-edit2");
		ActivityController<InformationDetail> section = section(s, R.string.jibenqingkuangaaaaa);
		row(section.get(), R.id.tv_shanchangyuyan);
		// Rows 0 and 2 read back as "English,Spanish" and are stored as "1;3", the 0-based rows
		// plus one.
		tick(0, 2);
		ok();
		leave(section);
		section = section(s, R.string.zeouyaoqiu);
		row(section.get(), R.id.tv_shengao);
		// The partner-height dialog uses the agegroup wheel ids; item 16 reads back as "150 cm"
		// and the unset second wheel as "Any", stored as 0.
		wheel(R.id.agegroup_wheel_1, 16);
		ok();
		row(section.get(), R.id.tv_agegroup);
		wheel(R.id.agegroup_wheel_1, 13);
		wheel(R.id.agegroup_wheel_2, 3);
		ok();
		leave(section);

		section = section(s, R.string.jibenqingkuangaaaaa);
		assertEquals("English,Spanish", text(section.get(), R.id.tv_shanchangyuyan));
		row(section.get(), R.id.tv_shanchangyuyan);
		// Reopening the language list and pressing OK unchanged must keep "1;3", not clear it.
		ok();
		assertEquals("1;3", MyProfile.getInstance().user.getSpeak());
		leave(section);
		section = section(s, R.string.zeouyaoqiu);
		assertEquals("150 cm-Any", text(section.get(), R.id.tv_shengao));
		assertEquals("20 yrs-30 yrs", text(section.get(), R.id.tv_agegroup));
		Host.waitFor(() -> record(me).getString("height_requirements").equals("150;0"));
		assertEquals("20;30", record(me).getString("age_group"));
		assertEquals("1;3", record(me).getString("speak"));
	}

	// Wheels and lists reopen at the value chosen; OK keeps it, unticking clears it.
	@Test
	public void dialogsReopenAtTheChoiceAndAnEmptyListClearsIt() throws Exception {
		String me = Peer.register("profile-edit3", "Chooser");
		Setting s = settings("profile-edit3");
		ActivityController<InformationDetail> section = section(s, R.string.jibenqingkuangaaaaa);
		row(section.get(), R.id.tv_height);
		// Item 40 reads back as height "170", so item 0 stands for 130.
		wheel(R.id.set_page_wheel, 40);
		ok();
		row(section.get(), R.id.tv_height);
		assertEquals(40, ((WheelView) dialog().findViewById(R.id.set_page_wheel)).getCurrentItem());
		ok();
		leave(section);
		section = section(s, R.string.zeouyaoqiu);
		InformationDetail d = section.get();
		row(d, R.id.tv_hunshi);
		tick(1);
		ok();
		leave(section);

		section = section(s, R.string.zeouyaoqiu);
		d = section.get();
		row(d, R.id.tv_hunshi);
		// OK on the reopened list keeps the choice: row 1 is stored as code 2.
		ok();
		assertEquals(s.getString(R.string.liyi), text(d, R.id.tv_hunshi));
		assertEquals(2, (int) MyProfile.getInstance().user.getAddnewinfo().getHunshi());
		row(d, R.id.tv_hunshi);
		// Ticking the chosen row again unticks it; with nothing ticked the label is empty and the
		// record holds "0".
		tick(1);
		ok();
		assertEquals("", text(d, R.id.tv_hunshi));
		Host.waitFor(() -> record(me).getString("marital_history").equals("0"));
		assertEquals("170", record(me).getString("height"));
	}

	// Stored values outside a wheel's range open the section; the wheel keeps its first item.
	@Test
	public void storedValuesOutsideTheWheelsOpenSafely() throws Exception {
		String me = Peer.register("profile-edit4", "Outlier");
		// Saves an age of 12 and a birthday in year 2999 directly, both outside what the wheels
		// offer.
		HttpConnService.call("saveprofile", "{\"age\":\"12\",\"birthday\":\"2999-2-3\"}", "Userid", me);
		Setting s = settings("profile-edit4");
		InformationDetail d = section(s, R.string.jibenqingkuangaaaaa).get();
		assertEquals("12", text(d, R.id.tv_age));
		assertEquals("2999-2-3", text(d, R.id.tv_birthday));
		row(d, R.id.tv_birthday);
		// The year wheel stays at item 0 because 2999 is not on it; the day wheel shows day 3 at
		// 0-based item 2.
		assertEquals(0, ((WheelView) dialog().findViewById(R.id.birth_wheel_1)).getCurrentItem());
		assertEquals(2, ((WheelView) dialog().findViewById(R.id.birth_wheel_3)).getCurrentItem());
		row(d, R.id.tv_age);
		ok();
		// OK on the age wheel left at item 0 replaces the stored 12 with the first value, 18.
		assertEquals("18", text(d, R.id.tv_age));
	}

	// The heartbeat is planned at start for every interval, and each beat reaches the server.
	@Test
	public void heartbeatReachesTheServerOnStartAndEveryInterval() throws Exception {
		String me = Peer.register("profile-beat1", "Beater"), rival = Peer.register("profile-beat2", "Rival");
		String viewer = Peer.register("profile-beat3", "Viewer");
		List<Object[]> planned = new ArrayList<Object[]>();
		Field timer = RequestManager.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// The static timer is swapped by reflection for one whose schedule only records task,
		// delay and period, so no beat runs by itself and the test fires them.
		timer.set(null, new Timer(true) {
			@Override
			public void schedule(TimerTask task, long delay, long period) {
				planned.add(new Object[] { task, delay, period });
			}
		});
		try {
			launch("profile-beat1");
			assertEquals(1, planned.size());
			// Expected plan: first beat at once (delay 0), then every UPLOAD_ONECE_TIMELENTH.
			assertEquals(0L, planned.get(0)[1]);
			assertEquals((long) Constants.UPLOAD_ONECE_TIMELENTH, planned.get(0)[2]);
			TimerTask beat = (TimerTask) planned.get(0)[0];
			beat.run();
			assertEquals(me, mostActive(viewer));
			// The pauses keep each heartbeat's time different from the one before, so the order of
			// most recent activity is determinate.
			Thread.sleep(5);
			call("heartbeat", "Userid", rival);
			assertEquals(rival, mostActive(viewer));
			Thread.sleep(5);
			beat.run();
			assertEquals(me, mostActive(viewer));
		} finally {
			// Cleared in finally so later tests never get this recording timer.
			timer.set(null, null);
		}
	}

	// The friend list saved by updatefriendlist and the album come back to the user on a
	// wiped device.
	@Test
	public void friendListReturnsOnNewDevice() throws Exception {
		String me = Peer.register("profile-sync1", "Returner");
		call("addphoto", "Userid", me, "Photoname", "addimage_1765500000000");
		DiscoverTest.upload("addimage_1765500000000_small.png");
		String pal = Peer.register("profile-sync2", "Palomar"), odd = Peer.register("profile-sync3", "Oddity");
		Host.device("profile-sync1");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		Host.waitFor(() -> me.equals(MyProfile.getInstance().user.getUserId()));
		FriendDao dao = new FriendDao(Host.app());
		// Types 0 and 1 put the two users in different lists, read back by getFriendByType below.
		dao.insertFriend(new Friend(pal, 0, "Palomar", null, 0, 0, "", "0", "0", "0", 0.0, "", null));
		dao.insertFriend(new Friend(odd, 1, "Oddity", null, 0, 0, "", "0", "0", "0", 0.0, "", null));
		HttpConnService.updatefriendlist();
		// The push runs in the background; the server's friend list is polled until it holds both.
		Host.waitFor(() -> new JSONArray(JiaMI.decrypt(call("getfriends", "Userid", me))).length() == 2);

		// Deleting user.db wipes the local friends; starting again with the same device id is
		// expected to sign in the same user and download them.
		Host.app().deleteDatabase("user.db");
		Host.device("profile-sync1");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		FriendDao fresh = new FriendDao(Host.app());
		Host.waitFor(() -> fresh.getAllFriend().size() == 2);
		assertEquals("Palomar", fresh.getFriendByType(0).get(0).getFriendDisplayName());
		assertEquals(odd, fresh.getFriendByType(1).get(0).getFriendUserId());
		main = (MainIvm) Host.follow();
		Host.waitFor(() -> MyProfile.getInstance().user.getAddnewinfo() != null);
		View album = ((ViewGroup) meTab().findViewById(R.id.add_linearlayout)).getChildAt(0);
		// The album photo uploaded at the start is expected as a 40-pixel-wide thumbnail on the
		// fresh device.
		assertEquals(40, ((BitmapDrawable) album.getBackground()).getBitmap().getWidth());
	}

	/** Another client's request to the user-info server; the answer's body. */
	static String call(String action, String... headers) throws Exception {
		return HttpConnService.call(action, null, headers);
	}

	/** A user's record as another user fetches it. */
	static JSONObject record(String id) throws Exception {
		// The answer body is encrypted; after JiaMI.decrypt it is a JSON array whose first object
		// is the user.
		return new JSONArray(JiaMI.decrypt(call("getprofile", "Userid", id))).getJSONObject(0);
	}

	/** The first of the users recommended to the viewer: the most recently active. */
	static String mostActive(String viewer) throws Exception {
		return new JSONArray(JiaMI.decrypt(call("recommendUser", "userid", viewer))).getJSONObject(0).getString("userid");
	}

	/** A file on the media server as others download it, or null. */
	static InputStream media(String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.DOWN_LODA + name).openConnection();
		// Any status other than 200 gives null, so waitFor can poll until an upload lands.
		return c.getResponseCode() == 200 ? c.getInputStream() : null;
	}

	/** A picture as the host's gallery or camera app gives it: PNG bytes. */
	static byte[] picture(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Filled red so the PNG holds a plain, non-empty image of the asked size.
		b.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Starts the app on the device (null: again on this one, its storage kept); the screen it opens. */
	static Activity launch(String device) throws Exception {
		if (device != null)
			Host.device(device);
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		// Prepare asks for its next screen asynchronously, so the wait keeps follow from finding
		// no started activity.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		return Host.follow();
	}

	static MainIvm main;

	/** Starts the app and opens its Setting tab once my profile is there. */
	static Setting settings(String device) throws Exception {
		main = (MainIvm) launch(device);
		// The Setting tab fills its views from the profile, so it is opened only after the
		// profile's added info has loaded.
		Host.waitFor(() -> MyProfile.getInstance().user.getAddnewinfo() != null);
		return meTab();
	}

	static Setting meTab() {
		// The tab content runs in the LocalActivityManager; clicking the fourth radio button and
		// idling makes Setting the current activity.
		main.findViewById(R.id.radio_button3).performClick();
		Host.idle();
		return (Setting) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The picker the app started answers with the data, as the host's app does. */
	static void answer(Activity a, Intent data) {
		// Takes the activity the app started and returns RESULT_OK with data to it, then runs the
		// result handling.
		shadowOf(a).receiveResult(shadowOf(Host.app()).getNextStartedActivity(), Activity.RESULT_OK, data);
		Host.idle();
	}

	/** Opens a profile section from its Setting button; the system runs its lifecycle. */
	static ActivityController<InformationDetail> section(Setting s, int title) {
		tap(s, title);
		ActivityController<InformationDetail> c = Robolectric.buildActivity(InformationDetail.class,
				shadowOf(Host.app()).getNextStartedActivity()).setup();
		Host.idle();
		return c;
	}

	static void leave(ActivityController<InformationDetail> section) {
		section.get().findViewById(R.id.back_btn).performClick();
		// Back only asks the activity to finish; the controller must still be run through pause,
		// stop and destroy.
		section.pause().stop().destroy();
	}

	/** Clicks the button that shows the text. */
	static void tap(Activity a, int text) {
		assertTrue(tap(a.getWindow().getDecorView(), a.getString(text)));
		Host.idle();
	}

	static boolean tap(View v, String text) {
		// Depth first: the first TextView whose text matches is clicked, and its performClick
		// result decides whether the search ends.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (tap(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	/** Clicks the row that holds the label. */
	static void row(Activity a, int label) {
		((View) a.findViewById(label).getParent()).performClick();
		Host.idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void wheel(int id, int item) {
		((WheelView) dialog().findViewById(id)).setCurrentItem(item);
	}

	static void tick(int... rows) {
		ListView list = (ListView) dialog().findViewById(R.id.info_love_listview);
		for (int row : rows)
			list.performItemClick(list.getChildAt(row), row, 0);
	}

	static void ok() {
		dialog().findViewById(R.id.wheel_sure_button).performClick();
		Host.idle();
	}
}
