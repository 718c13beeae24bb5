/*
 * Registration screen that sends a chosen display name for the user id passed in by Prepare, then
 * opens the main screen. The register button checks the network and requires a name longer than
 * three characters. It then starts a background task that sends the device id, push id, user id
 * and name as request headers with the action saveuserinfo. On a 200 response the task replaces
 * the stored user with a new User holding that id and name, puts it in MyProfile and starts
 * MainIvm. onPostExecute then queues a SaveUserProfile command built from that user's fields.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 注册界面
 */
public class Registe extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);

		android_id = Settings.Secure.getString(getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		setContentView(R.layout.registe);
		// The id comes from Prepare's getuid response; String.valueOf turns a missing extra into
		// the text "null", since Log.v rejects a null message.
		userid = getIntent().getStringExtra("userid");
		Log.v("registe-userid", String.valueOf(userid));

		TextView backButton = (TextView) findViewById(R.id.reg_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back leaves through MyApplication.exit instead of calling finish() on this
				// screen alone.
				MyApplication.getInstance().exit();
			}
		});
		Button registe_btn = (Button) findViewById(R.id.register_btn);
		e_t = (EditText) findViewById(R.id.reg_name);
		registe_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network flag is checked on each tap, so a user who was offline can tap again
				// after reconnecting.
				if (!CheckNetWork.getInstance(getApplicationContext()).isRecive) {
					Toast.makeText(getApplicationContext(),
							R.string.NetWorkNotReachable, Toast.LENGTH_LONG)
							.show();
				} else {
					name = e_t.getText().toString();
					Log.v("EditName", name);
					// Example: "Ann" (3 characters) is refused with the atlfc toast, while "Anna"
					// (4 characters) is sent. Surrounding spaces are not trimmed, so they count
					// toward the length.
					if (name.length() > 3) {
						AsyncTask<Void, Void, Void> go = new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								Log.v("社么叼东西啊", "-------");
								HttpURLConnection connection = null;
								try {
									URL url = new URL(
											"http://api.dating-app.example:7582/vsocial/userinfo");
									connection = (HttpURLConnection) url
											.openConnection();
									connection.setRequestMethod("GET");
									connection.setConnectTimeout(5000);
									connection.setRequestProperty(
											"x-syvenia-cert", "CERT_TOKEN_PLACEHOLDER");
									connection.setRequestProperty("Deviceuuid",
											android_id);
									connection.setRequestProperty("Pushid",
											"fakepush" + android_id);
									connection.setRequestProperty("Appname",
											"Dating");
									connection
											.setRequestProperty("Userid", userid);
									connection.setRequestProperty("Displayname",
											name);
									connection.setRequestProperty("Action",
											"saveuserinfo");
									Log.v("RegisteCode", connection
											.getResponseCode() + "");

									// Only a 200 response changes local data; any other code
									// leaves the stored user and the screen as they were.
									if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
										UserDao dao = new UserDao(
												getBaseContext());
										dao.delete();

										user = new User();
										user.setUserId(userid);
										user.setDisplayName(name);
										user.setDescribe(user.getDescribe());
										user.setGender(user.getGender());
										user.setCountry(user.getCountry());
										user.setLearn(user.getLearn());
										user.setSpeak(user.getSpeak());
										dao.insert(user);

										// MyProfile.user is set before MainIvm starts, the same
										// state Prepare sets for a returning user.
										MyProfile.getInstance().user = user;
										Intent intent = new Intent();
										intent.setClass(Registe.this,
												MainIvm.class);
										startActivity(intent);
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (connection != null) {
										connection.disconnect();
									}
								}
								return null;
							}

							@Override
							protected void onPostExecute(final Void unused) {
								// onPostExecute runs after every attempt, including failed ones.
								// If no attempt has succeeded, user is still null, the first
								// getter throws, and the catch shows the registefail toast instead
								// of sending SaveUserProfile.
								try {
									Intent itent2 = new Intent();
									itent2.putExtra("id", user.getUserId());
									itent2.putExtra("Displayname",
											user.getDisplayName());
									itent2.putExtra("gender", user.getGender());
									itent2.putExtra("describe", user.getDescribe());
									itent2.putExtra("country", user.getCountry());
									itent2.putExtra("learn", user.getLearn());
									itent2.putExtra("speak", user.getSpeak());
									HttpConnService.getInstance().startCommand(
											Constants.SaveUserProfile, itent2);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(getApplicationContext(),
											R.string.registefail,
											Toast.LENGTH_LONG).show();
								}
							}

						};
						go.execute(null, null, null);
					} else if (name.length() <= 3) {
						Toast.makeText(getApplicationContext(), R.string.atlfc,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.registefail, Toast.LENGTH_LONG).show();
					}

				}
			}
		});

	}

	/**
	 * Set only by the background task on a 200 response, and read by onPostExecute to build the
	 * profile extras.
	 */
	public User user;
	public String userid;
	public EditText e_t;
	public String name;
	public String android_id;
}
