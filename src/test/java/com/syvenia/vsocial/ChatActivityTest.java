/*
 * Runs ChatActivity under Robolectric. device() sets up a user, a friend and a connected text
 * channel on a new device, and a second Peer plays the other side of each chat. The tests check
 * list rows, the local database, unread counts and what the peer receives, for text with history,
 * the emoji and gift panels, message framing, row layout, photos from the camera and the album,
 * voice, the translate page and the video relay. Two shadows supply device behaviour the tests
 * rely on: a text toast with its own view, and a JPEG encoder for camera frames.
 */
package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.MyListView;
import com.syvenia.db.ChatEmoji;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.Giftlist;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.widget.FaceConversionUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * ChatActivity: the app's user on this device chats with a second user, who is a
 * raw client of the stand-in server's text channel (and video relay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ChatActivityTest.DeviceToast.class, ChatActivityTest.DeviceYuvImage.class })
public class ChatActivityTest {
	// Set by device(): the app user's id, the peer's id and the peer's client. open() sets chat,
	// which the row helpers below read.
	String me, peer;
	Peer bob;
	ChatActivity chat;

	/** A new device whose user has the peer as a friend, as Prepare, Registe and MainIvm leave it. */
	void device(String device) throws Exception {
		Host.device(device);
		Context app = Host.app();
		me = Peer.register(device, "User " + device);
		bob = new Peer(device + "-peer", "User " + device + "-peer");
		peer = bob.id;
		User u = new User();
		u.setUserId(me);
		u.setDisplayName("Ann");
		new UserDao(app).insert(u);
		MyProfile.getInstance().user = u;
		MyProfile.getInstance().myContext = app;
		MyProfile.getInstance().frienddao = new FriendDao(app);
		// Loads the emoji and gift pages that the panels and getExpressionString need. Without
		// this call emojiLists and giftLists stay empty, and page() finds nothing.
		FaceConversionUtil.getInstace().getFileText(app);
		// Stored with FriendType, so the chat treats the peer as a friend; unreadCounts shows that
		// an unknown sender is stored with StrangerType instead.
		new FriendDao(app).insertFriend(new Friend(peer, Constants.FriendType, "Bob", null, 1, 30, "", "0", "0",
				"0", 0.0, "", null));
		// Connects the app's text channel last, once the user and the friend exist, so the peer's
		// messages reach this device.
		HttpConnService.getInstance().connect();
	}

	/** Opens the chat with the peer as the conversation list does. */
	ChatActivity open() {
		// Reads the friend back from the database, so the intent carries the stored record, as the
		// conversation list passes it.
		Friend f = new FriendDao(Host.app()).getFriendByID(peer).get(0);
		chat = Host.start(ChatActivity.class, new Intent(Host.app(), ChatActivity.class).putExtra("friend", f));
		return chat;
	}

	/** The peer writes to the app's user on the text channel. */
	void say(String type, String body) throws Exception {
		bob.send(type, me, body);
	}

	MyListView list() {
		return (MyListView) chat.findViewById(R.id.listview);
	}

	/** The chat's rows, the pull-down header left out. */
	int rows() {
		// The adapter counts one extra item, the pull-down header. Five messages therefore give a
		// count of 6, and rows() returns 5.
		return list().getAdapter().getCount() - 1;
	}

	/** The shown row of the n-th message from the end. */
	View row(int n) {
		// Idles first so the list has laid out any new rows. The last child is the newest message,
		// so n counts back from it, and only rows on screen can be reached.
		Host.idle();
		return list().getChildAt(list().getChildCount() - 1 - n);
	}

	String rowText(int n) throws Exception {
		return ((TextView) row(n).findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	// Six messages stored before the chat opens must show as five rows until a pull loads the
	// sixth. Sent text must reach the peer and clear the input, and the unread count keeps growing
	// while the chat is open until it is left.
	@Test
	public void textBothWaysWithHistory() throws Exception {
		// the app's user starts the app; the peer, not yet known to them, writes six times
		me = Peer.register("chat-text", "User chat-text");
		Host.device("chat-text");
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		// Prepare starts MainIvm on its own; the loop waits for that start before follow() picks
		// up the new activity.
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		MainIvm main = (MainIvm) Host.follow();
		bob = new Peer("chat-text-peer", "User chat-text-peer");
		peer = bob.id;
		for (int i = 1; i <= 6; i++) {
			say("0", "old " + i);
		}
		// the conversation list shows them with the unread markers; a tap opens the chat
		main.findViewById(R.id.radio_button0).performClick();
		ListView sessions = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.mainchatListview);
		// Waits for three things together: the session row, all six messages in the database, and
		// the emoji pages loaded in the background.
		Host.waitFor(() -> sessions.getChildCount() == 1
				&& new ChatMessageDAO(Host.app()).getMessageById(peer, 10).size() == 6
				&& !FaceConversionUtil.getInstace().emojiLists.isEmpty());
		View session = sessions.getChildAt(0);
		assertEquals("User chat-text-peer", ((TextView) session.findViewById(R.id.mainchat_displayname)).getText());
		assertEquals("old 6", ((TextView) session.findViewById(R.id.mainchat_lastmessage)).getText());
		assertEquals(View.VISIBLE, session.findViewById(R.id.mainchat_num).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.new_img).getVisibility());
		// weidu maps a friend's id to its unread count, so six messages give 6.
		assertEquals(6, (int) HttpConnService.getInstance().weidu.get(peer));
		sessions.performItemClick(session, 0, 0);
		chat = (ChatActivity) Host.follow();
		// Six messages are stored, but the chat opens with only the newest five, the newest at the
		// bottom.
		assertEquals(5, rows());
		assertEquals("old 6", rowText(0));

		// pull down: older messages come in
		list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 390 px downward pull from the top of the list; the release loads the one older
		// message, which makes six rows.
		list().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 400, 0));
		Host.waitFor(() -> rows() == 6);

		// an empty text is not sent; a text is, and shows on the right
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The click just before, made with an empty field, must send nothing, because the first
		// message the peer receives below is this text.
		chat.edit_user_comment.setText("hello Bob");
		chat.findViewById(R.id.btn_chat_send).performClick();
		IvmMessage got = bob.receive();
		assertEquals("0", got.m_strType);
		assertEquals(me, got.m_strFromID);
		assertEquals("hello Bob", got.m_strMsgBody);
		Host.waitFor(() -> rows() == 7);
		assertEquals("hello Bob", rowText(0));
		assertEquals("", chat.edit_user_comment.getText().toString());

		// the answer arrives on the left, is stored and counted unread until the chat is left
		say("0", "hi Ann");
		Host.waitFor(() -> rows() == 8);
		assertEquals("hi Ann", rowText(0));
		assertEquals(0, (int) new ChatMessageDAO(Host.app()).getMessageById(peer, 1).get(0).getMsgInOrOut());
		// The count goes from 6 to 7 even though the chat is open; only leaving the chat resets
		// it.
		assertEquals(7, (int) HttpConnService.getInstance().weidu.get(peer));
		chat.findViewById(R.id.btn_back).performClick();
		assertTrue(chat.isFinishing());
		// Leaving removes the friend's entry from the map instead of setting it to 0.
		assertEquals(null, HttpConnService.getInstance().weidu.get(peer));
		Host.idle();
		assertEquals("hi Ann", ((TextView) sessions.getChildAt(0).findViewById(R.id.mainchat_lastmessage)).getText());
		// Back in the list, the session shows the newest message and hides its unread marker.
		assertEquals(View.GONE, sessions.getChildAt(0).findViewById(R.id.mainchat_num).getVisibility());
	}

	/** The shown page of a panel's pager whose first item is the given one. */
	static GridView page(ChatActivity chat, int pager, Object first) {
		Host.idle();
		ViewGroup p = (ViewGroup) chat.findViewById(pager);
		for (int i = 0; i < p.getChildCount(); i++) {
			// Matching by identity only works when the grid's adapter holds the very objects from
			// FaceConversionUtil's lists. A pager keeps neighbouring pages attached, so this
			// search picks out the wanted one.
			if (p.getChildAt(i) instanceof GridView && ((GridView) p.getChildAt(i)).getAdapter().getItem(0) == first) {
				return (GridView) p.getChildAt(i);
			}
		}
		// No attached grid starts with that item, so the panel is not showing the expected page.
		throw new AssertionError("page not shown");
	}

	@Test
	public void emojiPanel() throws Exception {
		device("chat-emoji");
		open();
		chat.findViewById(R.id.btn_chat_emo).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_emo).getVisibility());
		// The first emoji page: 20 emoji, then the delete key as its last item.
		List<ChatEmoji> emoji = FaceConversionUtil.getInstace().emojiLists.get(0);
		GridView grid = page(chat, R.id.pager_emo, emoji.get(0));
		String a = emoji.get(0).getCharacter(), b = emoji.get(1).getCharacter();
		// Three taps insert a, b and a, and each one is covered by its own ImageSpan over its code
		// text.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		Editable typed = chat.edit_user_comment.getText();
		assertEquals(a + b + a, typed.toString());
		assertEquals(3, typed.getSpans(0, typed.length(), ImageSpan.class).length);
		// the delete key takes the whole emoji before the cursor, wherever the cursor is
		chat.edit_user_comment.setSelection(a.length() + b.length());
		// The last cell of a page is the delete key. With the cursor after a and b, it removes all
		// of b's code at once, which leaves a followed by a.
		grid.performItemClick(null, emoji.size() - 1, 0);
		assertEquals(a + a, chat.edit_user_comment.getText().toString());
		chat.edit_user_comment.append("!");
		// The cursor is after the "!", so the delete key removes that single character and no
		// emoji.
		chat.edit_user_comment.setSelection(a.length() * 2 + 1);
		grid.performItemClick(null, emoji.size() - 1, 0);
		assertEquals(a + a, chat.edit_user_comment.getText().toString());

		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(a + a, bob.receive().m_strMsgBody);
		Host.waitFor(() -> rows() == 1);
		Spanned shown = (Spanned) ((TextView) row(0).findViewById(R.id.tv_chatcontent)).getText();
		// The received row parses the text again, so each known code shows as an image.
		assertEquals(2, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		// a "]" with no "[" before it goes alone
		chat.edit_user_comment.setText("ok :]");
		// Position 5 is the end of "ok :]". The "]" has no "[" before it, so it is removed as a
		// single character.
		chat.edit_user_comment.setSelection(5);
		grid.performItemClick(null, emoji.size() - 1, 0);
		assertEquals("ok :", chat.edit_user_comment.getText().toString());
	}

	// A stranger's message must be counted for the stranger, stored with StrangerType and kept out
	// of this chat. Leaving must clear only the open friend's count and send no UpdateMSGBtn1
	// broadcast.
	@Test
	public void unreadCounts() throws Exception {
		device("chat-unread");
		Peer other = new Peer("chat-unread-other", "User chat-unread-other");
		for (int i = 1; i <= 6; i++) {
			say("0", "old " + i);
		}
		HashMap<String, Integer> unread = HttpConnService.getInstance().weidu;
		// Sent before the chat opens, so all six are counted as unread.
		Host.waitFor(() -> Integer.valueOf(6).equals(unread.get(peer)));
		open();
		// a message from someone unknown: counted for them, kept as a stranger, not shown in this chat
		other.send("0", me, "who are you");
		Host.waitFor(() -> Integer.valueOf(1).equals(unread.get(other.id)));
		Host.idle();
		assertEquals(5, rows());
		assertEquals(Constants.StrangerType, new FriendDao(Host.app()).getFriendByID(other.id).get(0).getFriendType());
		say("0", "new");
		Host.waitFor(() -> rows() == 6 && Integer.valueOf(7).equals(unread.get(peer)));
		// leaving clears this friend's count only; the new-message badge stays
		shadowOf(Host.app()).clearBroadcastIntents();
		chat.onBackPressed();
		assertEquals(null, unread.get(peer));
		assertEquals(1, (int) unread.get(other.id));
		// Only broadcasts sent while leaving are seen here, because the record was cleared just
		// before onBackPressed.
		for (Intent sent : shadowOf(Host.app()).getBroadcastIntents()) {
			assertTrue(!"UpdateMSGBtn1".equals(sent.getAction()));
		}
	}

	/** Frames as HttpConnService writes and reads them on the text channel. */
	@Test
	public void framing() {
		IvmMessage m = new IvmMessage();
		m.m_strType = "0";
		m.m_strFromID = "usr1001";
		m.m_strToID = "usr1002";
		m.m_strSendTime = "1700000000000";
		m.m_strMsgBody = "a|b:c";
		String frame = m.getString();
		// The header fields are separated by colons. A body that holds "|" and ":" still starts at
		// character 64 and comes back intact after parsing.
		assertTrue(frame.startsWith("ivmmsgv1:0:79:usr1001:usr1002:1700000000000:|..."));
		assertEquals(64, frame.indexOf("a|b:c"));
		m.m_strMsgBody = " ";
		String keepAlive = m.getString();
		m.m_strMsgBody = "second";
		// Three frames in one buffer. The frame whose body is one space is not returned, so two
		// messages come back, in order.
		List<IvmMessage> got = IvmMessage.parseMsgArray(frame + keepAlive + m.getString());
		assertEquals(2, got.size());
		assertEquals("a|b:c", got.get(0).m_strMsgBody);
		assertEquals("usr1002", got.get(0).m_strToID);
		assertEquals("second", got.get(1).m_strMsgBody);
		// A frame cut off after 70 characters is incomplete, and parsing it gives null.
		assertEquals(null, IvmMessage.parseMsgArray(frame.substring(0, 70)));
		// nothing to send: an empty body, or ids too long for the header
		m.m_strMsgBody = "";
		assertEquals(null, m.getString());
		m.m_strMsgBody = "x";
		// A 33-character sender id does not fit the header, so getString returns null, as it does
		// for an empty body.
		m.m_strFromID = "usr123456789012345678901234567890";
		assertEquals(null, m.getString());
	}

	// The time doubles as the message id, and the content is also set as the image file name, so
	// one helper serves text, gift, image and video rows.
	static ChatMessage message(int inOut, int type, long time, String content) {
		ChatMessage m = new ChatMessage();
		m.setMsgInOrOut(inOut);
		m.setType(type);
		m.setMsgID(String.valueOf(time));
		m.setTextContent(content);
		m.setSmallImageFileName(content);
		return m;
	}

	/** Received messages get the left row, sent ones the right; a reused row shows only its message. */
	@Test
	public void rowOfAMessage() throws Exception {
		device("chat-rows");
		open();
		long t = 1700000000000L;
		// The types used are 4 gift, 0 text, 1 image and 3 video. inOut 0 is a received message on
		// the left, 1 a sent one on the right, as the checks on the head image's position below
		// show.
		ChatMsgViewAdapter a = new ChatMsgViewAdapter(chat, Arrays.asList(message(0, 4, t, "2"),
				message(0, 0, t + 1000, "hi"), message(1, 1, t + 2000, "mediamsg_usr1_5_small.png"),
				message(1, 0, t + 300000, "yo"), message(1, 3, t + 301000, Constants.DOWN_LODA + "usr1_6.mp4"),
				message(0, 1, t + 302000, Constants.DOWN_LODA + "mediamsg_usr1_8_small.png")));
		View gift = a.getView(0, null, list());
		assertTrue(animated(gift));
		// Reuses the gift row for a text message: the gift image must hide and the text must show
		// again.
		View text = a.getView(1, gift, list());
		TextView hi = (TextView) text.findViewById(R.id.tv_chatcontent);
		assertEquals(View.VISIBLE, hi.getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.tv_gift).getVisibility());
		assertEquals("hi", hi.getText().toString());
		// "hi" comes one second after the gift, and its row shows no send time.
		assertEquals(View.GONE, text.findViewById(R.id.tv_sendtime).getVisibility());
		View image = a.getView(2, null, list());
		assertEquals(R.id.iv_userhead, ((ViewGroup) hi.getParent()).getChildAt(0).getId());
		TextView yo = (TextView) a.getView(3, image, list()).findViewById(R.id.tv_chatcontent);
		ViewGroup right = (ViewGroup) yo.getParent();
		assertEquals(R.id.iv_userhead, right.getChildAt(right.getChildCount() - 1).getId());
		// "yo" comes 298 seconds after the image before it, and its row does show the send time.
		assertEquals(View.VISIBLE, ((View) right.getParent()).findViewById(R.id.tv_sendtime).getVisibility());
		yo.performClick();
		// Tapping a text row starts no activity.
		assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
		a.getView(4, null, list()).findViewById(R.id.tv_chatcontent).performClick();
		Intent video = shadowOf(Host.app()).getNextStartedActivity();
		// Tapping the video starts an activity whose data is the file of the same name under
		// savePath.
		assertEquals(Uri.fromFile(new File(HttpConnService.getInstance().savePath, "usr1_6.mp4")), video.getData());
		// a received photo's row, reused for a text before its thumbnail came, keeps the text
		upload("mediamsg_usr1_8_small.png", picture(Color.GREEN));
		// The received photo's row starts fetching the thumbnail that was just uploaded, and is at
		// once reused for row 1. Once the background tasks finish, the late thumbnail must not
		// replace the text.
		hi = (TextView) a.getView(1, a.getView(5, null, list()), list()).findViewById(R.id.tv_chatcontent);
		Host.tasksDone();
		assertEquals("hi", hi.getText().toString());
	}

	@Test
	public void translate() throws Exception {
		device("chat-translate");
		open();
		chat.findViewById(R.id.right_btn).performClick();
		Translate page = (Translate) Host.follow();
		WebView web = (WebView) page.findViewById(R.id.tr_webview);
		assertEquals("http://translate.google.com", shadowOf(web).getLastLoadedUrl());
		((ViewGroup) web.getParent()).getChildAt(0).performClick();
		// The click above hits the first sibling of the web view, which closes the page.
		assertTrue(page.isFinishing());
	}

	/** The gifts a user received, as their profile on the server lists them. */
	static JSONObject gifts(String id) throws Exception {
		// The profile reply is decrypted and parsed as a JSON array. The giftlist field of its
		// first record is itself JSON, mapping a gift number to its count as text.
		JSONObject record = new JSONArray(JiaMI.decrypt(HttpConnService.call("getprofile", null, "Userid", id)))
				.getJSONObject(0);
		return new JSONObject(record.getString("giftlist"));
	}

	static boolean animated(View row) {
		ImageView gift = (ImageView) row.findViewById(R.id.tv_gift);
		// A gift row counts as animated when the gift image is visible, its AnimationDrawable is
		// running and the text is hidden.
		return gift.getVisibility() == View.VISIBLE && ((AnimationDrawable) gift.getDrawable()).isRunning()
				&& row.findViewById(R.id.tv_chatcontent).getVisibility() == View.GONE;
	}

	@Test
	public void gifts() throws Exception {
		device("chat-gift");
		open();
		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_gift).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_gift).getVisibility());
		// Cell 3 of the first page is gift number 3 (3 + 0 * 8), sent as a type "4" message.
		page(chat, R.id.pager_gift, FaceConversionUtil.getInstace().giftLists.get(0).get(0)).performItemClick(null, 3, 3);
		IvmMessage sent = bob.receive();
		assertEquals("4", sent.m_strType);
		assertEquals("3", sent.m_strMsgBody);
		// Waits until the row shows and the server counts one of gift 3 for the peer.
		Host.waitFor(() -> rows() == 1 && gifts(peer).optString("3").equals("1"));
		assertTrue(animated(row(0)));

		// Records gift 5 for the app's user on the server before the peer's message about it
		// arrives.
		HttpConnService.call("sendgift", null, "Userid", me, "Gift", "5");
		say("4", "5");
		Host.waitFor(() -> rows() == 2);
		assertTrue(animated(row(0)));
		// the receiver's profile lists it once the app fetches it, as it does at each start
		HttpConnService.getInstance().startCommand(Constants.GetProfileById, new Intent().putExtra("id", me));
		Host.waitFor(() -> MyProfile.getInstance().user.getAddnewinfo() != null);
		GridView received = (GridView) Host.start(Setting.class, new Intent()).findViewById(R.id.gift_grid);
		assertEquals(5, ((Giftlist) received.getAdapter().getItem(0)).getGiftid());
		assertEquals("1", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.num)).getText());
		// the conversation's label follows the message stored last, stamped by a clock behind the peer's
		ChatMessage reply = message(1, 0, System.currentTimeMillis() - 60000, "thanks");
		reply.setFriendUserID(peer);
		new ChatMessageDAO(Host.app()).SaveMessage(reply);
		assertEquals(0, new ChatMessageDAO(Host.app()).getMsgType(peer));
	}

	static byte[] picture(int color) {
		// A 60x60 JPEG in one colour, so frames and pictures can be told apart by colour.
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A file on the media server, as the peer's app uploads it. */
	static void upload(String name, byte[] data) throws Exception {
		// Sends the bytes to the upload URL with the name in a Filename header, and expects status
		// 200.
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Filename", name);
		c.getOutputStream().write(data);
		assertEquals(200, c.getResponseCode());
	}

	static boolean onServer(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200;
	}

	String sentPhoto() throws Exception {
		// Reads the peer's next message and checks that it is a type "1" link to a small file
		// named after the app's user, and that the large version is on the server too. Returns the
		// file name without the download prefix.
		IvmMessage sent = bob.receive();
		assertEquals("1", sent.m_strType);
		assertTrue(sent.m_strMsgBody.startsWith(Constants.DOWN_LODA + "mediamsg_" + me + "_"));
		assertTrue(onServer(sent.m_strMsgBody.replace("_small", "_large")));
		return sent.m_strMsgBody.substring(Constants.DOWN_LODA.length());
	}

	@Test
	public void photos() throws Exception {
		device("chat-photo");
		open();
		// from the camera: the host's camera app writes the picture where it is asked to
		chat.findViewById(R.id.btn_chat_add).performClick();
		chat.findViewById(R.id.tv_camera).performClick();
		Intent capture = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(output.getPath());
		file.write(picture(Color.RED));
		file.close();
		// The picture is written to the requested path before the result arrives, so the activity
		// finds the file when it handles RESULT_OK without data.
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		String small = sentPhoto();
		Host.waitFor(() -> rows() == 1);
		row(0).findViewById(R.id.tv_chatcontent).performClick();
		Image image = (Image) Host.follow();
		// Tapping a sent photo opens Image with the name of the large version, and the image
		// shows.
		assertEquals(small.replace("_small", "_large"), image.path);
		assertTrue(image.iv.getDrawable() != null);

		// from the album: the device's pictures, a preview, then send
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// Inserted into MediaStore, so PhotoAlbumActivity's query lists it and the test taps the
		// first cell.
		Uri picked = Host.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = Host.app().getContentResolver().openOutputStream(picked);
		out.write(picture(Color.BLUE));
		out.close();
		chat.findViewById(R.id.tv_picture).performClick();
		PhotoAlbumActivity album = (PhotoAlbumActivity) Host.follow();
		((GridView) album.findViewById(R.id.album_gridview)).performItemClick(null, 0, 0);
		Image_preview preview = (Image_preview) Host.follow();
		preview.findViewById(R.id.image_send).performClick();
		sentPhoto();
		// Sending from the preview must finish both the preview and the album, and add a second
		// row.
		Host.waitFor(() -> rows() == 2 && album.isFinishing() && preview.isFinishing());

		// a photo that arrives: its thumbnail and then its large picture are downloaded
		String name = "mediamsg_" + peer + "_7_";
		// Both sizes are uploaded before the message, so the thumbnail and the large picture can
		// both be downloaded.
		upload(name + "small.png", picture(Color.GREEN));
		upload(name + "large.png", picture(Color.GREEN));
		say("1", Constants.DOWN_LODA + name + "small.png");
		Host.waitFor(() -> rows() == 3);
		// the downloaded thumbnail shows in the row
		Host.waitFor(() -> ((TextView) row(0).findViewById(R.id.tv_chatcontent)).getCompoundDrawables()[0] != null);
		row(0).findViewById(R.id.tv_chatcontent).performClick();
		Image1 large = (Image1) Host.follow();
		assertEquals(name + "large.png", large.path);
		Host.waitFor(() -> large.iv.getDrawable() != null);

		// without storage no file is asked for: the camera app returns a small picture
		new File(output.getPath()).delete();
		// With storage unmounted the capture intent asks for no output file, and the picture comes
		// back as a bitmap in the data extra, which is still uploaded and sent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		chat.findViewById(R.id.tv_camera).performClick();
		capture = shadowOf(chat).getNextStartedActivity();
		assertFalse(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		sentPhoto();
	}

	static void touch(View v, int action) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		// Sends the event at the centre of the view's visible rectangle, so it lands on the view
		// itself.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, r.centerX(), r.centerY(), 0));
	}

	@Test
	public void voice() throws Exception {
		device("chat-voice");
		open();
		chat.findViewById(R.id.btn_chat_voice).performClick();
		View speak = chat.findViewById(R.id.btn_speak);
		Host.idle();
		touch(speak, MotionEvent.ACTION_DOWN);
		// Pressing must show a toast that has a view.
		assertTrue(ShadowToast.getLatestToast().getView() != null);
		// the host's microphone: the recorder writes what it hears to the file it was given
		Field recorder = ChatActivity.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		String path = shadowOf((MediaRecorder) recorder.get(chat)).getOutputPath();
		assertEquals(HttpConnService.getInstance().savePath, new File(path).getParent());
		FileOutputStream file = new FileOutputStream(path);
		file.write(new byte[2048]);
		file.close();
		// Held for 2.1 seconds, which the message reports as 2''.
		Thread.sleep(2100);
		touch(speak, MotionEvent.ACTION_UP);
		IvmMessage sent = bob.receive();
		assertEquals("2", sent.m_strType);
		String name = new File(path).getName();
		// The body is the file's download URL, then "|", then the length.
		assertEquals(Constants.DOWN_LODA + name + "|2''", sent.m_strMsgBody);
		assertTrue(onServer(Constants.DOWN_LODA + name));
		Host.waitFor(() -> rows() == 1);
		assertEquals("2''", ((TextView) row(0).findViewById(R.id.tv_tv)).getText().toString());

		// a voice message that arrives is downloaded, then played
		String voice = peer + "_9.mp3";
		upload(voice, new byte[4096]);
		String local = HttpConnService.getInstance().savePath + "/" + voice;
		// Gives the downloaded path a 3000 ms duration, so the shadow player can prepare and start
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		say("2", Constants.DOWN_LODA + voice + "|3''");
		// The voice must play on its own once downloaded: one player, started, on the local file
		// with the full 4096 bytes.
		Host.waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource(local), players.get(0).getDataSource());
		assertEquals(4096, new File(local).length());
	}

	/** The peer joins the video relay and is paired with the app's user. */
	Socket join() throws Exception {
		// Joins the relay on local port 5003 with a 15 s read timeout, so a missing reply fails
		// the test instead of hanging it. The join is an IvmMessage frame of type "text", and the
		// relay answers with exactly 16 bytes once the two sides are paired.
		Socket relay = new Socket("127.0.0.1", 5003);
		relay.setSoTimeout(15000);
		IvmMessage join = new IvmMessage();
		join.m_strType = "text";
		join.m_strFromID = peer;
		join.m_strToID = me;
		join.m_strSendTime = "1";
		join.m_strMsgBody = "peering video...";
		relay.getOutputStream().write(join.getString().getBytes("UTF-8"));
		byte[] connected = new byte[16];
		new DataInputStream(relay.getInputStream()).readFully(connected);
		assertEquals("HEADER:CONNECTED", new String(connected, "UTF-8"));
		return relay;
	}

	/** The peer sends a frame; returns it as the app shows it. */
	static Drawable show(Socket relay, ImageView remote, int color) throws Exception {
		Drawable before = remote.getBackground();
		byte[] frame = picture(color);
		// The header is padded with colons and cut to exactly 32 bytes: "PICTURE_0:", the JPEG
		// length, then colons. The app splits it on ":" to learn how many bytes follow.
		String head = "PICTURE_0:" + frame.length + ":".repeat(32);
		relay.getOutputStream().write(head.substring(0, 32).getBytes("UTF-8"));
		relay.getOutputStream().write(frame);
		// Waits for a new bitmap background, not merely any change, so an older frame does not
		// count.
		Host.waitFor(() -> remote.getBackground() instanceof BitmapDrawable && remote.getBackground() != before);
		return remote.getBackground();
	}

	@Test
	public void videoChat() throws Exception {
		device("chat-video");
		open();
		chat.findViewById(R.id.re_ib).performClick();
		chat.findViewById(R.id.vedio_connect).performClick();
		// vedio_connect sends the peer a text request; the peer then joins the relay.
		assertEquals("Please watch my video", bob.receive().m_strMsgBody);
		Socket relay = join();
		DataInputStream in = new DataInputStream(relay.getInputStream());
		Host.waitFor(() -> ChatActivity.bImgChannelConnected);

		// the system makes the preview surface, the host's camera gives a frame
		SurfaceView preview = (SurfaceView) chat.findViewById(R.id.start);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls each surfaceCreated callback as the system would, so the activity can start its
		// camera preview.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = chat.mCamera;
		// 640x480 NV21 takes 1.5 bytes a pixel, 460800 bytes in all; 128 in every byte is a plain
		// grey.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		shadowOf(camera).invokePreviewCallback(nv21);
		byte[] header = new byte[32];
		// The app sends a 32-byte header whose second ":" field is the JPEG length, then the JPEG
		// itself, 640 pixels wide.
		in.readFully(header);
		String[] fields = new String(header, "UTF-8").split(":");
		assertEquals("PICTURE_0", fields[0]);
		byte[] jpeg = new byte[Integer.parseInt(fields[1])];
		in.readFully(jpeg);
		assertEquals(640, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

		// the peer's frames show; after a broken one both sides join again
		ImageView remote = (ImageView) chat.findViewById(R.id.image);
		Drawable shown = show(relay, remote, Color.GREEN);
		// A header that is not a picture makes the app drop the connection, so read returns -1,
		// and the peer joins again.
		relay.getOutputStream().write(("BROKEN" + ":".repeat(40)).getBytes("UTF-8"));
		assertEquals(-1, in.read());
		relay = join();
		in = new DataInputStream(relay.getInputStream());
		assertTrue(show(relay, remote, Color.BLUE) != shown);
		assertEquals(View.VISIBLE, remote.getVisibility());
		// more than the buffer holds before a frame ends: what is buffered is dropped, both join again
		relay.getOutputStream().write(("PICTURE_1:307168" + ":".repeat(16)).getBytes("UTF-8"));
		relay.getOutputStream().write(new byte[307168 + 50000]);
		relay = join();
		in = new DataInputStream(relay.getInputStream());

		chat.findViewById(R.id.vedio_disconnect).performClick();
		// Disconnecting releases the camera and closes the relay socket.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(-1, in.read());
		relay.close();
		// connected again, the user leaves with the system's Back key: the connection ends too
		chat.findViewById(R.id.vedio_connect).performClick();
		relay = join();
		chat.onBackPressed();
		// onBackPressed only finishes the activity; destroy is called explicitly, and after it the
		// relay connection must be closed.
		new Instrumentation().callActivityOnDestroy(chat);
		assertEquals(-1, relay.getInputStream().read());
		relay.close();
	}

	/** The device's text toast: for apps that target SDK 29 or lower it has its own view. */
	@Implements(Toast.class)
	public static class DeviceToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, int resId, int duration) {
			// Resolves the string and goes through the text version, so both versions give the
			// same view.
			return makeText(context, context.getString(resId), duration);
		}

		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			// Only below SDK 30 does the toast get a LinearLayout holding one TextView; otherwise
			// it keeps the default.
			if (context.getApplicationInfo().targetSdkVersion < 30) {
				LinearLayout view = new LinearLayout(context);
				TextView message = new TextView(context);
				message.setText(text);
				view.addView(message);
				toast.setView(view);
			}
			return toast;
		}
	}

	/** The device's JPEG encoder for camera frames, which Robolectric's native graphics lack. */
	@Implements(YuvImage.class)
	public static class DeviceYuvImage {
		@RealObject
		YuvImage yuv;

		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
			int w = yuv.getWidth(), h = yuv.getHeight();
			byte[] nv21 = yuv.getYuvData();
			int[] argb = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// NV21 holds w*h luma bytes, then V,U pairs, one pair for each 2x2 block,
					// found by row y/2 and even column x&~1. For w=640, pixel (3,5) uses c =
					// 307200 + 2*640 + 2 = 308482.
					int l = nv21[y * w + x] & 0xff, c = w * h + y / 2 * w + (x & ~1);
					int v = (nv21[c] & 0xff) - 128, u = (nv21[c + 1] & 0xff) - 128;
					// The usual full-range YUV-to-RGB coefficients, with each channel clamped to
					// 0..255.
					argb[y * w + x] = Color.rgb(clamp(l + 1.402 * v), clamp(l - 0.344 * u - 0.714 * v), clamp(l + 1.772 * u));
				}
			}
			Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
			// Crops to rect before compressing, so only that region is encoded.
			return Bitmap.createBitmap(frame, rect.left, rect.top, rect.width(), rect.height())
					.compress(Bitmap.CompressFormat.JPEG, quality, stream);
		}

		static int clamp(double c) {
			// Clamps, then truncates toward zero, so 255.9 gives 255 and -3 gives 0.
			return (int) Math.max(0, Math.min(255, c));
		}
	}
}
