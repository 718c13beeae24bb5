/*
 * Robolectric tests of the start flow: each test makes a fresh device with Host.device, starts
 * Prepare as the launcher does and follows the screen it asks for. Results are checked on the
 * local UserDao and on the server through server(), which asks the userinfo endpoint with Action
 * and Deviceuuid headers as another client would. Network loss comes from Host.network, and
 * failing requests from DiscoverTest.offlineTill.
 */
package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.requestManager.RequestTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start (Prepare), registration (Registe) and the main screen (MainIvm). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void aNewDeviceGetsItsServerIdAndRegiste() throws Exception {
		Host.device("launch-new");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		Registe registe = (Registe) next();
		// The server's getuid answer for this device is the id the new Registe screen holds.
		assertEquals(server("getuid", "launch-new", null, null).getHeaderField("Userid"), registe.userid);
	}

	@Test
	public void aKnownDeviceIsStoredAndOpensMainIvm() throws Exception {
		// The server already knows this device and its name before the app first starts.
		String id = known("launch-known", "Carol");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		assertTrue(next() instanceof MainIvm);
		// Prepare stores the server's id and nickname as the local user.
		User user = new UserDao(Host.app()).getUser().get(0);
		assertEquals(id, user.getUserId());
		assertEquals("Carol", user.getDisplayName());
	}

	@Test
	public void aNicknameIsRegisteredOnTheServerAndStored() throws Exception {
		Registe registe = registe("launch-reg");
		((EditText) registe.findViewById(R.id.reg_name)).setText("Dave");
		registe.findViewById(R.id.register_btn).performClick();
		assertTrue(next() instanceof MainIvm);
		// The server returns the registered nickname in the Displayname header.
		assertEquals("Dave", server("getuid", "launch-reg", null, null).getHeaderField("Displayname"));
		assertEquals("Dave", new UserDao(Host.app()).getUser().get(0).getDisplayName());
		assertTrue(registe.isFinishing());
	}

	@Test
	public void registeRefusesAShortNameAndItsBackTextExits() throws Exception {
		Registe registe = registe("launch-short");
		((EditText) registe.findViewById(R.id.reg_name)).setText("Eve");
		registe.findViewById(R.id.register_btn).performClick();
		Host.idle();
		assertEquals(registe.getString(R.string.atlfc), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		assertNull(server("getuid", "launch-short", null, null).getHeaderField("Displayname"));
		registe.findViewById(R.id.reg_back_btn).performClick();
		assertTrue(registe.isFinishing());
	}

	@Test
	public void withoutNetworkPrepareAsksNothing() throws Exception {
		Host.device("launch-offline");
		Host.network(false);
		// a Wi-Fi only device: it has no mobile network at all
		shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		// Prepare only toasts that the network is not reachable and asks the server nothing.
		assertEquals(Host.app().getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
	}

	@Test
	public void withoutNetworkRegisteSendsNothing() throws Exception {
		Registe registe = registe("launch-lost");
		Host.network(false);
		// Cleared so the toast found below comes from this register click.
		ShadowToast.reset();
		((EditText) registe.findViewById(R.id.reg_name)).setText("Frank");
		registe.findViewById(R.id.register_btn).performClick();
		assertEquals(registe.getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		assertNull(server("getuid", "launch-lost", null, null).getHeaderField("Displayname"));
	}

	@Test
	public void aFailedStartRequestSaysSo() throws Exception {
		Host.device("launch-fail");
		// The failed request makes Prepare toast "Registration failed" and start nothing.
		DiscoverTest.offlineTill("Registration failed", () -> Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN)));
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
	}

	@Test
	public void requestTaskOneSendsTheServersUserInfo() throws Exception {
		Host.device("launch-task");
		Hashtable<String, String> task = new Hashtable<String, String>();
		task.put("RequestName", "1");
		// Request type "1" is run directly on the test thread.
		new RequestTask(task).run();
		Intent sent = null;
		// Keeps the last GetUserInfoFinished broadcast; with none, sent stays null and the
		// assertion fails with NullPointerException.
		for (Intent i : shadowOf(Host.app()).getBroadcastIntents()) {
			sent = "GetUserInfoFinished".equals(i.getAction()) ? i : sent;
		}
		// The app's uid is asked for as the device, and its server id must match the broadcast
		// Userid.
		assertEquals(server("getuid", "" + Host.app().getApplicationInfo().uid, null, null).getHeaderField("Userid"),
				sent.getStringExtra("Userid"));
	}

	@Test
	public void mainIvmSwitchesTabsMarksUnreadAndQuits() throws Exception {
		known("launch-main", "Grace");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		MainIvm main = (MainIvm) next();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(Share.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		// Buttons 0, 1, 3 and 2 open Chat, Scroll, Setting and Share, ending back on Share.
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button3, R.id.radio_button2 };
		Class<?>[] tabs = { Chat.class, Scroll.class, Setting.class, Share.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Host.idle();
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(tabs[i], tab.getClass());
			assertTrue(tab.getWindow().getDecorView().isShown());
		}

		View marker = main.findViewById(R.id.new_img);
		assertEquals(View.GONE, marker.getVisibility());
		// UpdateMSGBtn shows the unread marker and UpdateMSGBtn1 hides it again.
		main.sendBroadcast(new Intent("UpdateMSGBtn"));
		Host.idle();
		assertEquals(View.VISIBLE, marker.getVisibility());
		main.sendBroadcast(new Intent("UpdateMSGBtn1"));
		Host.idle();
		assertEquals(View.GONE, marker.getVisibility());

		// Menu.FIRST asks for confirmation with querentuichu; confirming finishes MainIvm.
		shadowOf((Activity) main).clickMenuItem(Menu.FIRST);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.querentuichu), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(main.isFinishing());
	}

	/** A device the server knows under that nickname; returns its user id. */
	private static String known(String device, String name) throws Exception {
		// The server gives the id and stores the name before Host.device clears this device's app
		// state.
		String id = server("getuid", device, null, null).getHeaderField("Userid");
		server("saveuserinfo", device, id, name);
		Host.device(device);
		return id;
	}

	private static Registe registe(String device) throws Exception {
		Host.device(device);
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		return (Registe) next();
	}

	private static Activity next() throws Exception {
		// Prepare asks for its next screen only after its server answer, so the test waits for it.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		return Host.follow();
	}

	/** The server as another client sees it. */
	private static HttpURLConnection server(String action, String device, String userid, String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.dating-app.example:7582/vsocial/userinfo")
				.openConnection();
		c.setRequestProperty("Action", action);
		c.setRequestProperty("Deviceuuid", device);
		// Userid and Displayname are sent only when a user id is given, as saveuserinfo needs.
		if (userid != null) {
			c.setRequestProperty("Userid", userid);
			c.setRequestProperty("Displayname", name);
		}
		// The response code completes the request; callers then read the answer's headers from the
		// returned connection.
		assertEquals(200, c.getResponseCode());
		return c;
	}
}
