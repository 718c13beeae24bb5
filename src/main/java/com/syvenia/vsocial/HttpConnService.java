package com.syvenia.vsocial;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.Save;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.FriendDao;
import com.syvenia.db.MessageSession;
import com.syvenia.db.MessageSessionDB;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's network service, a process singleton that works before any screen or Service has
 * started. It talks to the user-info server (Constants.SERVER_IP), the media server (UP_LODA,
 * DOWN_LODA) and the text channel (TEXT_SERVER_NAME:TEXT_SERVER_PORT, IvmMessage frames, opened
 * for the current user), stores sent and received messages, keeps the unread counts and tells
 * the registered screens (UpdateNotify) on the main thread. Calls from the UI thread return at
 * once; their network work runs in order on one worker thread, local storage on the main thread.
 * The server's side of the protocol is described in stubs/StandInServer.java.
 */
public class HttpConnService {
	private static final String TAG = "HttpConnService";
	private static final String TAIL = "|ivmmsgend";
	private static HttpConnService instance;

	/** The media folder: avatars, photos, chat images, voice and video files, msg_weidu. */
	public String savePath;
	/** Unread messages per friend id, kept in savePath/msg_weidu. */
	public HashMap<String, Integer> weidu = new HashMap<String, Integer>();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	private final List<MyActivity> activities = new ArrayList<MyActivity>();
	private Socket socket;
	private Writer channel;
	private long lastSession;

	private HttpConnService() {
		savePath = Save.SavePath(Save.ExistSDCard()).toString();
	}

	public static synchronized HttpConnService getInstance() {
		if (instance == null) {
			instance = new HttpConnService();
		}
		return instance;
	}

	/** Work for the worker thread; it first opens the text channel if it is closed. */
	private abstract static class Job implements Runnable {
		abstract void go() throws Exception;

		public void run() {
			getInstance().online();
			try {
				go();
			} catch (Exception e) {
				Log.w(TAG, e);
			}
		}
	}

	private static Context ctx() {
		return MyApplication.getInstance();
	}

	private static String me() {
		return MyProfile.getInstance().user.getUserId();
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void addActivity(MyActivity a) {
		activities.add(a);
	}

	/** Removes the registrations whose notify map holds every entry of the given one. */
	public void removeActivity(MyActivity a) {
		for (Iterator<MyActivity> i = activities.iterator(); i.hasNext();) {
			if (i.next().notify.entrySet().containsAll(a.notify.entrySet())) {
				i.remove();
			}
		}
	}

	/** Calls doSomething, on the main thread, of the screens registered under the name (and contactid). */
	private void tell(final String name, final String contactid) {
		onMain(new Runnable() {
			public void run() {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("NotifyName", name);
				if (contactid != null) {
					map.put("contactid", contactid);
				}
				for (MyActivity a : new ArrayList<MyActivity>(activities)) {
					Object id = a.notify.get("contactid");
					if (name.equals(a.notify.get("NotifyName")) && (id == null || id.equals(contactid))) {
						((UpdateNotify) a.activity).doSomething(map);
					}
				}
			}
		});
	}

	/** 6529, sent after the unread counts were cleared: keeps them and redraws the conversations. */
	public void notifyUpdate(int code) {
		AddnewInfo.write(weidu, savePath + "/msg_weidu");
		tell("updateMsgsession", null);
	}

	public void startCommand(final int code, Intent intent) {
		final Intent i = new Intent(intent);
		final String id = i.getStringExtra("id");
		worker.execute(new Job() {
			void go() throws Exception {
				if (code == Constants.UploadImage) {
					upload(i);
				} else if (code == Constants.GetProfileById) {
					getProfile(id);
				} else if (code == Constants.SaveUserProfile) {
					JSONObject o = new JSONObject();
					put(o, "nickname", i.getStringExtra("Displayname"));
					put(o, "gender", i.getIntExtra("gender", 0) > 0 ? "" + i.getIntExtra("gender", 0) : null);
					put(o, "personality", i.getStringExtra("describe"));
					put(o, "country", i.getStringExtra("country"));
					put(o, "speak", i.getStringExtra("speak"));
					put(o, "learn", i.getStringExtra("learn"));
					call("saveprofile", o.toString(), "Userid", id);
				} else if (code == Constants.UPDATENEWINFO) {
					JSONObject o = new JSONObject();
					o.put(i.getStringExtra("key"), i.getStringExtra("value"));
					call("saveprofile", o.toString(), "Userid", id);
				} else if (code == Constants.UPDATEPHOTOS) {
					call("addphoto", null, "Userid", id, "Photoname", i.getStringExtra("value"));
				} else if (code == Constants.DELETEPHOTOBYNAME) {
					call("deletephoto", null, "Userid", id, "Photoname", i.getStringExtra("value"));
				} else if (code == 11) {
					// a returning user on a new device: bring back the friend list saved on the server
					JSONArray a = new JSONArray(JiaMI.decrypt(call("getfriends", null, "Userid", id)));
					final List<Friend> list = new ArrayList<Friend>();
					for (int k = 0; k < a.length(); k++) {
						list.add(friend(a.getJSONObject(k), n(a.getJSONObject(k), "friendtype")));
					}
					onMain(new Runnable() {
						public void run() {
							FriendDao dao = new FriendDao(ctx());
							for (Friend f : list) {
								if (dao.getFriendByID(f.getFriendUserId()).isEmpty()) {
									dao.insertFriend(f);
								}
							}
							ctx().sendBroadcast(new Intent(Constants.UPDATELISTVIEW));
						}
					});
				}
			}
		});
	}

	/** Empty values leave what the server holds. */
	private static void put(JSONObject o, String key, String value) throws Exception {
		if (value != null && value.length() > 0) {
			o.put(key, value);
		}
	}

	/** Uploads savePath/filename; with a friend it then sends them the image, voice or video. */
	private void upload(Intent i) throws Exception {
		String name = i.getStringExtra("filename");
		File file = new File(savePath, name);
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		c.setConnectTimeout(5000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Filename", name);
		c.setFixedLengthStreamingMode(file.length());
		copy(new FileInputStream(file), c.getOutputStream());
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("upload " + name + ": " + c.getResponseCode());
		}
		Friend f = (Friend) i.getSerializableExtra("friend");
		if (f == null) {
			return;
		}
		ChatMessage m = new ChatMessage();
		m.setMsgID(String.valueOf(System.currentTimeMillis()));
		m.setFriendUserID(f.getFriendUserId());
		m.setMsgInOrOut(1);
		m.setTextContent(Constants.DOWN_LODA + name);
		if (i.hasExtra("time")) {
			m.setType(2);
			m.setTextContent(m.getTextContent() + "|" + i.getIntExtra("time", 0) + "''");
			m.setVoiceFileName(name);
		} else if (name.endsWith(".mp4")) {
			m.setType(3);
		} else {
			m.setType(1);
			m.setSmallImageFileName(name);
		}
		deliver(m, f.getFriendDisplayName());
	}

	/**
	 * Fetches a user's record and avatar (for me also my album's small pictures), stores them, then
	 * tells the screens.
	 */
	private void getProfile(final String id) throws Exception {
		JSONObject r = profile(id);
		final AddnewInfo info = info(r);
		final Friend latest = friend(r, 0);
		final String avatar = "profilepic_" + id + "_small.png";
		final boolean got = downloadfile(avatar);
		for (String photo : id.equals(me()) ? info.getPhotonames().split(";") : new String[0]) {
			if (photo.length() > 0) {
				downloadfile(photo + "_small.png");
			}
		}
		onMain(new Runnable() {
			public void run() {
				AddnewInfo.saveAddInfo(info);
				FriendDao dao = new FriendDao(ctx());
				for (Friend f : dao.getFriendByID(id)) {
					f.setFriendDisplayName(latest.getFriendDisplayName());
					f.setGender(latest.getGender());
					f.setAge(latest.getAge());
					f.setDescribe(latest.getDescribe());
					f.setSpeak(latest.getSpeak());
					f.setLearn(latest.getLearn());
					dao.updateFriend(f);
				}
				User u = MyProfile.getInstance().user;
				if (id.equals(u.getUserId())) {
					u.setDisplayName(latest.getFriendDisplayName());
					u.setGender(latest.getGender());
					u.setDescribe(latest.getDescribe());
					u.setSpeak(latest.getSpeak());
					u.setLearn(latest.getLearn());
					u.setAddnewinfo(info);
					new UserDao(ctx()).update(u);
					tell("GetMyProfileFinished", null);
				}
				if (got) {
					ctx().sendBroadcast(new Intent(Constants.DOWNLOAD_IMAGE_FINISHED).putExtra("filename", avatar));
				}
				tell("UpdateContactInformation", id);
			}
		});
	}

	private static JSONObject profile(String id) throws Exception {
		return new JSONArray(JiaMI.decrypt(call("getprofile", null, "Userid", id))).getJSONObject(0);
	}

	/** A record's int: "" is 0. */
	private static int n(JSONObject r, String key) {
		String v = r.optString(key);
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	/** A record's "low;high" range; anything shorter is 0, 0. */
	private static int[] range(JSONObject r, String key) {
		String[] v = r.optString(key).split(";");
		return v.length > 1 ? new int[] { Integer.parseInt(v[0]), Integer.parseInt(v[1]) } : new int[2];
	}

	private static AddnewInfo info(JSONObject r) throws Exception {
		int[] age = range(r, "age_group");
		int[] height = range(r, "height_requirements");
		AddnewInfo a = new AddnewInfo(r.getString("userid"), r.getString("nickname"), n(r, "age"), n(r, "gender"),
				n(r, "height"), n(r, "seat"), n(r, "education"), r.getString("birthday"), n(r, "maritalstatus"),
				r.getString("personality"), r.getString("food"), r.getString("movie"), r.getString("traveling"),
				r.getString("book"), r.getString("sports"), n(r, "userschedule"), n(r, "smoking"), n(r, "drinking"),
				n(r, "exercise"), n(r, "monthly_pay"), n(r, "housing_situation"), n(r, "vehicle_situation"),
				n(r, "company_trade"), n(r, "work_status"), age[0], age[1], n(r, "location"), height[0], height[1],
				n(r, "marital_history"), n(r, "education_requirements"), n(r, "want_child"), r.getString("giftlist"));
		a.setPhotonames(r.getString("photonames"));
		return a;
	}

	/** A friend row from a record (an empty record gives the id as the name). */
	private static Friend friend(JSONObject r, int type) {
		String id = r.optString("userid");
		return new Friend(id, type, r.optString("nickname", id), null, n(r, "gender"), n(r, "age"),
				r.optString("personality"), "0", r.optString("speak", "0"), r.optString("learn", "0"), 0.0, "", null);
	}

	/**
	 * One request to the user-info server: the action, a JSON body sent JiaMI-encoded (or null) and
	 * header name/value pairs. Returns the answer's body; any status but 200 throws.
	 */
	public static String call(String action, String body, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_IP).openConnection();
		c.setConnectTimeout(5000);
		c.setRequestProperty("Action", action);
		c.setRequestProperty("Appname", Constants.APPNAME);
		for (int k = 0; k < headers.length; k += 2) {
			c.setRequestProperty(headers[k], headers[k + 1]);
		}
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(JiaMI.encrypt(body).getBytes("UTF-8"));
			out.close();
		}
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(action + ": " + c.getResponseCode());
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		copy(c.getInputStream(), b);
		return b.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}

	/** Downloads the named file into savePath; blocks. */
	public boolean downloadfile(String name) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Constants.DOWN_LODA + name).openConnection();
			c.setConnectTimeout(5000);
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			copy(c.getInputStream(), new FileOutputStream(new File(savePath, name)));
			return true;
		} catch (IOException e) {
			Log.w(TAG, "download " + name, e);
			return false;
		}
	}

	/** Downloads the "filename" extra into savePath and returns it decoded (null if it failed); blocks. */
	public Bitmap getImage(Intent i) {
		String name = i.getStringExtra("filename");
		return downloadfile(name) ? BitmapFactory.decodeFile(savePath + "/" + name) : null;
	}

	/** Plays savePath/name, downloading it first when it is not there. */
	public void playvoice(final String name) {
		worker.execute(new Job() {
			void go() {
				final File f = new File(savePath, name);
				if (!f.exists()) {
					downloadfile(name);
				}
				onMain(new Runnable() {
					public void run() {
						try {
							MediaPlayer p = new MediaPlayer();
							p.setDataSource(f.getPath());
							p.prepare();
							p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
							p.start();
						} catch (Exception e) {
							Log.w(TAG, "play " + name, e);
						}
					}
				});
			}
		});
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** A new w x h copy of the bitmap. */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** The bitmap as JPEG of at most about 100 KB, decoded again. */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, b);
		while (b.size() > 100 * 1024 && quality > 10) {
			b.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, b);
		}
		return BitmapFactory.decodeByteArray(b.toByteArray(), 0, b.size());
	}

	/** Writes savePath/name.png. */
	public void saveMyBitmap(String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(savePath, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Saves the friend list with its types on the server, then redraws the three contact lists. */
	public static void updatefriendlist() {
		final HttpConnService s = getInstance();
		FriendDao dao = new FriendDao(ctx());
		final JSONArray a = new JSONArray();
		for (Integer type : new Integer[] { Constants.FriendType, Constants.StrangerType, Constants.BlockType }) {
			for (Friend f : dao.getFriendByType(type)) {
				Map<String, Object> o = new HashMap<String, Object>();
				o.put("userid", f.getFriendUserId());
				o.put("friendtype", type);
				a.put(new JSONObject(o));
			}
		}
		final String id = me();
		s.worker.execute(new Job() {
			void go() throws Exception {
				call("savefriends", a.toString(), "Userid", id);
			}
		});
		s.tell("UpdateAllView", null);
		s.tell("UpdateFriendView", null);
		s.tell("UpdateStangerView", null);
	}

	public static void upLoadAbuse(final String friendId, final int reason) {
		final String id = me();
		getInstance().worker.execute(new Job() {
			void go() throws Exception {
				call("reportabuse", null, "Userid", id, "Reportid", friendId, "Reason", String.valueOf(reason));
			}
		});
	}

	// ---- the text channel ----

	/** Reopens the text channel when it is closed. */
	public void connect() {
		worker.execute(new Runnable() {
			public void run() {
				online();
			}
		});
	}

	/** Opens the text channel for the current user, if it is closed and the user is known. */
	private synchronized void online() {
		String id = me();
		if (channel != null || id == null) {
			return;
		}
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(Constants.TEXT_SERVER_NAME, Constants.TEXT_SERVER_PORT), 5000);
			socket = s;
			channel = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			write(frame("login", "server", String.valueOf(System.currentTimeMillis()), id));
			Thread t = new Thread(new Runnable() {
				public void run() {
					read(s);
				}
			}, "text channel");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			Log.w(TAG, "text channel", e);
		}
	}

	private IvmMessage frame(String type, String to, String time, String body) {
		IvmMessage f = new IvmMessage();
		f.m_strType = type;
		f.m_strFromID = me();
		f.m_strToID = to;
		f.m_strSendTime = time;
		f.m_strMsgBody = body;
		return f;
	}

	private synchronized void write(IvmMessage f) {
		if (channel == null) {
			return;
		}
		try {
			channel.write(f.getString());
			channel.flush();
		} catch (IOException e) {
			Log.w(TAG, "text channel", e);
			closed(socket);
		}
	}

	private synchronized void closed(Socket s) {
		if (socket == s) {
			socket = null;
			channel = null;
			try {
				s.close();
			} catch (IOException e) {
				Log.w(TAG, "text channel", e);
			}
		}
	}

	private void read(Socket s) {
		try {
			Reader in = new InputStreamReader(s.getInputStream(), "UTF-8");
			StringBuilder buf = new StringBuilder();
			char[] chunk = new char[4096];
			int n;
			while ((n = in.read(chunk)) > 0) {
				buf.append(chunk, 0, n);
				int end = buf.lastIndexOf(TAIL) + TAIL.length();
				if (end < TAIL.length()) {
					continue;
				}
				ArrayList<IvmMessage> messages = IvmMessage.parseMsgArray(buf.substring(0, end));
				buf.delete(0, end);
				for (int k = 0; messages != null && k < messages.size(); k++) {
					try {
						received(messages.get(k));
					} catch (NumberFormatException e) {
						Log.w(TAG, "message of unknown type", e);
					}
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "text channel", e);
		}
		closed(s);
	}

	/** Sends the message on the text channel, then stores it. */
	private void deliver(final ChatMessage m, final String name) {
		write(frame(String.valueOf(m.getType()), m.getFriendUserID(), m.getMsgID(), m.getTextContent()));
		onMain(new Runnable() {
			public void run() {
				store(m, name);
			}
		});
	}

	public void sendMsg(ChatMessage msg, Friend to) {
		final ChatMessage m = new ChatMessage(msg.getMsgID(), msg.getFriendUserID(), msg.getMsgInOrOut(),
				msg.getType(), msg.getStatus(), msg.getTextContent(), msg.getLargeImage(),
				msg.getLargeImageFileName(), msg.getLargeImageUrl(), msg.getSmallImage(),
				msg.getSmallImageFileName(), msg.getSmallImageUrl(), msg.getVoiceFileName(), msg.getVoiceUrl());
		final String name = to.getFriendDisplayName();
		worker.execute(new Job() {
			void go() {
				deliver(m, name);
			}
		});
	}

	/** A message from the channel: blocked senders are dropped, unknown ones become strangers. */
	private void received(IvmMessage f) {
		final ChatMessage m = new ChatMessage();
		m.setMsgID(f.m_strSendTime);
		m.setFriendUserID(f.m_strFromID);
		m.setMsgInOrOut(0);
		m.setType(Integer.valueOf(f.m_strType));
		m.setTextContent(f.m_strMsgBody);
		onMain(new Runnable() {
			public void run() {
				List<Friend> known = new FriendDao(ctx()).getFriendByID(m.getFriendUserID());
				if (known.isEmpty()) {
					worker.execute(new Job() {
						void go() throws Exception {
							addStranger(m);
						}
					});
				} else if (!Constants.BlockType.equals(known.get(0).getFriendType())) {
					arrived(m, known.get(0).getFriendDisplayName());
				}
			}
		});
	}

	private void addStranger(final ChatMessage m) throws Exception {
		JSONObject r = new JSONObject();
		try {
			r = profile(m.getFriendUserID());
		} catch (IOException e) {
			r.put("userid", m.getFriendUserID());
		}
		final Friend f = friend(r, Constants.StrangerType);
		onMain(new Runnable() {
			public void run() {
				FriendDao dao = new FriendDao(ctx());
				if (dao.getFriendByID(f.getFriendUserId()).isEmpty()) {
					dao.insertFriend(f);
				}
				arrived(m, f.getFriendDisplayName());
				ctx().sendBroadcast(new Intent(Constants.UPDATELISTVIEW));
			}
		});
	}

	private void arrived(ChatMessage m, String name) {
		store(m, name);
		if (weidu == null) {
			weidu = new HashMap<String, Integer>();
		}
		Integer count = weidu.get(m.getFriendUserID());
		weidu.put(m.getFriendUserID(), count == null ? 1 : count + 1);
		AddnewInfo.write(weidu, savePath + "/msg_weidu");
		ctx().sendBroadcast(new Intent("UpdateMSGBtn"));
	}

	/** Stores a sent or received message and its conversation row, then redraws chat and conversations. */
	private void store(ChatMessage m, String name) {
		new ChatMessageDAO(ctx()).SaveMessage(m);
		MessageSessionDB db = new MessageSessionDB(ctx());
		lastSession = Math.max(System.currentTimeMillis(), lastSession + 1);
		MessageSession s = new MessageSession(String.valueOf(lastSession), m.getFriendUserID(), name, m.getTextContent());
		if (db.getSessionByid(new String[] { m.getFriendUserID() }) == 0) {
			db.update(s);
		} else {
			db.insetAMessageSession(s);
		}
		tell("UpdateChatView", m.getFriendUserID());
		tell("updateMsgsession", null);
	}
}
