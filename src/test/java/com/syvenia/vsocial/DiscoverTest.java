package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.db.FriendDao;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 4 to 9 through the screens: discover, search by name, by conditions and nearby, a contact's
 * profile and the abuse report, with the other users made over the server's HTTP API.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	/** A user registered from another device, with profile fields as key, value pairs. */
	static String user(String device, String name, String... fields) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_IP).openConnection();
		c.setRequestProperty("Action", "getuid");
		c.setRequestProperty("Deviceuuid", device);
		String id = c.getHeaderField("Userid");
		HttpConnService.call("saveuserinfo", null, "Userid", id, "Displayname", name);
		JSONObject o = new JSONObject();
		for (int i = 0; i < fields.length; i += 2) {
			o.put(fields[i], fields[i + 1]);
		}
		HttpConnService.call("saveprofile", o.toString(), "Userid", id);
		return id;
	}

	/** This device's user, known to the server, started from the launcher. */
	static String signIn(String device) throws Exception {
		Host.device(device);
		String id = user(device, "Me " + device);
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		shadowOf(Host.app()).clearNextStartedActivities();
		MyProfile.getInstance().frienddao = new FriendDao(Host.app());
		MyProfile.getInstance().speaks = Host.app().getResources().getStringArray(R.array.speaks1);
		return id;
	}

	static View byText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view showing the text, or the clickable view around it. */
	static void click(Activity a, String text) {
		View v = byText(a.getWindow().getDecorView(), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Host.idle();
	}

	/** Stores a file on the media server, as another user's upload does. */
	static void upload(String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Filename", name);
		b.compress(Bitmap.CompressFormat.PNG, 100, c.getOutputStream());
		assertEquals(200, c.getResponseCode());
	}

	/** Whether the view's background is a (red) picture uploaded by upload(). */
	static boolean showsAvatar(View v) {
		if (!(v.getBackground() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) v.getBackground()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
	}

	/** Searches by name on the search screen and opens the first result's profile. */
	static ViewContactInformation openFromSearch(String name) throws Exception {
		Serch s = Host.start(Serch.class, new Intent(Host.app(), Serch.class));
		((EditText) s.findViewById(R.id.editText1)).setText(name);
		click(s, "Search");
		ListView list = (ListView) s.findViewById(R.id.listview);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		shadowOf(Host.app()).clearNextStartedActivities();
		list.performItemClick(null, 0, 0);
		ViewContactInformation v = (ViewContactInformation) Host.follow();
		Host.waitFor(() -> text(v, R.id.contacttitle).equals(name));
		return v;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The friends this device's user has saved on the server, as "id:type" items. */
	static String savedFriends(String me) throws Exception {
		JSONArray a = new JSONArray(JiaMI.decrypt(HttpConnService.call("getfriends", null, "Userid", me)));
		String out = "";
		for (int i = 0; i < a.length(); i++) {
			out += a.getJSONObject(i).getString("userid") + ":" + a.getJSONObject(i).getString("friendtype") + " ";
		}
		return out.trim();
	}

	/** The text a list row shows in the given view. */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void searchByNameListsPagesAndOpensProfile() throws Exception {
		signIn("dsc-s");
		String last = null;
		for (int i = 1; i <= 11; i++) {
			last = user("dsc-s" + i, "Kestrel " + i, "age", "" + (20 + i), "gender", "2", "personality", "Hello " + i);
		}
		Serch s = Host.start(Serch.class, new Intent(Host.app(), Serch.class));
		((EditText) s.findViewById(R.id.editText1)).setText("kestrel");
		click(s, "Search");
		ListView list = (ListView) s.findViewById(R.id.listview);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		assertEquals("Kestrel 1", row(list, 0, R.id.tv_username));
		assertEquals("21", row(list, 0, R.id.tv_age));
		assertEquals("Hello 1", row(list, 0, R.id.tv_describe));
		View more = s.findViewById(R.id.serchbutton);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Host.waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("Kestrel 11", row(list, 10, R.id.tv_username));
		assertEquals(View.GONE, more.getVisibility());
		shadowOf(Host.app()).clearNextStartedActivities();
		list.performItemClick(null, 10, 0);
		Intent open = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ViewContactInformation.class.getName(), open.getComponent().getClassName());
		assertEquals(last, open.getStringExtra("contactid"));
	}

	@Test
	public void nearbyListsNearestUsersWithDistanceAndTime() throws Exception {
		signIn("dsc-n");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String far = user("dsc-n1", "Faraway", "gender", "1");
		String near = user("dsc-n2", "Nearby One", "gender", "2", "personality", "Close by");
		HttpConnService.call("saveUserLocation", "{\"UserId\":\"" + far + "\",\"CurrentlyLatitude\":-40.0,"
				+ "\"CurrentlyLongitude\":174.0,\"UploadTime\":\"" + f.format(new Date(System.currentTimeMillis() - 2 * 3600000)) + "\"}");
		HttpConnService.call("saveUserLocation", "{\"UserId\":\"" + near + "\",\"CurrentlyLatitude\":-41.01,"
				+ "\"CurrentlyLongitude\":174.0,\"UploadTime\":\"" + f.format(new Date(System.currentTimeMillis() - 5 * 60000)) + "\"}");
		LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		NearMembers n = Host.start(NearMembers.class, new Intent(Host.app(), NearMembers.class));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-41.0);
		fix.setLongitude(174.0);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		ListView list = (ListView) n.findViewById(R.id.nearitemlistview);
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		assertEquals("Nearby One", row(list, 0, R.id.tv_username));
		assertEquals("1.1 km", row(list, 0, R.id.tv_distance));
		assertEquals("5 minutes ago", row(list, 0, R.id.tv_date));
		assertEquals("Close by", row(list, 0, R.id.tv_describe));
		assertEquals("Faraway", row(list, 1, R.id.tv_username));
		assertEquals("111.2 km", row(list, 1, R.id.tv_distance));
		assertEquals("2 hours ago", row(list, 1, R.id.tv_date));
	}

	@Test
	public void contactProfileShowsTheServersProfileThenAddsAndBlocks() throws Exception {
		String me = signIn("dsc-v");
		String id = user("dsc-v1", "Bianca", "age", "30", "gender", "2", "height", "168", "seat", "8", "education",
				"3", "birthday", "1994-05-06", "maritalstatus", "1", "personality", "Loves hiking", "food", "1;4",
				"speak", ";1;3", "learn", "2", "smoking", "1", "age_group", "28;40");
		upload("profilepic_" + id + "_small.png");
		ViewContactInformation v = openFromSearch("Bianca");
		assertEquals("Bianca", text(v, R.id.tv_name));
		assertEquals("Loves hiking", text(v, R.id.friend_describe));
		assertEquals("30yrs", text(v, R.id.tv_age));
		assertEquals("Female", text(v, R.id.tv_gender));
		assertEquals("168cm", text(v, R.id.tv_height));
		assertEquals("China", text(v, R.id.tv_seat));
		assertEquals("Bachelor", text(v, R.id.tv_education));
		assertEquals("1994-05-06", text(v, R.id.tv_birthday));
		assertEquals("Never married", text(v, R.id.tv_hunyinzhuangkuang));
		assertEquals("English,Spanish", text(v, R.id.tv_speak));
		assertEquals("Chinese", text(v, R.id.tv_learn));
		assertEquals("Chinese,Thai", text(v, R.id.tv_food));
		assertEquals("Do not smoke", text(v, R.id.tv_issmoke));
		assertEquals("28 yrs-40 yrs", text(v, R.id.tv_age_group));
		assertEquals(View.GONE, v.findViewById(R.id.ll_car).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.notphotos).getVisibility());
		Host.waitFor(() -> showsAvatar(v.findViewById(R.id.contact_userhead)));
		assertEquals(View.GONE, v.findViewById(R.id.blacklist).getVisibility());

		click(v, "Add");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.waitFor(() -> savedFriends(me).equals(id + ":1"));
		assertEquals(Constants.StrangerType, MyProfile.getInstance().frienddao.getFriendByID(id).get(0).getFriendType());
		assertEquals(View.GONE, v.findViewById(R.id.addbutton).getVisibility());
		click(v, "Back");
		assertTrue(v.isFinishing());

		ViewContactInformation again = openFromSearch("Bianca");
		assertEquals(View.GONE, again.findViewById(R.id.addbutton).getVisibility());
		click(again, "Block");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> savedFriends(me).equals(id + ":2"));
		assertEquals(Constants.BlockType, MyProfile.getInstance().frienddao.getFriendByID(id).get(0).getFriendType());
		assertTrue(again.isFinishing());
	}

	@Test
	public void bareProfileHidesUnsetRowsAndReportReachesTheServer() throws Exception {
		String me = signIn("dsc-r");
		String id = user("dsc-r1", "Roderick");
		ViewContactInformation v = openFromSearch("Roderick");
		for (int row : new int[] { R.id.ll_age, R.id.ll_line_age, R.id.ll_gender, R.id.ll_sepak, R.id.ll_food,
				R.id.ll_birthday, R.id.ll_age_group, R.id.ll_gift }) {
			assertEquals(View.GONE, v.findViewById(row).getVisibility());
		}
		assertEquals(View.VISIBLE, v.findViewById(R.id.notphotos).getVisibility());
		click(v, "Report");
		ReportDetil r = (ReportDetil) Host.follow();
		click(r, "Send");
		click(r, "Fraud");
		assertEquals(View.VISIBLE, r.findViewById(R.id.imageView3).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.imageView0).getVisibility());
		click(r, "Send");
		Host.waitFor(() -> JiaMI.decrypt(HttpConnService.call("reports", null, "Userid", me)).contains(id));
		JSONArray reports = new JSONArray(JiaMI.decrypt(HttpConnService.call("reports", null, "Userid", me)));
		assertEquals(1, reports.length());
		assertEquals("3", reports.getJSONObject(0).getString("reason"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(r.isFinishing());
	}

	@Test
	public void keywordSearchRules() throws Exception {
		signIn("dsc-k");
		user("dsc-k1", "Quillon");
		String z = user("dsc-k2", "Zephyrine");
		upload("profilepic_" + z + "_small.png");
		Serch s = Host.start(Serch.class, new Intent(Host.app(), Serch.class));
		EditText word = (EditText) s.findViewById(R.id.editText1);
		ListView list = (ListView) s.findViewById(R.id.listview);
		word.setText("qui");
		click(s, "Search");
		assertEquals("At least four characters", ShadowToast.getTextOfLatestToast());
		word.setText("quillon");
		click(s, "Search");
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Quillon", row(list, 0, R.id.tv_username));
		// a new search downloads the avatars of its own rows
		word.setText("zephyrine");
		click(s, "Search");
		Host.waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.tv_username).equals("Zephyrine"));
		Host.waitFor(() -> showsAvatar(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_header)));
		// a failed request shows no result, not the previous answer again
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
		try {
			word.setText("quillon");
			click(s, "Search");
			Host.waitFor(() -> "No results".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertEquals(0, list.getAdapter().getCount());
	}
}
