/*
 * Robolectric tests drive the app's discover, search, nearby, profile and report screens from this
 * device, while the other users, their pictures, locations and gifts are created through
 * HttpConnService.call and direct uploads. signIn keeps this device's user id in me and the
 * embedded Share tab in share, and every test starts from that tab. Screens are reached by
 * clicking views by their shown text and then starting whatever activity the app asked for through
 * Host.follow. Because the app answers on its own threads, assertions poll with Host.waitFor.
 * offline and offlineTill replace the JVM's default ProxySelector while an action runs and always
 * restore it.
 */
package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.widget.WheelView;

import java.io.File;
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
 * From the main screen: discover (the Share tab), search by name, by conditions and
 * nearby, a contact's profile and the abuse report; the other users are made over the server's
 * HTTP API, as their own devices would.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	/**
	 * Set by signIn and null before it; savedFriends and the report queries send it as the Userid
	 * of this device's user.
	 */
	private String me;
	/**
	 * The Share activity that MainIvm hosts as its current local activity; open(share, ...) starts
	 * the other screens from here.
	 */
	private Share share;

	/** A user registered from another device, with profile fields as key, value pairs. */
	static String user(String device, String name, String... fields) throws Exception {
		// Peer.register's result is the new user's id, under which the profile is saved and which
		// is returned.
		String id = Peer.register(device, name);
		JSONObject o = new JSONObject();
		// Reads the varargs in key, value pairs, so ("age", "27", "gender", "2") becomes
		// {"age":"27","gender":"2"}; values stay JSON strings, an odd count throws
		// ArrayIndexOutOfBoundsException at fields[i + 1], and no fields still saves an empty
		// object.
		for (int i = 0; i < fields.length; i += 2) {
			o.put(fields[i], fields[i + 1]);
		}
		HttpConnService.call("saveprofile", o.toString(), "Userid", id);
		return id;
	}

	/** Stores a red picture on the media server, as another user's upload does. */
	static void upload(String name) throws Exception {
		// A solid 40 by 40 red bitmap, so showsUpload can tell it apart by its centre pixel alone.
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		c.setDoOutput(true);
		// The Filename header names the stored file; the tests use the names under which the
		// screens later fetch the picture, such as profilepic_<id>_small.png.
		c.setRequestProperty("Filename", name);
		// The PNG goes straight into the request body; reading the response code then completes
		// the request, and anything but 200 fails the test.
		b.compress(Bitmap.CompressFormat.PNG, 100, c.getOutputStream());
		assertEquals(200, c.getResponseCode());
	}

	/** This device's user, known to the server, started from the launcher up to the Share tab. */
	void signIn(String device) throws Exception {
		me = Peer.signIn(device, "Me " + device);
		// Host.follow starts the activity Prepare asked for, which must be MainIvm; the direct
		// casts fail with ClassCastException if another screen or another first tab comes up.
		share = (Share) ((MainIvm) Host.follow()).getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Depth-first, pre-order search for the first TextView (buttons included) whose whole text
	 * equals the given one; returns null when none matches.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		// The loop condition also checks for ViewGroup, so leaf views end the search without
		// casting.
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
		// Climbs from the matched text to its nearest clickable ancestor; a text that is not shown
		// leaves v null and the test fails with NullPointerException.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Runs the main looper so work the click posted is done before the caller asserts.
		Host.idle();
	}

	/** Clicks the text and starts the screen the app asks for. */
	static Activity open(Activity a, String text) throws Exception {
		// Earlier start requests are cleared so follow starts only what this click asks for, and
		// returns null if it asks for nothing.
		shadowOf(Host.app()).clearNextStartedActivities();
		click(a, text);
		return Host.follow();
	}

	/**
	 * Same as open, for a list row; the listener gets a null view and id 0, so only the position
	 * carries meaning.
	 */
	static Activity openItem(AdapterView<?> list, int position) throws Exception {
		shadowOf(Host.app()).clearNextStartedActivities();
		list.performItemClick(null, position, 0);
		return Host.follow();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The row a list shows at the position. */
	static View row(AdapterView<?> list, int position) {
		// Binds a new row with no convertView, so it shows the adapter's current data rather than
		// what is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static int count(AdapterView<?> list) {
		// A list with no adapter yet, before the first answer, counts as empty.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The positions of the rows showing the name in that view. */
	static String rowsOf(AdapterView<?> list, int id, String name) {
		// Rows 0 and 3 showing the name give "0 3", none gives ""; callers that parse the result
		// as one position fail if the name appears twice.
		String at = "";
		for (int i = 0; i < count(list); i++) {
			at += text(row(list, i), id).equals(name) ? " " + i : "";
		}
		return at.trim();
	}

	/** Whether the view shows (or has as background) a picture made by upload(). */
	static boolean showsUpload(View v) {
		// An ImageView's own drawable is checked first and the background otherwise, for views
		// that show a picture as background.
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable()
				: v.getBackground();
		if (!(d instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Only the centre pixel is checked, so any other picture counts as not uploaded unless its
		// centre is pure red.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED;
	}

	/** A finger pulling the view down from its top. */
	static void pull(View v) {
		// All four events share one time; the finger goes down at y 5, moves to 100 and 1000 and
		// lifts at 1000, at x 20.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_UP, 1000 } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 20, e[1], 0));
		}
		Host.idle();
	}

	/** Opens the condition's wheel dialog, turns each wheel to the items given, and confirms. */
	static void pick(Serch1 s, String condition, int... items) {
		click(s, condition);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// One item means a single-wheel dialog; two items turn the age dialog's low and high
		// wheels in that order.
		int[] wheels = items.length == 1 ? new int[] { R.id.set_page_wheel }
				: new int[] { R.id.agegroup_wheel_1, R.id.agegroup_wheel_2 };
		for (int i = 0; i < items.length; i++) {
			WheelView wheel = (WheelView) d.findViewById(wheels[i]);
			// The dialog's wheel is not laid out, so measuring gives it a height; a step is one
			// fifth of it, as for five visible items.
			wheel.measure(0, 0);
			float step = wheel.getMeasuredHeight() / 5f;
			// The press lands items[i] minus current rows below the top, plus half a row, then
			// drags to y 0; with a 100 pixel wheel at item 0 and a target of 2, step is 20 and y
			// is 50.
			float y = (items[i] - wheel.getCurrentItem() + 0.5f) * step;
			long t = SystemClock.uptimeMillis();
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 0, 0));
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
		}
		d.findViewById(R.id.wheel_sure_button).performClick();
		Host.idle();
	}

	/** Searches the name from the Share tab and opens the first result's profile. */
	ViewContactInformation profileOf(String name) throws Exception {
		// The Share tab and Serch both show a "Search" text; each click searches only the given
		// activity's window.
		Serch s = (Serch) open(share, "Search");
		((EditText) s.findViewById(R.id.editText1)).setText(name);
		click(s, "Search");
		AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.listview);
		// The first result is opened, so the name must be one the search lists first.
		Host.waitFor(() -> count(list) > 0);
		ViewContactInformation v = (ViewContactInformation) openItem(list, 0);
		// The title is filled only once the contact's profile has come back from the server.
		Host.waitFor(() -> text(v, R.id.contacttitle).equals(name));
		return v;
	}

	/** The friends this device's user has saved on the server, as "id:type" items. */
	String savedFriends() throws Exception {
		// The reply is passed through JiaMI.decrypt before parsing as an array of objects with
		// userid and friendtype.
		JSONArray a = new JSONArray(JiaMI.decrypt(HttpConnService.call("getfriends", null, "Userid", me)));
		String out = "";
		for (int i = 0; i < a.length(); i++) {
			// One friend of type 1 gives "<id>:1"; the trailing space is trimmed and an empty
			// array gives "".
			out += a.getJSONObject(i).getString("userid") + ":" + a.getJSONObject(i).getString("friendtype") + " ";
		}
		return out.trim();
	}

	/** Runs the code with every HTTP request failing to connect. */
	static void offline(Runnable r) {
		ProxySelector direct = ProxySelector.getDefault();
		// Every request that consults the default selector is sent to a proxy at loopback port 1;
		// the saved selector comes back in finally even when r throws, so later tests connect
		// normally.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
		try {
			r.run();
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	/** Does the action with every HTTP request failing and waits for the toast that says so. */
	static void offlineTill(String toast, Runnable action) {
		// Clears earlier toasts so one from a previous step cannot end the wait at once.
		ShadowToast.reset();
		offline(() -> {
			action.run();
			try {
				// The wait runs inside offline so the app's requests are still routed that way
				// while it works; Runnable cannot throw, so failures are rethrown as
				// AssertionError.
				Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void discoverShowsRecommendedUsersRefreshesAndOpensAProfile() throws Exception {
		// Gender "2" is the one the grid shows with the woman drawable and the profile as
		// "Female".
		String id = user("dsc-d1", "Marisol", "age", "27", "gender", "2");
		upload("profilepic_" + id + "_small.png");
		signIn("dsc-d");
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.grid_view);
		// The grid fills after a server answer; her single row position is then parsed from
		// rowsOf.
		Host.waitFor(() -> !rowsOf(grid, R.id.ItemText, "Marisol").isEmpty());
		int at = Integer.parseInt(rowsOf(grid, R.id.ItemText, "Marisol"));
		assertEquals("27", text(row(grid, at), R.id.age));
		ImageView gender = (ImageView) row(grid, at).findViewById(R.id.gender);
		assertEquals(R.drawable.woman, shadowOf(gender.getDrawable()).getCreatedFromResId());
		// The avatar arrives after the row, from a download of its own.
		Host.waitFor(() -> showsUpload(row(grid, at).findViewById(R.id.ItemImage)));

		// Created after the first load, so only the refresh can bring this user into the grid.
		user("dsc-d2", "Tobias", "age", "35", "gender", "1");
		pull(share.findViewById(R.id.refresh_root));
		Host.waitFor(() -> !rowsOf(grid, R.id.ItemText, "Tobias").isEmpty());
		// After the refresh Marisol still has exactly one row: the new answer replaces the old
		// rows instead of being added to them.
		assertEquals(1, rowsOf(grid, R.id.ItemText, "Marisol").split(" ").length);

		ViewContactInformation v = (ViewContactInformation) openItem(grid,
				Integer.parseInt(rowsOf(grid, R.id.ItemText, "Marisol")));
		Host.waitFor(() -> text(v, R.id.contacttitle).equals("Marisol"));
		assertEquals("Female", text(v, R.id.tv_gender));
		// The avatar file is cached under HttpConnService's savePath once the profile is shown.
		File avatar = new File(HttpConnService.getInstance().savePath, "profilepic_" + id + "_small.png");
		assertTrue(avatar.exists());
		Host.tasksDone(); // the profile's own avatar download, which would write the file again
		// Back closes the profile and the test expects the cached avatar file to be removed with
		// it.
		click(v, "Back");
		assertTrue(v.isFinishing());
		assertFalse(avatar.exists());
	}

	@Test
	public void aFailedRefreshKeepsTheGridAsItWas() throws Exception {
		user("dsc-f1", "Odalys");
		signIn("dsc-f");
		AdapterView<?> grid = (AdapterView<?>) share.findViewById(R.id.grid_view);
		Host.waitFor(() -> !rowsOf(grid, R.id.ItemText, "Odalys").isEmpty());
		// The row count before the failed refresh, compared once the "No results" toast shows the
		// refresh has ended.
		int shown = count(grid);
		offline(() -> {
			pull(share.findViewById(R.id.refresh_root));
			try {
				Host.waitFor(() -> "No results".equals(ShadowToast.getTextOfLatestToast()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(shown, count(grid));
	}

	@Test
	public void searchByNameListsPagesAndOpensProfile() throws Exception {
		signIn("dsc-s");
		String last = null;
		// Eleven matching users aged 21 to 31, one more than the ten rows the first page holds.
		for (int i = 1; i <= 11; i++) {
			last = user("dsc-s" + i, "Kestrel " + i, "age", "" + (20 + i), "gender", "2", "personality", "Hello " + i);
		}
		Serch s = (Serch) open(share, "Search");
		((EditText) s.findViewById(R.id.editText1)).setText("kestrel");
		click(s, "Search");
		AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.listview);
		// The lowercase keyword finds the capitalised names, and the first page stops at ten.
		Host.waitFor(() -> count(list) == 10);
		assertEquals("Kestrel 1", text(row(list, 0), R.id.tv_username));
		assertEquals("21", text(row(list, 0), R.id.tv_age));
		assertEquals("Hello 1", text(row(list, 0), R.id.tv_describe));
		View more = s.findViewById(R.id.serchbutton);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The second page brings only the eleventh user, and the button hides once a page comes
		// back short.
		more.performClick();
		Host.waitFor(() -> count(list) == 11);
		assertEquals("Kestrel 11", text(row(list, 10), R.id.tv_username));
		assertEquals(View.GONE, more.getVisibility());
		ViewContactInformation v = (ViewContactInformation) openItem(list, 10);
		// The profile gets the row's user id as its contactid extra.
		assertEquals(last, v.getIntent().getStringExtra("contactid"));
		Host.waitFor(() -> text(v, R.id.contacttitle).equals("Kestrel 11"));
	}

	@Test
	public void keywordSearchRules() throws Exception {
		signIn("dsc-k");
		user("dsc-k1", "Quillon");
		String z = user("dsc-k2", "Zephyrine");
		upload("profilepic_" + z + "_small.png");
		Serch s = (Serch) open(share, "Search");
		EditText word = (EditText) s.findViewById(R.id.editText1);
		AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.listview);
		word.setText("qui");
		click(s, "Search");
		// Three characters are refused with a toast before any request.
		assertEquals("At least four characters", ShadowToast.getTextOfLatestToast());
		// "qui" was not sent: the next search lists Quillon once
		word.setText("quillon");
		click(s, "Search");
		Host.waitFor(() -> count(list) > 0);
		assertEquals("Quillon", text(row(list, 0), R.id.tv_username));
		// Exactly one row shows that the refused keyword left nothing behind.
		assertEquals(1, count(list));
		// a new search fetches the avatars of its own rows
		word.setText("zephyrine");
		click(s, "Search");
		Host.waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.tv_username).equals("Zephyrine"));
		Host.waitFor(() -> showsUpload(row(list, 0).findViewById(R.id.iv_header)));
		// a row recycled for a user with no picture shows the default one, not the previous user's
		View recycled = row(list, 0);
		word.setText("quillon");
		click(s, "Search");
		Host.waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.tv_username).equals("Quillon"));
		assertFalse(showsUpload(list.getAdapter().getView(0, recycled, list).findViewById(R.id.iv_header)));
		// a failed request shows no result, not the previous answer again
		offline(() -> {
			word.setText("quillon");
			click(s, "Search");
			try {
				Host.waitFor(() -> "No results".equals(ShadowToast.getTextOfLatestToast()));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// After the failed request the list is emptied rather than showing Quillon's earlier
		// answer.
		assertEquals(0, count(list));
	}

	@Test
	public void searchByConditionsPicksKeepsAndPagesThem() throws Exception {
		signIn("dsc-c");
		for (int i = 1; i <= 11; i++) {
			// Ages 23 + i % 3 run 24, 25, 23, ..., so all eleven fall in 23 to 25, all women with
			// education 3 and speak "1;2".
			user("dsc-c" + i, "Wheel " + i, "gender", "2", "age", "" + (23 + i % 3), "education", "3", "speak", "1;2");
		}
		// Each of the next two users fails just one condition, the man by gender and the
		// 27-year-old by age.
		user("dsc-c12", "Wheel man", "gender", "1", "age", "24", "education", "3", "speak", "2");
		user("dsc-c13", "Wheel older", "gender", "2", "age", "27", "education", "3", "speak", "2");
		Serch1 s = (Serch1) open(share, "By conditions");
		// Gender item 2 shows "Female", age items 6 and 8 "23 yrs-25 yrs", education item 3
		// "Bachelor" and speak item 2 "Chinese", as the next assertions check.
		pick(s, "Gender", 2);
		pick(s, "Age range", 6, 8);
		pick(s, "Education", 3);
		pick(s, "Speaks", 2);
		assertEquals("Female", text(s, R.id.gender));
		assertEquals("23 yrs-25 yrs", text(s, R.id.agegroup));
		assertEquals("Bachelor", text(s, R.id.education));
		assertEquals("Chinese", text(s, R.id.speak));
		// The low age is kept in user_serch_conditions as the wheel index 6, not as 23.
		assertEquals(6, s.getSharedPreferences("user_serch_conditions", 0).getInt("serch_age_low", 0));
		click(s, "Search");
		AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.listview);
		Host.waitFor(() -> count(list) == 10);
		assertEquals("Wheel 1", text(row(list, 0), R.id.tv_username));
		// Wheel 1's age is 23 + 1 % 3 = 24.
		assertEquals("24", text(row(list, 0), R.id.tv_age));
		s.findViewById(R.id.more).performClick();
		Host.waitFor(() -> count(list) == 11);
		// The eleventh match ends the results, so the more button hides.
		assertEquals(View.GONE, s.findViewById(R.id.more).getVisibility());
		click(s, "Back");

		// the conditions are kept: the next visit shows and sends them
		Serch1 again = (Serch1) open(share, "By conditions");
		assertEquals("23 yrs-25 yrs", text(again, R.id.agegroup));
		assertEquals("Chinese", text(again, R.id.speak));
		click(again, "Search");
		AdapterView<?> found = (AdapterView<?>) again.findViewById(R.id.listview);
		Host.waitFor(() -> count(found) == 10);
		// The new visit starts again from the first page of ten, with more pages possible.
		assertEquals(View.VISIBLE, again.findViewById(R.id.more).getVisibility());
		// a failed page adds nothing, not the previous page again
		offlineTill("No results", again.findViewById(R.id.more)::performClick);
		// The failed page leaves exactly the ten rows already shown.
		assertEquals(10, count(found));
	}

	@Test
	public void nearbyAsksForLocationThenListsNearestUsersWithDistanceAndTime() throws Exception {
		signIn("dsc-n");
		// The UploadTime format the saveUserLocation calls send.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String far = user("dsc-n1", "Faraway", "gender", "1");
		String near = user("dsc-n2", "Nearby One", "gender", "2", "personality", "Close by");
		// Seen from the device fix at -41.0, 174.0, Faraway is one degree of latitude away (about
		// 111.2 km) and was seen two hours ago, and Nearby One is 0.01 degree away (about 1.1 km)
		// and was seen five minutes ago.
		HttpConnService.call("saveUserLocation", "{\"UserId\":\"" + far + "\",\"CurrentlyLatitude\":-40.0,"
				+ "\"CurrentlyLongitude\":174.0,\"UploadTime\":\""
				+ f.format(new Date(System.currentTimeMillis() - 2 * 3600000)) + "\"}");
		HttpConnService.call("saveUserLocation", "{\"UserId\":\"" + near + "\",\"CurrentlyLatitude\":-41.01,"
				+ "\"CurrentlyLongitude\":174.0,\"UploadTime\":\""
				+ f.format(new Date(System.currentTimeMillis() - 5 * 60000)) + "\"}");
		// Nine more users at -45.0, about 444.8 km off, so the two above come first and further
		// rows exist.
		for (int i = 3; i <= 11; i++) {
			HttpConnService.call("saveUserLocation", "{\"UserId\":\"" + user("dsc-n" + i, "Far " + i)
					+ "\",\"CurrentlyLatitude\":-45.0,\"CurrentlyLongitude\":174.0,\"UploadTime\":\"" + f.format(new Date()) + "\"}");
		}
		// the host's location service, as each screen's context gives it
		LocationManager lm = (LocationManager) share.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider off, Nearby opens the location settings and toasts instead of
		// starting NearMembers.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(Host.app()).clearNextStartedActivities();
		click(share, "Nearby");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());
		assertEquals("Please turn on location services", ShadowToast.getTextOfLatestToast());

		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		NearMembers n = (NearMembers) open(share, "Nearby");
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-41.0);
		fix.setLongitude(174.0);
		fix.setTime(System.currentTimeMillis());
		// The fix is given through NearMembers' own context, which the screen listens on.
		shadowOf((LocationManager) n.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AdapterView<?> list = (AdapterView<?>) n.findViewById(R.id.nearitemlistview);
		Host.waitFor(() -> count(list) >= 2);
		View first = row(list, 0);
		assertEquals("Nearby One", text(first, R.id.tv_username));
		// Distances show one decimal in km and times as elapsed minutes or hours, as traced in the
		// location setup above.
		assertEquals("1.1 km", text(first, R.id.tv_distance));
		assertEquals("5 minutes ago", text(first, R.id.tv_date));
		assertEquals("Close by", text(first, R.id.tv_describe));
		assertEquals("Faraway", text(row(list, 1), R.id.tv_username));
		assertEquals("111.2 km", text(row(list, 1), R.id.tv_distance));
		assertEquals("2 hours ago", text(row(list, 1), R.id.tv_date));
		// a failed page says so and closes the screen later, without holding the main thread
		long t = System.currentTimeMillis();
		offlineTill("No results", n.findViewById(R.id.more)::performClick);
		// The failed page must be reported within 15 seconds, and the screen must still be open
		// then.
		assertTrue(System.currentTimeMillis() - t < 15000);
		assertFalse(n.isFinishing());
		// Twenty simulated seconds of the main looper let the delayed close run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(n.isFinishing());
	}

	@Test
	public void aRecycledSearchRowKeepsItsOwnAvatar() throws Exception {
		signIn("dsc-a");
		upload("profilepic_" + user("dsc-a1", "Avalon One") + "_small.png");
		user("dsc-a2", "Avalon Two");
		Serch s = (Serch) open(share, "Search");
		AdapterView<?> list = (AdapterView<?>) s.findViewById(R.id.listview);
		list.setVisibility(View.GONE); // only this test binds rows
		((EditText) s.findViewById(R.id.editText1)).setText("avalon");
		click(s, "Search");
		Host.waitFor(() -> count(list) == 2);
		View v = row(list, 0);
		// the row is recycled for the user without a picture before the first one's download ends
		list.getAdapter().getView(1, v, list);
		// Waits for the queued downloads, row 0's Avalon One avatar among them, to end and be
		// shown, so a late result would reach the recycled row.
		Host.tasksDone();
		assertEquals("Avalon Two", text(v, R.id.tv_username));
		assertFalse(showsUpload(v.findViewById(R.id.iv_header)));
	}

	@Test
	public void contactProfileShowsTheServersProfileThenAddsAndBlocks() throws Exception {
		signIn("dsc-v");
		// The codes come back as text: seat 8 as "China", maritalstatus 1 "Never married", speak
		// ";1;3" as "English,Spanish" with the empty code skipped, food "1;4" as "Chinese,Thai",
		// smoking 1 "Do not smoke".
		String id = user("dsc-v1", "Bianca", "age", "30", "gender", "2", "height", "168", "seat", "8", "education",
				"3", "birthday", "1994-05-06", "maritalstatus", "1", "personality", "Loves hiking", "food", "1;4",
				"speak", ";1;3", "learn", "2", "smoking", "1", "age_group", "28;40");
		// The avatar plus the small pictures of photos pa and pb, and pb's large one for the full
		// view.
		for (String name : new String[] { "profilepic_" + id + "_small.png", "pa_small.png", "pb_small.png", "pb_large.png" }) {
			upload(name);
		}
		HttpConnService.call("addphoto", null, "Userid", id, "Photoname", "pa");
		HttpConnService.call("addphoto", null, "Userid", id, "Photoname", "pb");
		// Gifts 3, 3 and 5 give two grid cells, the first counting 2.
		for (String gift : new String[] { "3", "3", "5" }) {
			HttpConnService.call("sendgift", null, "Userid", id, "Gift", gift);
		}
		ViewContactInformation v = profileOf("Bianca");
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
		Host.waitFor(() -> showsUpload(v.findViewById(R.id.contact_userhead)));
		AdapterView<?> gifts = (AdapterView<?>) v.findViewById(R.id.gift_grid);
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_gift).getVisibility());
		assertEquals(2, count(gifts));
		assertEquals("2", text(row(gifts, 0), R.id.num));
		LinearLayout photos = (LinearLayout) v.findViewById(R.id.add_linearlayout);
		assertEquals(View.GONE, v.findViewById(R.id.notphotos).getVisibility());
		// Two photos give three children, with the pictures at 1 and 2.
		assertEquals(3, photos.getChildCount());
		Host.waitFor(() -> showsUpload(photos.getChildAt(1)) && showsUpload(photos.getChildAt(2)));
		shadowOf(Host.app()).clearNextStartedActivities();
		photos.getChildAt(2).performClick();
		PhotosActivity big = (PhotosActivity) Host.follow();
		// Clicking pb opens PhotosActivity with pb's large file name.
		assertEquals("pb_large.png", big.getIntent().getStringExtra("bigpath"));
		Host.waitFor(() -> showsUpload(big.findViewById(R.id.photos)));
		assertEquals(View.GONE, v.findViewById(R.id.blacklist).getVisibility());

		click(v, "Add");
		// Item 1 of the Add dialog saves friendtype 1 on the server and StrangerType locally, and
		// hides the Add button.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Host.waitFor(() -> savedFriends().equals(id + ":1"));
		assertEquals(Constants.StrangerType, MyProfile.getInstance().frienddao.getFriendByID(id).get(0).getFriendType());
		assertEquals(View.GONE, v.findViewById(R.id.addbutton).getVisibility());
		click(v, "Back");
		assertTrue(v.isFinishing());

		ViewContactInformation again = profileOf("Bianca");
		// On a new visit the stored friend keeps the Add button hidden.
		assertEquals(View.GONE, again.findViewById(R.id.addbutton).getVisibility());
		click(again, "Block");
		// Confirming Block saves friendtype 2 on the server and BlockType locally, then closes the
		// profile.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> savedFriends().equals(id + ":2"));
		assertEquals(Constants.BlockType, MyProfile.getInstance().frienddao.getFriendByID(id).get(0).getFriendType());
		assertTrue(again.isFinishing());
	}

	@Test
	public void bareProfileHidesUnsetRowsAndReportReachesTheServer() throws Exception {
		signIn("dsc-r");
		String id = user("dsc-r1", "Roderick");
		ViewContactInformation v = profileOf("Roderick");
		// A user saved with no profile fields has these rows, the gift section among them, hidden.
		for (int row : new int[] { R.id.ll_age, R.id.ll_line_age, R.id.ll_gender, R.id.ll_sepak, R.id.ll_food,
				R.id.ll_birthday, R.id.ll_age_group, R.id.ll_gift }) {
			assertEquals(View.GONE, v.findViewById(row).getVisibility());
		}
		assertEquals(View.VISIBLE, v.findViewById(R.id.notphotos).getVisibility());
		ReportDetil r = (ReportDetil) open(v, "Report");
		// Send with no reason picked sends nothing; the single report found later proves it.
		click(r, "Send");
		// Fraud marks imageView3, hides the default imageView0's mark and is stored as reason "3".
		click(r, "Fraud");
		assertEquals(View.VISIBLE, r.findViewById(R.id.imageView3).getVisibility());
		assertEquals(View.INVISIBLE, r.findViewById(R.id.imageView0).getVisibility());
		click(r, "Send");
		Host.waitFor(() -> JiaMI.decrypt(HttpConnService.call("reports", null, "Userid", me)).contains(id));
		JSONArray reports = new JSONArray(JiaMI.decrypt(HttpConnService.call("reports", null, "Userid", me)));
		assertEquals(1, reports.length());
		assertEquals("3", reports.getJSONObject(0).getString("reason"));
		// The report screen closes after 2.5 simulated seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertTrue(r.isFinishing());
	}

	@Test
	public void aStoredContactIsBlockedBeforeItsProfileArrives() throws Exception {
		signIn("dsc-b");
		Peer bruno = new Peer("dsc-b1", "Bruno");
		// Bruno's message makes the app store him as a local contact, which the wait confirms.
		bruno.send("0", me, "Hi");
		Host.waitFor(() -> MyProfile.getInstance().frienddao.getFriendByID(bruno.id).size() == 1);
		offline(() -> {
			// Offline, the profile cannot load, yet Block must still change the stored contact to
			// BlockType.
			click(Host.start(ViewContactInformation.class, new Intent().putExtra("contactid", bruno.id)), "Block");
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.idle();
		});
		assertEquals(Constants.BlockType, MyProfile.getInstance().frienddao.getFriendByID(bruno.id).get(0).getFriendType());
	}
}
