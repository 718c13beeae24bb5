package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.FriendDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		Host.waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals("Kestrel 1", row(list, 0, R.id.tv_username));
		assertEquals("21", row(list, 0, R.id.tv_age));
		assertEquals("Hello 1", row(list, 0, R.id.tv_describe));
		View more = s.findViewById(R.id.serchbutton);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Host.waitFor(() -> list.getCount() == 11);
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
		Host.waitFor(() -> list.getAdapter() != null && list.getCount() >= 2);
		assertEquals("Nearby One", row(list, 0, R.id.tv_username));
		assertEquals("1.1 km", row(list, 0, R.id.tv_distance));
		assertEquals("5 minutes ago", row(list, 0, R.id.tv_date));
		assertEquals("Close by", row(list, 0, R.id.tv_describe));
		assertEquals("Faraway", row(list, 1, R.id.tv_username));
		assertEquals("111.2 km", row(list, 1, R.id.tv_distance));
		assertEquals("2 hours ago", row(list, 1, R.id.tv_date));
	}
}
