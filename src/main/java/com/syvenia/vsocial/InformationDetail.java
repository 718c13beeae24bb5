/*
 * Lets the signed-in user edit one section of their extended profile, chosen by the "infoindex"
 * intent extra. onCreate builds every option label array and a matching list of Click flags, then
 * picks the layout for that section and fills its labels and remembered wheel positions from the
 * AddnewInfo record on MyProfile's user. Each set_* method receives the tapped View and opens a
 * Dialog holding a wheel or a checkable list. Its confirm button writes the choice into that
 * record, updates the label, and calls updateInfo with a numeric kind, which becomes a key/value
 * pair passed to HttpConnService. The two language pickers are the exception: they write to the
 * user object through userdao and issue a SaveUserProfile command. onStop puts the record back on
 * the user and saves it, while fields carry the state between dialogs: the index fields keep wheel
 * positions, and the Click and checkedList lists keep the selected rows.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Click;
import com.syvenia.db.User;
import com.syvenia.widget.ArrayWheelAdapter;
import com.syvenia.widget.Info_love_listAdapter;
import com.syvenia.widget.NumericWheelAdapter;
import com.syvenia.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored codes follow one convention throughout: a single choice is saved as its 0-based label
 * position plus one, and 0 means "not set". For example, the third smoking option is saved as 3.
 * Multi-choices are saved as such 1-based positions joined by ";", with an empty string, or "0"
 * for languages, meaning none.
 */
public class InformationDetail extends Activity{
	//相关信息
	private Dialog dialog_view;
	/**
	 * Each wheel dialog reassigns this field when it opens, and the confirm listeners read it only
	 * when pressed. So it points at the wheel of the dialog opened most recently. The age, gender,
	 * height, education and marital dialogs all share it.
	 */
	private WheelView wheel;
	/**
	 * The age range and height range dialogs both reuse these two wheels. agefromwheel is the left
	 * (lower) wheel and agetowheel is the right (upper) wheel of info_wheel_2.
	 */
	private WheelView agefromwheel;
	private WheelView agetowheel;
	/**
	 * Every dialog rebinds this field to its own confirm button before attaching a listener. The
	 * listener is created fresh each time the dialog opens.
	 */
	private Button surebutton;
	/**
	 * Root of the dialog layout inflated last. Each set_* method replaces it, and its findViewById
	 * lookups all run against the new view.
	 */
	private View view;
	private Button button1;
	private Button checkButton;
	private Button checkButton1;
	private TextView love_food_textView;
	private TextView love_movie_textView;
	private TextView love_travle_textView;
	private TextView love_book_textView;
	private TextView love_sport_textView;
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent. The values 1, 2, 3, 5, 6 and 7 choose a layout and a section
	 * in onCreate, and any other value reaches the default branch.
	 */
	private int infoindex;
	private View view1;
	private ListView listview;
	private ImageView listimageview;
	/**
	 * Country names from R.array.countries1. Both the user's own location (suozaidi) and the
	 * partner location (zeoudiqv) save the chosen position plus one into this same array.
	 */
	private String[] countries;
	/**
	 * One label array feeds two independent selections, languages spoken and languages learned.
	 * Each selection has its own Click list and checkedList.
	 */
	private String[] yuyanlist;
	private String[] sex_s;
	private String[] education_s;
	private String[] marryhistory_s;
	private String[] foodlist;
	private String[] movielist;
	private String[] tralvelist;
	private String[] booklist;
	private String[] sportlist;
	private String[] zuoxilist;
	private String[] xiyanlist;
	private String[] xiguanlist;
	private String[] yinjiulist;
	private String[] yuexinlist;
	private String[] zhufanglist;
	private String[] carlist;
	private String[] hangyelist;
	private String[] zhuangtailist;
	private String[] hunshilist;
	private String[] xuelilist;
	private String[] ischilds;
	/**
	 * Loop counter shared by the label-building and Click-building loops in onCreate. It is a
	 * field rather than a local, so it holds the last loop's end value afterwards.
	 */
	private int index;
	/**
	 * 83 age labels: slot 0 is the "no limit" text, and slot i reads (i + 17) plus the age unit.
	 * That covers 18 up to 99, so slot 1 is 18 and slot 82 is 99.
	 */
	private String[] agefromto = new String[83];
	/**
	 * 52 height labels: slot 0 is "no limit", and slot i reads (i + 134) plus the centimetre unit.
	 * That covers 135 up to 185 cm.
	 */
	private String[] shengao = new String[52];
	private String age;
	private String ageString;
	/**
	 * The wheel positions below are restored in onCreate from the saved record and reused by
	 * setCurrentItem whenever a dialog reopens. Confirming a dialog writes them back, so a
	 * reopened dialog starts at the last confirmed choice.
	 */
	private int indexage;
	private int indexgender;
	private int indexheight_local;
	private int indexarea;
	private int indexeducation_local;
	private String height;
	private Intent intent;
	private String cmString;
	private int indexbirthday1;
	private int indexbirthday2;
	private int indexbirthday3;
	private int indexmarital;
	/**
	 * Positions in agefromto for the lower and upper ends of the partner age range. A position of
	 * 0 means "no limit" on that end.
	 */
	private int indexfrom;
	private int indexto;
	/**
	 * Positions in shengao for the partner height range. As with the age range, a position of 0
	 * means "no limit".
	 */
	private int indexfromheight;
	private int indextoheight;
	private int indexdiqv;
	/**
	 * Scratch buffer reused by every list confirm handler. It collects the chosen labels, each
	 * followed by a comma, before the trailing comma is cut off for display.
	 */
	private String checkedString;
	private String userid;
	private String buxian;
	private String sui;
	private String cm;
	private Boolean cliclked = false;
	/**
	 * One Click per label, in label order, handed to Info_love_listAdapter. isclick is 1 when the
	 * row is checked and 0 otherwise. The flags persist in these fields, so a list reopened later
	 * shows its rows as they were last toggled.
	 */
	private List<Click> clicks = new ArrayList<Click>();
	private List<Click> clicks_m = new ArrayList<Click>();
	private List<Click> clicks_t = new ArrayList<Click>();
	private List<Click> clicks_b = new ArrayList<Click>();
	private List<Click> clicks_s = new ArrayList<Click>();
	private List<Click> clicks_zuoxi = new ArrayList<Click>();
	private List<Click> clicks_xinyang = new ArrayList<Click>();
	private List<Click> clicks_xiyan = new ArrayList<Click>();
	private List<Click> clicks_yinjiu = new ArrayList<Click>();
	private List<Click> clicks_xiguan = new ArrayList<Click>();
	private List<Click> clicks_yuexin = new ArrayList<Click>();
	private List<Click> clicks_zhufang = new ArrayList<Click>();
	private List<Click> clicks_car = new ArrayList<Click>();
	private List<Click> clicks_hangye = new ArrayList<Click>();
	private List<Click> clicks_zhuangtai = new ArrayList<Click>();
	private List<Click> clicks_agegroup = new ArrayList<Click>();
	private List<Click> clicks_diqv = new ArrayList<Click>();
	private List<Click> clicks_shengaoyaoqiu = new ArrayList<Click>();
	private List<Click> clicks_hunshi = new ArrayList<Click>();
	private List<Click> clicks_xueliyaoqiu = new ArrayList<Click>();
	private List<Click> clicks_ischild = new ArrayList<Click>();
	private List<Click> clicks_xiaoshun = new ArrayList<Click>();
	private List<Click> clicks_yuyan = new ArrayList<Click>();
	private List<Click> clicks_learn = new ArrayList<Click>();
	/**
	 * These lists hold the 0-based row positions the user has checked, in the order they were
	 * checked, and they always mirror the isclick flags of the matching Click list. The
	 * single-choice lists are trimmed after each tap, so they hold at most one entry.
	 */
	private List<Integer> checkedList_f;
	private List<Integer> checkedList_m;
	private List<Integer> checkedList_t;
	private List<Integer> checkedList_b;
	private List<Integer> checkedList_s;
	private List<Integer> checkedList_zuoxi;
	private List<Integer> checkedList_xinyang;
	private List<Integer> checkedList_xiyan;
	private List<Integer> checkedList_yinjiu;
	private List<Integer> checkedList_xiguan;
	private List<Integer> checkedList_yuexin;
	private List<Integer> checkedList_zhufang;
	private List<Integer> checkedList_car;
	private List<Integer> checkedList_hangye;
	private List<Integer> checkedList_zhuangtai;
	private List<Integer> checkedList_agegroup;
	private List<Integer> checkedList_diqv;
	private List<Integer> checkedList_shengaoyaoqiu;
	private List<Integer> checkedList_hunshi;
	private List<Integer> checkedList_xueliyaoqiu;
	private List<Integer> checkedList_ischild;
	private List<Integer> checkedList_yuyan;
	private List<Integer> checkedList_learn;
	private TextView nickname_textview;
	private TextView age_textview;
	private TextView gender_textview;
	private TextView seat_textview;
	private TextView height_textview;
	private TextView education_textview;
	private TextView birthday_textview;
	private TextView maritalstatus_textview;
	private TextView tv_personality;
	private EditText personaly_edittext;
	private EditText info_et_nickname;
	private TextView life_zuoxi;
	private TextView life_xinyang;
	private TextView life_xiyan;
	private TextView life_yinjiu;
	private TextView life_xiguan;
	private TextView yuexin;
	private TextView zhufang;
	private TextView car;
	private TextView hangye;
	private TextView zhuangtai;
	private TextView agegroup;
	private TextView speak_textview;
	private TextView learn_textview;
	private TextView diqv;
	private TextView shengaoyaoqiu;
	private TextView hunshi;
	private TextView xueliyaoqiu;
	private TextView ischild;
	private TextView xiaoshun;
	/**
	 * Boxed row position. Passing an Integer makes List.remove pick remove(Object), which deletes
	 * that value, instead of remove(int), which would delete by index.
	 */
	private Integer intObject;
	private Info_love_listAdapter info_list_adapter;
	private WheelView yearwheel;
	private WheelView monthwheel;
	private WheelView daywheel;
	/**
	 * Nickname currently shown. onCreate sets it from the saved nickname or, when that is empty,
	 * from the display name, and set_nickname pre-fills its EditText with it.
	 */
	private String quanjuname;
	private String quanjuqianm;
	private WheelView diqvwheel;
	private User user;
	private AlertDialog dialog;
	/**
	 * Profile record edited by every dialog except the language pickers. onCreate loads it from
	 * the user, or creates an empty one carrying only the user id, and onStop hands it back.
	 */
	private AddnewInfo initnewinfo;
	
	/**
	 * Runs whenever the activity leaves the screen. It first attaches the edited record to the
	 * user so the userdao update includes it, and then passes the record to AddnewInfo.saveAddInfo
	 * as well.
	 */
	@Override
	protected void onStop(){
		super.onStop();
		MyProfile.getInstance().user.setAddnewinfo(initnewinfo);
		MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
		AddnewInfo.saveAddInfo(initnewinfo);
	}
	    
   /**
    * Builds all label arrays and Click lists before the switch, because the restore code in the
    * switch indexes into both. Only the views of the chosen section are looked up. The other
    * sections' TextView fields stay null, so each set_* handler depends on onCreate having loaded
    * its own section's layout.
    */
   @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
     
	    // One Intent reused by updateInfo for every field update. Each call overwrites its id, key
	    // and value extras.
	    this.intent = new Intent();
	    mInflater = LayoutInflater.from(this);
	    this.userid=MyProfile.getInstance().user.getUserId();
		initnewinfo=MyProfile.getInstance().user.getAddnewinfo();
		
		// With no saved record, a fresh AddnewInfo carrying only the user id is used. The restore
		// code below then compares its getters with 0 or empty to decide that nothing is set.
		if(initnewinfo==null){
			initnewinfo=new AddnewInfo();
			initnewinfo.setUserid(userid);
		}
		checkedList_f = new ArrayList();
		checkedList_m = new ArrayList();
		checkedList_t = new ArrayList();
		checkedList_b = new ArrayList();
		checkedList_s = new ArrayList();
		checkedList_zuoxi = new ArrayList();
		checkedList_xinyang = new ArrayList();
		checkedList_xiyan = new ArrayList();
		checkedList_yinjiu = new ArrayList();
		checkedList_xiguan = new ArrayList();
		checkedList_yuexin = new ArrayList();
		checkedList_zhufang = new ArrayList();
		checkedList_car = new ArrayList();
		checkedList_hangye = new ArrayList();
		checkedList_zhuangtai = new ArrayList();
		checkedList_agegroup = new ArrayList();
		checkedList_diqv = new ArrayList();
		checkedList_shengaoyaoqiu = new ArrayList();
		checkedList_hunshi = new ArrayList();
		checkedList_xueliyaoqiu = new ArrayList();
		checkedList_ischild = new ArrayList();
		checkedList_yuyan = new ArrayList();
		checkedList_learn = new ArrayList();
		
		// Localised unit and "no limit" strings. They are fetched first because the age and height
		// label loops below append them.
		this.buxian = getResources().getString(R.string.buxian);//不限
		this.sui = getResources().getString(R.string.old);//岁
		this.cm = getResources().getString(R.string.cm);//厘米
		// Slot 0 of both range label arrays is the "no limit" entry. The range dialogs treat
		// position 0 as no limit and save 0 for it.
		this.agefromto[0] = this.buxian;
		this.shengao[0] = this.buxian;
		// With no extra supplied, the value defaults to 0, and the switch below then loads no
		// layout.
		this.infoindex = getIntent().getIntExtra("infoindex", 0);
		this.countries=getResources().getStringArray(R.array.countries1);
		this.yuyanlist=getResources().getStringArray(R.array.speaks1);
		// The order here fixes the gender codes: male is saved as 1 and female as 2, since
		// set_gender saves the wheel position plus one.
		this.sex_s = new String[] { getResources().getString(R.string.male),
				getResources().getString(R.string.female) };//男    女 
		// Position plus one is the saved education code, for example the third entry is saved as
		// 3. set_education's switch relies on the same five-entry order.
		this.education_s = new String[] { getResources().getString(R.string.highchool), getResources().getString(R.string.college), getResources().getString(R.string.bachelor), 
				getResources().getString(R.string.master), getResources().getString(R.string.phd) };//高中     大学     学士     硕士    博士
		// The order fixes the marital status codes 1 to 3. set_maritalstatus maps wheel positions
		// 0 to 2 to the same three strings.
		this.marryhistory_s = new String[] { getResources().getString(R.string.weihun), getResources().getString(R.string.liyi), getResources().getString(R.string.sangou) };//未婚    离异    丧偶
		//学历
		xuelilist = new String[] { getResources().getString(R.string.highchool), getResources().getString(R.string.college), getResources().getString(R.string.bachelor), 
				getResources().getString(R.string.master), getResources().getString(R.string.phd) };//高中     大学     学士     硕士    博士
		// Label position plus one is the number saved in the ";"-joined lovefood string.
		// Reordering these entries would change what saved values decode to.
		foodlist=new String[] { getResources().getString(R.string.food_1_key), getResources().getString(R.string.food_2_key),getResources().getString(R.string.food_3_key),
				getResources().getString(R.string.food_4_key), getResources().getString(R.string.food_5_key), getResources().getString(R.string.food_6_key),
				getResources().getString(R.string.food_7_key), getResources().getString(R.string.food_8_key), getResources().getString(R.string.food_9_key),
				getResources().getString(R.string.food_10_key),getResources().getString(R.string.food_11_key), getResources().getString(R.string.food_12_key),
				getResources().getString(R.string.food_13_key) };
		movielist= new String[] { getResources().getString(R.string.movie_1_key), getResources().getString(R.string.movie_2_key), getResources().getString(R.string.movie_3_key), 
				getResources().getString(R.string.movie_4_key), getResources().getString(R.string.movie_5_key), getResources().getString(R.string.movie_6_key), 
				getResources().getString(R.string.movie_7_key), getResources().getString(R.string.movie_8_key), getResources().getString(R.string.movie_9_key), 
				getResources().getString(R.string.movie_10_key), getResources().getString(R.string.movie_11_key),getResources().getString(R.string.movie_12_key),
				getResources().getString(R.string.movie_13_key), getResources().getString(R.string.movie_14_key), getResources().getString(R.string.movie_15_key) };
		tralvelist = new String[] { getResources().getString(R.string.travel_1_key), getResources().getString(R.string.travel_2_key), 
				getResources().getString(R.string.travel_3_key), getResources().getString(R.string.travel_4_key), getResources().getString(R.string.travel_5_key), 
				getResources().getString(R.string.travel_6_key), getResources().getString(R.string.travel_7_key), getResources().getString(R.string.travel_8_key), 
				getResources().getString(R.string.travel_9_key), getResources().getString(R.string.travel_10_key), getResources().getString(R.string.travel_11_key),
				getResources().getString(R.string.travel_12_key) };
		 booklist = new String[] { getResources().getString(R.string.book_1_key),  getResources().getString(R.string.book_2_key),  
			getResources().getString(R.string.book_3_key), getResources().getString(R.string.book_4_key),  getResources().getString(R.string.book_5_key), 
			getResources().getString(R.string.book_6_key), getResources().getString(R.string.book_7_key),  getResources().getString(R.string.book_8_key), 
			getResources().getString(R.string.book_9_key), getResources().getString(R.string.book_10_key),  getResources().getString(R.string.book_11_key),
			getResources().getString(R.string.book_12_key), getResources().getString(R.string.book_13_key),  getResources().getString(R.string.book_14_key),
			getResources().getString(R.string.book_15_key), getResources().getString(R.string.book_16_key),  getResources().getString(R.string.book_17_key),
			getResources().getString(R.string.book_18_key), getResources().getString(R.string.book_19_key),  getResources().getString(R.string.book_20_key)};
		sportlist= new String[] { getResources().getString(R.string.sport_1_key), getResources().getString(R.string.sport_2_key), 
				getResources().getString(R.string.sport_3_key),getResources().getString(R.string.sport_4_key), getResources().getString(R.string.sport_5_key), 
				getResources().getString(R.string.sport_6_key), getResources().getString(R.string.sport_7_key),getResources().getString(R.string.sport_8_key), 
				getResources().getString(R.string.sport_9_key), getResources().getString(R.string.sport_10_key),getResources().getString(R.string.sport_11_key), 
				getResources().getString(R.string.sport_12_key), getResources().getString(R.string.sport_13_key),getResources().getString(R.string.sport_14_key), 
				getResources().getString(R.string.sport_15_key), getResources().getString(R.string.sport_16_key),getResources().getString(R.string.sport_17_key), 
				getResources().getString(R.string.sport_18_key), getResources().getString(R.string.sport_19_key),getResources().getString(R.string.sport_20_key), 
				getResources().getString(R.string.sport_21_key), getResources().getString(R.string.sport_22_key),getResources().getString(R.string.sport_23_key), 
				getResources().getString(R.string.sport_24_key), getResources().getString(R.string.sport_25_key),getResources().getString(R.string.sport_26_key), 
				getResources().getString(R.string.sport_27_key), getResources().getString(R.string.sport_28_key),getResources().getString(R.string.sport_29_key), 
				getResources().getString(R.string.sport_30_key), getResources().getString(R.string.sport_31_key),getResources().getString(R.string.sport_32_key) };
		zuoxilist = new String[] { getResources().getString(R.string.routine_1_key), getResources().getString(R.string.routine_2_key), 
				getResources().getString(R.string.routine_3_key), getResources().getString(R.string.routine_4_key), getResources().getString(R.string.routine_5_key) };
		xiyanlist=new String[] { getResources().getString(R.string.smoke_1), getResources().getString(R.string.smoke_2), 
				getResources().getString(R.string.smoke_3), getResources().getString(R.string.smoke_4), getResources().getString(R.string.smoke_5), 
				getResources().getString(R.string.smoke_6) };
		xiguanlist=new String[] { getResources().getString(R.string.exercise_1), getResources().getString(R.string.exercise_2), 
				getResources().getString(R.string.exercise_3), getResources().getString(R.string.exercise_4), getResources().getString(R.string.exercise_5), 
				getResources().getString(R.string.exercise_6) };
		yinjiulist=new String[] { getResources().getString(R.string.drink_1), getResources().getString(R.string.drink_2), 
				getResources().getString(R.string.drink_3), getResources().getString(R.string.drink_4) };
		// Only the first salary label gets a "< " prefix, turning it into an "under" bound.
		yuexinlist=new String[] { "< "+ getResources().getString(R.string.monthpay_1_key),getResources().getString(R.string.monthpay_2_key),
				getResources().getString(R.string.monthpay_3_key),getResources().getString(R.string.monthpay_4_key),getResources().getString(R.string.monthpay_5_key)};
		zhufanglist=new String[] { getResources().getString(R.string.house_1_key), getResources().getString(R.string.house_2_key), 
				getResources().getString(R.string.house_3_key),getResources().getString(R.string.house_4_key), getResources().getString(R.string.house_5_key),  
				getResources().getString(R.string.house_6_key), getResources().getString(R.string.house_7_key),getResources().getString(R.string.house_8_key) };
		carlist = new String[] { getResources().getString(R.string.car_1_key), getResources().getString(R.string.car_2_key) };
		hangyelist = new String[] { getResources().getString(R.string.hangye_1_key), getResources().getString(R.string.hangye_2_key),
				getResources().getString(R.string.hangye_3_key), getResources().getString(R.string.hangye_4_key), getResources().getString(R.string.hangye_5_key),
				getResources().getString(R.string.hangye_6_key), getResources().getString(R.string.hangye_7_key), getResources().getString(R.string.hangye_8_key),
				getResources().getString(R.string.hangye_9_key), getResources().getString(R.string.hangye_10_key), getResources().getString(R.string.hangye_11_key),
				getResources().getString(R.string.hangye_12_key), getResources().getString(R.string.hangye_13_key), getResources().getString(R.string.hangye_14_key),
				getResources().getString(R.string.hangye_15_key), getResources().getString(R.string.hangye_16_key), getResources().getString(R.string.hangye_17_key),
				getResources().getString(R.string.hangye_18_key), getResources().getString(R.string.hangye_19_key), getResources().getString(R.string.hangye_20_key),
				getResources().getString(R.string.hangye_21_key), getResources().getString(R.string.hangye_22_key), getResources().getString(R.string.hangye_23_key),
				getResources().getString(R.string.hangye_24_key), getResources().getString(R.string.hangye_25_key), getResources().getString(R.string.hangye_26_key),
				getResources().getString(R.string.hangye_27_key), getResources().getString(R.string.hangye_28_key), getResources().getString(R.string.hangye_29_key) };
		zhuangtailist = new String[] { getResources().getString(R.string.worstatus_1_key), getResources().getString(R.string.worstatus_2_key),
				getResources().getString(R.string.worstatus_3_key), getResources().getString(R.string.worstatus_4_key), getResources().getString(R.string.worstatus_5_key),
				getResources().getString(R.string.worstatus_6_key), getResources().getString(R.string.worstatus_7_key) };
		hunshilist = new String[] { getResources().getString(R.string.weihun),getResources().getString(R.string.liyi), getResources().getString(R.string.sangou) };
		ischilds = new String[] { getResources().getString(R.string.wantchild_1_key), 
				getResources().getString(R.string.wantchild_2_key), getResources().getString(R.string.wantchild_3_key) };
	    // Fills slots 1 to 82, leaving slot 0 as "no limit". For example, slot 1 becomes "18" plus
	    // the unit and slot 82 becomes "99" plus the unit.
	    for (index = 1; index < 83; ++index) {
	      this.agefromto[index] = (index + 17 + " " + this.sui);
	    }
	    // Fills slots 1 to 51 with 135 to 185 cm. Slot 1 becomes "135" plus the unit.
	    for (index = 1; index < 52; ++index) {
	      this.shengao[index] = (index + 134 + " " + this.cm);
	    }
	    
	    // Each Click list is built in label order, so a row position equals a label position
	    // equals the saved code minus one. Every flag starts at 0, and the switch below sets flags
	    // for saved choices.
	    for(index = 0; index < foodlist.length; ++index){
		    Click click = new Click();
		    click.setData(foodlist[index]);
		    click.setIsclick(0);
		    clicks.add(click);
	    }
	    for(index = 0; index < movielist.length; ++index){
		    Click click = new Click();
		    click.setData(movielist[index]);
		    click.setIsclick(0);
		    clicks_m.add(click);
	    }
	    for(index = 0; index < tralvelist.length; ++index){
		    Click click = new Click();
		    click.setData(tralvelist[index]);
		    click.setIsclick(0);
		    clicks_t.add(click);
	    }
	    for(index = 0; index < booklist.length; ++index){
		    Click click = new Click();
		    click.setData(booklist[index]);
		    click.setIsclick(0);
		    clicks_b.add(click);
	    }
	    for(index = 0; index < sportlist.length; ++index){
		    Click click = new Click();
		    click.setData(sportlist[index]);
		    click.setIsclick(0);
		    clicks_s.add(click);
	    }
	    for(index = 0; index < zuoxilist.length; ++index){
		    Click click = new Click();
		    click.setData(zuoxilist[index]);
		    click.setIsclick(0);
		    clicks_zuoxi.add(click);
	    }
	    for(index = 0; index < xiyanlist.length; ++index){
		    Click click = new Click();
		    click.setData(xiyanlist[index]);
		    click.setIsclick(0);
		    clicks_xiyan.add(click);
	    }
	    for(index = 0; index < yinjiulist.length; ++index){
		    Click click = new Click();
		    click.setData(yinjiulist[index]);
		    click.setIsclick(0);
		    clicks_yinjiu.add(click);
	    }
	    for(index = 0; index < xiguanlist.length; ++index){
		    Click click = new Click();
		    click.setData(xiguanlist[index]);
		    click.setIsclick(0);
		    clicks_xiguan.add(click);
	    }
	    for(index = 0; index < yuexinlist.length; ++index){
		    Click click = new Click();
		    click.setData(yuexinlist[index]);
		    click.setIsclick(0);
		    clicks_yuexin.add(click);
	    }
	    for(index = 0; index < zhufanglist.length; ++index){
		    Click click = new Click();
		    click.setData(zhufanglist[index]);
		    click.setIsclick(0);
		    clicks_zhufang.add(click);
	    }
	    for(index = 0; index < carlist.length; ++index){
		    Click click = new Click();
		    click.setData(carlist[index]);
		    click.setIsclick(0);
		    clicks_car.add(click);
	    }
	    for(index = 0; index < hangyelist.length; ++index){
		    Click click = new Click();
		    click.setData(hangyelist[index]);
		    click.setIsclick(0);
		    clicks_hangye.add(click);
	    }
	    for(index = 0; index < zhuangtailist.length; ++index){
		    Click click = new Click();
		    click.setData(zhuangtailist[index]);
		    click.setIsclick(0);
		    clicks_zhuangtai.add(click);
	    }
	    for(index = 0; index < hunshilist.length; ++index){
		    Click click = new Click();
		    click.setData(hunshilist[index]);
		    click.setIsclick(0);
		    clicks_hunshi.add(click);
	    }
	    for(index = 0; index < xuelilist.length; ++index){
		    Click click = new Click();
		    click.setData(xuelilist[index]);
		    click.setIsclick(0);
		    clicks_xueliyaoqiu.add(click);
	    }
	    for(index = 0; index < ischilds.length; ++index){
		    Click click = new Click();
		    click.setData(ischilds[index]);
		    click.setIsclick(0);
		    clicks_ischild.add(click);
	    }
	    // Two separate Click lists are built from the same language labels. This lets spoken and
	    // learned languages be checked independently.
	    for(index = 0; index < yuyanlist.length; ++index){
		    Click click = new Click();
		    click.setData(yuyanlist[index]);
		    click.setIsclick(0);
		    clicks_yuyan.add(click);
	    }
	    for(index = 0; index < yuyanlist.length; ++index){
		    Click click = new Click();
		    click.setData(yuyanlist[index]);
		    click.setIsclick(0);
		    clicks_learn.add(click);
	    }
	    // Each case inflates one section's layout, sets the shared title view, binds that
	    // section's TextViews and restores the saved values. Restoring means setting label text,
	    // wheel index fields and, for list fields, the Click flags and checkedList entries.
	    switch (this.infoindex) {
	    case 1:
	    	setContentView(R.layout.information1);
	 	    TextView textview1 =((TextView)findViewById(R.id.informationtitle));
	  	    textview1.setText(R.string.jibenqingkuangaaaaa);
	  	    //赋值
	  	    nickname_textview=((TextView)findViewById(R.id.tv_nickname));
	  	    age_textview=((TextView)findViewById(R.id.tv_age));
		    gender_textview=((TextView)findViewById(R.id.tv_gender));		
		    height_textview=((TextView)findViewById(R.id.tv_height));
			seat_textview=((TextView)findViewById(R.id.tv_seat));
			education_textview=((TextView)findViewById(R.id.tv_education));
			birthday_textview=((TextView)findViewById(R.id.tv_birthday));
			maritalstatus_textview=((TextView)findViewById(R.id.tv_maritalstatus));
			speak_textview=((TextView)findViewById(R.id.tv_shanchangyuyan));
			learn_textview=((TextView)findViewById(R.id.tv_suoxueyuyan));
			tv_personality=((TextView)findViewById(R.id.tv_personality));
				//赋值
				if(initnewinfo.getNickname().length() == 0){
					nickname_textview.setText(MyProfile.getInstance().user.getDisplayName());
					quanjuname = MyProfile.getInstance().user.getDisplayName();
				}else{
					nickname_textview.setText(initnewinfo.getNickname());
					quanjuname = initnewinfo.getNickname();
				}
				// Age 0 means not set, so the wheel opens at 18. Otherwise the index is age minus
				// 18, matching set_age's 18-99 wheel, so age 30 gives index 12.
				if(initnewinfo.getAgenew() == 0){
					indexage =0;
				}else{
					indexage = initnewinfo.getAgenew()-18;
					age_textview.setText(""+initnewinfo.getAgenew());
				}
				// Gender code 1 or 2 becomes wheel index 0 or 1, and the same index picks the
				// label from sex_s.
				if(initnewinfo.getGendernew() == 0){
					indexgender = 0;
				}else{
					indexgender = initnewinfo.getGendernew()-1;
					gender_textview.setText(sex_s[initnewinfo.getGendernew()-1]);
				}
				// The height wheel starts at 130, so a saved 170 gives index 40 and the label
				// "170cm".
				if(initnewinfo.getShengao() == 0){
					indexheight_local = 0;
				}else{
					indexheight_local = initnewinfo.getShengao()-130;
					height_textview.setText(initnewinfo.getShengao()+"cm");
				}
				// The location code minus one indexes both the countries array and the wheel.
				if(initnewinfo.getSuozaidi() == 0){
					indexarea = 0;
				}else{
					indexarea = initnewinfo.getSuozaidi()-1;
					seat_textview.setText(countries[initnewinfo.getSuozaidi()-1]);
				}
				if(initnewinfo.getXueli() == 0){
					indexeducation_local = 0;
				}else{
					indexeducation_local = initnewinfo.getXueli() - 1;
					education_textview.setText(education_s[initnewinfo.getXueli()-1]);
				}
				// Birthday is stored as year-month-day with "-" separators, as set_birthday builds
				// it. For example, "1990-3-7" gives year index 90 (from 1900), month index 2 and
				// day index 6.
				if(initnewinfo.getBirthday().length() == 0){
					indexbirthday1 = 0;
					indexbirthday2 = 0;
					indexbirthday3 = 0;
				}else{
					String[] arr = initnewinfo.getBirthday().split("-");
					indexbirthday1 = Integer.parseInt(arr[0])-1900;
					indexbirthday2 = Integer.parseInt(arr[1])-1;
					indexbirthday3 = Integer.parseInt(arr[2])-1;
					birthday_textview.setText(initnewinfo.getBirthday());
				}
				if(initnewinfo.getHunyinzhuangkuang() == 0){
					indexmarital = 0;
				}else{
					indexmarital = initnewinfo.getHunyinzhuangkuang()-1;
					maritalstatus_textview.setText(marryhistory_s[initnewinfo.getHunyinzhuangkuang()-1]);
				}
				
				// "0" marks no spoken languages. Otherwise the value is split on ";" and each
				// field is a 1-based language position, as set_shuodeyuyan saves it.
				if(!MyProfile.getInstance().user.getSpeak().equals("0")){
					String[] arr = MyProfile.getInstance().user.getSpeak().split(";");
					String string_speak = "";
					String string_speak1 = "";
					// Each saved position marks its row and is added to checkedList_yuyan, so the
					// picker opens pre-checked. For example, "2;5" checks rows 1 and 4. The
					// trimmed copy is recomputed on every pass, so after the last field it holds
					// the labels without the final comma.
					for(int j = 0; j < arr.length; j++){
						int d = Integer.parseInt(arr[j])-1;
						Click click = clicks_yuyan.get(d);
						click.setIsclick(1);
						checkedList_yuyan.add(d);
						string_speak += yuyanlist[d]+",";
						string_speak1 = string_speak.substring(0, string_speak.length()-1);
					}
					speak_textview.setText(string_speak1);
				}
				// Same layout as the spoken languages: "0" means none, otherwise 1-based
				// positions.
				if(!MyProfile.getInstance().user.getLearn().equals("0")){
					String[] arr = MyProfile.getInstance().user.getLearn().split(";");
					String string_learn = "";
					String string_learn1 = "";
					// Works like the spoken language restore, but fills clicks_learn and
					// checkedList_learn, so the two selections never share flags.
					for(int j = 0; j < arr.length; j++){
						int d = Integer.parseInt(arr[j])-1;
						Click click = clicks_learn.get(d);
						click.setIsclick(1);
						checkedList_learn.add(d);
						string_learn += yuyanlist[d]+",";
						string_learn1 = string_learn.substring(0, string_learn.length()-1);
					}
					learn_textview.setText(string_learn1);
				}
				// An empty personal statement leaves the label as the layout defines it.
				if(initnewinfo.getSignificate().length() != 0){
					tv_personality.setText(initnewinfo.getSignificate());
				}
				break;
	    case 2:
	    	setContentView(R.layout.information2);
		    TextView textview2 =((TextView)findViewById(R.id.informationtitle));
	  	    textview2.setText(R.string.xingqvaihao);
	  	    love_food_textView=((TextView)findViewById(R.id.tv_love_food));
			love_movie_textView=((TextView)findViewById(R.id.tv_love_movie));
			love_travle_textView=((TextView)findViewById(R.id.tv_love_travle));
			love_book_textView=((TextView)findViewById(R.id.tv_love_book));
			love_sport_textView=((TextView)findViewById(R.id.tv_love_sport));
			// Saved food choices use the ";"-joined 1-based form written by set_love_food, and an
			// empty string means none. For example, "1;4" checks rows 0 and 3 and shows their
			// labels separated by a comma.
			if(initnewinfo.getLovefood().length() != 0){
				String[] arr = initnewinfo.getLovefood().split(";");
				String string_food = "";
				String string_food1 = "";
				for(int j = 0; j < arr.length; j++){
					int d = Integer.parseInt(arr[j])-1;
					Click click = clicks.get(d);
					click.setIsclick(1);
					checkedList_f.add(d);
					string_food += foodlist[d]+",";
					string_food1 = string_food.substring(0, string_food.length()-1);
				}
				love_food_textView.setText(string_food1);
			}
			// Movies, travel, books and sports below repeat the food restore against their own
			// label array, Click list and checkedList.
			if(initnewinfo.getLovemovie().length() != 0){
				String[] arr = initnewinfo.getLovemovie().split(";");
				String string_movie = "";
				String string_movie1 = "";
				for(int j = 0; j < arr.length; j++){
					int d = Integer.parseInt(arr[j])-1;
					Click click = clicks_m.get(d);
					click.setIsclick(1);
					checkedList_m.add(d);
					string_movie += movielist[d]+",";
					string_movie1 = string_movie.substring(0, string_movie.length()-1);
				}
				love_movie_textView.setText(string_movie1);
			}
			if(initnewinfo.getLovetravle().length() != 0){
				String[] arr = initnewinfo.getLovetravle().split(";");
				String string_travle = "";
				String string_travle1 = "";
				for(int j = 0; j < arr.length; j++){
					int d = Integer.parseInt(arr[j])-1;
					Click click = clicks_t.get(d);
					click.setIsclick(1);
					checkedList_t.add(d);
					string_travle += tralvelist[d]+",";
					string_travle1 = string_travle.substring(0, string_travle.length()-1);
				}
				love_travle_textView.setText(string_travle1);
			}
			if(initnewinfo.getLovebook().length() != 0){
				String[] arr = initnewinfo.getLovebook().split(";");
				String string_book = "";
				String string_book1 = "";
				for(int j = 0; j < arr.length; j++){
					int d = Integer.parseInt(arr[j])-1;
					Click click = clicks_b.get(d);
					click.setIsclick(1);
					checkedList_b.add(d);
					string_book += booklist[d]+",";
					string_book1 = string_book.substring(0, string_book.length()-1);
				}
				love_book_textView.setText(string_book1);
			}
			if(initnewinfo.getLovesport().length() != 0){
				String[] arr = initnewinfo.getLovesport().split(";");
				String string_sport = "";
				String string_sport1 = "";
				for(int j = 0; j < arr.length; j++){
					int d = Integer.parseInt(arr[j])-1;
					Click click = clicks_s.get(d);
					click.setIsclick(1);
					checkedList_s.add(d);
					string_sport += sportlist[d]+",";
					string_sport1 = string_sport.substring(0, string_sport.length()-1);
				}
				love_sport_textView.setText(string_sport1);
			}
			break;
	    case 3:
	    	setContentView(R.layout.information3);
		    TextView textview3 =((TextView)findViewById(R.id.informationtitle));
	  	    textview3.setText(R.string.shenghuoxiguan);
	  	    life_zuoxi=((TextView)findViewById(R.id.life_tv_zuoxi));
			life_xiyan=((TextView)findViewById(R.id.life_tv_xiyan));
			life_yinjiu=((TextView)findViewById(R.id.life_tv_yinjiu));
			life_xiguan=((TextView)findViewById(R.id.life_tv_xiguan));
			// Single-choice fields restore both the label and the checked row. Because the row is
			// in checkedList_zuoxi, confirming the reopened list without changes saves the same
			// code again.
			if(initnewinfo.getShenghuozuoxi()!=0){
				Click click = clicks_zuoxi.get(initnewinfo.getShenghuozuoxi()-1);
				click.setIsclick(1);
				checkedList_zuoxi.add(initnewinfo.getShenghuozuoxi()-1);
				life_zuoxi.setText(zuoxilist[initnewinfo.getShenghuozuoxi()-1]);
			}
			// Smoking, drinking and exercise follow the same rule: a non-zero code minus one is
			// the row to mark and the label to show.
			if(initnewinfo.getIssmoke()!=0){
				life_xiyan.setText(xiyanlist[initnewinfo.getIssmoke()-1]);
				Click click = clicks_xiyan.get(initnewinfo.getIssmoke()-1);
				click.setIsclick(1);
				checkedList_xiyan.add(initnewinfo.getIssmoke()-1);
			}
			if(initnewinfo.getIsdrink()!=0){
				life_yinjiu.setText(yinjiulist[initnewinfo.getIsdrink()-1]);
				Click click = clicks_yinjiu.get(initnewinfo.getIsdrink()-1);
				click.setIsclick(1);
				checkedList_yinjiu.add(initnewinfo.getIsdrink()-1);
			}
			if(initnewinfo.getDuanlian()!=0){
				life_xiguan.setText(xiguanlist[initnewinfo.getDuanlian()-1]);
				Click click = clicks_xiguan.get(initnewinfo.getDuanlian()-1);
				click.setIsclick(1);
				checkedList_xiguan.add(initnewinfo.getDuanlian()-1);
			}
	        break;
	    case 5:
	    	setContentView(R.layout.information5);
		    TextView textview5 =((TextView)findViewById(R.id.informationtitle));
	  	    textview5.setText(R.string.chengjiuqingkuang);
	  	    yuexin = ((TextView)findViewById(R.id.tv_yuexin));
			zhufang = ((TextView)findViewById(R.id.tv_zhufang));
			car = ((TextView)findViewById(R.id.tv_car));
				// Salary, housing and car codes restore the same way, each into its own
				// single-choice list.
				if(initnewinfo.getYuexin()!=0){
					yuexin.setText(yuexinlist[initnewinfo.getYuexin()-1]);
					Click click = clicks_yuexin.get(initnewinfo.getYuexin()-1);
					click.setIsclick(1);
					checkedList_yuexin.add(initnewinfo.getYuexin()-1);
				}
				if(initnewinfo.getZhufang()!=0){
					zhufang.setText(zhufanglist[initnewinfo.getZhufang()-1]);
					Click click = clicks_zhufang.get(initnewinfo.getZhufang()-1);
					click.setIsclick(1);
					checkedList_zhufang.add(initnewinfo.getZhufang()-1);
				}
				if(initnewinfo.getCar()!=0){
					car.setText(carlist[initnewinfo.getCar()-1]);
					Click click = clicks_car.get(initnewinfo.getCar()-1);
					click.setIsclick(1);
					checkedList_car.add(initnewinfo.getCar()-1);
				}
			break;
	    case 6:
	    	setContentView(R.layout.information6);
		    TextView textview6 =((TextView)findViewById(R.id.informationtitle));
	  	    textview6.setText(R.string.gongzuoqingkuang);
			hangye = ((TextView)findViewById(R.id.tv_hangye));
			zhuangtai = ((TextView)findViewById(R.id.tv_zhuangtai));
			// Industry and work status codes index hangyelist and zhuangtailist after subtracting
			// one.
			if(initnewinfo.getSuozaihangye()!=0){
				hangye.setText(hangyelist[initnewinfo.getSuozaihangye()-1]);
				Click click = clicks_hangye.get(initnewinfo.getSuozaihangye()-1);
				click.setIsclick(1);
				checkedList_hangye.add(initnewinfo.getSuozaihangye()-1);
			}
			if(initnewinfo.getGongzuozhuangtai()!=0){
				zhuangtai.setText(zhuangtailist[initnewinfo.getGongzuozhuangtai()-1]);
				Click click = clicks_zhuangtai.get(initnewinfo.getGongzuozhuangtai()-1);
				click.setIsclick(1);
				checkedList_zhuangtai.add(initnewinfo.getGongzuozhuangtai()-1);
			}
	    	break;
	    case 7:
	    	setContentView(R.layout.information7);
		    TextView textview7 =((TextView)findViewById(R.id.informationtitle));
	  	    textview7.setText(R.string.zeouyaoqiu);
		    agegroup = ((TextView)findViewById(R.id.tv_agegroup));
		    diqv = ((TextView)findViewById(R.id.tv_diqv));
		    shengaoyaoqiu = ((TextView)findViewById(R.id.tv_shengao));
		    hunshi = ((TextView)findViewById(R.id.tv_hunshi));
		    xueliyaoqiu = ((TextView)findViewById(R.id.tv_xueli));
		    ischild = ((TextView)findViewById(R.id.tv_ischild));
		    	// Four branches cover which ends of the age range are set. Saved ages are turned
		    	// back into agefromto slots by subtracting 17. For example, a low age of 22 with
		    	// no top gives index 5 and the label "22"+unit+"-"+"no limit".
		    	if (initnewinfo.getLowage() == 0 && initnewinfo.getTopage() == 0) {
		    		age = this.agefromto[0];
		    		indexfrom = 0;
		    		indexto = 0;
		    		agegroup.setText(age);
		    	}else if(initnewinfo.getLowage() == 0 && initnewinfo.getTopage() > 0){
					age = this.agefromto[0]+"-"+this.agefromto[initnewinfo.getTopage()-17];
		    		indexfrom = 0;
		    		indexto = initnewinfo.getTopage()-17;
					agegroup.setText(age);
				}else if(initnewinfo.getLowage() > 0 && initnewinfo.getTopage() == 0){
					age = this.agefromto[initnewinfo.getLowage()-17]+"-"+this.agefromto[0];
		    		indexfrom = initnewinfo.getLowage()-17;
		    		indexto = 0;
					agegroup.setText(age);
				}else {
		    		age = this.agefromto[initnewinfo.getLowage()-17]+"-"+this.agefromto[initnewinfo.getTopage()-17];
		    		indexfrom = initnewinfo.getLowage()-17;
		    		indexto = initnewinfo.getTopage()-17;
		    		agegroup.setText(age);
				}
		    	// When no partner location is saved, indexdiqv keeps its default 0, so the wheel
		    	// opens on the first country.
		    	if(initnewinfo.getZeoudiqv()!=0){
		    		indexdiqv = initnewinfo.getZeoudiqv()-1;
		    		diqv.setText(countries[initnewinfo.getZeoudiqv()-1]);
		    	}
	    		String heightrange;
	    		// Height range. 0 at either end means "no limit", and a set end is turned back
	    		// into a label index by subtracting 134, as the labels read 134 + index.
	    		if (initnewinfo.getLowheight() == 0 && initnewinfo.getTopheight()==0){
	    			heightrange = this.shengao[0];
		    		indexfromheight = 0;
		    		indextoheight = 0;
		    		shengaoyaoqiu.setText(heightrange);
	    		}else if(initnewinfo.getLowheight() == 0 && initnewinfo.getTopheight()>0){
	    			heightrange = this.shengao[0] + "-" + this.shengao[initnewinfo.getTopheight()-134];
		    		indexfromheight = 0;
		    		indextoheight = initnewinfo.getTopheight()-134;
		    		shengaoyaoqiu.setText(heightrange);
				}else if(initnewinfo.getLowheight() > 0 && initnewinfo.getTopheight()==0){
					heightrange = this.shengao[initnewinfo.getLowheight()-134] + "-" + this.shengao[0];
		    		indexfromheight = initnewinfo.getLowheight()-134;
		    		indextoheight = 0;
		    		shengaoyaoqiu.setText(heightrange);
				}else {
					heightrange = this.shengao[initnewinfo.getLowheight()-134] + "-" + this.shengao[initnewinfo.getTopheight()-134];
		    		indexfromheight = initnewinfo.getLowheight()-134;
		    		indextoheight = initnewinfo.getTopheight()-134;
		    		shengaoyaoqiu.setText(heightrange);
				}
	    		// Partner marital history, education and child wish codes restore into their
	    		// single-choice lists the same way as the lifestyle fields.
	    		if(initnewinfo.getHunshi()!=0){
	    			hunshi.setText(hunshilist[initnewinfo.getHunshi()-1]);
					Click click = clicks_hunshi.get(initnewinfo.getHunshi()-1);
					click.setIsclick(1);
					checkedList_hunshi.add(initnewinfo.getHunshi()-1);
	    		}
				if(initnewinfo.getXueliyaoqiu()!=0){
					xueliyaoqiu.setText(xuelilist[initnewinfo.getXueliyaoqiu()-1]);
					Click click = clicks_xueliyaoqiu.get(initnewinfo.getXueliyaoqiu()-1);
					click.setIsclick(1);
					checkedList_xueliyaoqiu.add(initnewinfo.getXueliyaoqiu()-1);
				}
				if(initnewinfo.getIschild()!=0){
					ischild.setText(ischilds[initnewinfo.getIschild()-1]);
					Click click = clicks_ischild.get(initnewinfo.getIschild()-1);
					click.setIsclick(1);
					checkedList_ischild.add(initnewinfo.getIschild()-1);
				}
		    break;
	    default:
	    	break;
	    }
   }

  	

 	/**
 	 * Finishing the activity triggers onStop, which saves the edited record.
 	 */
 	public void back(View v)
 	{
	   finish();
 	}
 	
  	/**
  	 * Opens a text dialog pre-filled with quanjuname. This needs case 1 of onCreate to have run,
  	 * since that sets quanjuname and nickname_textview.
  	 */
  	public void set_nickname(View v)
  	{
  		this.view = this.mInflater.inflate(R.layout.info_wheel_nickname, null);
  		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
  		this.button1.setText(R.string.in_name);
  		this.info_et_nickname = ((EditText)this.view.findViewById(R.id.info_et_nickname));
  		info_et_nickname.setText(quanjuname);
  		// Moves the cursor to the end of the pre-filled name.
  		info_et_nickname.setSelection(quanjuname.length());
  		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
  	    this.dialog_view.setContentView(this.view);
  	    this.dialog_view.show();
  		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
  		this.surebutton.setOnClickListener(new OnClickListener()
  	    {
  	      public void onClick(View v)
  	      {
  	    	  // The new name goes into the record before updateInfo(1) runs, because updateInfo
  	    	  // reads the value back from the record.
  	    	  String name = info_et_nickname.getText().toString();
  	    	  nickname_textview.setText(name);
  	    	  initnewinfo.setNickname(name);
  	    	  updateInfo(1);
  	    	  dialog_view.dismiss();
  	    	  // Broadcasts the new name under the action "UPdateNickname" with a "nickname" extra,
  	    	  // for any receiver registered for that action.
  	    	  Intent nicknameIntent = new Intent("UPdateNickname");
  	    	  nicknameIntent.putExtra("nickname", name);
  	    	  sendBroadcast(nicknameIntent);
  	      }
  	    });
  	}
  	  	  	
    /**
     * Wheel dialog for the user's own age. The wheel lists 18 to 99, so position = age - 18.
     */
    public void set_age(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_age);
    	this.wheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.wheel.setAdapter(new NumericWheelAdapter(18, 99));
    	this.wheel.setCurrentItem(indexage);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		// For example, position 7 shows and saves age 25, and indexage keeps 7 for the next
    		// time the dialog opens.
    		age = String.valueOf(18+wheel.getCurrentItem());
    		initnewinfo.setAgenew(wheel.getCurrentItem()+18);
    		indexage = wheel.getCurrentItem();
    		age_textview.setText(age);
    		updateInfo(2);
    		dialog_view.dismiss();
    	  }
    	});
   	}
    
    /**
     * Two-entry wheel over sex_s. The saved gender code is the position plus one.
     */
    public void set_gender(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);//info_wheel视图布局
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_gender);
    	this.wheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.wheel.setAdapter(new ArrayWheelAdapter(this.sex_s));
    	this.wheel.setCurrentItem(indexgender);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    		 @Override
    	      public void onClick(View v)
    	      {
    	        int i = InformationDetail.this.wheel.getCurrentItem();
    	        if (i == 0){//男
    	          gender_textview.setText(R.string.male);
    	        }else if (i == 1){//女
    	          gender_textview.setText(R.string.female);
    	        }
    	        // Saves 1 for male and 2 for female. updateInfo(3) sends that number.
    	        initnewinfo.setGendernew(i+1);
    	        indexgender = i;
    	        updateInfo(3);
    	        // cancel() also dismisses the dialog, and it additionally fires any cancel
    	        // listener. None is set here.
    	        dialog_view.cancel();
    	      }
    	});
    }

    /**
     * Height wheel from 130 to 260 cm, so position = centimetres - 130. The label only decorates
     * the wheel.
     */
    public void set_height(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_height);
    	this.wheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.wheel.setAdapter(new NumericWheelAdapter(130, 260));
    	this.wheel.setCurrentItem(indexheight_local);
    	this.wheel.setLabel("  cm");
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		// For example, position 45 shows "175 cm" and saves 175.
    		height = (130+wheel.getCurrentItem()) + " cm";
    		height_textview.setText(height);
    		initnewinfo.setShengao(wheel.getCurrentItem()+130);
    		indexheight_local = wheel.getCurrentItem();
    		updateInfo(4);
    		dialog_view.dismiss();
    	  }
    	});
    }
    
    /**
     * Picks the user's own location from countries using diqvwheel, the wheel field also used by
     * the partner location dialog.
     */
    public void set_seat(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_location);//现居地
    	this.diqvwheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.diqvwheel.setAdapter(new ArrayWheelAdapter(this.countries));
    	this.diqvwheel.setCurrentItem(indexarea);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String area = countries[diqvwheel.getCurrentItem()];
    		seat_textview.setText(area);
    		// Saved as the position plus one, so 0 can keep meaning "not set".
    		initnewinfo.setSuozaidi(diqvwheel.getCurrentItem()+1);
    		indexarea = diqvwheel.getCurrentItem();
    		updateInfo(5);
    		dialog_view.dismiss();
    	  }
    	});
    }
    
    /**
     * Education wheel over education_s. The log line prints the position the wheel will open at.
     */
    public void set_education(View v)
    {
    	Log.v("indexeducation_local-1163",indexeducation_local+"");
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_education);//毕业学校
    	this.wheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.wheel.setAdapter(new ArrayWheelAdapter(this.education_s));
    	this.wheel.setCurrentItem(indexeducation_local);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		int i = wheel.getCurrentItem();
    	    // Positions 0 to 4 match the entries of education_s. Any other position leaves the
    	    // label unchanged but would still be saved below.
    	    switch (i)
    	    {
    	    case 0:
    	      education_textview.setText(R.string.highchool);  //高中
    	      break;
    	    case 1:
    	      education_textview.setText(R.string.college);   //大学
    	      break;
    	    case 2:
    	      education_textview.setText(R.string.bachelor); //学士
    	      break;
    	    case 3:
    	      education_textview.setText(R.string.master); //硕士
    	      break;
    	    case 4:
    	      education_textview.setText(R.string.phd);//博士
    	    }
    	    initnewinfo.setXueli(i+1);
    	    indexeducation_local = i;
    	    updateInfo(6);
    	    dialog_view.dismiss();
    	  }
    	});
    }
    
    /**
     * Three wheels for year, month and day. Each selected position maps back by a fixed offset,
     * and all three positions are kept in the index fields.
     */
    public void set_birthday(View v)
    {
    	// Time takes a time zone id string. setToNow gives the current year in that zone, which
    	// limits the year wheel.
    	Time time = new Time("GMT+8");
    	time.setToNow();
    	this.view = mInflater.inflate(R.layout.info_wheel_3, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_birthday);//生日
    	this.yearwheel = ((WheelView)this.view.findViewById(R.id.birth_wheel_1));
    	// Years run from 1900 to the year before the current one, so position = year - 1900.
    	this.yearwheel.setAdapter(new NumericWheelAdapter(1900, time.year-1));
    	this.yearwheel.setCurrentItem(indexbirthday1);
    	this.monthwheel = ((WheelView)this.view.findViewById(R.id.birth_wheel_2));
    	this.monthwheel.setAdapter(new NumericWheelAdapter(1, 12));
    	this.monthwheel.setCurrentItem(indexbirthday2);
    	this.daywheel = ((WheelView)this.view.findViewById(R.id.birth_wheel_3));
    	// The day wheel offers 1 to 31 whatever month is selected.
    	this.daywheel.setAdapter(new NumericWheelAdapter(1, 31));
    	this.daywheel.setCurrentItem(indexbirthday3);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		// For example, positions 90, 2 and 6 give 1990, 3 and 7.
    		int int_year = yearwheel.getCurrentItem()+1900;
    		int int_month = monthwheel.getCurrentItem()+1;
    		int int_day = daywheel.getCurrentItem()+1;
    		// Numbers are joined without zero padding, for example "1990-3-7". onCreate splits
    		// this on "-" and parses each part.
    		String birthday = int_year + "-" + int_month + "-" + int_day;
    		birthday_textview.setText(birthday);
    		initnewinfo.setBirthday(birthday);
    		indexbirthday1 = int_year-1900;
    		indexbirthday2 = int_month-1;
    		indexbirthday3 = int_day-1;
    		updateInfo(7);
    		dialog_view.dismiss();
    	  }
    	});
    }
    
    /**
     * Wheel over the three marital status labels. The saved code is the position plus one.
     */
    public void set_maritalstatus(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_maritalstatus);//婚姻状况
    	this.wheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.wheel.setAdapter(new ArrayWheelAdapter(this.marryhistory_s));
    	this.wheel.setCurrentItem(indexmarital);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		int i = wheel.getCurrentItem();
    		if (i == 0){
    			maritalstatus_textview.setText(R.string.weihun);//未婚
    		}else if (i == 1){
    			maritalstatus_textview.setText(R.string.liyi);//离异
    		}else if (i == 2){
    			maritalstatus_textview.setText(R.string.sangou);//丧偶
    		}
    		initnewinfo.setHunyinzhuangkuang(i+1);
    		indexmarital = i;
    		updateInfo(8);
    	    dialog_view.dismiss();
    	  }
    	});
    }
    
//  擅长语言
    public void set_shuodeyuyan(View v)
    {
    	// Multi-select list of spoken languages. The choice is saved on MyProfile's user object
    	// rather than on the AddnewInfo record, so updateInfo is not called. The list is wired
    	// after show(), still on the same thread before any tap can arrive.
    	this.view = this.mInflater.inflate( R.layout.info_love_list, null);
    	this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
    	this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.set_speak);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String string_speak = "";
    		String string_speak1 = "";
    		// Rows are written in the order they were checked, as 1-based numbers joined by ";".
    		// For example, checked rows [3, 0] save "4;1" and show the fourth and then the first
    		// label.
    		if (checkedList_yuyan.size() > 0) {
    			checkedString = "";
    			for (int i = 0; i < checkedList_yuyan.size(); ++i) {
    				checkedString = (checkedString + yuyanlist[checkedList_yuyan.get(i)] + ",");
    				int j = checkedList_yuyan.get(i)+1;
    				string_speak = string_speak + j + ";";
    				string_speak1 = string_speak.substring(0, string_speak.length()-1);
    			}
    			// checkedString ends with a comma, so anything longer than one character holds at
    			// least one label to show once that comma is dropped.
    			if (checkedString.length() > 1) {
    				String finallystring = checkedString.substring(0,
    						checkedString.length() - 1);
    				speak_textview.setText(finallystring);
    			}
    			// The new value is set on the user object before the userdao update, so the update
    			// stores it.
    			MyProfile.getInstance().user.setSpeak(string_speak1);
    			MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
    		}else{
    			speak_textview.setText("");
    			// With nothing checked, "0" is saved. That is the value onCreate treats as "no
    			// languages".
    			string_speak1 = "0";
    			MyProfile.getInstance().user.setSpeak(string_speak1);
    			MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
    		}
    		// SaveUserProfile carries both language lists: the new speak value and the learn value
    		// currently on the user. The name, gender, description and country extras are sent as
    		// empty or 0.
    		Intent sendSpeakIntent = new Intent();
  	  		sendSpeakIntent.putExtra("id", userid);
  	  		sendSpeakIntent.putExtra("Displayname", "");
  	  		sendSpeakIntent.putExtra("gender", 0);
  	  		sendSpeakIntent.putExtra("describe", "");
  	  		sendSpeakIntent.putExtra("country", "");
  	  		sendSpeakIntent.putExtra("learn", (MyProfile.getInstance().user.getLearn()));
  	  		sendSpeakIntent.putExtra("speak", string_speak1);
  	  		HttpConnService.getInstance().startCommand(Constants.SaveUserProfile, sendSpeakIntent);
    		dialog_view.dismiss();
    	  }
    	});
    	// Rows come from clicks_yuyan, so any flags restored in onCreate or toggled earlier show
    	// as checked.
    	this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_yuyan);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each tap toggles the row flag and adds or removes the position in
				// checkedList_yuyan, keeping the two in step. notifyDataSetChanged redraws the
				// check marks.
				Click click = clicks_yuyan.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_yuyan.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_yuyan.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
			
		});
    }

  //所学语言
    public void set_learn(View v)
    {
    	// Same flow as the spoken-language picker, applied to the learned languages in
    	// clicks_learn and checkedList_learn.
    	this.view = this.mInflater.inflate( R.layout.info_love_list, null);
    	this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
    	this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.set_lern);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String string_learn = "";
    		String string_learn1 ="";
    		// Builds the ";"-joined 1-based list as in the spoken-language picker. "0" is stored
    		// when nothing is checked.
    		if (checkedList_learn.size() > 0) {
    			checkedString = "";
    			for (int i = 0; i < checkedList_learn.size(); ++i) {
    				checkedString = (checkedString + yuyanlist[checkedList_learn.get(i)] + ",");
    				int j = checkedList_learn.get(i)+1;
    				string_learn = string_learn + j + ";";
    				string_learn1 = string_learn.substring(0, string_learn.length()-1);
    			}
    			if (checkedString.length() > 1) {
    				String finallystring = checkedString.substring(0,
    						checkedString.length() - 1);
    				learn_textview.setText(finallystring);
    			}
    			MyProfile.getInstance().user.setLearn(string_learn1);
    			MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
    		}else{
    			learn_textview.setText("");
    			string_learn1 = "0";
    			MyProfile.getInstance().user.setLearn(string_learn1);
    			MyProfile.getInstance().userdao.update(MyProfile.getInstance().user);
    		}
    		Intent sendLearnIntent = new Intent();
  	  		sendLearnIntent.putExtra("id", userid);
  	  		sendLearnIntent.putExtra("Displayname", "");
  	  		sendLearnIntent.putExtra("gender", 0);
  	  		sendLearnIntent.putExtra("describe", "");
  	  		sendLearnIntent.putExtra("country", "");
  	  		// The request pairs the new learn value with the speak value currently stored on the
  	  		// user, so neither list is blanked.
  	  		sendLearnIntent.putExtra("learn", string_learn1);
  	  		sendLearnIntent.putExtra("speak", (MyProfile.getInstance().user.getSpeak()));
  	  		HttpConnService.getInstance().startCommand(Constants.SaveUserProfile, sendLearnIntent);
    		dialog_view.dismiss();
    	  }
    	});
    	this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_learn);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Click click = clicks_learn.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_learn.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_learn.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
			
		});
    }
    
    //个人说明
    public void set_personality(View v)
    {
    	// Text dialog for the personal statement, pre-filled from the record.
    	this.view = this.mInflater.inflate(R.layout.info_wheel_personaly, null);
    	personaly_edittext = ((EditText) this.view.findViewById(R.id.info_et_personaly));
    	if(initnewinfo.getSignificate().length() == 0){
    		personaly_edittext.setText("");
    	}else{
    		personaly_edittext.setText(initnewinfo.getSignificate());
    	}
    	String content = personaly_edittext.getText().toString();
    	// Puts the cursor after the pre-filled text.
    	personaly_edittext.setSelection(content.length());
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_personality);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String content = personaly_edittext.getText().toString();
    		// Any text, including an empty string, is saved. An empty statement is later treated
    		// by onCreate as not set.
    		initnewinfo.setSignificate(content);
    		tv_personality.setText(content);
    		updateInfo(9);
    		dialog_view.dismiss();
    	  }
    	});
    }

    //爱吃
    public void set_love_food(View v){
    		// Multi-select food list backed by clicks and checkedList_f. Confirming saves the rows
    		// as a ";"-joined 1-based string.
    		this.view = this.mInflater.inflate( R.layout.info_love_list, null);
    		this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
    		this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
    		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    		this.button1.setText(R.string.in_food);
    		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    		this.dialog_view.setContentView(this.view);
    		this.dialog_view.show();
    		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    		this.surebutton.setOnClickListener(new OnClickListener(){
    			public void onClick(View v){
    				if (checkedList_f.size() > 0) {
    					checkedString = "";
    					String string_food = "";
    					String string_food1 = "";
    					// For example, checking rows 4 and then 0 gives "5;1" to save and the
    					// fifth and first labels to show.
    					for (int i = 0; i < checkedList_f.size(); ++i) {
    						checkedString = (checkedString + foodlist[checkedList_f.get(i)] + ",");
    						int j = checkedList_f.get(i)+1;
    						string_food = string_food + j + ";";
    						string_food1 = string_food.substring(0, string_food.length()-1);
    					}
    					if (checkedString.length() > 1) {
    						String finallystring = checkedString.substring(0,
    								checkedString.length() - 1);
    						love_food_textView.setText(finallystring);
    					}
    					initnewinfo.setLovefood(string_food1);
    				}else{
    					love_food_textView.setText("");
    					// An empty string marks "no food chosen", the value onCreate's length
    					// check skips.
    					initnewinfo.setLovefood("");
    				}
    				updateInfo(10);
    	    		dialog_view.dismiss();
    			}
    		});
    		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
    		// The adapter shares the clicks list itself, so flag changes in the tap listener show
    		// after notifyDataSetChanged.
    		info_list_adapter = new Info_love_listAdapter(this, clicks);
    		this.listview.setAdapter(this.info_list_adapter);
    		this.listview.setOnItemClickListener(new OnItemClickListener(){

    			@Override
    			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    				// Toggles the tapped row and keeps checkedList_f in step with the flags. The
    				// boxed Integer makes remove drop the value rather than the element at that
    				// index.
    				Click click = clicks.get(position);
    				if(click.getIsclick()== 0){
    					click.setIsclick(1);
    					checkedList_f.add(position);
    				}else{
    					click.setIsclick(0);
    					intObject = new Integer(position);
						checkedList_f.remove(intObject);
    				}
    				info_list_adapter.notifyDataSetChanged();
    			}
    		});
    }

    //爱看的电影
    public void set_love_movie(View v){
		// Movie multi-select list, working like the food list with movielist, clicks_m and
		// checkedList_m, and saving through updateInfo(11).
		this.view = this.mInflater.inflate( R.layout.info_love_list, null);
		this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_movie);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				if (checkedList_m.size() > 0) {
					checkedString = "";
					String string_movie = "";
					String string_movie1 = "";
					for (int i = 0; i < checkedList_m.size(); ++i) {
						checkedString = (checkedString + movielist[checkedList_m.get(i)] + ",");
						int j =checkedList_m.get(i)+1;
						string_movie = string_movie + j + ";";
						string_movie1 = string_movie.substring(0, string_movie.length()-1);
					}
					if (checkedString.length() > 1) {
						String finallystring = checkedString.substring(0,checkedString.length() - 1);
						love_movie_textView.setText(finallystring);
					}
					// Stores the same ";"-joined 1-based positions that onCreate parses back into
					// checked rows.
					initnewinfo.setLovemovie(string_movie1);
				}else{
					love_movie_textView.setText("");
					initnewinfo.setLovemovie("");
				}
				updateInfo(11);
	    		dialog_view.dismiss();
			}
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_m);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Click click = clicks_m.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_m.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_m.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
    }
    
    //爱去的旅游地
    public void set_love_travle(View v){
		// Travel multi-select list over tralvelist, clicks_t and checkedList_t, sent as
		// updateInfo(12).
		this.view = this.mInflater.inflate( R.layout.info_love_list, null);
		this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_traveling);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if (checkedList_t.size() > 0) {
					checkedString = "";
					String string_travle = "";
					String string_travle1 = "";
					for (int i = 0; i < checkedList_t.size(); ++i) {
						checkedString =(checkedString + tralvelist[checkedList_t.get(i)] + ",");
						int j = checkedList_t.get(i)+1;
						string_travle = string_travle + j + ";";
						string_travle1 = string_travle.substring(0, string_travle.length()-1);
					}
					if (checkedString.length() > 1) {
						String finallystring = checkedString.substring(0,
								checkedString.length() - 1);
						love_travle_textView.setText(finallystring);
					}
					// An empty selection is stored as "" in the else branch. This is the value
					// onCreate treats as "nothing chosen".
					initnewinfo.setLovetravle(string_travle1);
				}else{
					love_travle_textView.setText("");
					initnewinfo.setLovetravle("");
				}
				updateInfo(12);
	    		dialog_view.dismiss();
			}
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_t);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Click click = clicks_t.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_t.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_t.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
    }
    
    //爱看的书
    public void set_love_book(View v){
		// Book multi-select list over booklist, clicks_b and checkedList_b, sent as
		// updateInfo(13).
		this.view = this.mInflater.inflate( R.layout.info_love_list, null);
		this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_book);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				if (checkedList_b.size() > 0) {
					checkedString = "";
					String string_book = "";
					String string_book1 = "";
					for (int i = 0; i < checkedList_b.size(); ++i) {
						checkedString =(checkedString + booklist[checkedList_b.get(i)] + ",");
						int j = checkedList_b.get(i)+1;
						string_book = string_book + j + ";";
						string_book1 = string_book.substring(0, string_book.length()-1);
					}
					if (checkedString.length() > 1) {
						String finallystring = checkedString.substring(0,
								checkedString.length() - 1);
						love_book_textView.setText(finallystring);
					}
					initnewinfo.setLovebook(string_book1);
				}else{
					love_book_textView.setText("");
					initnewinfo.setLovebook("");
				}
				updateInfo(13);
	    		// cancel() closes the dialog like dismiss(), and it also runs a cancel listener if
	    		// one is set.
	    		dialog_view.cancel();
			}
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_b);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Click click = clicks_b.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_b.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_b.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}
		});
    }
    
    //爱好的体育
    public void set_love_sport(View v){
		// Sport multi-select list over sportlist, clicks_s and checkedList_s, sent as
		// updateInfo(14).
		this.view = this.mInflater.inflate( R.layout.info_love_list, null);
		this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_sports);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				if (checkedList_s.size() > 0) {
					checkedString = "";
					String string_sport = "";
					String string_sport1 = "";
					for (int i = 0; i < checkedList_s.size(); ++i) {
						checkedString =(checkedString + sportlist[checkedList_s.get(i)] + ",");
						int j = checkedList_s.get(i)+1;
						string_sport = string_sport + j + ";";
						string_sport1 = string_sport.substring(0, string_sport.length()-1);
					}
					if (checkedString.length() > 1) {
						String finallystring = checkedString.substring(0,
								checkedString.length() - 1);
						love_sport_textView.setText(finallystring);
					}
					// For example, rows [2, 7] save "3;8", and the label lists the third and
					// eighth sports.
					initnewinfo.setLovesport(string_sport1);
				}else{
					love_sport_textView.setText("");
					initnewinfo.setLovesport("");
				}
				updateInfo(14);
	    		dialog_view.dismiss();
			}
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		info_list_adapter = new Info_love_listAdapter(this, clicks_s);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Click click = clicks_s.get(position);
				if(click.getIsclick()== 0){
					click.setIsclick(1);
					checkedList_s.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_s.remove(intObject);
				}
				info_list_adapter.notifyDataSetChanged();
			}

		});
    }
 
    //作息时间
    public void set_zuoxi(View v)
    {
    	// Single-choice list for the daily routine. The tap handler keeps at most one row checked,
    	// and confirming saves that row's code, or 0 when nothing is checked.
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_userschedule);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_zuoxi.size() > 0) {
				checkedString = "";
				// checkedList_zuoxi holds at most one entry, so after the loop j is that row.
				for (int i = 0; i < checkedList_zuoxi.size(); ++i) {
					checkedString = (checkedString + zuoxilist[checkedList_zuoxi.get(i)] + ",");
					j = checkedList_zuoxi.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					life_zuoxi.setText(finallystring);
				}
				// Turns the 0-based row into the stored 1-based value, for example row 2 saves 3.
				// With nothing checked, 0 (not set) is stored.
				j+=1;
				initnewinfo.setShenghuozuoxi(j);
			}else{
				life_zuoxi.setText("");
				initnewinfo.setShenghuozuoxi(0);
			}
			updateInfo(15);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		// CHOICE_MODE_SINGLE sets the ListView's own choice mode. The check marks the user sees
		// come from the Click flags that the listener below manages.
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zuoxi);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Tapping an unchecked row clears every flag, checks that row and appends it.
				// Tapping the checked row unchecks it and removes it by value.
				Click click = clicks_zuoxi.get(position);
				if(click.getIsclick()== 0){
					for(int j = 0; j < clicks_zuoxi.size(); j++){
						Click click1 = clicks_zuoxi.get(j);
						click1.setIsclick(0);
					}
					click.setIsclick(1);
					checkedList_zuoxi.add(position);
				}else{
					click.setIsclick(0);
					intObject = new Integer(position);
					checkedList_zuoxi.remove(intObject);
				}
				// remove(0) takes an int, so it drops the oldest entry by index. For example, [1]
				// then tapping row 3 gives [1, 3], which is trimmed to [3].
				if (checkedList_zuoxi.size() >1) {
					checkedList_zuoxi.remove(0);
				}
				info_list_adapter.notifyDataSetChanged();
        	  }
		});
    }
    
    //吸烟
    public void set_xiyan(View v)
    {
    	// Smoking is a single-choice list over xiyanlist, saved with setIssmoke and sent as
    	// updateInfo(16).
    	this.view = this.mInflater.inflate( R.layout.info_love_list, null);
    	this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
    	this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_smoking);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    	    int j=0;
    	    if (checkedList_xiyan.size() > 0) {
    	      checkedString = "";
    	      for (int i = 0; i < checkedList_xiyan.size(); ++i) {
    	    	checkedString = (checkedString + xiyanlist[checkedList_xiyan.get(i)] + ",");
    	    	j = checkedList_xiyan.get(i);
    	      }
    	      if (checkedString.length() > 1) {
    			String finallystring = checkedString.substring(0, checkedString.length() - 1);
      			life_xiyan.setText(finallystring);
    	      }
    	      // For example, row 2 becomes code 3. The else branch saves 0 when the row was
    	      // unchecked.
    	      j+=1;
      	      initnewinfo.setIssmoke(j);
    	    }else{
    	    	life_xiyan.setText("");
    	    	initnewinfo.setIssmoke(0);
    	    }
    	    updateInfo(16);
    	    dialog_view.dismiss();
    	  }
    	});
    	this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
    	this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xiyan);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
		    Click click = clicks_xiyan.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_xiyan.size(); j++){
					Click click1 = clicks_xiyan.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_xiyan.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_xiyan.remove(intObject);
			}
			// Trims checkedList_xiyan back to the newest row, as in the routine list.
			if (checkedList_xiyan.size() >1) {
				checkedList_xiyan.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
     
    	//饮酒
    public void set_yinjiu(View v)
    {
      // Drinking is a single-choice list over yinjiulist, saved with setIsdrink and sent as
      // updateInfo(17).
      this.view = this.mInflater.inflate( R.layout.info_love_list, null);
	  this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
	  this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
      this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
      this.button1.setText(R.string.in_drinking);
      this.dialog_view = new Dialog(this, R.style.bubble_dialog);
      this.dialog_view.setContentView(this.view);
      this.dialog_view.show();
      this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
      this.surebutton.setOnClickListener(new OnClickListener()
      {
    	  public void onClick(View v)
    	  {
    		int j=0;
    	    if (checkedList_yinjiu.size() > 0) {
    	      checkedString = "";
    	      for (int i = 0; i < checkedList_yinjiu.size(); ++i) {
    	    	checkedString = (checkedString + yinjiulist[checkedList_yinjiu.get(i)] + ",");
    	    	j = checkedList_yinjiu.get(i);
    	      }
    	      if (checkedString.length() > 1) {
    			String finallystring = checkedString.substring(0, checkedString.length() - 1);
      			life_yinjiu.setText(finallystring);
    	      }
    	      j+=1;
      	      initnewinfo.setIsdrink(j);
    	    }else{
    	    	life_yinjiu.setText("");
    	    	initnewinfo.setIsdrink(0);
    	    }
    	    updateInfo(17);
    	    dialog_view.dismiss();
    	  }
      });
      this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
    	this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_yinjiu);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		@Override
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Click click = clicks_yinjiu.get(position);
			// Clearing every flag before checking the tapped row makes the rows behave like radio
			// buttons.
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_yinjiu.size(); j++){
					Click click1 = clicks_yinjiu.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_yinjiu.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_yinjiu.remove(intObject);
			}
			if (checkedList_yinjiu.size() >1) {
				checkedList_yinjiu.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
     
   	//锻炼
    public void set_xiguan(View v)
    {
    	// Exercise habit is a single-choice list over xiguanlist, saved with setDuanlian and sent
    	// as updateInfo(18).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
    	this.view1 = this.mInflater.inflate(R.layout.info_love_list_item, null);
    	this.listimageview = ((ImageView)view1.findViewById(R.id.info_love_list_item_iv));
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_exercise);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    	    int j = 0;
    	    if (checkedList_xiguan.size() > 0) {
    	      checkedString = "";
    	      for (int i = 0; i < checkedList_xiguan.size(); ++i) {
    	        checkedString = (checkedString + xiguanlist[checkedList_xiguan.get(i)] + ",");
    	        j = checkedList_xiguan.get(i);
    	      }
    	      if (checkedString.length() > 1) {
    			String finallystring = checkedString.substring(0,
    					checkedString.length() - 1);
        		life_xiguan.setText(finallystring);
    	      }
    	      // Turns the 0-based row into the 1-based code. The else branch stores 0 when nothing
    	      // is checked.
    	      j+=1;
      	      initnewinfo.setDuanlian(j);
    	    }else{
    	    	life_xiguan.setText("");
    	    	initnewinfo.setDuanlian(0);
    	    }
    	    updateInfo(18);
    		dialog_view.dismiss();
    	  }
    	});
    	this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
    	this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xiguan);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
		    Click click = clicks_xiguan.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_xiguan.size(); j++){
					Click click1 = clicks_xiguan.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_xiguan.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_xiguan.remove(intObject);
			}
			if (checkedList_xiguan.size() >1) {
				checkedList_xiguan.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
          
    //月薪
    public void set_yuexin(View v)
    {
    	// Monthly salary is a single-choice list over yuexinlist, saved with setYuexin and sent as
    	// updateInfo(19).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_monthly_pay);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_yuexin.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_yuexin.size(); ++i) {
					checkedString = (checkedString + yuexinlist[checkedList_yuexin.get(i)] + ",");
					j = checkedList_yuexin.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					yuexin.setText(finallystring);
				}
				j+=1;
				initnewinfo.setYuexin(j);
			}else{
				yuexin.setText("");
				initnewinfo.setYuexin(0);
			}
			updateInfo(19);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_yuexin);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_yuexin.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_yuexin.size(); j++){
					Click click1 = clicks_yuexin.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_yuexin.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_yuexin.remove(intObject);
			}
			// After a new row is checked, the previous one is still at index 0 and is dropped
			// here.
			if (checkedList_yuexin.size() >1) {
				checkedList_yuexin.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
        
    //住房
    public void set_zhufang(View v)
    {
    	// Housing is a single-choice list over zhufanglist, saved with setZhufang and sent as
    	// updateInfo(20).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_housing_situation);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_zhufang.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_zhufang.size(); ++i) {
					checkedString = (checkedString + zhufanglist[checkedList_zhufang.get(i)] + ",");
					j = checkedList_zhufang.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					zhufang.setText(finallystring);
				}
				j+=1;
				initnewinfo.setZhufang(j);
      	      
			}else{
				zhufang.setText("");
				initnewinfo.setZhufang(0);
			}
			updateInfo(20);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zhufang);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_zhufang.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_zhufang.size(); j++){
					Click click1 = clicks_zhufang.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_zhufang.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_zhufang.remove(intObject);
			}
			if (checkedList_zhufang.size() >1) {
				checkedList_zhufang.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
        
    //是否有车
    public void set_car(View v)
    {
    	// Car ownership is a two-row single-choice list over carlist, saved with setCar as 1, 2,
    	// or 0 for nothing checked.
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_vehicle_situation);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_car.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_car.size(); ++i) {
					checkedString = (checkedString + carlist[checkedList_car.get(i)] + ",");
					j = checkedList_car.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					car.setText(finallystring);
				}
				j+=1;
				initnewinfo.setCar(j);
			}else{
				car.setText("");
				initnewinfo.setCar(0);
			}
			updateInfo(21);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_car);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_car.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_car.size(); j++){
					Click click1 = clicks_car.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_car.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_car.remove(intObject);
			}
			if (checkedList_car.size() >1) {
				checkedList_car.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
        
    //所在行业
    public void set_hangye(View v)
    {
    	// Industry is a single-choice list over the 29 entries of hangyelist, saved with
    	// setSuozaihangye and sent as updateInfo(22).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_company_trade);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_hangye.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_hangye.size(); ++i) {
					checkedString = (checkedString + hangyelist[checkedList_hangye.get(i)] + ",");
					j = checkedList_hangye.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					hangye.setText(finallystring);
				}
				j+=1;
				initnewinfo.setSuozaihangye(j);
			}else{
				hangye.setText("");
				initnewinfo.setSuozaihangye(0);
			}
			updateInfo(22);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_hangye);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_hangye.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_hangye.size(); j++){
					Click click1 = clicks_hangye.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_hangye.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_hangye.remove(intObject);
			}
			if (checkedList_hangye.size() >1) {
				checkedList_hangye.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
       
    //工作状态
    public void set_zhuangtai(View v)
    {
    	// Work status is a single-choice list over zhuangtailist, saved with setGongzuozhuangtai
    	// and sent as updateInfo(23).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_work_status);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_zhuangtai.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_zhuangtai.size(); ++i) {
					checkedString = (checkedString + zhuangtailist[checkedList_zhuangtai.get(i)] + ",");
					j = checkedList_zhuangtai.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					zhuangtai.setText(finallystring);
				}
				j+=1;
				// Logs the code about to be saved.
				Log.v("点击了zhuangtai--2348",j+"");
				initnewinfo.setGongzuozhuangtai(j);
			}else{
				zhuangtai.setText("");
				initnewinfo.setGongzuozhuangtai(0);
			}
			updateInfo(23);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_zhuangtai);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_zhuangtai.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_zhuangtai.size(); j++){
					Click click1 = clicks_zhuangtai.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_zhuangtai.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_zhuangtai.remove(intObject);
			}
			if (checkedList_zhuangtai.size() >1) {
				checkedList_zhuangtai.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
    //择偶要求城市
    public void set_xuqiudiqv(View v)
    {
    	// Partner location wheel over countries. It reuses the location title and diqvwheel, but
    	// keeps its own position in indexdiqv and sends updateInfo(25).
    	this.view = this.mInflater.inflate(R.layout.info_wheel, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_location);//现居地
    	this.diqvwheel = ((WheelView)this.view.findViewById(R.id.set_page_wheel));
    	this.diqvwheel.setAdapter(new ArrayWheelAdapter(this.countries));
    	this.diqvwheel.setCurrentItem(indexdiqv);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String area = countries[diqvwheel.getCurrentItem()];
    		diqv.setText(area);
    		initnewinfo.setZeoudiqv(diqvwheel.getCurrentItem()+1);
    		indexdiqv = diqvwheel.getCurrentItem();
    		updateInfo(25);
    		dialog_view.dismiss();
    	  }
    	});
    }
    
    /**
     * Two wheels over agefromto give the lower and upper partner ages. Either may stay on "no
     * limit".
     */
    public void set_agegroup(View v)
    {
    	this.view = this.mInflater.inflate(R.layout.info_wheel_2, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_age_group);
    	this.agefromwheel = ((WheelView)this.view.findViewById(R.id.agegroup_wheel_1));
    	// Both wheels share one label array, so a position means the same age on either wheel.
    	this.agefromwheel.setAdapter(new ArrayWheelAdapter(agefromto));
    	this.agefromwheel.setCurrentItem(indexfrom);
    	this.agetowheel = ((WheelView)this.view.findViewById(R.id.agegroup_wheel_2));
    	this.agetowheel.setAdapter(new ArrayWheelAdapter(agefromto));
    	this.agetowheel.setCurrentItem(indexto);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String content;
    		// The branch order matters: the cases where a "no limit" end is 0 are handled first,
    		// so the swap below only ever compares two real ages.
    		if((agefromwheel.getCurrentItem()== 0)&&(agetowheel.getCurrentItem()> 0)){
    			content = buxian + "-"+ agefromto[agetowheel.getCurrentItem()];
    			agegroup.setText(content);
			}else if ((agefromwheel.getCurrentItem() == 0)&&(agetowheel.getCurrentItem()== 0)){
				content = buxian;
    			agegroup.setText(content);
			}else if ((agefromwheel.getCurrentItem()> 0)&&(agetowheel.getCurrentItem()== 0)){
    			content = agefromto[agefromwheel.getCurrentItem()] + "-" + buxian;
    			agegroup.setText(content);
			}else if (agefromwheel.getCurrentItem()> agetowheel.getCurrentItem()){
    			content = agefromto[agetowheel.getCurrentItem()] + "-" + agefromto[agefromwheel.getCurrentItem()];
    			agegroup.setText(content);
    			// The range is stored in the order the label shows.
    			int low = agetowheel.getCurrentItem();
    			agetowheel.setCurrentItem(agefromwheel.getCurrentItem());
    			agefromwheel.setCurrentItem(low);
			}else if ((agefromwheel.getCurrentItem()== agetowheel.getCurrentItem())&&(agefromwheel.getCurrentItem() > 0)) {
				content = agefromto[agetowheel.getCurrentItem()];
				agegroup.setText(content);
			}else{
    			content = agefromto[agefromwheel.getCurrentItem()] + "-" + agefromto[agetowheel.getCurrentItem()];
    			agegroup.setText(content);
			}
    		// Positions convert back to ages by adding 17, and 0 stays 0 for "no limit". So
    		// position 5 saves 22, which onCreate turns back into index 5.
    		initnewinfo.setLowage(agefromwheel.getCurrentItem()==0?0:17+agefromwheel.getCurrentItem());
    		initnewinfo.setTopage(agetowheel.getCurrentItem()==0?0:17+agetowheel.getCurrentItem());
    		indexfrom = agefromwheel.getCurrentItem();
    		indexto = agetowheel.getCurrentItem();
    		updateInfo(24);
    		dialog_view.dismiss();
    	  }
    	});
    }
       
    //择偶要求身高
    public void set_sehngao(View v)
    {
    	// Partner height range. It reuses the two range wheels over shengao and follows the same
    	// branch rules as the age range.
    	this.view = this.mInflater.inflate(R.layout.info_wheel_2, null);
    	this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
    	this.button1.setText(R.string.in_height_requirements);
    	this.agefromwheel = ((WheelView)this.view.findViewById(R.id.agegroup_wheel_1));
    	this.agefromwheel.setAdapter(new ArrayWheelAdapter(shengao));
    	this.agefromwheel.setCurrentItem(indexfromheight);
    	this.agetowheel = ((WheelView)this.view.findViewById(R.id.agegroup_wheel_2));
    	this.agetowheel.setAdapter(new ArrayWheelAdapter(shengao));
    	this.agetowheel.setCurrentItem(indextoheight);
    	this.dialog_view = new Dialog(this, R.style.bubble_dialog);
    	this.dialog_view.setContentView(this.view);
    	this.dialog_view.show();
    	this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
    	this.surebutton.setOnClickListener(new OnClickListener()
    	{
    	  public void onClick(View v)
    	  {
    		String content;
    		// As with ages, the cases where an end is "no limit" come before the comparison, so
    		// the swap below only reorders two real heights.
    		if((agefromwheel.getCurrentItem()== 0)&&(agetowheel.getCurrentItem()> 0)){
    			content = buxian + "-"+ shengao[agetowheel.getCurrentItem()];
    			shengaoyaoqiu.setText(content);
			}else if ((agefromwheel.getCurrentItem() == 0)&&(agetowheel.getCurrentItem()== 0)){
				content = buxian;
				shengaoyaoqiu.setText(content);
			}else if ((agefromwheel.getCurrentItem()> 0)&&(agetowheel.getCurrentItem()== 0)){
    			content = shengao[agefromwheel.getCurrentItem()] + "-" + buxian;
    			shengaoyaoqiu.setText(content);
			}else if (agefromwheel.getCurrentItem()> agetowheel.getCurrentItem()){
    			content = shengao[agetowheel.getCurrentItem()] + "-" + shengao[agefromwheel.getCurrentItem()];
    			shengaoyaoqiu.setText(content);
    			// The range is stored in the order the label shows.
    			int low = agetowheel.getCurrentItem();
    			agetowheel.setCurrentItem(agefromwheel.getCurrentItem());
    			agefromwheel.setCurrentItem(low);
			}else if ((agefromwheel.getCurrentItem()== agetowheel.getCurrentItem())&&(agefromwheel.getCurrentItem() > 0)) {
				content = shengao[agetowheel.getCurrentItem()];
				shengaoyaoqiu.setText(content);
			}else{
    			content = shengao[agefromwheel.getCurrentItem()] + "-" + shengao[agetowheel.getCurrentItem()];
    			shengaoyaoqiu.setText(content);
			}
    		// Stores the height in cm, 134 + index, or 0 for "no limit". onCreate subtracts 134 to
    		// find the wheel index again.
    		initnewinfo.setLowheight(agefromwheel.getCurrentItem()==0?0:134+agefromwheel.getCurrentItem());
    		initnewinfo.setTopheight(agetowheel.getCurrentItem()==0?0:134+agetowheel.getCurrentItem());
    		indexfromheight = agefromwheel.getCurrentItem();
    		indextoheight = agetowheel.getCurrentItem();
    		updateInfo(26);
    		dialog_view.dismiss();
    	  }
    	});
    }
    
    //择偶要求婚史
    public void set_hunshi(View v)
    {
    	// Partner marital history is a single-choice list over hunshilist, saved with setHunshi
    	// and sent as updateInfo(27).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_marital_history);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_hunshi.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_hunshi.size(); ++i) {
					checkedString = (checkedString + hunshilist[checkedList_hunshi.get(i)] + ",");
					j = checkedList_hunshi.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					hunshi.setText(finallystring);
				}
				// Row 0 saves 1 and row 2 saves 3, matching the three strings also used for the
				// user's own marital status.
				j+=1;
				initnewinfo.setHunshi(j);
			}else{
				hunshi.setText("");
				initnewinfo.setHunshi(0);
			}
			updateInfo(27);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_hunshi);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_hunshi.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_hunshi.size(); j++){
					Click click1 = clicks_hunshi.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_hunshi.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_hunshi.remove(intObject);
			}
			if (checkedList_hunshi.size() >1) {
				checkedList_hunshi.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
        
    //择偶要求学历
    public void set_xueliyaoqiu(View v)
    {
    	// Partner education requirement is a single-choice list over xuelilist, saved with
    	// setXueliyaoqiu and sent as updateInfo(28).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_education_requirements);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_xueliyaoqiu.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_xueliyaoqiu.size(); ++i) {
					checkedString = (checkedString + xuelilist[checkedList_xueliyaoqiu.get(i)] + ",");
					j = checkedList_xueliyaoqiu.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					xueliyaoqiu.setText(finallystring);
				}
				j+=1;
				initnewinfo.setXueliyaoqiu(j);
			}else{
				xueliyaoqiu.setText("");
				initnewinfo.setXueliyaoqiu(0);
			}
			updateInfo(28);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_xueliyaoqiu);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_xueliyaoqiu.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_xueliyaoqiu.size(); j++){
					Click click1 = clicks_xueliyaoqiu.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_xueliyaoqiu.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_xueliyaoqiu.remove(intObject);
			}
			if (checkedList_xueliyaoqiu.size() >1) {
				checkedList_xueliyaoqiu.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
   
     //择偶要求是否要孩子
    public void set_ischild(View v)
    {
    	// Partner wish for children is a single-choice list over ischilds, saved with setIschild
    	// and sent as updateInfo(29).
    	this.view = this.mInflater.inflate( R.layout.info_love_list,  null);
		this.view1 = this.mInflater.inflate( R.layout.info_love_list_item, null);
		this.listimageview = ((ImageView)this.view1.findViewById(R.id.info_love_list_item_iv));
		this.button1 = ((Button)this.view.findViewById(R.id.button1_wheel));
		this.button1.setText(R.string.in_want_child);
		this.dialog_view = new Dialog(this, R.style.bubble_dialog);
		this.dialog_view.setContentView(this.view);
		this.dialog_view.show();
		this.surebutton = ((Button)this.view.findViewById(R.id.wheel_sure_button));
		this.surebutton.setOnClickListener(new OnClickListener()
		{
		  public void onClick(View v)
		  {
			int j=0;
			if (checkedList_ischild.size() > 0) {
				checkedString = "";
				for (int i = 0; i < checkedList_ischild.size(); ++i) {
					checkedString = (checkedString + ischilds[checkedList_ischild.get(i)] + ",");
					j = checkedList_ischild.get(i);
				}
				if (checkedString.length() > 1) {
					String finallystring = checkedString.substring(0,
							checkedString.length() - 1);
					ischild.setText(finallystring);
				}
				j+=1;
				initnewinfo.setIschild(j);
			}else{
				ischild.setText("");
				initnewinfo.setIschild(0);
			}
			updateInfo(29);
    		dialog_view.dismiss();
		  }
		});
		this.listview=(ListView)this.view.findViewById(R.id.info_love_listview);
		this.listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		info_list_adapter = new Info_love_listAdapter(this, clicks_ischild);
		this.listview.setAdapter(this.info_list_adapter);
		this.listview.setOnItemClickListener(new OnItemClickListener()
		{
		  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		  {
			Click click = clicks_ischild.get(position);
			if(click.getIsclick()== 0){
				for(int j = 0; j < clicks_ischild.size(); j++){
					Click click1 = clicks_ischild.get(j);
					click1.setIsclick(0);
				}
				click.setIsclick(1);
				checkedList_ischild.add(position);
			}else{
				click.setIsclick(0);
				intObject = new Integer(position);
				checkedList_ischild.remove(intObject);
			}
			if (checkedList_ischild.size() >1) {
				checkedList_ischild.remove(0);
			}
			info_list_adapter.notifyDataSetChanged();
		  }
		});
    }
      
	//升级AddInfo
	public void updateInfo(Integer kind) {
		// Reads the value saved by the calling dialog from the record, so each caller must update
		// initnewinfo before calling this.
		String id = userid;
		String key = "";
		String value = "";
		// Each kind maps to one key. Numeric fields are sent as decimal text, and list fields are
		// sent as their stored ";"-joined string. A kind outside 1 to 29 leaves key and value
		// empty.
		switch(kind) {
			case 1:
				key = "nickname";
				value = initnewinfo.getNickname();
				break;
	        case 2:
	        	key = "age";
				value = ""+initnewinfo.getAgenew();
	        	break;
	        case 3:
	        	key = "gender";
				value = ""+initnewinfo.getGendernew();
	        	break;
	        case 4:
	        	key = "height";
				value = ""+initnewinfo.getShengao();
	        	break;
	        case 5:
	        	key = "seat";
				value = ""+initnewinfo.getSuozaidi();
	        	break;
	        case 6:
	        	key = "education";
				value = ""+initnewinfo.getXueli();
	        	break;
	        case 7:
	        	key = "birthday";
				value = initnewinfo.getBirthday();
	        	break;
	        case 8:
	        	key = "maritalstatus";
				value = ""+initnewinfo.getHunyinzhuangkuang();
	        	break;
	        case 9:
	        	key = "personality";
				value = initnewinfo.getSignificate();
	        	break;
	        case 10:
	        	key = "food";
				value = initnewinfo.getLovefood();
	        	break;
	        case 11:
	        	key = "movie";
				value = initnewinfo.getLovemovie();
	        	break;
	        case 12:
	        	key = "traveling";
				value = initnewinfo.getLovetravle();
	        	break;
	        case 13:
	        	key = "book";
				value = initnewinfo.getLovebook();
	        	break;
	        case 14:
	        	key = "sports";
				value = initnewinfo.getLovesport();
	        	break;
	        case 15:
	        	key = "userschedule";
				value = ""+initnewinfo.getShenghuozuoxi();
	        	break;
	        case 16:
	        	key = "smoking";
				value = ""+initnewinfo.getIssmoke();
	        	break;
	        case 17:
	        	key = "drinking";
				value = ""+initnewinfo.getIsdrink();
	        	break;
	        case 18:
	        	key = "exercise";
				value = ""+initnewinfo.getDuanlian();
	        	break;
	        case 19:
	        	key = "monthly_pay";
				value = ""+initnewinfo.getYuexin();
	        	break;
	        case 20:
	        	key = "housing_situation";
				value = ""+initnewinfo.getZhufang();
	        	break;
	        case 21:
	        	key = "vehicle_situation";
				value = ""+initnewinfo.getCar();
	        	break;
	        case 22:
	        	key = "company_trade";
				value = ""+initnewinfo.getSuozaihangye();
	        	break;
	        case 23:
	        	key = "work_status";
				value = ""+initnewinfo.getGongzuozhuangtai();
	        	break;
	        // Both ends of the range go in one value as "low;top", where 0 means no limit. For
	        // example, a 22 to 27 range sends "22;27".
	        case 24:
	        	key = "age_group";
				value = ""+initnewinfo.getLowage() + ";" +initnewinfo.getTopage();
	        	break;
	        case 25:
	        	key = "location";
				value = ""+initnewinfo.getZeoudiqv();
	        	break;
	        // Heights are sent in the same "low;top" form, as centimetres or 0, for example
	        // "0;170".
	        case 26:
	        	key = "height_requirements";
				value = ""+initnewinfo.getLowheight() + ";" +initnewinfo.getTopheight();
	        	break;
	        case 27:
	        	key = "marital_history";
				value = ""+initnewinfo.getHunshi();
	        	break;
	        case 28:
	        	key = "education_requirements";
				value = ""+initnewinfo.getXueliyaoqiu();
	        	break;
	        case 29:
	        	key = "want_child";
				value = ""+initnewinfo.getIschild();
	        	break;
		}
		// The shared intent is overwritten and passed to HttpConnService with the UPDATENEWINFO
		// command.
		intent.putExtra("id", id);
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		HttpConnService.getInstance().startCommand(Constants.UPDATENEWINFO, intent);
	}
}
