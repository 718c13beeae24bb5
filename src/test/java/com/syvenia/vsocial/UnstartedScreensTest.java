package com.syvenia.vsocial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The screens nothing in the app starts, opened by the host with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

	@Test
	public void jiaSendsARecordedVideoToTheFriend() throws Exception {
		sendsVideo("jia", Jia.class, R.id.jia1);
	}

	@Test
	public void vedioSendsARecordedVideoToTheFriend() throws Exception {
		sendsVideo("vedio", Vedio.class, R.id.start);
	}

	/** The button asks the camera app for a video of at most 70 s; the friend gets what it recorded. */
	private void sendsVideo(String device, Class<? extends Activity> screen, int button) throws Exception {
		String me = Peer.signIn(device, "User of " + device);
		Peer friend = new Peer(device + "-friend", "Friend of " + device);
		Activity activity = Host.start(screen, new Intent().putExtra("friend",
				new Friend(friend.id, 0, "Friend", null, 0, 0, "", "0", "0", "0", 0.0, "", null)));
		activity.findViewById(button).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
		assertEquals(70, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
		assertEquals(0, capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1));

		File recorded = new File(Host.app().getCacheDir(), "recorded.mp4");
		Files.write(recorded.toPath(), ("video of " + device).getBytes("UTF-8"));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
		assertTrue(activity.isFinishing());

		IvmMessage got = friend.receive();
		assertEquals("3", got.m_strType);
		assertEquals(me, got.m_strFromID);
		assertTrue(got.m_strMsgBody, got.m_strMsgBody.matches(Constants.DOWN_LODA + me + "_\\d+\\.mp4"));
		assertArrayEquals(Files.readAllBytes(recorded.toPath()), Peer.download(got.m_strMsgBody));
	}

	/**
	 * Without storage the camera app is asked for no file and returns a small picture; the app
	 * keeps its copies in its folder under the data directory and the friend gets the photo.
	 */
	@Test
	public void jiaSendsACameraPhotoWithoutStorage() throws Exception {
		Host.device("jia-photo");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		String me = Peer.register("jia-photo", "Snapper");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		Peer friend = new Peer("jia-photo-friend", "Friend of jia-photo");
		Jia jia = Host.start(Jia.class, new Intent().putExtra("friend",
				new Friend(friend.id, 0, "Friend", null, 0, 0, "", "0", "0", "0", 0.0, "", null)));
		jia.findViewById(R.id.jia2).performClick();
		Intent capture = shadowOf(jia).getNextStartedActivityForResult().intent;
		assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(jia).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		assertTrue(jia.isFinishing());

		IvmMessage got = friend.receive();
		String name = got.m_strMsgBody.substring(Constants.DOWN_LODA.length());
		assertTrue(name, name.matches("mediamsg_" + me + "_\\d+_small\\.png"));
		byte[] sent = Peer.download(got.m_strMsgBody);
		assertEquals(80, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		assertTrue(new File(Environment.getDataDirectory(), "data/com.syvenia.talk/AllTalks/" + name).exists());
		Host.empty(new File(Constants.NO_SDCARD));
	}

	@Test
	public void viewHeadShowsThePictureAtHeadpath() throws Exception {
		Host.device("viewhead");
		File picture = new File(Host.app().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ViewHead view = Host.start(ViewHead.class, new Intent().putExtra("headpath", picture.getPath()));
		Bitmap shown = ((BitmapDrawable) view.findViewById(R.id.image1).getBackground()).getBitmap();
		assertEquals(30, shown.getWidth());
	}

	@Test
	public void liveListsOpenTheRoom() throws Exception {
		Host.device("live");
		Oline_live_lists lists = Host.start(Oline_live_lists.class, new Intent());
		ViewGroup content = lists.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		assertTrue(Host.follow() instanceof Online_live_item);
	}
}
