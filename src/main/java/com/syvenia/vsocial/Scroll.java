/*
 * Hosts three embedded contact lists (all, friends, strangers) as pages of a ViewPager, each
 * started through a LocalActivityManager and shown through its window's decor view. Tapping a row
 * opens ChatActivity for that contact. Long-pressing a row stores its position in the static
 * selectedIndex and opens an options dialog that can switch the contact's type or delete its
 * session, messages and media files, then asks whether to block or delete it. A search bar hides
 * the pager and shows getFriendByLike results in local_listview. The lifecycle callbacks pass on
 * to the manager so the embedded activities follow this one.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.ChatMessageDAO;
import com.syvenia.db.Friend;
import com.syvenia.db.MessageSessionDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Scroll extends Activity {

	/**
	 * Reused by MyAdapter1.getView for each row's decoded header image; reset to null before every
	 * decode.
	 */
	Bitmap bit;
	/**
	 * Reloaded from the friend DAO on each tap and in the dialogs; selectedIndex indexes into it.
	 */
	private List<Friend> searchResults = new ArrayList<Friend>();
	/**
	 * Dialog option labels; each array's order decides the `which` value the matching dialog
	 * switches on.
	 */
	private String[] allItems, friendItems, strangerItems;
	/**
	 * Messages of the contact being deleted, read before the rows are removed so their file names
	 * are still available.
	 */
	private List<ChatMessage> mDataArrays = new ArrayList<ChatMessage>();
	/**
	 * Media directory with a trailing slash; message file names are appended to it directly.
	 */
	private String SDPATH;
	public ChatMessage entity;
	private ScrollView container = null;
	/**
	 * Pages in order All, Friends, Stranger; this order must match the tab indices and the cases
	 * in onPageSelected.
	 */
	private List<View> lists = new ArrayList<View>();

	/**
	 * Owns the three embedded list activities; its lifecycle is driven by this activity's
	 * callbacks below.
	 */
	private LocalActivityManager manager = null;
	private ViewPager viewPager;
	private MyAdapter myAdapter;
	private ImageView imageView;
	private Matrix matrix = new Matrix();
	private Bitmap cursor;
	/**
	 * offSet and bmWidth set the indicator positions: page k sits at k * (2 * offSet + bmWidth),
	 * e.g. 0, 70, 140 for offSet 10 and bmWidth 50.
	 */
	private int offSet;
	RelativeLayout one_rel, two_rel;
	Button cancel_serch;
	private int bmWidth;
	ImageView iv_header;
	/**
	 * Page index from before the current change, read by onPageSelected to choose the animation's
	 * start point; starts at 0, matching the initial tab1 highlight.
	 */
	private int currentItem;
	private int color, color1;
	protected Button tab1, tab2, tab3;
	private Animation animation;
	// search components
	String serch;
	/**
	 * Shows search results in place of the pager while the search box has text.
	 */
	ListView local_listview;
	/**
	 * Backing list for local_listview; its positions are used directly on tap.
	 */
	private ArrayList<Friend> searchLikeResults = new ArrayList<Friend>();

	/**
	 * Static, so it is shared by every instance; set on long press and read later when a dialog
	 * button is clicked.
	 */
	public static int selectedIndex = -1;
	public static int selectedIndex2 = -1, selectedIndex3 = -1;
	/**
	 * Overwritten by each row MyAdapter1 builds, so it only holds the last bound contact id.
	 */
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_address);

		// Resizes the layout when the keyboard opens for the search box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		manager = new LocalActivityManager(this, true);
		// Puts the manager in its created state, which the getView calls below need before they
		// can start embedded activities.
		manager.dispatchCreate(savedInstanceState);

		color = getResources().getColor(R.color.touming);
		color1 = getResources().getColor(R.color.tabcolor1);

		tab1 = (Button) findViewById(R.id.tab1);
		tab2 = (Button) findViewById(R.id.tab2);
		tab3 = (Button) findViewById(R.id.tab3);
		serch = getResources().getString(R.string.serch);
		local_listview = (ListView) findViewById(R.id.local_listview);
		// search initialize
		SDPATH = HttpConnService.getInstance().savePath + "/";
		one_rel = (RelativeLayout) findViewById(R.id.one_rel);
		two_rel = (RelativeLayout) findViewById(R.id.two_rel);
		cancel_serch = (Button) findViewById(R.id.btn_cancel);
		// The "all" dialog offers a single option, so its click handler does not switch on
		// `which`.
		allItems = new String[] { getResources().getString(R.string.all_shanchu) };
		friendItems = new String[] {
				getResources().getString(R.string.addtostranger),
				getResources().getString(R.string.all_shanchu) };
		strangerItems = new String[] { getResources().getString(R.string.addtofriend),
				getResources().getString(R.string.stranger_shanchu) };

		// Starts AllActivity under the id "All"; its decor view becomes page 0.
		View allView = getView("All", new Intent(Scroll.this, AllActivity.class));
		lists.add(allView);

		// The list is looked up inside the embedded activity's view, not in this activity's
		// layout.
		ListView allListview = (ListView) allView.findViewById(R.id.alllistview);
		// The dialog is shown before selectedIndex is set, which works because the index is only
		// read when a dialog option is clicked. Returning true consumes the press so no normal
		// click follows.
		allListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showAllDialog();
				selectedIndex = position;

				return true;
			}
		});

		allListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloaded on every tap, and the tapped position is used directly as an index, so
				// the row order must match getAllFriend's order.
				searchResults = MyProfile.getInstance().frienddao
						.getAllFriend();
				Friend friend = searchResults.get(position);
				Intent intent = new Intent(Scroll.this, ChatActivity.class);
				intent.putExtra("friend", friend);
				startActivity(intent);

			}
		});

		View FriendView = getView("Friends", new Intent(Scroll.this, FriendsActivity.class));
		lists.add(FriendView);

		ListView friendListview = (ListView) FriendView
				.findViewById(R.id.friendlistview);

		friendListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showFriendDialog();
				selectedIndex = position;
				return true;
			}
		});

		friendListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same rule as the All page, with the list filtered by Constants.FriendType.
				searchResults = MyProfile.getInstance().frienddao
						.getFriendByType(Constants.FriendType);
				Friend friend = searchResults.get(position);
				Intent intent = new Intent(Scroll.this, ChatActivity.class);
				intent.putExtra("friend", friend);
				startActivity(intent);

			}
		});

		View StrangerView = getView("Stranger", new Intent(Scroll.this, StrangerActivity.class));
		lists.add(StrangerView);
		
		

		ListView strangerListview = (ListView) StrangerView
				.findViewById(R.id.strangerlistview);
		strangerListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showStrangerDialog();
				selectedIndex = position;
				return true;
			}
		});

		strangerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Same rule again, with the list filtered by Constants.StrangerType.
				searchResults = MyProfile.getInstance().frienddao
						.getFriendByType(Constants.StrangerType);
				Friend friend = searchResults.get(position);
				Intent intent = new Intent(Scroll.this, ChatActivity.class);
				intent.putExtra("friend", friend);
				startActivity(intent);

			}
		});

		// Highlights tab1 to match the pager starting on page 0.
		initeTabColor();
		myAdapter = new MyAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(myAdapter);

		// Builds an indicator translation from the previous page's x position to the new page's x
		// position, then recolours the tabs. Example with offSet 10 and bmWidth 50: moving from
		// page 0 to page 2 builds TranslateAnimation(0, 140, 0, 0).
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(offSet * 2 + bmWidth,
								0, 0, 0);

					} else if (currentItem == 2) {
						animation = new TranslateAnimation(
								offSet * 4 + 2 * bmWidth, 0, 0, 0);
					}
					tab1.setBackgroundResource(R.drawable.allselect);
					tab2.setBackgroundColor(color);
					tab3.setBackgroundColor(color);

					break;

				case 1:

					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 2
								+ bmWidth, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(offSet * 4 + 2
								* bmWidth, offSet * 2 + bmWidth, 0, 0);
					}
					tab1.setBackgroundColor(color);

					tab2.setBackgroundResource(R.drawable.friendselect);
					tab3.setBackgroundColor(color);

					break;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, offSet * 4
								+ 2 * bmWidth, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(2 * offSet + bmWidth,
								offSet * 4 + bmWidth * 2, 0, 0);
					}
					tab1.setBackgroundColor(color);

					tab3.setBackgroundResource(R.drawable.strangerselect);
					tab2.setBackgroundColor(color);

					break;

				default:
					break;
				}

				// Updated only after the switch, so each case still sees the page being left.
				currentItem = position;
				animation.setDuration(150);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Each tab selects its page; the page change listener then handles the highlight.
		tab1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);

			}
		});
		tab2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);

			}
		});
		tab3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);

			}
		});

		final EditText two_edtext = (EditText) findViewById(R.id.two_et);
		EditText one_edtext = (EditText) findViewById(R.id.one_et);

		// Swaps the collapsed search bar for the editable one. Clearing old text fires
		// onTextChanged with empty input, which brings the pager back. It then focuses the field
		// and shows the keyboard.
		one_edtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				one_rel.setVisibility(View.GONE);
				two_rel.setVisibility(View.VISIBLE);
				two_edtext.setVisibility(View.VISIBLE);
				if (two_edtext.getText().length() > 0) {
					two_edtext.setText("");
				}

				// requestFocus cannot succeed on a view that is not focusable, so focusability is
				// set first.
				two_edtext.setFocusable(true); 
				two_edtext.setFocusableInTouchMode(true);
				two_edtext.requestFocus();

				InputMethodManager inputManager =
						(InputMethodManager) Scroll.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(two_edtext, 0);
				
			}

		});

		// get search editText content to search
		two_edtext.addTextChangedListener(new TextWatcher() {
			// Empty text restores the pager and hides the result list. Any other text queries
			// getFriendByLike and rebinds local_listview through loadData on every keystroke.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (two_edtext.getText().length() == 0) {
					// 如果搜索框为空，显示所有联系人
					viewPager.setVisibility(View.VISIBLE);

					if (local_listview.getVisibility() == View.VISIBLE) {
						local_listview.setVisibility(View.GONE);
					}

				} else {
					viewPager.setVisibility(View.GONE);
					// 获取搜索框信息 进行模糊查询
					Editable secr_content = two_edtext.getText();
					// The cast requires getFriendByLike to return an ArrayList; any other List
					// type throws ClassCastException here.
					searchLikeResults = (ArrayList<Friend>) MyProfile
							.getInstance().frienddao
							.getFriendByLike(secr_content.toString());
					local_listview.setVisibility(View.VISIBLE);
					loadData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Restores the pager and collapsed bar but keeps the typed text; the next tap on
		// one_edtext clears it.
		cancel_serch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setVisibility(View.VISIBLE);
				local_listview.setVisibility(View.GONE);
				one_rel.setVisibility(View.VISIBLE);
				two_rel.setVisibility(View.GONE);
			}
		});

		local_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// The position indexes searchLikeResults, the same list loadData last bound to the
				// adapter.
				Friend friend = searchLikeResults.get(position);
				Intent intent = new Intent(Scroll.this,ChatActivity.class);
				intent.putExtra("friend", friend);
				startActivity(intent);
	
					}
				});
	}

	private void initeTabColor() {
		tab1.setBackgroundResource(R.drawable.allselect);
		tab2.setBackgroundColor(color);
		tab3.setBackgroundColor(color);

	}

	/**
	 * onResume, onPause and onDestroy each call the matching manager dispatch. isFinishing tells
	 * the manager whether the embedded activities are finishing along with this one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	/*
	 * *by using intent to open activity return view;
	 */
	private View getView(String id, Intent intent) {
		// Starts the activity under the given id in the manager and returns its window's decor
		// view for use as a pager page.
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * Broadcasts the "editing" action; the View argument is not used.
	 */
	public void edit(View v) {
		Log.v("isEdting", "isEdting");
		sendBroadcast(new Intent("editing"));
	}

	/**
	 * Deletes in this order: message session, each message's media file, then the messages
	 * themselves, and finally asks to block or delete the contact. Cancel only dismisses.
	 */
	private void showAllDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.all)
				.setItems(allItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						searchResults = MyProfile.getInstance().frienddao
								.getAllFriend();
						// selectedIndex must still fit the freshly loaded list; if contacts
						// changed since the long press, get throws IndexOutOfBoundsException or
						// picks a different contact.
						String friendid = searchResults
								.get(selectedIndex).getFriendUserId();
						deleteMsgSession(friendid);

						ChatMessageDAO cdao = new ChatMessageDAO(
								getBaseContext());
						mDataArrays = cdao.getMessage(friendid);
						// The else-if chain removes at most one file per message, the first that
						// exists of small image, voice and large image. A message with both a
						// small image and a voice file loses only the small image.
						for (int i = 0; i < mDataArrays.size(); i++) {
							entity = mDataArrays.get(i);

							if (checkFileExists(entity.getSmallImageFileName())) {
								File file = new File(SDPATH
										+ entity.getSmallImageFileName());
								file.delete();
								Log.v("删除小图片", "--------");
							} else if (checkFileExists(entity
									.getVoiceFileName())) {
								File file = new File(SDPATH
										+ entity.getVoiceFileName());
								file.delete();
								Log.v("删除声音", "--------");
							} else if (checkFileExists(entity
									.getLargeImageFileName())) {
								File file = new File(SDPATH
										+ entity.getLargeImageFileName());
								file.delete();
								Log.v("删除大图片", "--------");
							}
						}
						// Runs after the loop because the loop needs the message rows to find the
						// file names.
						cdao.deleteMessage(friendid);
						dialog.dismiss();
						blockOrDeleteDialog(searchResults);

					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The parameter shadows the field, so both buttons index the list captured when the delete
	 * began. Yes marks the contact BlockType, No deletes it; both then refresh the friend list and
	 * broadcast "UPdateall".
	 */
	public void blockOrDeleteDialog(final List<Friend> searchResults) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tianjiaheimingdan);
		builder.setTitle(R.string.notice);

		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.v("searchResults-friend", ""
								+ String.valueOf(searchResults));
						// Uses the same selectedIndex the delete step used, so the same contact is
						// blocked.
						Friend friend = searchResults
								.get(selectedIndex);

						friend.setFriendType(Constants.BlockType);
						MyProfile.getInstance().frienddao.updateFriend(friend);
						HttpConnService.updatefriendlist();
						sendBroadcast(new Intent("UPdateall"));
						dialog.dismiss();

					}
				});
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MyProfile.getInstance().frienddao
								.deleteFriend(searchResults
										.get(selectedIndex).getFriendUserId());
						HttpConnService.updatefriendlist();
						sendBroadcast(new Intent("UPdateall"));
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Option 0 turns a friend into a stranger. Option 1 deletes chat data as in showAllDialog,
	 * except that large image files are not checked.
	 */
	private void showFriendDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.all)
				.setItems(friendItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// Queries the friend list again and indexes it with selectedIndex, so
							// the list must match the one shown on the Friends page.
							Friend aFriend = MyProfile
									.getInstance().frienddao
									.getFriendByType(Constants.FriendType).get(
											selectedIndex);
							aFriend.setFriendType(Constants.StrangerType);
							MyProfile.getInstance().frienddao.updateFriend(aFriend);
							sendBroadcast(new Intent("UPdateall"));
							HttpConnService
									.updatefriendlist();
							break;
						case 1:
							searchResults = MyProfile.getInstance().frienddao
									.getFriendByType(Constants.FriendType);
							// Same query as searchResults just above, run a second time; both must
							// return the same order for the id and the later block or delete to
							// refer to one contact.
							String friendid = MyProfile.getInstance().frienddao
									.getFriendByType(Constants.FriendType).get(
											selectedIndex).getFriendUserId();
							deleteMsgSession(friendid);
							ChatMessageDAO cdao = new ChatMessageDAO(
									getBaseContext());
							mDataArrays = cdao.getMessage(friendid);
							for (int i = 0; i < mDataArrays.size(); i++) {
								entity = mDataArrays.get(i);

								if (checkFileExists(entity
										.getSmallImageFileName())) {
									File file = new File(SDPATH
											+ entity.getSmallImageFileName());
									file.delete();
								} else if (checkFileExists(entity
										.getVoiceFileName())) {
									File file = new File(SDPATH
											+ entity.getVoiceFileName());
									file.delete();
								}
							}
							cdao.deleteMessage(friendid);
							blockOrDeleteDialog(searchResults);
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Mirrors showFriendDialog for strangers: option 0 turns a stranger into a friend, and option
	 * 1 deletes chat data and then asks to block or delete.
	 */
	private void showStrangerDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.stranger)
				.setItems(strangerItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Friend aFriend = MyProfile
									.getInstance().frienddao.getFriendByType(
											Constants.StrangerType).get(
											selectedIndex);
							aFriend.setFriendType(Constants.FriendType);
							MyProfile.getInstance().frienddao.updateFriend(aFriend);
							sendBroadcast(new Intent("UPdateall"));
							HttpConnService
									.updatefriendlist();
							break;
						case 1:
							searchResults = MyProfile.getInstance().frienddao
									.getFriendByType(Constants.StrangerType);
							String friendid = MyProfile.getInstance().frienddao
									.getFriendByType(Constants.StrangerType)
									.get(selectedIndex).getFriendUserId();
							deleteMsgSession(friendid);
							ChatMessageDAO cdao = new ChatMessageDAO(
									getBaseContext());
							mDataArrays = cdao.getMessage(friendid);
							for (int i = 0; i < mDataArrays.size(); i++) {
								entity = mDataArrays.get(i);

								if (checkFileExists(entity
										.getSmallImageFileName())) {
									File file = new File(SDPATH
											+ entity.getSmallImageFileName());
									file.delete();
								} else if (checkFileExists(entity
										.getVoiceFileName())) {
									File file = new File(SDPATH
											+ entity.getVoiceFileName());
									file.delete();
								}
							}
							cdao.deleteMessage(friendid);
							blockOrDeleteDialog(searchResults);
							dialog.dismiss();

							break;
						default:
							break;
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Removes the contact's session rows and broadcasts "sendMsgSession" for receivers elsewhere.
	 */
	public void deleteMsgSession(String friendId) {
		MessageSessionDB mdao = new MessageSessionDB(getBaseContext());
		mdao.deleteFriend(friendId);
		Intent sendMsgSession = new Intent();
		sendMsgSession.setAction("sendMsgSession");
		getBaseContext().sendBroadcast(sendMsgSession);
	}

	/**
	 * A null name becomes the text "null" in the path, so it checks for a file of that name
	 * instead of throwing.
	 */
	public boolean checkFileExists(String filepath) {
		File file = new File(SDPATH + filepath);
		return file.exists();
	}

	/**
	 * Starts the home screen instead of calling super, so Back never finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

	/**
	 * Binds search results to rows; each getView inflates a fresh row and ignores convertView.
	 */
	private class MyAdapter1 extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Friend> mData;

		public MyAdapter1(Context context, List<Friend> data) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = data;// 初始化adapter要显示的数据
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns 0 for every row; the click handler uses the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.item, null);

			iv_header = (ImageView) view.findViewById(R.id.iv_header);

			TextView tv_username = (TextView) view
					.findViewById(R.id.tv_username);
			TextView tv_uerid = (TextView) view.findViewById(R.id.tv_userid);
			TextView tv_describe = (TextView) view
					.findViewById(R.id.tv_describe);

			Friend aFriend = mData.get(position);
			tv_username.setText(aFriend.getFriendDisplayName());

			tv_describe.setText(aFriend.getDescribe());

			// set small heading image
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// First pass reads only the image bounds. Size.computeSampleSize then gets those
			// bounds with 640 * 60 = 38400 as its third argument, and the second pass decodes with
			// the resulting sample size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
					+ "/profilepic_" + aFriend.getFriendUserId() + "_small.png",
					opts);
			opts.inSampleSize = Size.computeSampleSize(opts, -1, 640 * 60);
			opts.inJustDecodeBounds = false;
			bit = null;
			// An OutOfMemoryError leaves bit null, so the row simply has no header image.
			try {
				bit = BitmapFactory
						.decodeFile(HttpConnService.getInstance().savePath
								+ "/profilepic_" + aFriend.getFriendUserId()
								+ "_small.png", opts);
			} catch (OutOfMemoryError e) {
			}
			if (bit != null) {

				// Rounds the bitmap's corners with radius 8 before using it as the header
				// background.
				Drawable d = new BitmapDrawable(
						HttpConnService.toRoundCorner(bit, 8));

				iv_header.setBackgroundDrawable(d);

			}

			tv_uerid.setText(aFriend.getFriendUserId());

			id = aFriend.getFriendUserId();
			// The final copy is captured by this row's listener; the field id changes with each
			// row built, so the listener cannot read it later.
			final String contactId = id;

			iv_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intentRef = new Intent(Scroll.this,
							ViewContactInformation.class);

					intentRef.putExtra("contactid", contactId);

					startActivity(intentRef);

				}

			});

			return view;
		}

	}

	public void loadData() {

		// Builds a new adapter on every call, so the list always reflects the current
		// searchLikeResults.
		local_listview.setAdapter(new MyAdapter1(this, searchLikeResults));

	}
}
