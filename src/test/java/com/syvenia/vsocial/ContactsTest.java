/*
 * Robolectric tests that sign a user in with Peer, open the MainIvm screen and drive its Contacts
 * and Chat tabs with clicks, long presses, typing and swipes, while simulated peers send messages
 * that should show up in the lists. Each test first sets the shared fields me and main, through
 * mainScreen or directly. The helpers tab and page then reach a list, and column reads its rows
 * straight from the adapter, so most checks compare semicolon-joined text. Arrivals from peers are
 * checked through Host.waitFor with a condition, and each UI action is followed by Host.idle
 * before asserting.
 */
package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Contacts tab (Scroll's All, Friends and Strangers pages) and the Chat tab. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Id that Peer.signIn returns for the signed-in user; peers send to it, and photoTo filters
	 * saved file names by it.
	 */
	private String me;
	/**
	 * Screen whose tab buttons tab() clicks; set by mainScreen, or built by hand in the lifecycle
	 * test.
	 */
	private MainIvm main;

	@Test
	public void contactsAreListedMovedFoundAndOpened() throws Exception {
		mainScreen("contacts");
		Activity scroll = tab(R.id.radio_button1);
		ListView all = page(scroll, R.id.tab1, R.id.alllistview);
		// Both peers get a 30-pixel avatar, but only Alice gets a signature, so the describe
		// column reads "Likes tea;;".
		Peer alice = new Peer("contacts-alice", "Alice"), bob = new Peer("contacts-bob", "Bob");
		alice.signature("Likes tea");
		alice.avatar(30);
		bob.avatar(30);
		alice.send("0", me, "Hi");
		// Waiting after each send fixes the row order, Alice before Bob.
		Host.waitFor(() -> column(all, R.id.tv_username).equals("Alice;"));
		bob.send("0", me, "Hello");
		Host.waitFor(() -> column(all, R.id.tv_username).equals("Alice;Bob;"));
		assertEquals(alice.id + ";" + bob.id + ";", column(all, R.id.tv_userid));
		assertEquals("Likes tea;;", column(all, R.id.tv_describe));

		ListView strangers = page(scroll, R.id.tab3, R.id.strangerlistview);
		// Both senders start out as strangers; a sum of 60 means both rows drew their 30-wide
		// bitmap, since avatar gives 0 for a row not yet laid out.
		Host.waitFor(() -> avatar(strangers, 0) + avatar(strangers, 1) == 60);
		assertEquals("", column(page(scroll, R.id.tab2, R.id.friendlistview), R.id.tv_username));
		// Strangers page is brought back after the friends check, so its rows are laid-out
		// children again for longPress.
		page(scroll, R.id.tab3, R.id.strangerlistview);
		// First dialog item on Bob (row 1) moves him to Friends, while the All list keeps both.
		longPress(strangers, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.idle();
		assertEquals("Alice;", column(strangers, R.id.tv_username));
		assertEquals("Bob;", column(page(scroll, R.id.tab2, R.id.friendlistview), R.id.tv_username));
		assertEquals("Alice;Bob;", column(all, R.id.tv_username));

		ViewPager pager = scroll.findViewById(R.id.viewPager);
		// Strangers was the current page; after the left swipe the pager still reports item 2.
		swipeLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(scroll.findViewById(R.id.tab3).getBackground() instanceof BitmapDrawable);

		// Typing into the search box hides the pager and shows a separate result list filtered to
		// Bob.
		scroll.findViewById(R.id.one_et).performClick();
		((EditText) scroll.findViewById(R.id.two_et)).setText("bo");
		ListView found = scroll.findViewById(R.id.local_listview);
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals("Bob;", column(found, R.id.tv_username));
		// Lets the result list lay out its rows, so getChildAt(0) is not null.
		Host.idle();
		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent chat = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(bob.id, ((Friend) chat.getSerializableExtra("friend")).getFriendUserId());
		// Cancel hides the results and shows the pager again.
		scroll.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
	}

	@Test
	public void deletedAndBlockedContactsLeaveTheListsWithTheirConversations() throws Exception {
		mainScreen("contacts-del");
		Peer alice = new Peer("contacts-del-alice", "Alice"), bob = new Peer("contacts-del-bob", "Bob");
		// Chat tab's conversation list, which gains one row per sender.
		ListView sessions = tab(R.id.radio_button0).findViewById(R.id.mainchatListview);
		alice.send("0", me, "Hi");
		Host.waitFor(() -> sessions.getAdapter().getCount() == 1);
		bob.send("0", me, "Hello");
		Host.waitFor(() -> sessions.getAdapter().getCount() == 2);
		// Alice's friend record from the DAO is passed to photoTo; her conversation then shows
		// "[Image]" as its last message.
		File photo = photoTo(MyProfile.getInstance().frienddao.getFriendByID(alice.id).get(0));
		Host.waitFor(() -> column(sessions, R.id.mainchat_lastmessage).contains("[Image]"));
		assertTrue(photo.exists());

		Activity scroll = tab(R.id.radio_button1);
		ListView all = page(scroll, R.id.tab1, R.id.alllistview);
		assertEquals("Alice;Bob;", column(all, R.id.tv_username));
		longPress(all, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Negative button on Alice: she leaves All, and her kept photo, stored messages and
		// conversation go too.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertEquals("Bob;", column(all, R.id.tv_username));
		assertFalse(photo.exists());
		assertTrue(new ChatMessageDAO(Host.app()).getMessage(alice.id).isEmpty());
		assertEquals("Bob;", column(sessions, R.id.mainchat_displayname));

		longPress(all, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Positive button on Bob empties All, Strangers, the conversations and a search by his
		// name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("", column(all, R.id.tv_username));
		assertEquals("", column(page(scroll, R.id.tab3, R.id.strangerlistview), R.id.tv_username));
		assertEquals("", column(sessions, R.id.mainchat_displayname));
		scroll.findViewById(R.id.one_et).performClick();
		((EditText) scroll.findViewById(R.id.two_et)).setText("Bob");
		assertEquals(0, ((ListView) scroll.findViewById(R.id.local_listview)).getAdapter().getCount());

		bob.send("0", me, "Still there?");
		alice.send("0", me, "Me again");
		// Waits for any row rather than a count, so the next line proves that only Alice's later
		// message opened a conversation and Bob's did not.
		Host.waitFor(() -> sessions.getAdapter().getCount() > 0);
		assertEquals("Alice;", column(sessions, R.id.mainchat_displayname));
	}

	@Test
	public void conversationsShowNewestFirstWithLabelAndUnreadMarkerTillRead() throws Exception {
		mainScreen("chats");
		Peer alice = new Peer("chats-alice", "Alice"), bob = new Peer("chats-bob", "Bob");
		ListView sessions = tab(R.id.radio_button0).findViewById(R.id.mainchatListview);
		alice.send("0", me, "Hi there");
		Host.waitFor(() -> sessions.getAdapter().getCount() == 1);
		// Message of type "1" naming a small PNG is listed as "[Image]".
		bob.send("1", me, Constants.DOWN_LODA + "mediamsg_" + bob.id + "_1_small.png");
		Host.waitFor(() -> sessions.getAdapter().getCount() == 2);
		// Newest first: Bob sent last, so he is on top.
		assertEquals("Bob;Alice;", column(sessions, R.id.mainchat_displayname));
		assertEquals("[Image];Hi there;", column(sessions, R.id.mainchat_lastmessage));
		// Each row's time looks like "01/02/2024 13:45" (two digits, two digits, four digits, hour
		// and minute).
		assertTrue(column(sessions, R.id.mainchat_lasttalktime).matches("(\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d;){2}"));
		// mainchat_num is not a TextView, so column reports whether it shows: both are unread.
		assertEquals("on;on;", column(sessions, R.id.mainchat_num));
		// Screen-wide marker stays visible while any conversation is unread and hides once both
		// are read.
		View unread = main.findViewById(R.id.new_img);
		assertEquals(View.VISIBLE, unread.getVisibility());

		read(sessions, 1, alice.id);
		assertEquals("on;off;", column(sessions, R.id.mainchat_num));
		assertEquals(View.VISIBLE, unread.getVisibility());
		read(sessions, 0, bob.id);
		assertEquals("off;off;", column(sessions, R.id.mainchat_num));
		assertEquals(View.GONE, unread.getVisibility());

		// Long press alone starts no activity; dialog item 1 opens the profile with contactid,
		// item 0 removes the conversation.
		longPress(sessions, 0);
		assertNull(shadowOf(Host.app()).peekNextStartedActivity());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent profile = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(ViewContactInformation.class.getName(), profile.getComponent().getClassName());
		assertEquals(bob.id, profile.getStringExtra("contactid"));
		longPress(sessions, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.idle();
		assertEquals("Alice;", column(sessions, R.id.mainchat_displayname));
	}

	/** Contacts pages left and returned to still hear list changes, and go when their screen goes. */
	@Test
	public void contactPagesHearChangesAfterReturningAndGoWithTheirScreen() throws Exception {
		// MainIvm is built from the intent that sign-in started, so this test holds its controller
		// and can destroy it.
		me = Peer.signIn("contacts-life", "User of contacts-life");
		ActivityController<MainIvm> home = Robolectric.buildActivity(MainIvm.class,
				shadowOf(Host.app()).getNextStartedActivity()).setup();
		main = home.get();
		ListView embedded = page(tab(R.id.radio_button1), R.id.tab1, R.id.alllistview);
		ActivityController<AllActivity> all = Robolectric.buildActivity(AllActivity.class).setup();
		ActivityController<FriendsActivity> friends = Robolectric.buildActivity(FriendsActivity.class).setup();
		// Standalone pages go through stop and restart before the message arrives, so their lists
		// must still receive changes afterwards.
		all.pause().stop().restart().start().resume();
		friends.pause().stop().restart().start().resume();
		new Peer("contacts-life-alice", "Alice").send("0", me, "Hi");
		Host.waitFor(() -> column(all.get().findViewById(R.id.alllistview), R.id.tv_username).equals("Alice;"));
		all.pause().stop();
		friends.pause().stop();
		// Destroying the main screen must also destroy the activity that hosts the embedded All
		// page.
		home.pause().stop().destroy();
		assertTrue(((Activity) embedded.getContext()).isDestroyed());
	}

	/** A tap on the conversation opens the chat with that friend, which the user then leaves. */
	private static void read(ListView sessions, int row, String friend) throws Exception {
		sessions.performItemClick(sessions.getChildAt(row), row, 0);
		// Host.follow gives the activity the tap started.
		ChatActivity chat = (ChatActivity) Host.follow();
		assertEquals(friend, ((Friend) chat.getIntent().getSerializableExtra("friend")).getFriendUserId());
		chat.findViewById(R.id.btn_back).performClick();
		Host.idle();
	}

	/** The host's camera app takes a photo that Jia sends the friend; returns the small copy it keeps. */
	private File photoTo(Friend friend) throws Exception {
		Jia jia = Host.start(Jia.class, new Intent().putExtra("friend", friend));
		// jia2 starts an activity for result, which the test answers in place of a camera.
		jia.findViewById(R.id.jia2).performClick();
		Intent capture = shadowOf(jia).getNextStartedActivityForResult().intent;
		// Writes a 200x150 JPEG at quality 90 as faceImage.jpg in external storage, the picture
		// the camera would have saved.
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "faceImage.jpg"));
		Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// RESULT_OK comes with null data, so the picture can only come from that file.
		shadowOf(jia).receiveResult(capture, Activity.RESULT_OK, null);
		File[] small = new File(HttpConnService.getInstance().savePath).listFiles((d, n) -> n.endsWith("_small.png")
				&& n.startsWith("mediamsg_" + me));
		// Exactly one small copy named after the sender must exist.
		assertEquals(1, small.length);
		return small[0];
	}

	private void mainScreen(String device) throws Exception {
		me = Peer.signIn(device, "User of " + device);
		main = (MainIvm) Host.follow();
	}

	private Activity tab(int button) {
		main.findViewById(button).performClick();
		Host.idle();
		// Each tab is an embedded activity; the local activity manager's current one is the tab
		// just clicked.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** A contacts page's list, after its tab button; each page is a window of its own in the pager. */
	private static ListView page(Activity scroll, int tab, int list) {
		scroll.findViewById(tab).performClick();
		Host.idle();
		ViewGroup pager = scroll.findViewById(R.id.viewPager);
		// Loop has no upper bound: past the last child getChildAt returns null and findViewById
		// throws, so a list id on no page fails the test.
		for (int i = 0;; i++) {
			View found = pager.getChildAt(i).findViewById(list);
			if (found != null) {
				return (ListView) found;
			}
		}
	}

	/** One view of each row the list has: its text, or whether it shows ("on"); e.g. "Alice;Bob;". */
	private static String column(ListView list, int id) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds each row fresh, including rows off screen, so
			// the result does not depend on layout; an empty list gives "".
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			b.append(v instanceof TextView ? ((TextView) v).getText() : v.getVisibility() == View.VISIBLE ? "on" : "off")
					.append(';');
		}
		return b.toString();
	}

	/** The width of the avatar the shown row draws (0 for none). */
	private static int avatar(ListView list, int row) {
		// Uses the laid-out child at that index, unlike column, so rows not yet drawn count as 0.
		View shown = list.getChildAt(row);
		return shown == null || !(shown.findViewById(R.id.iv_header).getBackground() instanceof BitmapDrawable) ? 0
				: ((BitmapDrawable) shown.findViewById(R.id.iv_header).getBackground()).getBitmap().getWidth();
	}

	/** A finger held on the row, beside its avatar, until the long press, then lifted. */
	static void longPress(ListView list, int position) {
		// Subtracting the first visible position turns an adapter position into a child index.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		// Touch lands 5 pixels inside the row's top-right corner.
		float x = row.getRight() - 5, y = row.getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A second of idle time passes before the finger lifts, so the long-press callback runs
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// Eleven events 10 ms apart move x from the full width to one eleventh of it; for width
		// 1100 that is 1100, 1000, ... 100, then the finger lifts at x 0 at 110 ms.
		for (int i = 0; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, v.getWidth() * (1 - i / 11f), y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
		// Idle time lets the pager finish settling before getCurrentItem is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
