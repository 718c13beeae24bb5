package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.MyListView;
import com.syvenia.db.ChatEmoji;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.MessageSessionDB;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;
import com.syvenia.widget.FaceConversionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 12-18 in ChatActivity: the app's user on this device chats with a second user, who is a
 * raw client of the stand-in server's text channel (and video relay).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ChatActivityTest.DeviceToast.class })
public class ChatActivityTest {
	String me, peer;
	Socket text;
	ChatActivity chat;

	/** A new device whose user has the peer as a friend, as Prepare, Registe and MainIvm leave it. */
	void device(String device) throws Exception {
		Host.device(device);
		Context app = Host.app();
		me = register(device);
		peer = register(device + "-peer");
		User u = new User();
		u.setUserId(me);
		u.setDisplayName("Ann");
		new UserDao(app).insert(u);
		MyProfile.getInstance().user = u;
		MyProfile.getInstance().myContext = app;
		MyProfile.getInstance().frienddao = new FriendDao(app);
		FaceConversionUtil.getInstace().getFileText(app);
		new FriendDao(app).insertFriend(new Friend(peer, Constants.FriendType, "Bob", null, 1, 30, "", "0", "0",
				"0", 0.0, "", null));
		text = new Socket("127.0.0.1", 5582);
		text.setSoTimeout(15000);
		say("login", peer, "server", "login");
		HttpConnService.getInstance().connect();
	}

	static String register(String device) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_IP).openConnection();
		c.setRequestProperty("Action", "getuid");
		c.setRequestProperty("Deviceuuid", device);
		String id = c.getHeaderField("Userid");
		HttpConnService.call("saveuserinfo", null, "Userid", id, "Displayname", "User " + device);
		return id;
	}

	/** Opens the chat with the peer as the conversation list does. */
	ChatActivity open() {
		Friend f = new FriendDao(Host.app()).getFriendByID(peer).get(0);
		chat = Host.start(ChatActivity.class, new Intent(Host.app(), ChatActivity.class).putExtra("friend", f));
		return chat;
	}

	/** The peer writes a frame on the text channel. */
	void say(String type, String from, String to, String body) throws Exception {
		IvmMessage m = new IvmMessage();
		m.m_strType = type;
		m.m_strFromID = from;
		m.m_strToID = to;
		m.m_strSendTime = String.valueOf(System.currentTimeMillis());
		m.m_strMsgBody = body;
		OutputStream out = text.getOutputStream();
		out.write(m.getString().getBytes("UTF-8"));
		out.flush();
	}

	void say(String type, String body) throws Exception {
		say(type, peer, me, body);
	}

	/** The next frame the peer gets. */
	IvmMessage heard() throws Exception {
		InputStream in = text.getInputStream();
		StringBuilder b = new StringBuilder();
		while (b.indexOf("|ivmmsgend") < 0) {
			b.append((char) in.read());
		}
		IvmMessage m = new IvmMessage();
		assertTrue(m.parseMsg(b.toString()));
		return m;
	}

	MyListView list() {
		return (MyListView) chat.findViewById(R.id.listview);
	}

	/** The chat's rows, the pull-down header left out. */
	int rows() {
		return list().getAdapter().getCount() - 1;
	}

	/** The shown row of the n-th message from the end. */
	View row(int n) {
		Host.idle();
		return list().getChildAt(list().getChildCount() - 1 - n);
	}

	String rowText(int n) throws Exception {
		return ((TextView) row(n).findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	@After
	public void close() throws Exception {
		if (text != null) {
			text.close();
		}
	}

	@Test
	public void textBothWaysWithHistory() throws Exception {
		device("chat-text");
		for (int i = 1; i <= 6; i++) {
			say("0", "old " + i);
		}
		Host.waitFor(() -> new ChatMessageDAO(Host.app()).getMessageById(peer, 10).size() == 6);
		assertEquals(6, (int) HttpConnService.getInstance().weidu.get(peer));
		open();
		assertEquals(5, rows());
		assertEquals("old 6", rowText(0));

		// pull down: older messages come in
		MyListView l = list();
		l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 400, 0));
		l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 400, 0));
		Host.waitFor(() -> rows() == 6);

		// an empty text is not sent; a text is, and shows on the right
		chat.findViewById(R.id.btn_chat_send).performClick();
		chat.edit_user_comment.setText("hello Bob");
		chat.findViewById(R.id.btn_chat_send).performClick();
		IvmMessage got = heard();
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
		assertEquals("hi Ann", new MessageSessionDB(Host.app()).allSessionsOrderById().get(0).getLatestMsgBody());
		assertEquals(7, (int) HttpConnService.getInstance().weidu.get(peer));
		chat.findViewById(R.id.btn_back).performClick();
		assertTrue(chat.isFinishing());
		assertEquals(null, HttpConnService.getInstance().weidu.get(peer));
	}

	/** The shown page of a panel's pager whose first item is the given one. */
	static GridView page(ChatActivity chat, int pager, Object first) {
		Host.idle();
		ViewGroup p = (ViewGroup) chat.findViewById(pager);
		for (int i = 0; i < p.getChildCount(); i++) {
			if (p.getChildAt(i) instanceof GridView && ((GridView) p.getChildAt(i)).getAdapter().getItem(0) == first) {
				return (GridView) p.getChildAt(i);
			}
		}
		throw new AssertionError("page not shown");
	}

	@Test
	public void emojiPanel() throws Exception {
		device("chat-emoji");
		open();
		chat.findViewById(R.id.btn_chat_emo).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_emo).getVisibility());
		List<ChatEmoji> emoji = FaceConversionUtil.getInstace().emojiLists.get(0);
		GridView grid = page(chat, R.id.pager_emo, emoji.get(0));
		String a = emoji.get(0).getCharacter(), b = emoji.get(1).getCharacter();
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		Editable typed = chat.edit_user_comment.getText();
		assertEquals(a + b + a, typed.toString());
		assertEquals(3, typed.getSpans(0, typed.length(), ImageSpan.class).length);
		// the delete key takes the whole emoji before the cursor, wherever the cursor is
		chat.edit_user_comment.setSelection(a.length() + b.length());
		grid.performItemClick(null, emoji.size() - 1, 0);
		assertEquals(a + a, chat.edit_user_comment.getText().toString());
		chat.edit_user_comment.append("!");
		chat.edit_user_comment.setSelection(a.length() * 2 + 1);
		grid.performItemClick(null, emoji.size() - 1, 0);
		assertEquals(a + a, chat.edit_user_comment.getText().toString());

		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals(a + a, heard().m_strMsgBody);
		Host.waitFor(() -> rows() == 1);
		Spanned shown = (Spanned) ((TextView) row(0).findViewById(R.id.tv_chatcontent)).getText();
		assertEquals(2, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	/** The gifts a user received, as their profile on the server lists them. */
	static JSONObject gifts(String id) throws Exception {
		JSONObject record = new JSONArray(JiaMI.decrypt(HttpConnService.call("getprofile", null, "Userid", id)))
				.getJSONObject(0);
		return new JSONObject(record.getString("giftlist"));
	}

	static boolean animated(View row) {
		ImageView gift = (ImageView) row.findViewById(R.id.tv_gift);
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
		page(chat, R.id.pager_gift, FaceConversionUtil.getInstace().giftLists.get(0).get(0)).performItemClick(null, 3, 3);
		IvmMessage sent = heard();
		assertEquals("4", sent.m_strType);
		assertEquals("3", sent.m_strMsgBody);
		Host.waitFor(() -> rows() == 1 && gifts(peer).optString("3").equals("1"));
		assertTrue(animated(row(0)));

		HttpConnService.call("sendgift", null, "Userid", me, "Gift", "5");
		say("4", "5");
		Host.waitFor(() -> rows() == 2);
		assertTrue(animated(row(0)));
		assertEquals("1", gifts(me).getString("5"));
	}

	static byte[] picture(int color) {
		Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** A file on the media server, as the peer's app uploads it. */
	static void upload(String name, byte[] data) throws Exception {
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
		IvmMessage sent = heard();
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
		shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
		String small = sentPhoto();
		Host.waitFor(() -> rows() == 1);
		row(0).findViewById(R.id.tv_chatcontent).performClick();
		Image image = (Image) Host.follow();
		assertEquals(small.replace("_small", "_large"), image.path);
		assertTrue(image.iv.getDrawable() != null);

		// from the album: the device's pictures, a preview, then send
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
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
		Host.waitFor(() -> rows() == 2 && album.isFinishing() && preview.isFinishing());

		// a photo that arrives: its thumbnail and then its large picture are downloaded
		String name = "mediamsg_" + peer + "_7_";
		upload(name + "small.png", picture(Color.GREEN));
		upload(name + "large.png", picture(Color.GREEN));
		say("1", Constants.DOWN_LODA + name + "small.png");
		Host.waitFor(() -> rows() == 3);
		File thumbnail = new File(HttpConnService.getInstance().savePath, name + "small.png");
		Host.waitFor(() -> thumbnail.exists());
		row(0).findViewById(R.id.tv_chatcontent).performClick();
		Image1 large = (Image1) Host.follow();
		assertEquals(name + "large.png", large.path);
		Host.waitFor(() -> large.iv.getDrawable() != null);
	}

	/** The device's text toast: for apps that target SDK 29 or lower it has its own view. */
	@Implements(Toast.class)
	public static class DeviceToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, int resId, int duration) {
			return makeText(context, context.getString(resId), duration);
		}

		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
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
}
