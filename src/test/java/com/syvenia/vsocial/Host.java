package com.syvenia.vsocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.syvenia.common.util.Constants;
import com.syvenia.db.DBOpenHelper;
import com.syvenia.requestManager.RequestManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the tests and the start, never the app's: a device with the manifest's
 * permissions granted, mounted external storage, its own ANDROID_ID and a network, and the system's
 * way of starting the activities the app asks for.
 */
public class Host {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new device: the process singletons of the previous one are gone. */
	public static void device(String androidId) throws Exception {
		// Clears each static field whose type is its own class, so the next access builds a new
		// instance for this device.
		for (Class<?> c : new Class<?>[] { MyProfile.class, CheckNetWork.class, DBOpenHelper.class,
				HttpConnService.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// The static flag survives tests run in one process; cleared so this device starts as a
		// fresh process would.
		Field beating = RequestManager.class.getDeclaredField("beating");
		beating.setAccessible(true);
		beating.set(null, false);
		Application app = app();
		// Grants every permission the manifest requests.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The folder itself stays; only what an earlier device left in it goes.
		empty(new File(Constants.HAVE_SDCARD));
		// the profile cache's folder is fixed by the storage state when Constants first loads
		new File(Constants.JSONOBJECT_SAVE_FILENMAE).delete();
		// The app's device identity differs per device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		network(true);
	}

	/** Wi-Fi up or down, told by the system's sticky CONNECTIVITY_ACTION broadcast. */
	public static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// Down means no active network at all, not a disconnected one.
		shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
				NetworkInfo.State.DISCONNECTED));
		// Sticky, so receivers registered after this still get the state.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	public static <T extends Activity> T start(Class<T> activity, Intent intent) {
		// setup() runs create, start, resume and makes the window visible.
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		idle();
		return started;
	}

	/** Starts the activity the app asked for last, as the system would; null when it asked for none. */
	public static Activity follow() throws Exception {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// A start with no component, such as a settings action, is not followed.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's queued AsyncTasks (downloads) to end and their results to be shown. */
	static void tasksDone() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this no-op ends only after every
		// task queued before it.
		FutureTask<Void> done = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
		// The tasks' results are posted to the main thread; this shows them.
		idle();
	}

	/** Runs the main looper until the condition holds (the app works on its own threads too). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 15 s before a condition counts as never met.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Lets the app's background threads progress between polls.
			Thread.sleep(20);
		}
	}

	/**
	 * A new device's storage holds nothing an earlier one left: the app fixes its media folder
	 * (Constants.HAVE_SDCARD) once a process, so the devices of one test run share it.
	 */
	static void empty(File folder) {
		File[] files = folder.listFiles();
		// listFiles is null for a missing folder or a plain file, so recursion stops there.
		for (int i = 0; files != null && i < files.length; i++) {
			empty(files[i]);
			// Contents first: a folder deletes only when empty.
			files[i].delete();
		}
	}
}
