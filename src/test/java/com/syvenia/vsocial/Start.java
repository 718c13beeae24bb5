/*
 * Launches the app as the launcher would and waits until it settles, then reports the last screen.
 * Settling means 2 seconds in which no activity was started, no AsyncTask pool thread was busy and
 * the screen was not finishing.
 */
package com.syvenia.vsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host (not a test): a device as Android gives it, the launcher activity
 * started from the launcher intent, the activities it asks for followed until it settles; then the
 * texts on the screen are printed and a screenshot is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.device("start-device");
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		// The activity class comes from the launch intent's component, so the manifest decides
		// which screen starts.
		Activity screen = Host.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 2000) {
			Host.idle();
			Activity next = shadowOf(Host.app()).peekNextStartedActivity() == null ? null : Host.follow();
			// Any sign of activity resets the 2-second window; a newly started screen becomes the
			// one reported.
			if (next != null || tasks.getActiveCount() > 0 || screen.isFinishing()) {
				screen = next != null ? next : screen;
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(100);
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(root);
		// The decor view must already be laid out, since its width and height size the bitmap.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead, so input boxes still show what they ask for.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + shown);
			}
		}
		// Hidden views return early above, so no child of a hidden group is printed.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
