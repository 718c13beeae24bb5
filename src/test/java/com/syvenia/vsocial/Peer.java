package com.syvenia.vsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/**
 * Another user of the stand-in server, as a test plays them: registered through the user-info API
 * and logged in on the text channel, where it sends and receives IvmMessage frames.
 */
public class Peer {
	public final String id;
	private final Socket socket;
	private final Writer out;
	private final Reader in;
	private final StringBuilder buf = new StringBuilder();

	public Peer(String device, String name) throws Exception {
		id = register(device, name);
		socket = new Socket(Constants.TEXT_SERVER_NAME, Constants.TEXT_SERVER_PORT);
		socket.setSoTimeout(15000);
		out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		in = new InputStreamReader(socket.getInputStream(), "UTF-8");
		send("login", "server", id);
	}

	/** The user id the server gives the device, registered under the name (as an earlier install did). */
	public static String register(String device, String name) throws Exception {
		String id = request("getuid", "Deviceuuid", device).getHeaderField("Userid");
		request("saveuserinfo", "Userid", id, "Displayname", name).getResponseCode();
		return id;
	}

	/**
	 * A new device whose user the server knows from an earlier install: Prepare signs them in and
	 * asks for the main screen (Host.follow() opens it).
	 */
	public static String signIn(String device, String name) throws Exception {
		Host.device(device);
		String id = register(device, name);
		Host.start(Prepare.class, new Intent(Intent.ACTION_MAIN));
		Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
		return id;
	}

	/** Saves this user's signature (personality) in their profile. */
	public void signature(String text) throws Exception {
		HttpURLConnection c = request("saveprofile", "Userid", id);
		c.setDoOutput(true);
		c.getOutputStream().write(JiaMI.encrypt("{\"personality\":\"" + text + "\"}").getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	/** Puts this user's avatar, a w x w picture, on the media server. */
	public void avatar(int w) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.UP_LODA).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Filename", "profilepic_" + id + "_small.png");
		Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, c.getOutputStream());
		assertEquals(200, c.getResponseCode());
	}

	private static HttpURLConnection request(String action, String... headers) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVER_IP).openConnection();
		c.setRequestProperty("Action", action);
		for (int k = 0; k < headers.length; k += 2) {
			c.setRequestProperty(headers[k], headers[k + 1]);
		}
		return c;
	}

	public void send(String type, String to, String body) throws Exception {
		IvmMessage m = new IvmMessage();
		m.m_strType = type;
		m.m_strFromID = id;
		m.m_strToID = to;
		m.m_strSendTime = String.valueOf(System.currentTimeMillis());
		m.m_strMsgBody = body;
		out.write(m.getString());
		out.flush();
	}

	/** The next frame sent to this user (waits up to 15 s). */
	public IvmMessage receive() throws Exception {
		char[] chunk = new char[4096];
		int end;
		while ((end = buf.indexOf("|ivmmsgend")) < 0) {
			buf.append(chunk, 0, in.read(chunk));
		}
		IvmMessage m = new IvmMessage();
		m.parseMsg(buf.substring(0, end + 10));
		buf.delete(0, end + 10);
		assertNotNull(m.m_strType);
		return m;
	}

	/** A file the media server serves. */
	public static byte[] download(String url) throws Exception {
		InputStream s = new URL(url).openStream();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		for (int n; (n = s.read(chunk)) > 0;) {
			b.write(chunk, 0, n);
		}
		return b.toByteArray();
	}
}
