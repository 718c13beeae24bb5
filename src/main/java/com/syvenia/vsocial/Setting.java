/*
 * Runs the signed-in user's own profile screen. It shows the nickname, id, avatar, an album strip
 * of photos and a grid of received gifts, and opens the detail, help and share screens. All data
 * comes from the User held by the MyProfile singleton and its AddnewInfo, where the album is one
 * string of photo names joined by ";". Each album or avatar change rewrites that record, caches it
 * locally and sends save, upload or delete commands through the HttpConnService singleton. The
 * picker dialogs set the flag field, so onActivityResult knows whether a chosen image goes to the
 * album or the avatar.
 */
package com.syvenia.vsocial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareAllGird;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Giftlist;
import com.syvenia.db.Speak;
import com.syvenia.db.User;
import com.syvenia.widget.HandleGiftToView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity implements UpdateNotify {
	/**
	 * Key under which this activity registers with HttpConnService in onCreate and is removed in
	 * onDestroy; both calls build their map from this same value.
	 */
	private String notifyName = "GetMyProfileFinished";
	public Bitmap photo;
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Divisor for both sides of a camera avatar, with integer division: a 2000x1500 capture
	 * becomes a 400x300 avatar bitmap.
	 */
	private static final int SCALE = 5;
	private HorizontalScrollView hScrollView;
	private LinearLayout add_linearLayout;
	private TextView nicknametv;
	private Integer gender;
	/**
	 * add_pic is the "add" tile, kept as the last child of add_linearLayout; addview holds the
	 * tile inflated when add_pic is tapped, which waits for an image result before it is attached.
	 */
	private ImageView iv_header, add_pic, addview;
	private boolean ischeckedpic = false;
	private TextView id_tv;
	/**
	 * photo1 is the 80x80 thumbnail and bigphoto1 the large version of the latest picked image;
	 * bit holds the avatar read from disk.
	 */
	private Bitmap bit, photo1, bigphoto1;
	public User u;
	private String userid;
	/**
	 * viewcount counts every child of add_linearLayout, including the trailing add tile, so the
	 * photo tiles are children 0 to viewcount - 2.
	 */
	private int flag = 0, viewcount;// 标识选图是来自添加相册(1)还是头像(2),0为未选择
	public static int FROMADD = 1;
	public static int FROMHEADIMAGE = 2;
	private AddnewInfo addnewinfo;
	List<Speak> speaks;
	List<Integer> speakscount;
	/**
	 * Two picker labels whose order fixes the meaning of "which" in showDialog and showDialog1: 0
	 * is the gallery, 1 is the camera.
	 */
	private String[] items;
	private String quanjuname_save_photo = "";

	// 礼物
	private LinearLayout ll_gift, ll_upgift;
	private GridView gift_gridview;
	private List<Giftlist> giftList = new ArrayList<Giftlist>();

	/**
	 * Receives the two actions added in registerBoradcastReceiver: a finished image download,
	 * which may refresh the avatar, and a nickname change, which updates the label.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("DOWNLOAD_IMAGE_FINISHED")) {
				String filename = intent.getStringExtra("filename");
				// Only a download whose file name equals this user's small avatar name is applied;
				// every other finished download is ignored here.
				String path = "profilepic_" + u.getUserId() + "_small.png";
				if (filename.equals(path)) {
					bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
							+ "/profilepic_" + u.getUserId() + "_small.png");
					if (bit != null) {
						Drawable drawable = new BitmapDrawable(
								HttpConnService.toRoundCorner(bit, 5));
						iv_header.setBackgroundDrawable(drawable);
					}
				}
			} else if (action.equals("UPdateNickname")) {
				String name = intent.getStringExtra("nickname");
				nicknametv.setText(name);
			}
		}

	};

	/**
	 * Moves the task to the home screen instead of finishing, so Back does not destroy this screen
	 * or unregister its receiver.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		// A fresh MyActivity carrying only the same NotifyName is handed to removeActivity; how it
		// is matched to the entry added in onCreate is decided inside HttpConnService.
		MyActivity notify = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", notifyName);
		notify.notify = acMap;
		HttpConnService.getInstance().removeActivity(notify);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with HttpConnService under notifyName before any view exists, so
		// it is listed from the start of onCreate.
		MyActivity notify = new MyActivity();
		notify.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", notifyName);
		notify.notify = acMap;
		HttpConnService.getInstance().addActivity(notify);
		items = new String[] { getResources().getString(R.string.bdxztupian),
				getResources().getString(R.string.takephoto) };
		// 得到个人的主页信息
		u = MyProfile.getInstance().user;
		// The profile user must already be loaded in MyProfile, since its id and AddnewInfo are
		// read before any view exists. A missing AddnewInfo is replaced by an empty one bound to
		// this user id and given to the user, so the profile editor works on the same record.
		userid = u.getUserId();
		addnewinfo = MyProfile.getInstance().user.getAddnewinfo();
		if (addnewinfo == null) {
			addnewinfo = new AddnewInfo();
			addnewinfo.setUserid(userid);
			u.setAddnewinfo(addnewinfo);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_settings);
		// getMyprofilemsg needs the content view already set and addnewinfo already resolved
		// above, and it also registers the broadcast receiver that onDestroy unregisters.
		getMyprofilemsg();
		hScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
		add_linearLayout = (LinearLayout) findViewById(R.id.add_linearlayout);

		// 给ImageView添加点击监听
		add_pic = (ImageView) findViewById(R.id.add_pic_more);
		add_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Inflated with attachToRoot false, so the tile is not shown until
				// onActivityResult adds it with flag FROMADD; a cancelled pick leaves it detached.
				addview = (ImageView) LayoutInflater.from(Setting.this).inflate(
						R.layout.choose_imageview, add_linearLayout, false);
				showDialog1();
			}
		});
		// initHorizontalScrollView sets viewcount; listeners are attached only when at least one
		// photo tile sits beside the add tile.
		initHorizontalScrollView();
		if (viewcount > 1) {
			initviewOnclick();
		}
		handlegifttoview();
	}

	/**
	 * The gift list is a JSON object string mapping a gift id to a count, e.g. {"3":"2"} yields
	 * one Giftlist with id 3 and num 2. HandleGiftToView then fills the grid, and only when the
	 * object has at least one key. A JSONException is printed and the grid is left unfilled.
	 */
	private void handlegifttoview() {
		ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
		ll_upgift = (LinearLayout) findViewById(R.id.ll_upgift);
		ll_upgift.setVisibility(View.VISIBLE);
		gift_gridview = (GridView) findViewById(R.id.gift_grid);

		// An empty gift string gives length 0 and skips parsing entirely.
		int length = addnewinfo.getGiftlist().length();
		try {
			if (length > 0) {
				JSONObject json = new JSONObject(addnewinfo.getGiftlist());
				if (json.length() > 0) {
					Iterator<String> it = json.keys();
					while (it.hasNext()) {
						String giftid = it.next();
						Giftlist gift = new Giftlist();
						gift.setGiftid(Integer.parseInt(giftid));
						// getString returns the value as text whether it was stored as a number or
						// a string, so both "2" and 2 parse to the count 2.
						gift.setNum(Integer.parseInt(json.getString(giftid)));
						giftList.add(gift);
					}
					HandleGiftToView.handlegift(Setting.this, giftList,
							gift_gridview, ll_gift);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attaches click and long-click listeners to each child except the trailing add tile. Child
	 * index i is tied to the i-th name in photonames, so tiles must stay in the same order as the
	 * names. It is called again after every add or delete, so the listeners are replaced with
	 * renumbered positions.
	 */
	private void initviewOnclick() {
		for (int i = 0; i < viewcount - 1; i++) {
			final int position = i;
			ImageView addview = (ImageView) add_linearLayout.getChildAt(i);
			addview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Photo names are read at click time, so the list reflects every add or delete
					// made since the listener was set.
					String photos = addnewinfo.getPhotonames();
					Intent intent = new Intent(Setting.this,
							PhotosActivity.class);
					String[] names = photos.split(";");
					// A stored name such as "addimage_123" opens "addimage_123_large.png" in
					// PhotosActivity.
					String bigpath = names[position] + "_large.png";
					intent.putExtra("bigpath", bigpath);
					startActivity(intent);
				}
			});
			addview.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					show_delete(position);
					return true;
				}
			});
		}
	}

	/**
	 * Asks for confirmation, then drops the name at position from photonames. It removes the
	 * matching tile, saves the record locally, tells the server to delete that photo, and
	 * renumbers the remaining tiles.
	 */
	private void show_delete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setMessage(R.string.quedingshanchu);
		builder.setPositiveButton(R.string.dsure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String zuzhuangphotos = "";
						String[] arr = addnewinfo.getPhotonames().split(";");
						String imageName = arr[position];
						// Rebuilds the list without the chosen entry: deleting position 1 from
						// "a;b;c" gives "a;c;", and the trim below yields "a;c".
						for (int i = 0; i < arr.length; i++) {
							if (i != position) {
								zuzhuangphotos += arr[i] + ";";
							}
						}
						String removedphotos = "";
						// When the only photo is deleted the rebuilt string is empty, so
						// removedphotos stays "" and photonames becomes empty.
						if (zuzhuangphotos.length() > 1) {
							removedphotos = zuzhuangphotos.substring(0,
									zuzhuangphotos.length() - 1);
						}

						// The tile shares the name's index, so the same position is removed from
						// the strip.
						add_linearLayout.removeViewAt(position);

						addnewinfo.setPhotonames(removedphotos);
						MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
						AddnewInfo.saveAddInfo(addnewinfo);

						deletePhoto(imageName);
						// Tiles after the removed one shifted down by one; recounting and
						// reattaching gives their listeners the new positions.
						viewcount = add_linearLayout.getChildCount();
						initviewOnclick();
					}
				});
		builder.setNegativeButton(R.string.dcancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Builds one rounded tile per stored name from the cached "<name>_small.png" files under
	 * savePath. The length test tells one name from a list: a name made here is "addimage_" plus
	 * the millisecond time, 22 characters for a 13-digit time. So a length under 23 is treated as
	 * a single name and a longer one is split on ";". SuppressLint covers setBackground, which
	 * needs API 16.
	 */
	@SuppressLint("NewApi")
	private void initHorizontalScrollView() {
		String name = addnewinfo.getPhotonames();
		if (name.length() > 0 && name.length() < 23) {
			String path = name + "_small.png";
			Bitmap bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/"
					+ path);
			Drawable drawable = new BitmapDrawable(
					HttpConnService.toRoundCorner(bit, 5));
			addview = (ImageView) LayoutInflater.from(this).inflate(
					R.layout.choose_imageview, add_linearLayout, false);
			addview.setBackground(drawable);
			add_linearLayout.addView(addview);
			// Removing and re-adding the add tile after each new photo tile keeps it the last
			// child.
			add_linearLayout.removeView(add_pic);
			add_linearLayout.addView(add_pic);
		} else if (name.length() > 23) {
			String[] names = name.split(";");

			for (int i = 0; i < names.length; i++) {
				Log.v("names[]", names[i] + "");
				String path = names[i] + "_small.png";
				Bitmap bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
						+ "/" + path);
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 5));
				addview = (ImageView) LayoutInflater.from(this).inflate(
						R.layout.choose_imageview, add_linearLayout, false);
				addview.setBackgroundDrawable(drawable);
				add_linearLayout.addView(addview);
				add_linearLayout.removeView(add_pic);
				add_linearLayout.addView(add_pic);
			}
		}
		// Includes the add tile; initviewOnclick subtracts it.
		viewcount = add_linearLayout.getChildCount();
	}

	/**
	 * Takes a View so it matches the signature Android requires for a click handler bound by name.
	 */
	public void exit_settings(View v) {
		dialog();
	}

	/**
	 * On confirmation, releases the network receiver registered through MyProfile and then exits
	 * the whole application through MyApplication.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.querentuichu);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.dsure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CheckNetWork.unregisterReceiver(MyProfile
								.getInstance().registemyContext);
						MyApplication.getInstance().exit();
					}
				});
		builder.setNegativeButton(R.string.dcancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Album picker: both choices set flag to FROMADD before launching, so the result is added as a
	 * new album tile. If the launch throws, the exception is dropped and nothing else happens.
	 */
	private void showDialog1() {
		new AlertDialog.Builder(Setting.this)
				.setTitle(R.string.addimage)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								flag = FROMADD;
								Intent intentpicFromGallery = new Intent();
								intentpicFromGallery.setType("image/*");
								intentpicFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intentpicFromGallery,
										IMAGE_REQUEST_CODE);
							} catch (Exception e) {

							}
							break;
						case 1:

							try {
								flag = FROMADD;
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								// With storage present, the camera is told to write the full image
								// to savePath/faceImage.jpg, which onActivityResult reads first.
								if (Tools.hasSdcard()) {
									intentFromCapture
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															HttpConnService.getInstance().savePath,
															IMAGE_FILE_NAME)));
								}
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
							} catch (Exception e) {
							}
							break;
						default:
							break;
						}
					}

				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Same gallery/camera picker as showDialog1, but it sets flag to FROMHEADIMAGE, so the result
	 * replaces the avatar instead of adding an album tile.
	 */
	private void showDialog() {
		new AlertDialog.Builder(Setting.this)
				.setTitle(R.string.touxiangshezhi)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							try {
								flag = FROMHEADIMAGE;
								Intent intentFromGallery = new Intent();
								intentFromGallery.setType("image/*");
								intentFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intentFromGallery,
										IMAGE_REQUEST_CODE);
							} catch (Exception e) {

							}
							break;
						case 1:

							try {
								flag = FROMHEADIMAGE;
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);

								if (Tools.hasSdcard()) {
									intentFromCapture
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															HttpConnService.getInstance().savePath,
															IMAGE_FILE_NAME)));
								}
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);
							} catch (Exception e) {
							}
							break;
						default:
							break;
						}
					}

				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();

	}

	/**
	 * Any result other than RESULT_CANCELED is handled: requestCode picks the source (gallery or
	 * camera) and flag picks the target (album tile or avatar). SuppressLint covers setBackground,
	 * which needs API 16.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// From the gallery
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// Two sizes are kept: an 80x80 thumbnail and a compressed large image; the
					// drawable shown for either target is built from the large one.
					photo1 = HttpConnService.getInstance().zoomBitmap(bitmap,
							80, 80);
					bigphoto1 = HttpConnService.getInstance().compressImage(
							bitmap);
					Drawable drawable = new BitmapDrawable(
							HttpConnService.toRoundCorner(bigphoto1, 5));

					// Case 1 is FROMADD (album) and case 2 is FROMHEADIMAGE (avatar); with flag 0
					// the image is decoded but not used.
					switch (flag) {
					case 1:

						addview.setBackgroundDrawable(drawable);
						add_linearLayout.addView(addview);
						add_linearLayout.removeView(add_pic);
						add_linearLayout.addView(add_pic);
						viewcount = add_linearLayout.getChildCount();
						initviewOnclick();
						// The current time in milliseconds forms the base name "addimage_<ms>",
						// which names both saved bitmaps and becomes the entry appended to
						// photonames.
						Date currDate = new Date(System.currentTimeMillis());
						String time1 = String.valueOf(currDate.getTime());
						String bitName_large = ("addimage_" + time1 + "_large");
						String bitName_small = ("addimage_" + time1 + "_small");
						HttpConnService.getInstance().saveMyBitmap(bitName_large,
								bigphoto1);
						HttpConnService.getInstance().saveMyBitmap(bitName_small,
								photo1);
						String newPhotonames = "";
						String photoname = "addimage_" + time1;
						// Appends with a ";" separator, or starts the list when it is empty, so ""
						// plus "addimage_5" gives "addimage_5", not ";addimage_5".
						if (addnewinfo.getPhotonames().length() > 0) {
							newPhotonames = addnewinfo.getPhotonames() + ";"
									+ photoname;
						} else {
							newPhotonames = photoname;
						}
						addnewinfo.setPhotonames(newPhotonames);
						MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
						AddnewInfo.saveAddInfo(addnewinfo); // 保存到本地缓存
						// Local state is saved before the server calls: the new name goes to the
						// server first, then the small and large files are queued for upload under
						// the same names.
						updatePhoto(photoname); // 保存到服务器
						// 上传到服务器
						Intent intent1 = new Intent();
						String filename = "addimage_" + time1 + "_small.png";
						intent1.putExtra("filename", filename);
						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, intent1);

						// 上传大图到服务器
						Intent intent2 = new Intent();
						String filename1 = "addimage_" + time1 + "_large.png";
						intent2.putExtra("filename", filename1);
						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, intent2);

						// Reset so a later result with no picker choice made is not taken as an
						// album add.
						flag = 0;
						break;
					case 2:
						iv_header.setBackgroundDrawable(drawable);
						// 如果是头像就
						flag = 0;
						// Written through this class's saveMyBitmap under the name that
						// getMyprofilemsg and the receiver read, so the new avatar is also found
						// on the next start; it is then queued for upload.
						saveMyBitmap("profilepic_" + u.getUserId() + "_small",
								photo1);
						Intent itent = new Intent();
						itent.putExtra("filename",
								"profilepic_" + u.getUserId() + "_small.png");
						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, itent);
						break;
					}

				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}
				break;

			// From camera
			case CAMERA_REQUEST_CODE:
				// The camera writes its output to savePath/IMAGE_FILE_NAME only when
				// Tools.hasSdcard() was true when the capture started. Otherwise no file is there
				// and the camera app returns a small picture in the "data" extra.
				Bitmap bitmap = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
						+ "/" + IMAGE_FILE_NAME);
				// When no file was written, because storage was absent at capture time, the small
				// picture returned in the "data" extra is used instead.
				if (bitmap == null) {
					bitmap = data.getParcelableExtra("data");
				}
				// Three sizes from one capture: an 80x80 album thumbnail, a 480x480 large image,
				// and a 1/SCALE copy used only for the avatar.
				photo1 = HttpConnService.getInstance().zoomBitmap(bitmap, 80, 80);
				bigphoto1 = HttpConnService.getInstance().zoomBitmap(bitmap, 480,
						480);
				Bitmap newBitmap = HttpConnService.getInstance().zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				Drawable drawable1 = new BitmapDrawable(
						HttpConnService.toRoundCorner(newBitmap, 8));
				// The album tile uses the thumbnail with radius 5, while the avatar uses the
				// scaled copy with radius 8.
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(photo1, 5));

				switch (flag) {
				case 1:

					addview.setBackground(drawable);
					add_linearLayout.addView(addview);
					add_linearLayout.removeView(add_pic);
					add_linearLayout.addView(add_pic);
					viewcount = add_linearLayout.getChildCount();
					initviewOnclick();
					// Same naming, saving, appending and upload steps as the gallery album case,
					// using the 480x480 image as the large file.
					Date currDate = new Date(System.currentTimeMillis());
					String time1 = String.valueOf(currDate.getTime());
					String bitName_large = ("addimage_" + time1 + "_large");
					String bitName_small = ("addimage_" + time1 + "_small");
					try {
						HttpConnService.getInstance().saveMyBitmap(bitName_large,
								bigphoto1);
						HttpConnService.getInstance().saveMyBitmap(bitName_small,
								photo1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					String newPhotonames = "";
					String photoname = "addimage_" + time1;
					if (addnewinfo.getPhotonames().length() > 0) {
						newPhotonames = addnewinfo.getPhotonames() + ";"
								+ photoname;
					} else {
						newPhotonames = photoname;
					}
					addnewinfo.setPhotonames(newPhotonames);
					MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
					AddnewInfo.saveAddInfo(addnewinfo); // 保存到本地缓存
					updatePhoto(photoname); // 保存到服务器
					// 上传到服务器
					Intent intent1 = new Intent();
					String filename = "addimage_" + time1 + "_small.png";
					intent1.putExtra("filename", filename);
					HttpConnService.getInstance().startCommand(Constants.UploadImage,
							intent1);

					// 上传大图到服务器
					Intent intent2 = new Intent();
					String filename1 = "addimage_" + time1 + "_large.png";
					intent2.putExtra("filename", filename1);
					HttpConnService.getInstance().startCommand(Constants.UploadImage,
							intent2);
					break;
				case 2:
					iv_header.setBackgroundDrawable(drawable1);
					// 如果是头像就
					flag = 0;
					try {
						saveMyBitmap("profilepic_" + u.getUserId() + "_small",
								newBitmap);
						// 上传头像到服务器
						Intent itent = new Intent();
						itent.putExtra("filename",
								"profilepic_" + u.getUserId() + "_small.png");
						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, itent);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 更新服务器上的相册图片字段
	private void updatePhoto(String name) {
		Intent intent = new Intent();
		intent.putExtra("id", userid);
		intent.putExtra("value", name);
		HttpConnService.getInstance().startCommand(Constants.UPDATEPHOTOS,
				intent);
	}

	// 删除服务器上的相册图片
	private void deletePhoto(String name) {
		// Mirrors updatePhoto with the DELETEPHOTOBYNAME command, passing the removed name without
		// any size suffix.
		Intent intent = new Intent();
		intent.putExtra("id", userid);
		intent.putExtra("value", name);
		HttpConnService.getInstance().startCommand(Constants.DELETEPHOTOBYNAME,
				intent);
	}

	/**
	 * Writes the bitmap as "<bitName>.png" under savePath. createNewFile makes the file if it is
	 * missing, and opening the stream truncates any existing file, so an older avatar is
	 * overwritten. PNG is lossless, so the quality value 100 has no effect on the output.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File f = new File(HttpConnService.getInstance().savePath + "/" + bitName + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for exactly the two actions handled in onReceive. It is called once from
	 * getMyprofilemsg, and the registration must be matched by the unregisterReceiver call in
	 * onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("DOWNLOAD_IMAGE_FINISHED");
		myIntentFilter.addAction("UPdateNickname");
		// 注册广播
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * Fills the header: the nickname from AddnewInfo is used only when it is longer than one
	 * character, otherwise the account display name. The avatar is loaded from the local cache
	 * when present, and downloaded in the background when not.
	 */
	public void getMyprofilemsg() {

		nicknametv = (TextView) findViewById(R.id.nickname);
		id_tv = (TextView) findViewById(R.id.id_tv);
		// A one-character nickname such as "A" has length 1 and falls back to the display name.
		if (addnewinfo.getNickname().length() > 1) {
			nicknametv.setText(addnewinfo.getNickname());
		} else {
			nicknametv.setText(u.getDisplayName());
		}
		String id = "ID:" + u.getUserId();
		id_tv.setText(id);

		iv_header = (ImageView) findViewById(R.id.add_pic);
		// 头像点击的时候
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDialog();
			}
		});

		// The receiver is registered here and released in onDestroy.
		registerBoradcastReceiver();
		// 查找本地头像，没有再下载
		bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
				+ "/profilepic_" + u.getUserId() + "_small.png");
		if (bit != null) {
			Drawable drawable = new BitmapDrawable(
					HttpConnService.toRoundCorner(bit, 5));
			iv_header.setBackgroundDrawable(drawable);
		} else {
			String filename = "profilepic_" + u.getUserId() + "_small.png";
			// A missing local avatar starts DownloadImgTask; a later DOWNLOAD_IMAGE_FINISHED
			// broadcast for the same file name can also set the avatar.
			DownloadImgTask task = new DownloadImgTask();
			task.execute("http://files.example/mediamessages/" + filename);
		}
	}

	@Override
	public void doSomething(HashMap<String, Object> notify) {
	}

	/**
	 * Fetches the avatar off the main thread through HttpConnService.getImage, using the file
	 * name, and shows it in onPostExecute on the UI thread with corner radius 10; a null result
	 * leaves the current avatar.
	 */
	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
		@Override
		protected void onPostExecute(Bitmap bit) {
			Log.v("Setting_________________Bitmap!!!!!!!!!!!!!!!!", bit
					+ "");
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 10));
				iv_header.setBackgroundDrawable(drawable);
			}
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Intent intent = new Intent();
			intent.putExtra("filename", "profilepic_" + u.getUserId()
					+ "_small.png");
			return HttpConnService.getInstance().getImage(intent);
		}
	}

	/**
	 * Each btn_get_* handler opens InformationDetail with a fixed infoindex from 1 to 8, which
	 * selects the profile section shown there.
	 */
	public void btn_get_jibenziliao(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		// 1，表示里面处理基本的数据
		intent.putExtra("infoindex", 1);
		startActivity(intent);
	}

	/**
	 * Section 2 of InformationDetail.
	 */
	public void btn_get_xingqvaihao(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 2);
		startActivity(intent);
	}

	public void btn_get_shenghuoxiguan(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 3);
		startActivity(intent);
	}

	public void btn_get_waimaoxinxi(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 4);
		startActivity(intent);
	}

	public void btn_get_chengjiuqingkuang(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 5);
		startActivity(intent);
	}

	public void btn_get_gongzuoqingkuang(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 6);
		startActivity(intent);
	}

	public void btn_get_zeouyaoqiu(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 7);
		startActivity(intent);
	}

	public void btn_get_aiqingguize(View v) {
		Intent intent = new Intent(this, InformationDetail.class);
		intent.putExtra("infoindex", 8);
		startActivity(intent);
	}

	/**
	 * Opens the help screen; it passes no extras.
	 */
	public void btn_help(View v) {
		Intent h_intent = new Intent(this, Help.class);
		startActivity(h_intent);
	}

	/**
	 * Opens the share grid with a notification icon and title, a text carrying the current time in
	 * milliseconds, an image path on external storage and an image URL.
	 */
	public void btn_share(View v) {
		final Intent i = new Intent(this, ShareAllGird.class);
		// 设置分享内容
		i.putExtra("notif_icon", R.drawable.ic_launcher); // 通知栏图标
		i.putExtra("notif_title", getString(R.string.app_name)); // 通知栏标题
		i.putExtra("title", "ShareSDK Demo");
		i.putExtra("text", "share at: " + System.currentTimeMillis());
		i.putExtra("image", Environment.getExternalStorageDirectory()
				+ "/ssdk.png");
		i.putExtra("image_url", "http://sharesdk.cn/Public/Frontend/images/logo.png");
		startActivity(i);
	}

	public void addfriends(View v) {

	}
}
