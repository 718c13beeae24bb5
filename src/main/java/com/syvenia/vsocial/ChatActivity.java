/*
 * Runs the chat screen for one friend, whose Friend object arrives in the starting intent under
 * "friend". It loads stored messages from ChatMessageDAO into a pull-to-refresh list and reloads
 * them when HttpConnService reports a message for this contact through doSomething. A bottom bar
 * switches between typing, a hold-to-talk voice button and panels for emoji, gifts, album pictures
 * and camera photos; text, voice files and photos are all passed to HttpConnService to send. Peer
 * video uses one socket: camera preview frames are compressed to JPEG, given a 32-byte text header
 * and written out, while a receive thread rebuilds the incoming frames from the same header format
 * and shows them in an ImageView.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.MyListView;
import com.syvenia.common.util.MyListView.OnRefreshListener;
import com.syvenia.db.ChatEmoji;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.Gift;
import com.syvenia.db.MessageSession;
import com.syvenia.requestManager.RequestManager;
import com.syvenia.widget.FaceAdapter;
import com.syvenia.widget.FaceConversionUtil;
import com.syvenia.widget.GiftAdapter;
import com.syvenia.widget.HandleWeidu;
import com.syvenia.widget.SendMessage;
import com.syvenia.widget.ViewPagerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements UpdateNotify so that HttpConnService can call doSomething once onCreate has
 * registered the activity; the bottom-bar buttons, the back button and the attach items all share
 * the onClick switch below.
 */
public class ChatActivity extends Activity implements OnClickListener,
		UpdateNotify {

	/**
	 * Message input; its text decides which of the send, voice and keyboard buttons shows, and
	 * send() reads it.
	 */
	EmoticonsEditText edit_user_comment;
	private Button btn_chat_emo;
	private Button btn_chat_keyboard;
	private Button btn_chat_send;
	/**
	 * Container for the bottom panels; layout_add, layout_emo and layout_gift are panels inside
	 * it, and onClick swaps them.
	 */
	private LinearLayout layout_more;
	private LinearLayout layout_add;
	private LinearLayout layout_emo;

	private Button btn_chat_voice;
	private Button btn_speak;

	private InputMethodManager inputMethodManager;

	private List<List<ChatEmoji>> emojis;

	private List<FaceAdapter> faceAdapters;

	/**
	 * Rows of page-indicator dots for the emoji pager and the gift pager.
	 */
	private LinearLayout point_image;
	private LinearLayout point_gift;
	private ArrayList<View> pageViews_gift;
	private ArrayList<View> pageViews_emoji;
	private ArrayList<ImageView> pointViews_gift;
	private ArrayList<ImageView> pointViews_emoji;
	private ViewPager pager_emo;

	private View re_allchoose;

	/**
	 * Optional emoji callback; it is null-checked before each use, so leaving it unset is allowed.
	 */
	private OnCorpusSelectedListener emojisListener;

	private Button btn_chat_add;

	private TextView tv_picture;
	private TextView tv_camera;
	private TextView tv_gift;
	private List<List<Gift>> gifts;
	private ViewPager pager_gift;
	private ArrayList<View> giftpageViews;
	/**
	 * Indicator dots of the emoji pager, one per entry in pageViews including the hidden blank
	 * ends.
	 */
	private ArrayList<ImageView> pointViews;
	private List<GiftAdapter> giftAdapters;
	// 头像
	private Bitmap bit;
	public Button meiti_button;
	public RelativeLayout re;
	public LinearLayout multi;
	public EditText tv;
	public Bitmap photo;
	public Bitmap photo1;
	public long now;

	public Date date = null;
	public String contactId;
	public String id;
	public String time;
	/**
	 * startTime and endTime are System.nanoTime readings around a voice recording; chazhi holds
	 * the recording length in whole seconds.
	 */
	private long startTime;
	private long endTime;
	private long consumingTime;
	private long timer;
	private int chazhi;
	private Button mBtnSend;
	private Button mBtnBack;
	private EditText mEditTextContent;
	private Button record;
	private MyListView mListView;
	private TextView mTextView;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Messages shown in the list; each reload replaces the whole list, so initData must be called
	 * again to bind a new adapter to it.
	 */
	private List<ChatMessage> mDataArrays = new ArrayList<ChatMessage>();
	public ChatMessage entity;
	public String pictime;
	public String contString;
	/**
	 * Sequence number written into each outgoing frame header; it is reset to 0 whenever the
	 * receive thread drops the connection on a bad header.
	 */
	public int nFrameNumber = 0;
	/**
	 * Only initpichange reads this; its parity picks the background image.
	 */
	private int num = 1;
	// 未读信的数量
	public Map<String, Integer> weidu = new HashMap<String, Integer>();
	boolean bStartedAudio = false;
	boolean g_bInSession = false;

	/**
	 * Surface the local camera preview is drawn on.
	 */
	SurfaceView mVideoCaptureView;

	Camera mCamera;

	public Button view_contact;

	/**
	 * Receive buffers of the video thread, allocated there on first use: buffer takes one socket
	 * read of up to 40240 bytes, bufferBackup gathers bytes across reads up to 1024 * 300, and
	 * bufferImgHeader holds a 32-byte frame header.
	 */
	byte[] buffer = null;
	byte[] bufferBackup = null;
	byte[] bufferImgHeader = null;
	byte[] imageBuffer = new byte[1024 * 300];
	int imagebufferlength = 0;

	/**
	 * isBack true selects camera index 0 and false index 1; isCameraOpen and isSurfaceCreated let
	 * startVideo and the connect button know whether a camera and a preview surface already exist.
	 */
	private boolean isBack = true;
	private boolean isCameraOpen = false;
	private boolean isSurfaceCreated = false;

	/**
	 * Photo file on external storage that the camera app is asked to write to, and the request
	 * code onActivityResult checks for it.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private static final int CAMERA_REQUEST_CODE = 1;

	public Button vedio_connect;
	public Button vedio_edit;
	public Button vedio_hide;
	public Button vedio_disconnect;
	public ImageView vedio_sv_edit;
	public ImageButton re_ib;
	private String[] items = new String[] { "Slect from local",
			"Photo" };
	List<Integer> indexArray = new ArrayList<Integer>();
	// 存放信息的集合
	private List<MessageSession> mSessions = new ArrayList<MessageSession>();
	private ArrayList<Friend> searchResults = new ArrayList<Friend>();

	// --------------------------------视频---------------------------

	private Boolean isContect = false;
	/**
	 * "talk" while the voice button is held and "listen" after release; setTextBackground picks
	 * the button text from it.
	 */
	private String flag = "talk";

	/**
	 * Path of the current voice file, set by initrecord before startRecording uses it; static, so
	 * it is shared by every instance of the activity.
	 */
	private static String mFileName = null;

	private String vicname;
	public MessageSession msgentity;
	/**
	 * Video servers as "host:port" strings; connect_vedio chooses one through
	 * getVideoRouterFixedMap.
	 */
	public String[] m_arrayVideoRouters = { "www.videochat.example:5003",
			"v1vcfb.videochat.example:5003", "v2vcfb.videochat.example:5003",
			"v3vcfb.videochat.example:5003" };

	private InetSocketAddress isa = null;

	/**
	 * Streams of the video socket, shared by the connect task, the receive thread, the
	 * frame-sending executor and the UI code that closes them.
	 */
	DataInputStream dis = null;
	DataOutputStream dos = null;
	/**
	 * A single worker thread, so frames are written to the socket one at a time and in the order
	 * they were captured.
	 */
	private final ExecutorService frameSender = Executors.newSingleThreadExecutor();

	Thread thread = null;

	/**
	 * Alternates the media button background: the first call (num 1) sets nor2, the next (num 2)
	 * sets nor1, and so on.
	 */
	private void initpichange() {
		if ((num % 2) == 0) {
			meiti_button.setBackgroundResource(R.drawable.skin_aio_more_nor1);
		} else {
			meiti_button.setBackgroundResource(R.drawable.skin_aio_more_nor2);
		}
		num++;
	}

	/**
	 * After the default back handling finishes the activity, HandleWeidu.dealWeidu gets this
	 * contact's id.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HandleWeidu.dealWeidu(contactId, getBaseContext());
	}

	/**
	 * Removes the "UpdateChatView" registration made in onCreate by handing the service a new
	 * MyActivity with the same notify map, then stops the camera; if video is connected, isContect
	 * is cleared before the streams are closed so the receive loop ends instead of reading again.
	 */
	@Override
	protected void onDestroy() {
		MyActivity ac = new MyActivity();
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateChatView");
		ac.notify = acMap;
		HttpConnService.getInstance().removeActivity(ac);
		super.onDestroy();
		stopVideo();
		if (isContect) {
			isContect = false;
			_stopReceiveVideoWithStatus();
		}
	}

	/**
	 * Steps run in an order the code depends on: the emoji and gift lists come from
	 * FaceConversionUtil before initBottomView builds pager pages from them, and friend and
	 * contactId are read from the intent before initView puts the friend's name in the header.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		emojis = FaceConversionUtil.getInstace().emojiLists;
		gifts = FaceConversionUtil.getInstace().giftLists;
		initBottomView();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initmulticlik();

		re_ib = (ImageButton) findViewById(R.id.re_ib);
		re = (RelativeLayout) findViewById(R.id.relativ);
		vedio_connect = (Button) findViewById(R.id.vedio_connect);
		vedio_edit = (Button) findViewById(R.id.vedio_edit);
		vedio_hide = (Button) findViewById(R.id.vedio_hide);
		vedio_disconnect = (Button) findViewById(R.id.vedio_disconnect);
		vedio_sv_edit = (ImageView) findViewById(R.id.vedio_sv_edit);
		mVideoCaptureView = (SurfaceView) findViewById(R.id.start);
		iv = (ImageView) findViewById(R.id.image);
		// The preview rotation is computed once here; both the local preview and the received
		// frames are turned by this angle.
		degree = getPreviewDegree(this);

		// Brings the hidden video overlay back and hides the button that restores it.
		re_ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				re.setVisibility(View.VISIBLE);
				re_ib.setVisibility(View.GONE);
			}
		});

		// Swaps the connect and disconnect buttons, posts a text message to the friend, opens the
		// video socket and shows the preview surface; the camera starts once the surface exists.
		vedio_connect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vedio_connect.getVisibility() == View.VISIBLE) {
					vedio_connect.setVisibility(View.GONE);
					vedio_disconnect.setVisibility(View.VISIBLE);
				} else {
					vedio_connect.setVisibility(View.VISIBLE);
					vedio_disconnect.setVisibility(View.GONE);
				}
				// send() reads the input field, so setting the text first makes this go out as a
				// normal chat message, which also clears the field.
				edit_user_comment.setText("Please watch my video");
				send();
				connect_vedio();
				// -------------------------------------------------视频预览
				mVideoCaptureView.setVisibility(View.VISIBLE);
				// Older Android versions need this surface type for a camera preview surface.
				iv.setVisibility(View.VISIBLE);
				SurfaceHolder videoCaptureViewHolder = mVideoCaptureView
						.getHolder();
				videoCaptureViewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				videoCaptureViewHolder.addCallback(new Callback() {
					@Override
					public void surfaceDestroyed(SurfaceHolder holder) {

					}

					@Override
					public void surfaceCreated(SurfaceHolder holder) {
						startVideo();
						isSurfaceCreated = true;
					}

					@Override
					public void surfaceChanged(SurfaceHolder holder, int format,
							int width, int height) {

					}
				});
				// surfaceCreated fires only once per surface, so on a later connect the surface
				// already exists and the camera is started here instead.
				if (isSurfaceCreated) {
					startVideo();
				}
			}
		});
		// Switches cameras only while one is open and the device reports exactly two; startVideo
		// closes the open camera before opening the other.
		vedio_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int cameraCount = Camera.getNumberOfCameras();
				if (isCameraOpen && cameraCount == 2) {
					isBack = isBack != true;

					startVideo();
				}
			}
		});
		// Only hides the overlay and the received picture; the camera and the socket stay running.
		vedio_hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				re.setVisibility(View.GONE);
				iv.setVisibility(View.GONE);
				re_ib.setVisibility(View.VISIBLE);
			}
		});
		// Stops the camera and, if the socket is connected, clears isContect before closing the
		// streams so the receive loop exits.
		vedio_disconnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (vedio_disconnect.getVisibility() == View.VISIBLE) {
					vedio_disconnect.setVisibility(View.GONE);
					vedio_connect.setVisibility(View.VISIBLE);
				} else {
					vedio_disconnect.setVisibility(View.VISIBLE);
					vedio_connect.setVisibility(View.GONE);
				}

				stopVideo();
				if (isContect) {
					isContect = false;
					_stopReceiveVideoWithStatus();
				}
			}
		});

		// Registers under notify name "UpdateChatView"; onDestroy removes a registration with the
		// same name.
		MyActivity ac = new MyActivity();
		ac.activity = this;
		HashMap<String, Object> acMap = new HashMap<String, Object>();
		acMap.put("NotifyName", "UpdateChatView");
		ac.notify = acMap;
		HttpConnService.getInstance().addActivity(ac);

		entity = new ChatMessage();
		// The intent must carry a Friend under "friend"; it is dereferenced on the next line.
		friend = (Friend) getIntent().getSerializableExtra("friend");
		contactId = friend.getFriendUserId();
		try {
			ChatMessageDAO dao = new ChatMessageDAO(getBaseContext());
			// Asks the DAO for 5 messages of this contact; any exception is swallowed and the list
			// stays the empty one from its field initializer.
			mDataArrays = dao.getMessageById(contactId, 5);
		} catch (Exception e) {

		}

		// The header's right button opens the Translate screen.
		view_contact = (Button) findViewById(R.id.right_btn);
		view_contact.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentRef = new Intent(ChatActivity.this,
						Translate.class);
				startActivity(intentRef);

			}
		});

		initView();
		initData();
		// Pull-to-refresh waits one second off the main thread, then asks the DAO for three more
		// messages than are shown, e.g. 5 shown requests 8; onPostExecute then calls initData,
		// which binds a new adapter to the reloaded list and turns stacking from the bottom back
		// on.
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {

						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ChatMessageDAO dao = new ChatMessageDAO(
								getBaseContext());
						mDataArrays = dao.getMessageById(
								friend.getFriendUserId(), mDataArrays.size() + 3);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mAdapter.notifyDataSetChanged();
						mListView.setStackFromBottom(false);
						mListView.onRefreshComplete();
						initData();
					}
				}.execute(null, null, null);
			}
		});
	}

	/**
	 * Finds the bottom-bar views and routes their clicks to onClick. The pager page lists must be
	 * built before the pager adapters that show them, and the dot rows must exist before any page
	 * change, because the page listeners index into them.
	 */
	private void initBottomView() {

		btn_chat_add = (Button) findViewById(R.id.btn_chat_add);
		btn_chat_emo = (Button) findViewById(R.id.btn_chat_emo);
		btn_chat_add.setOnClickListener(this);
		btn_chat_emo.setOnClickListener(this);
		btn_chat_keyboard = (Button) findViewById(R.id.btn_chat_keyboard);
		btn_chat_voice = (Button) findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_keyboard.setOnClickListener(this);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		btn_chat_send.setOnClickListener(this);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);
		layout_gift = (LinearLayout) findViewById(R.id.layout_gift);
		point_image = (LinearLayout) findViewById(R.id.point_image);
		point_gift = (LinearLayout) findViewById(R.id.point_gift);

		initAddView();

		btn_speak = (Button) findViewById(R.id.btn_speak);
		edit_user_comment = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
		edit_user_comment.setOnClickListener(this);

		// Non-empty text shows only the send button; when the text becomes empty the voice button
		// returns, unless it is already showing.
		edit_user_comment.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					btn_chat_send.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.GONE);
				} else {
					if (btn_chat_voice.getVisibility() != View.VISIBLE) {
						btn_chat_voice.setVisibility(View.VISIBLE);
						btn_chat_send.setVisibility(View.GONE);
						btn_chat_keyboard.setVisibility(View.GONE);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		Init_viewPagerOfEmoji();
		Init_viewPagerOfGift();
		// 设置Emoji
		Init_DataOfEmoji();
		// 设置Gift
		Init_DataOfGift();
		// 初始化点点--------Emoji
		Init_PointOfEmoji();
		// 初始化点点--------Gift
		Init_PointOfGift();
	}

	/**
	 * Finds the attach items and the two pagers and routes the item clicks to onClick.
	 */
	private void initAddView() {
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_gift = (TextView) findViewById(R.id.tv_gift);
		pager_emo = (ViewPager) findViewById(R.id.pager_emo);
		pager_gift = (ViewPager) findViewById(R.id.pager_gift);

		tv_picture.setOnClickListener(this);
		tv_gift.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
	}

	private void initmulticlik() {
	}

	/**
	 * Puts the friend's name in the header. Touching the message list hides the keyboard and the
	 * bottom panels and resets the buttons; returning false lets the list still handle the touch
	 * and scroll.
	 */
	public void initView() {
		mTextView = (TextView) findViewById(R.id.tv_header);
		mTextView.setText(friend.getFriendDisplayName());
		mListView = (MyListView) findViewById(R.id.listview);
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInputView();
				layout_more.setVisibility(View.GONE);
				layout_add.setVisibility(View.GONE);
				btn_chat_voice.setVisibility(View.VISIBLE);
				btn_chat_keyboard.setVisibility(View.GONE);
				btn_chat_send.setVisibility(View.GONE);
				return false;
			}
		});
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * Binds a new adapter to the current mDataArrays and keeps the list stacked from the bottom;
	 * it is called again after every reload because a reload replaces the list object.
	 */
	public void initData() {
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mListView.setStackFromBottom(true);
	}

	/**
	 * Dispatches clicks by view id for every view whose listener is this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving with video connected stops the camera and closes both streams; clearing
		// isContect first makes the receive loop stop.
		case R.id.btn_back:
			weidu = HttpConnService.getInstance().weidu;
			HandleWeidu.dealWeidu(contactId, getApplicationContext());
			// --------视频退出时候
			if (isContect) {
				stopVideo();
				isContect = false;
				try {
					dos.close();
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			this.finish();
			break;
		// With the panel closed this calls showEditState(true), which opens the emoji panel; with
		// the add panel showing it swaps to the gift panel; in any other open state the panel
		// closes.
		case R.id.tv_gift:
			if (layout_more.getVisibility() == View.GONE) {
				showEditState(true);

			} else {

				if (layout_add.getVisibility() == View.VISIBLE) {
					layout_add.setVisibility(View.GONE);
					layout_gift.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}
			break;

		// Opens the album screen and passes the friend along so the picked picture can be sent to
		// them.
		case R.id.tv_picture:
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			intent.putExtra("friend", friend);
			this.startActivity(intent);
			break;
		case R.id.tv_camera:
			try {
				// 调用系统的拍照功能
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				if (Tools.hasSdcard()) {
					// The output file is requested only when Tools.hasSdcard() is true;
					// onActivityResult reads that file back and falls back to the intent's "data"
					// extra. Exceptions from the launch, such as no camera app, are swallowed.
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			} catch (Exception e) {
			}
			break;
		// Cycles the attach panel: closed opens it on the add items and hides the keyboard, emoji
		// or gift switches back to the add items, and add closes the panel.
		case R.id.btn_chat_add:
			edit_user_comment.requestFocus();
			if (layout_more.getVisibility() == View.GONE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_add.setVisibility(View.VISIBLE);
				layout_emo.setVisibility(View.GONE);
				layout_gift.setVisibility(View.GONE);
				hideSoftInputView();
			} else {
				if (layout_emo.getVisibility() == View.VISIBLE) {
					layout_emo.setVisibility(View.GONE);
					layout_add.setVisibility(View.VISIBLE);
				} else if (layout_gift.getVisibility() == View.VISIBLE) {
					layout_gift.setVisibility(View.GONE);
					layout_add.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}
			break;
		// Same cycle as the add button, but with the emoji panel as the target.
		case R.id.btn_chat_emo:
			if (layout_more.getVisibility() == View.GONE) {
				showEditState(true);
				layout_gift.setVisibility(View.GONE);
			} else {
				if (layout_add.getVisibility() == View.VISIBLE) {
					layout_add.setVisibility(View.GONE);
					layout_emo.setVisibility(View.VISIBLE);

				} else if (layout_gift.getVisibility() == View.VISIBLE) {
					layout_gift.setVisibility(View.GONE);
					layout_emo.setVisibility(View.VISIBLE);

				} else {
					layout_more.setVisibility(View.GONE);
				}
			}

			break;

		case R.id.edit_user_comment:
			// Tapping the input scrolls to the last message and closes any bottom panel so the
			// keyboard has room.
			mListView.setSelection(mListView.getCount() - 1);
			if (layout_more.getVisibility() == View.VISIBLE) {
				Log.v("礼物存在的时候=--那是这里咯？", "-----");
				layout_add.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_gift.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);

			}
			if (layout_gift.getVisibility() == View.VISIBLE) {
				Log.v("礼物存在的时候=-----", "-----");
				layout_gift.setVisibility(View.GONE);

			}
			break;

		// Swaps the text field for the hold-to-talk button; a new MyClickListener is attached to
		// it on each switch.
		case R.id.btn_chat_voice:

			edit_user_comment.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			layout_gift.setVisibility(View.GONE);
			btn_chat_voice.setVisibility(View.GONE);
			btn_chat_keyboard.setVisibility(View.VISIBLE);
			btn_speak.setVisibility(View.VISIBLE);
			btn_speak.setOnTouchListener(new MyClickListener());
			hideSoftInputView();
			break;
		// Back to typing: showEditState(false) closes the panels and asks for the keyboard.
		case R.id.btn_chat_keyboard:
			showEditState(false);
			break;
		case R.id.btn_chat_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends only non-empty text. The single entity object created in onCreate is filled again on
	 * each send: outgoing (1), type 0, this friend, and the current time in milliseconds as
	 * message id. With no network the text is dropped and two toasts are shown.
	 */
	private void send() {
		contString = edit_user_comment.getText().toString();
		Date currDate = new Date(System.currentTimeMillis());
		if (contString.length() > 0) {
			entity.setMsgInOrOut(1);
			entity.setTextContent(contString);
			entity.setType(0);
			entity.setFriendUserID(friend.getFriendUserId());
			entity.setMsgID(String.valueOf(currDate.getTime()));
			if (!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
				Toast.makeText(MyProfile.getInstance().myContext,
						R.string.NetWorkNotReachable, Toast.LENGTH_SHORT)
						.show();
				edit_user_comment.setText("");
				Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend, Toast.LENGTH_SHORT).show();
			} else {
				// 会话
				mAdapter.notifyDataSetChanged();
				// Scrolls to the last row before HttpConnService.sendMsg hands off the message.
				mListView.setSelection(mListView.getCount() - 1);
				HttpConnService.getInstance().sendMsg(entity, friend);
				edit_user_comment.setText("");
			}
		}
	}

	// 头像跳转
	public void head_xiaohei(View v) {
		// Has the public (View) signature a layout onClick attribute needs; opens the contact's
		// profile by contactId.
		Intent intentRef = new Intent(this, ViewContactInformation.class);

		intentRef.putExtra("contactid", contactId);
		startActivity(intentRef);

	}

	/**
	 * Reloads only while CheckNetWork reports the network as reachable and the notification's
	 * "contactid" equals this chat's contact; a missing id fails the equals check and is ignored.
	 */
	@Override
	public void doSomething(HashMap<String, Object> notify) {
		if (CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive
				&& contactId.equals(notify.get("contactid"))) {
			ChatMessageDAO dao = new ChatMessageDAO(getBaseContext());
			// Each notification about this friend reloads one more message than is shown, so
			// the list grows by the new message.
			mDataArrays = dao.getMessageById(friend.getFriendUserId(),
					mDataArrays.size() + 1);
			initData();
		}
	}

	public void setTextBackground() {
		// Sets only the button's text; a flag other than "talk" or "listen" leaves it unchanged.
		if ("talk".equals(flag)) // 按钮说话的效果
			btn_speak.setText(R.string.songkaifasong);
		else if ("listen".equals(flag))
			btn_speak.setText(R.string.anzhushuohua);
	}

	/**
	 * Hold-to-talk touch handler: press starts a recording, release inside the button stops it and
	 * sends it if it is long enough, and dragging outside stops it and deletes the file. Returning
	 * false leaves the event to the button as well.
	 */
	class MyClickListener implements OnTouchListener {
		@Override
		public boolean onTouch(android.view.View v,
				android.view.MotionEvent event) {
			// Both the visible rectangle and the raw touch point are in screen coordinates, so
			// they can be compared directly.
			Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.uptocancel, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The default toast view is cast to LinearLayout so the cancel image can be
				// inserted before its text.
				LinearLayout toastview = (LinearLayout) toast.getView();
				ImageView imageCodeProject = new ImageView(
						getApplicationContext());
				imageCodeProject.setImageResource(R.drawable.cancel);
				toastview.addView(imageCodeProject, 0);
				toast.show();

				flag = "talk";
				setTextBackground();
				initrecord();
				startRecording();
				break;
			case MotionEvent.ACTION_UP:

				flag = "listen";
				setTextBackground();
				if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					try {
						stopRecording();
						// nanoseconds / 1000 / (1000 * 1000) gives whole seconds: a 2.5 s hold is
						// 2,500,000,000 ns, giving 2 and being sent; a 1.9 s hold gives 1 and the
						// file is deleted, so at least 2 whole seconds are needed.
						consumingTime = (endTime - startTime);
						timer = consumingTime / 1000;
						chazhi = (int) (timer / (1000 * 1000));

						if (chazhi > 1) {
							sendRecord();
						} else {
							File file = new File(mFileName);
							deleteFile(file);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (!rect.contains((int) event.getRawX(),
						(int) event.getRawY())) {
					// The null check makes only the first move outside stop the recorder; later
					// move events find it already null.
					if (mRecorder != null) {
						stopRecording();
						File file = new File(mFileName);
						deleteFile(file);
					}
				}
				break;
			}
			return false;
		}

		/**
		 * Deletes only an existing regular file; a missing path does nothing.
		 */
		private void deleteFile(File file) {
			if (file.exists() && file.isFile()) {
				file.delete();
			}
		}

		/**
		 * Sends only the last path segment of mFileName, e.g. "/dir/uid_t.mp3" gives "uid_t.mp3",
		 * together with the friend and the length in seconds, through the UploadImage command.
		 */
		private void sendRecord() {
			if (!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
				Toast.makeText(MyProfile.getInstance().myContext,
						R.string.NetWorkNotReachable, Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend, Toast.LENGTH_SHORT).show();
			} else {
				String[] arr = mFileName.split("/");
				String vicname = arr[arr.length - 1];
				// 发送语音文件
				// 发送文件名给服务器
				Intent itent = new Intent();
				itent.putExtra("filename", vicname);
				itent.putExtra("friend", friend);
				itent.putExtra("time", chazhi);
				HttpConnService.getInstance().startCommand(Constants.UploadImage,
						itent);
			}
		}

		/**
		 * Releases the recorder and clears the field whether or not stop succeeds; endTime is set
		 * only when stop succeeds.
		 */
		private void stopRecording() {
			try {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
				endTime = System.nanoTime();
			} catch (Exception ex) {
				mRecorder.release();
				mRecorder = null;
				Toast.makeText(getApplicationContext(), R.string.failtosend, Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Names the file after the user id and the current milliseconds, under
		 * HttpConnService.savePath, and leaves the time and id in the fields of the same names.
		 */
		private void initrecord() {
			Date currDate = new Date(System.currentTimeMillis());
			time = String.valueOf(currDate.getTime());
			id = MyProfile.getInstance().user.getUserId();
			String voicepath = id + "_" + time + ".mp3";
			mFileName = HttpConnService.getInstance().savePath
					+ "/" + voicepath;
		}
	}

	/**
	 * Non-null only while a recording is in progress.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * MediaRecorder needs its calls in this order: audio source, output format, output file and
	 * encoder, then prepare and start. startTime is taken before prepare, so the measured length
	 * includes preparation. On failure the recorder is released and cleared.
	 */
	private void startRecording() {

		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			startTime = System.nanoTime();
			mRecorder.prepare();
			mRecorder.start();

		} catch (Exception ex) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	// ---------------------------视频传输所需要的参数的设置----------------------

	static double g_nLastImgSendTime = 0;// 上一次发送图像的时间
	static double g_nFrameRateTimer = 0.08;
	static int nFrameCountNew = 0; // 帧数的统计
	static boolean bRecordingVoiceMsg = false;
	/**
	 * Set by the receive thread once the server's connected reply arrives; the preview callback
	 * sends frames only while it is true and clears it when a write fails.
	 */
	static boolean bImgChannelConnected = false;// 图像通道已连接
	/**
	 * Header size of every frame in both directions; the sender pads to exactly this many bytes.
	 */
	static int nFixedHeaderLength = 32;
	/**
	 * imbit is the last decoded remote frame, iv shows it, and degree is the rotation applied to
	 * both preview and received frames.
	 */
	public Bitmap imbit;
	public ImageView iv;
	public int degree;

	/**
	 * Resets the bad-frame count, then connects in the background. Both user ids must have a
	 * decimal number after their first three characters: if those parse to 12 and 30, the sum 42
	 * gives index 42 % 100 = 42, and getVideoRouterFixedMap picks entry 42 % 4 = 2.
	 */
	private void connect_vedio() {
		Log.v("ChatActivity", "connect_video");
		nBadImageCount = 0;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					nState = 0;
					nRemainingBuffer = 0;
					String myID = MyProfile.getInstance().user.getUserId();
					int nMyId = Integer.parseInt(myID.substring(3));
					friend = (Friend) getIntent().getSerializableExtra("friend");
					contactId = friend.getFriendUserId();
					int nToId = Integer.parseInt(contactId.substring(3));

					int nServerIndex = Math.abs(nMyId + nToId) % 100;

					String strServerRouter = getVideoRouterFixedMap(nServerIndex);
					String strVideoServerHost = "www.videochat.example";
					int nVideoPort = 5003;
					if (strServerRouter != null) {
						String[] arrayHosts = strServerRouter.split(":");
						if (arrayHosts != null && arrayHosts.length == 2) {
							strVideoServerHost = arrayHosts[0];
							nVideoPort = Integer.parseInt(arrayHosts[1]);
						}
					} else {
						strVideoServerHost = "www.videochat.example";
						nVideoPort = 5003;
					}
					Log.v("video connection to host:", strVideoServerHost);
					// Connect times out after 5 seconds. A linger time of zero makes close reset
					// the connection at once, and keep-alive probes an idle link.
					Socket socket = new Socket();
					isa = new InetSocketAddress(strVideoServerHost, nVideoPort);
					socket.connect(isa, 5000);
					socket.setSoLinger(true, 0);
					socket.setKeepAlive(true);
					if (socket.isConnected()) {
						dos = new DataOutputStream(socket.getOutputStream());
						dis = new DataInputStream(socket.getInputStream());
						// The first bytes on the socket are a text message from this user to the
						// contact; writeBytes keeps only the low byte of each char, so the message
						// should hold only single-byte characters.
						IvmMessage formattedMsg = new IvmMessage();
						formattedMsg.m_strFromID = MyProfile.getInstance().user
								.getUserId();
						formattedMsg.m_strMsgBody = "peering video...";
						formattedMsg.m_strType = "text";
						formattedMsg.m_strToID = contactId;
						formattedMsg.m_bStatus = false;
						Date currDate = new Date(System.currentTimeMillis());
						formattedMsg.m_strSendTime = String.valueOf(currDate
								.getTime());
						String strMsgToSend = formattedMsg.getString();
						Log.v("strMsgToSend", strMsgToSend);
						dos.writeBytes(strMsgToSend);
						Log.v("send to server!!!!!!!!!!!!!! : ", strMsgToSend);
						// isContect must be true before the thread starts, since the receive loop
						// runs only while it holds.
						isContect = true;

						thread = new Thread(null, doThread, "Message");
						thread.start();
					} else {
						isContect = false;
					}
				} catch (UnknownHostException e) {
					Log.v("連接失敗", "連接失敗");
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					Log.v("連接超時，服務器未開啟或IP錯誤", "連接超時，服務器未開啟或IP錯誤");
					e.printStackTrace();
				} catch (IOException e) {
					Log.v("其他异常", "其他异常");
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

			}
		}.execute(null, null, null);
	}

	/**
	 * Wraps any non-negative index onto the table, e.g. 42 with 4 entries gives 42 % 4 = 2; a
	 * negative index or an empty table gives the fixed default host and port.
	 */
	private String getVideoRouterFixedMap(int nIndex) {
		String strRouter;
		if (m_arrayVideoRouters != null && m_arrayVideoRouters.length != 0 && nIndex >= 0) {
			int nRealIndex = nIndex % m_arrayVideoRouters.length;
			strRouter = m_arrayVideoRouters[nRealIndex];
		} else {
			strRouter = "www.videochat.example:5003";
		}
		return strRouter;
	}

	/**
	 * Receive state: 0 waits for the server's connected reply, 1 parses frames. It is static, so
	 * every instance shares it, and connect_vedio resets it to 0.
	 */
	static int nState = 0;
	/**
	 * Counts consecutive frames without a JPEG end marker; more than 5 in a row forces a
	 * reconnect.
	 */
	private int nBadImageCount = 0;// 嚴重錯誤的圖像計數
	static int nRemainingBuffer = 0;
	/**
	 * Receive loop of one video connection. It blocks on dis.read; end of stream, a malformed
	 * header, a size out of range or more than 5 bad frames in a row close the streams, start
	 * connect_vedio and end this thread, and the new connection runs its own thread.
	 */
	private Runnable doThread = new Runnable() {
		int nBackupBufferFilledWith = 0;
		@Override
		public void run() {
			// Each receive thread reads a new connection, so no bytes of an earlier one stay.
			nBackupBufferFilledWith = 0;
			while (isContect) {
				try {
					if (dos != null && dis != null) {
						// All three buffers are (re)allocated when either receive buffer is null,
						// which the error paths cause by clearing buffer before reconnecting.
						if (buffer == null || bufferBackup == null) {
							buffer = new byte[40240];
							bufferBackup = new byte[1024 * 300];
							bufferImgHeader = new byte[nFixedHeaderLength + 1];
						}
						int bytesRead = dis.read(buffer);
						Log.v("receive byte :", "" + bytesRead);
						if (bytesRead == -1) {
							_stopReceiveVideoWithStatus();
							Log.v("bytesRead==-1", "-------------");
							connect_vedio();
							break;
						} else if (bytesRead == 0) {
							_stopReceiveVideoWithStatus();
							Log.v("bytesRead==0", "-------------");
							connect_vedio();
							break;
						}
						else {
							// In state 0 the first 16 bytes, the length of "HEADER:CONNECTED", are
							// taken as the connected reply; any bytes after them already belong to
							// the frame stream and start the backup buffer.
							if (nState == 0) {
								int nConnectedHeader = new String(
										"HEADER:CONNECTED").length();
								if (bytesRead < nConnectedHeader) {
									Log.v("ChatActivity",
											"Something wrong, not getting the full header");
								}
								byte[] bufferHeader = new byte[nConnectedHeader];
								System.arraycopy(buffer, 0, bufferHeader, 0,
										nConnectedHeader);
								String content = new String(bufferHeader, "UTF-8");
								Log.v("ReceiveMsg", content);
								if (content.length() > 0) {
									Log.v("video input connected, buffer header is %@, starting timer to send image",
											"kong");
									bImgChannelConnected = true;
									nState = 1;
									if (bytesRead > nConnectedHeader) {
										System.arraycopy(buffer,
												nConnectedHeader,
												bufferBackup, 0, bytesRead
														- nConnectedHeader);
										nBackupBufferFilledWith = bytesRead
												- nConnectedHeader;
										Log.v("ChatActivity",
												"The backup buffer is first time stored with bytes of "
														+ nBackupBufferFilledWith);
									}
								}
							} else if (nState == 1) {
								Log.v("nState==1", "----------------");
								// The receive buffer accumulates across reads and holds at most
								// 1024 * 300 bytes. An overflow drops what is buffered and throws,
								// and the catch below just continues the loop.
								if (nBackupBufferFilledWith + bytesRead > 1024 * 300) {
									// Emptying the buffer here means the next frame is found only
									// if a read starts on a header boundary.
									nBackupBufferFilledWith = 0;
									throw new Exception(
											"ChatActivity Backup Buffer is full");
								}
								System.arraycopy(buffer, 0, bufferBackup,
										nBackupBufferFilledWith, bytesRead);
								nBackupBufferFilledWith += bytesRead;
								Log.v("ChatActivity",
										"appeneded the new buffer into the backupBuffer bytes="
												+ bytesRead
												+ " backupBufferFilledWith now is ="
												+ nBackupBufferFilledWith);
								// A header is parsed only once more than 32 bytes are buffered.
								if (nBackupBufferFilledWith <= nFixedHeaderLength) {
									Log.v("ChatActivity",
											"not enough header in the buffer nBackupBufferFilledWith="
													+ nBackupBufferFilledWith);
									continue;
								}

								System.arraycopy(bufferBackup, 0,
										bufferImgHeader, 0, nFixedHeaderLength);
								String strPictureHeader = new String(
										bufferImgHeader, "UTF-8");
								Log.v("ChatActivity", "read in picture header ="
										+ strPictureHeader);

								// The sender writes "PICTURE_<n>:<size>:" padded with ':' to 32
								// bytes, e.g. "PICTURE_7:5120:" plus 17 colons; split drops the
								// trailing empty strings, leaving ["PICTURE_7", "5120"], so the
								// size is 5120.
								String[] picHeaders = strPictureHeader
										.split(":");
								if (picHeaders == null || picHeaders.length < 2) {
									Log.v("ChatActivity", "error get picture leangth ");
									_stopReceiveVideoWithStatus();
									buffer = null;
									nFrameNumber = 0;
									connect_vedio();
									break;
								} else if (!strPictureHeader
										.startsWith("PICTURE_")) {
									Log.v("ChatActivity", "error about the imageheader!");
									_stopReceiveVideoWithStatus();
									buffer = null;
									nFrameNumber = 0;
									connect_vedio();
									break;
								}
								int nPictureSize = Integer
										.parseInt(picHeaders[1]);
								Log.v("ChatActivity", "get picture leangth "
										+ nPictureSize);
								// The size must be at least 2, because the end-marker check reads
								// the last two bytes, and at most 1024 * 300 - 32 = 307168, so
								// header and frame fit in the backup buffer.
								if (nPictureSize < 2
										|| nPictureSize > bufferBackup.length
												- nFixedHeaderLength) {
									Log.v("ChatActivity", "error about the picture length!");
									_stopReceiveVideoWithStatus();
									buffer = null;
									nFrameNumber = 0;
									nBackupBufferFilledWith = 0;
									connect_vedio();
									break;
								}
								// Waits for more reads if the frame is incomplete, e.g. 4000
								// buffered bytes leave 3968 after the header, fewer than 5120.
								if (nPictureSize > nBackupBufferFilledWith
										- nFixedHeaderLength) {
									Log.v("ChatActivity",
											"not enough picture buffer size "
													+ (nBackupBufferFilledWith - nFixedHeaderLength));
									continue;

								}
								byte[] buff = new byte[nPictureSize];
								System.arraycopy(bufferBackup,
										nFixedHeaderLength, buff, 0,
										nPictureSize);
								if (nBackupBufferFilledWith
										- nFixedHeaderLength - nPictureSize >= 0) {
									// The check above always holds here because incomplete frames
									// were already skipped; the bytes after this frame move to the
									// front, e.g. 6000 buffered with a 5120-byte frame leaves 848.
									System.arraycopy(
											bufferBackup,
											nFixedHeaderLength + nPictureSize,
											bufferBackup,
											0,
											nBackupBufferFilledWith
													- nFixedHeaderLength
													- nPictureSize);
									nBackupBufferFilledWith -= (nFixedHeaderLength + nPictureSize);
								}
								Log.v("ChatActivity", "backupbuffer is now with "
										+ nBackupBufferFilledWith);
								Log.v("ChatActivity",
										"Now we are going to create the image");

								// JPEG 结束标记 FF D9
								int c0 = buff[buff.length - 2] & 0x0FF;
								int c1 = buff[buff.length - 1] & 0x0FF;
								// Checks for 255 and 217, the JPEG end marker; a frame without it
								// is dropped, though its bytes were already removed from the
								// buffer, and a good frame resets the count. Only one frame is
								// taken per read, so a second complete frame in the buffer waits
								// for the next read.
								if (!(c0 == 255 && c1 == 217)) {
									buff = null;
									Log.v("ChatActivity", "bad image found c0="
											+ c0 + " c1=" + c1);
									nBadImageCount++;
									if (nBadImageCount > 5) {
										Log.v("ChatActivity", "error about the imageheader!");
										_stopReceiveVideoWithStatus();
										buffer = null;
										nFrameNumber = 0;
										nBadImageCount = 0;
										connect_vedio();
										break;
									}
								} else {
									Log.v("ChatActivity", "good image");
									nBadImageCount = 0;
								}

								if (buff != null) {
									imbit = BitmapFactory
											.decodeByteArray(buff, 0,
													nPictureSize);

									// 根据手机样式以及方向，设定图片显示方式
									Matrix matrix = new Matrix();
									// Decoding and rotating run on the receive thread; if decoding
									// returns null, getWidth throws and the outer catch skips the
									// frame.
									matrix.preRotate(degree);
									imbit = Bitmap.createBitmap(imbit, 0, 0,
											imbit.getWidth(), imbit.getHeight(),
											matrix, true);
									// The empty AsyncTask is used only for onPostExecute, which
									// runs on the main thread, where views may be changed.
									new AsyncTask<Void, Void, Void>() {
										@Override
										protected Void doInBackground(
												Void... params) {
											return null;
										}

										@Override
										protected void onPostExecute(Void result) {
											iv.setBackgroundDrawable(new BitmapDrawable(
													imbit));
										}
									}.execute(null, null, null);
								}
								nState = 1;
							} else {
								Log.v("wrong state", "");
							}
						}
					} else {
						break;
					}
				} catch (Exception e) {
					// Any exception, including the full-buffer one, goes straight to the next read
					// for as long as isContect is true.
					continue;
				}
			}
		}
	};

	/**
	 * Posting message 1 makes handler show imbit on the thread the handler belongs to.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread, where
	 * iv may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				iv.setBackgroundDrawable(new BitmapDrawable(imbit));
				Log.v("ChatActivity", "Now we created  the image and show it");
				break;
			}
		}
	};

	/**
	 * Closing a socket stream closes the socket, which makes a blocked read in the receive thread
	 * fail.
	 */
	private void _stopReceiveVideoWithStatus() {
		try {
			dos.close();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private LinearLayout layout_gift;

	/**
	 * Opens the camera chosen by isBack, closing any open one first, and starts the preview.
	 * Failing to open clears isCameraOpen and returns; preview-display errors are ignored; a
	 * failed startPreview releases the camera. Each preview frame is then sent as described at the
	 * callback.
	 */
	private void startVideo() {
		int cameraPosition;
		if (isBack) {
			cameraPosition = 0;
		} else {
			cameraPosition = 1;
		}
		if (isCameraOpen) {
			stopVideo();
		}

		try {
			mCamera = Camera.open(cameraPosition);
			isCameraOpen = true;

			mCamera.setErrorCallback(new Camera.ErrorCallback() {
				public void onError(int error, Camera camera) {

				}
			});
		} catch (RuntimeException e) {
			isCameraOpen = false;
			Log.e("CameraTest", "Camera Open filed");
			return;
		}
		SurfaceHolder videoCaptureViewHolder = null;
		if (mVideoCaptureView != null) {
			videoCaptureViewHolder = mVideoCaptureView.getHolder();
		}
		try {
			mCamera.setPreviewDisplay(videoCaptureViewHolder);
			mCamera.setDisplayOrientation(degree);
		} catch (Throwable t) {
		}
		try {
			mCamera.getParameters().setPictureFormat(ImageFormat.JPEG);
			mCamera.startPreview();
		} catch (Throwable t) {
			mCamera.release();
			mCamera = null;
			return;
		}
		// 每帧压缩为 JPEG，加 32 字节头后发送
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			private long timestamp = 0;

			public synchronized void onPreviewFrame(byte[] data, Camera camera) {
				timestamp = System.currentTimeMillis();

				// Frames are sent only after the server's connected reply. The NV21 preview frame,
				// the default preview format, is compressed whole to JPEG at quality 80; the
				// 32-byte header is filled with ':' and "PICTURE_<n>:<len>:" is copied over its
				// start. A header text longer than 32 bytes makes arraycopy throw, which the catch
				// turns into bImgChannelConnected false.
				if (bImgChannelConnected) {
					try {
						YuvImage image = new YuvImage(data, ImageFormat.NV21,
								camera.getParameters().getPreviewSize().width,
								camera.getParameters().getPreviewSize().height,
								null);
						if(image != null){
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							image.compressToJpeg(
									new Rect(
											0,
											0,
											camera.getParameters()
													.getPreviewSize().width,
											camera.getParameters()
													.getPreviewSize().height),
									80, baos);
							byte[] byteArray = baos.toByteArray();
							byte[] pciHeaderBytes = new byte[32];

							for (int i = 0; i < 32; i++) {
								pciHeaderBytes[i] = ':';
							}
							String imageheader = "PICTURE_" + nFrameNumber + ":"
									+ baos.toByteArray().length + ":";
							System.arraycopy(imageheader.getBytes("UTF-8"), 0,
									pciHeaderBytes, 0, imageheader
											.getBytes("UTF-8").length);

							// The preview callback runs on the main thread, where no socket may
							// be written, so the frame goes out on the sending thread.
							final byte[] header = pciHeaderBytes;
							final byte[] jpeg = byteArray;
							frameSender.execute(new Runnable() {
								public void run() {
									try {
										dos.write(header);
										dos.write(jpeg);
									} catch (Exception e) {
										bImgChannelConnected = false;
									}
								}
							});
							// The number advances once the frame is queued, before it has been
							// written.
							nFrameNumber++;
							baos.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
						bImgChannelConnected = false;
					}
				}
			}
		});
	}

	/**
	 * Clears the preview surface and callback before release; if setPreviewDisplay throws, the
	 * method returns without clearing mCamera or isCameraOpen.
	 */
	private void stopVideo() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				mCamera.release();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			mCamera = null;
			isCameraOpen = false;
		}
	}

	/**
	 * Turns the display rotation into a preview rotation: ROTATION_0 gives 90, ROTATION_90 gives
	 * 0, ROTATION_180 gives 270 and ROTATION_270 gives 180; anything else stays 0.
	 */
	public static int getPreviewDegree(Activity activity) {
		// 获得手机的方向
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getOrientation();
		int degree = 0;
		// 根据手机的方向计算相机预览画面应该选择的角度
		switch (rotation) {
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		case Surface.ROTATION_0:
			degree = 90;
			break;
		}
		return degree;
	}

	/**
	 * Emoji pager pages: a blank page, one grid per emoji list, and a blank page at the end.
	 */
	private ArrayList<View> pageViews;

	/**
	 * Index of the selected grid in faceAdapters or giftAdapters, i.e. pager position minus 1 for
	 * the leading blank page.
	 */
	private int current = 0;
	private int gift_current = 0;

	/**
	 * Builds one 7-column grid per emoji list between two blank pages. A tap looks up the emoji in
	 * the adapter of the page now selected through current, not through the grid that was tapped.
	 */
	private void Init_viewPagerOfEmoji() {
		pageViews = new ArrayList<View>();
		View firstBlank = new View(this);

		firstBlank.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(firstBlank);
		faceAdapters = new ArrayList<FaceAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					ChatEmoji emoji = (ChatEmoji) faceAdapters.get(current)
							.getItem(position);

					if (emoji.getId() == R.drawable.face_del_icon) {
						int selection = edit_user_comment
								.getSelectionStart();
						String text = edit_user_comment.getText()
								.toString();
						// Deleting right after a "]" removes the whole "[...]" token back to the
						// last "[" before the cursor, so an emoji code is deleted as a unit.
						// Otherwise one character is deleted.
						if (selection > 0) {
							String charBefore = text.substring(selection - 1, selection);
							int start = text.lastIndexOf("[", selection - 1);
							if ("]".equals(charBefore) && start >= 0) {
								edit_user_comment.getText().delete(start,
										selection);
								return;
							}
							edit_user_comment.getText().delete(
									selection - 1, selection);
						}
					}
					if (!TextUtils.isEmpty(emoji.getCharacter())) {

						// Any emoji with a non-empty character is reported to the listener and
						// appended as a span with its picture; after a delete tap, nothing is
						// appended if the delete icon's character is empty.
						if (emojisListener != null)
							emojisListener.onCorpusSelected(emoji);

						SpannableString spannableString = FaceConversionUtil
								.getInstace().addFace(ChatActivity.this,
										emoji.getId(), emoji.getCharacter());
						edit_user_comment.append(spannableString);
					}
				}
			});
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);

			pageViews.add(view);
		}
		View lastBlank = new View(this);

		lastBlank.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(lastBlank);
	}

	// ---------gift
	private void Init_viewPagerOfGift() {
		// Builds one 4-column grid per gift list between two blank pages. A tap turns page and
		// position into one index with 8 gifts per page, e.g. page 2 (gift_current 1), position 3
		// gives 11, sends that gift to the contact and adds it to the list as message type 4.
		giftpageViews = new ArrayList<View>();
		View firstBlank = new View(this);

		firstBlank.setBackgroundColor(Color.TRANSPARENT);
		giftpageViews.add(firstBlank);
		giftAdapters = new ArrayList<GiftAdapter>();
		for (int i = 0; i < gifts.size(); i++) {
			GridView view = new GridView(this);
			GiftAdapter adapter = new GiftAdapter(this, gifts.get(i));
			view.setAdapter(adapter);
			giftAdapters.add(adapter);
			view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					int xiabiao = position + gift_current * 8;
					RequestManager.sendGift(xiabiao, 0, contactId);
					SendMessage.sendMessage(mListView, friend, 4, mAdapter,
							xiabiao);

				}
			});
			view.setNumColumns(4);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 10, 5, 5);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT));
			view.setGravity(Gravity.CENTER);

			giftpageViews.add(view);
		}
		View lastBlank = new View(this);

		lastBlank.setBackgroundColor(Color.TRANSPARENT);
		giftpageViews.add(lastBlank);
	}

	/**
	 * Starts on item 1, the first real page. Selecting a blank end page bounces back to its
	 * neighbour, e.g. with 3 emoji lists there are pages 0 to 4 and selecting 4 moves back to 3
	 * and lights dot 3.
	 */
	private void Init_DataOfEmoji() {
		pager_emo = (ViewPager) findViewById(R.id.pager_emo);
		pager_emo.setAdapter(new ViewPagerAdapter(pageViews));
		pager_emo.setCurrentItem(1);
		current = 0;

		pager_emo.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				current = position - 1;
				draw_Point(position);
				if (position == pointViews.size() - 1 || position == 0) {
					if (position == 0) {
						pager_emo.setCurrentItem(position + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						pager_emo.setCurrentItem(position - 1);
						pointViews.get(position - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// ---------------gift的ViewPager设置
	private void Init_DataOfGift() {
		// Same bounce at the blank ends as the emoji pager, using the gift dots and gift_current.
		pager_gift = (ViewPager) findViewById(R.id.pager_gift);
		pager_gift.setAdapter(new ViewPagerAdapter(giftpageViews));
		pager_gift.setCurrentItem(1);
		gift_current = 0;

		pager_gift.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageSelected(int position) {
				gift_current = position - 1;
				draw_PointofGift(position);
				if (position == pointViews_gift.size() - 1 || position == 0) {
					if (position == 0) {
						pager_gift.setCurrentItem(position + 1);
						pointViews_gift.get(1)
								.setBackgroundResource(R.drawable.d2);
					} else {
						pager_gift.setCurrentItem(position - 1);
						pointViews_gift.get(position - 1).setBackgroundResource(
								R.drawable.d2);
					}
				}
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	// 设置Emoji的指标点
	private void Init_PointOfEmoji() {
		// One 8 by 8 dot per page with 10 px side margins; the dots of the two blank pages are
		// hidden and dot 1 starts lit.
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			point_image.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	// ----------设置Gift的指标点
	private void Init_PointOfGift() {
		// Gift dots, built the same way as the emoji dots.
		pointViews_gift = new ArrayList<ImageView>();
		ImageView imageView_gift;
		for (int i = 0; i < giftpageViews.size(); i++) {
			imageView_gift = new ImageView(this);
			imageView_gift.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			point_gift.addView(imageView_gift, layoutParams);
			if (i == 0 || i == giftpageViews.size() - 1) {
				imageView_gift.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView_gift.setBackgroundResource(R.drawable.d2);
			}
			pointViews_gift.add(imageView_gift);
		}
	}

	/**
	 * Lights the dot at index and dims every other from 1 up; dot 0 belongs to a blank page and is
	 * left alone.
	 */
	public void draw_Point(int index) {
		Log.v("emojide", pointViews.size() + "");
		for (int i = 1; i < pointViews.size(); i++) {

			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	// --------------gift---------
	public void draw_PointofGift(int index) {

		// Gift version of draw_Point.
		for (int i = 1; i < pointViews_gift.size(); i++) {

			if (index == i) {
				pointViews_gift.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews_gift.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	/**
	 * Shows the text field and voice button; true opens the emoji panel and hides the keyboard,
	 * false closes the panels and asks for the keyboard.
	 */
	private void showEditState(boolean isEmo) {
		edit_user_comment.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.GONE);
		edit_user_comment.requestFocus();

		if (isEmo) {
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			layout_add.setVisibility(View.GONE);
			hideSoftInputView();
		} else {
			layout_more.setVisibility(View.GONE);
			showSoftInputView();
		}
	}

	/**
	 * Does nothing while the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, or when no
	 * view has focus, because hiding needs the focused view's window token.
	 */
	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Asks for the keyboard on the input field only when the soft input mode equals
	 * SOFT_INPUT_STATE_HIDDEN and a view has focus.
	 */
	public void showSoftInputView() {
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(edit_user_comment, 0);
		}
	}

	/**
	 * Replaces any earlier listener; null turns the callback off.
	 */
	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		emojisListener = listener;
	}

	/**
	 * Set in onCreate and read again from the intent by connect_vedio on its background thread.
	 */
	private Friend friend;

	/**
	 * Callback for emoji picks; onCorpusSelected is called with each emoji that has a character.
	 */
	public interface OnCorpusSelectedListener {

		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera capture is handled. The photo is read back from the fixed file on
		// external storage, which the capture intent was told to write to; without storage no
		// file was asked for, and the camera app returns a small picture in the "data" extra.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if (!CheckNetWork.getInstance(
						MyProfile.getInstance().myContext).isRecive) {
					Toast.makeText(MyProfile.getInstance().myContext,
							R.string.NetWorkNotReachable, Toast.LENGTH_SHORT)
							.show();
					Toast.makeText(MyProfile.getInstance().myContext, R.string.failtosend, Toast.LENGTH_SHORT).show();
				} else {
					// With no network the photo is left unsent; otherwise the captured file is
					// decoded, or the "data" extra if no file was read.
					Bitmap bitmap = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ IMAGE_FILE_NAME);
					if (bitmap == null) {
						bitmap = data.getParcelableExtra("data");
					}
					Bitmap newBitmap = HttpConnService.getInstance()
							.zoomBitmap(bitmap, 120, 120);
					Bitmap newBitmap_small = HttpConnService.getInstance()
							.zoomBitmap(bitmap, 80, 80);
					// The original is recycled only after both scaled copies, 120 by 120 and 80 by
					// 80, have been made from it.
					bitmap.recycle();
					try {
						Date currDate = new Date(System.currentTimeMillis());
						pictime = String.valueOf(currDate.getTime());
						String myId = MyProfile.getInstance().user.getUserId();
						// Both names share the user id and one millisecond timestamp, so the large
						// and small image belong together; the upload filenames add ".png", and
						// only the small upload carries the friend.
						String bigName = "mediamsg_" + myId + "_" + pictime
								+ "_large";
						String smallName = "mediamsg_" + myId + "_" + pictime
								+ "_small";
						entity.setSmallImage(smallName);
						entity.setLargeImage(bigName);
						HttpConnService.getInstance().saveMyBitmap(bigName,
								newBitmap);
						Intent intentpic = new Intent();
						intentpic.putExtra("filename", "mediamsg_" + myId + "_"
								+ pictime + "_large.png");
						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, intentpic);
						HttpConnService.getInstance().saveMyBitmap(smallName,
								newBitmap_small);
						Intent itentpics = new Intent();
						itentpics.putExtra("filename", "mediamsg_" + myId + "_"
								+ pictime + "_small.png");
						itentpics.putExtra("friend", friend);

						HttpConnService.getInstance().startCommand(
								Constants.UploadImage, itentpics);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
