/*
 * Shows a grid of recommended users fetched from a server, with pull-to-refresh and buttons that
 * open search and nearby-member screens. onCreate reads the screen size, hooks this activity up as
 * the RefreshableView listener, then calls getdatefromservie. Its background task fills
 * resultData, and onPostExecute runs it through JiaMI.decrypt. parseResults then turns the JSON
 * array into Friend objects in searchResults, and loaddate binds a GridAdapter over that same
 * list. Each cell first tries a locally saved small profile picture and otherwise starts a
 * DownloadImgTask; tapping a cell opens ViewContactInformation for that Friend.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.JiaMI;
import com.syvenia.common.util.MyGridView;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Friend;
import com.syvenia.widget.RefreshableView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * RefreshableView calls onRefresh on this activity once initData has registered it as the
 * listener.
 */
public class Share extends Activity implements RefreshableView.RefreshListener {
    private Context mContext;

    private GridAdapter adapter;

    /**
     * Replaced by every request made in getdatefromservie, so it only ever holds the latest
     * connection.
     */
    public HttpURLConnection conn;

    /**
     * 推荐用户列表
     */
    private List<Friend> searchResults = new ArrayList<Friend>();


    private AddnewInfo faddnewinfo;

    private MyGridView gridview;

    /**
     * Raw response body, written on the background thread and read in onPostExecute; it stays null
     * when the request fails or the header check does not pass.
     */
    private String resultData;

    private TextView tv_username, tv_age;

    private ImageView iv_header, iv_gender;

    private RefreshableView mRefreshableView;

    /**
     * Pixel size from onCreate; getView uses width to size and place each avatar.
     */
    private int width, height;

    /**
     * Scratch fields that each getView call overwrites for the row it is building.
     */
    private String filename;

    private Bitmap bit;

    /**
     * Starts false, so the first load adds to the empty list; onRefresh sets it true and it stays
     * true, so every later load clears the list first.
     */
    private Boolean refresh = false;

    private int backtotal;

    private ImageView imageview;

    /**
     * Any message ends the pull-to-refresh animation; onRefresh posts one after a fixed one-second
     * delay.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRefreshableView.finishRefresh();
        }

    };

    /**
     * 当点击返回键时
     */
    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity stays in
        // the back stack.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    /**
     * 创建页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_friends);
        mContext = this;
        // Reads the display metrics so the avatar size in getView scales with screen width.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        // Must run before the first refresh can happen, because it finds refresh_root and
        // registers the listener.
        init();
        // gridview must be assigned before the request starts, because loaddate sets the adapter
        // on it.
        gridview = (MyGridView) findViewById(R.id.grid_view);
        getdatefromservie();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent(Share.this, ViewContactInformation.class);
                // The adapter wraps this same list, so the clicked position indexes the Friend
                // shown in that cell.
                Friend tofriend = searchResults.get(position);
                intent.putExtra("friend", tofriend);
                intent.putExtra("contactid", tofriend.getFriendUserId());
                startActivity(intent);
            }
        });

    }

    /**
     * 从服务器获取推荐用户
     */
    private void getdatefromservie() {
        new AsyncTask<Void, Void, Void>() {
            @Override

            protected Void doInBackground(Void... params) {
                // Cleared first, so a failed or rejected request reaches onPostExecute as null and
                // not as the previous response.
                resultData = null;
                try {
                    URL url = new URL(
                            "http://s2.userinfo.example:7582/vsocial/userinfo");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only a 5000 ms connect timeout is set; reading the body has no timeout of
                    // its own.
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);

                    // The request parameters go in HTTP headers: the action name and the current
                    // user's id from MyProfile.
                    conn.setRequestProperty("Action", "recommendUser");
                    conn.setRequestProperty("userid", MyProfile.getInstance().user.getUserId());
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // A reply counts only if HTTP is 200 and the custom responseCode header
                        // matches; otherwise resultData stays null. A missing header makes equals
                        // throw, and the catch below swallows it.
                        String action = conn.getHeaderField("responseCode");
                        if (action.equals("123456")) {
                            InputStream in = conn.getInputStream();
                            InputStreamReader isr = new InputStreamReader(in);
                            BufferedReader buffere = new BufferedReader(isr);
                            String responseString;
                            // Set to an empty string only after the header matches, so a matching
                            // reply with an empty body yields "" and not null.
                            resultData = "";
                            while ((responseString = buffere.readLine()) != null) {
                                // Each line gets "\n" added back; for example, lines "a" and "b"
                                // build "a\nb\n".
                                resultData += responseString + "\n";
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                try {
                    // Any exception here, whether from JiaMI.decrypt or elsewhere, shows the
                    // noresult toast and leaves the list and grid unchanged.
                    String users = JiaMI.decrypt(resultData);
                    // On refresh the old list is emptied before parsing so results are
                    // replaced, not appended; on first load they are added to the empty
                    // list. This runs on the main thread, where the grid reads the list.
                    if (refresh) {
                        searchResults.clear();
                    }
                    parseResults(users);
                } catch (Exception e) {
                    Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
                }

            }

        }.execute(null, null, null);
    }

    /**
     * 解析用户数据
     *
     * @param resultData
     */
    private void parseResults(String resultData) {
        // Each array element becomes one Friend. A missing key or a non-numeric value throws,
        // which ends the loop, and records already added are kept.
        try {
            JSONArray array = new JSONArray(resultData);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = array.getJSONObject(i);
                Friend friend = new Friend();
                // The Friend's own AddnewInfo is filled in place and then stored back on the
                // Friend before it is added.
                faddnewinfo = friend.getAddnewinfo();
                friend.setFriendUserId(jo.getString("userid"));
                friend.setLearn(jo.getString("learn"));
                friend.setSpeak(jo.getString("speak"));
                friend.setFriendDisplayName(jo.getString("nickname"));
                friend.setDescribe(jo.getString("personality"));
                faddnewinfo.setUserid(jo.getString("userid"));
                faddnewinfo.setNickname(jo.getString("nickname"));
                faddnewinfo.setAgenew(jo.getInt("age"));
                faddnewinfo.setGendernew(jo.getInt("gender"));
                // Numeric fields follow one rule: an empty string stores 0, otherwise getInt
                // parses the value; for example "170" gives 170, while a non-numeric string throws
                // and stops parsing.
                faddnewinfo.setShengao(jo.getString("height").equals("") ? 0
                        : jo.getInt("height"));
                faddnewinfo.setSuozaidi(jo.getString("seat").equals("") ? 0 : jo
                        .getInt("seat"));
                faddnewinfo.setXueli(jo.getString("education").equals("") ? 0
                        : jo.getInt("education"));

                // Text fields are copied as given; getString throws if the key is absent.
                faddnewinfo.setBirthday(jo.getString("birthday"));

                faddnewinfo.setHunyinzhuangkuang(jo.getString("maritalstatus")
                        .equals("") ? 0 : jo.getInt("maritalstatus"));
                faddnewinfo.setSignificate(jo.getString("personality"));

                faddnewinfo.setYuexin(jo.getString("monthly_pay").equals("") ? 0
                        : jo.getInt("monthly_pay"));
                faddnewinfo.setZhufang(jo.getString("housing_situation")
                        .equals("") ? 0 : jo.getInt("housing_situation"));
                faddnewinfo.setCar(jo.getString("vehicle_situation").equals("") ? 0
                        : jo.getInt("vehicle_situation"));
                faddnewinfo.setShenghuozuoxi(jo.getString("userschedule")
                        .equals("") ? 0 : jo.getInt("userschedule"));
                faddnewinfo.setIssmoke(jo.getString("smoking").equals("") ? 0 : jo
                        .getInt("smoking"));
                faddnewinfo.setIsdrink(jo.getString("drinking").equals("") ? 0 : jo
                        .getInt("drinking"));
                faddnewinfo.setDuanlian(jo.getString("exercise").equals("") ? 0 : jo
                        .getInt("exercise"));
                faddnewinfo.setSuozaihangye(jo.getString("company_trade").equals("") ? 0 : jo
                        .getInt("company_trade"));
                faddnewinfo.setGongzuozhuangtai(jo.getString("work_status").equals("") ? 0 : jo
                        .getInt("work_status"));


                // The range is "low;high"; for example "20;30" gives lowage 20 and topage 30.
                // Values of one character or fewer give 0 and 0, and a longer value with no ";"
                // throws on arr[1].
                String ages = jo.getString("age_group");
                if (ages.length() > 1) {
                    String[] arr = ages.split(";");
                    faddnewinfo.setLowage(Integer.parseInt(arr[0]));
                    faddnewinfo.setTopage(Integer.parseInt(arr[1]));
                } else {
                    faddnewinfo.setLowage(0);
                    faddnewinfo.setTopage(0);
                }

                faddnewinfo.setZeoudiqv(jo.getString("location").equals("") ? 0 : jo
                        .getInt("location"));
                // Same "low;high" format and rules as age_group, here for the lowest and highest
                // height.
                String height = jo.getString("height_requirements");
                if (height.length() > 1) {
                    String[] arr = height.split(";");
                    faddnewinfo.setLowheight(Integer.parseInt(arr[0]));
                    faddnewinfo.setTopheight(Integer.parseInt(arr[1]));
                } else {
                    faddnewinfo.setLowheight(0);
                    faddnewinfo.setTopheight(0);
                }
                faddnewinfo.setXueliyaoqiu(jo.getString("education_requirements")
                        .equals("") ? 0 : jo
                        .getInt("education_requirements"));

                faddnewinfo.setLovefood(jo.getString("food"));
                faddnewinfo.setLovemovie(jo.getString("movie"));
                faddnewinfo.setLovetravle(jo.getString("traveling"));
                faddnewinfo.setLovebook(jo.getString("book"));
                faddnewinfo.setLovesport(jo.getString("sports"));
                faddnewinfo.setIschild(jo.getString("want_child").equals("") ? 0 : jo.getInt("want_child"));
                faddnewinfo.setHunshi(jo.getString("marital_history").equals("") ? 0 : jo.getInt("marital_history"));
                friend.setAddnewinfo(faddnewinfo);
                // Appended to the list. On first load it starts empty, and on refresh
                // onPostExecute has already cleared it.
                searchResults.add(friend);

            }
            // The grid is rebuilt once, after all records are read.
            loaddate();

        } catch (Exception e) {
            e.printStackTrace();
            // the users read before a bad record stay, and the grid shows them
            Toast.makeText(getApplication(), R.string.noresult, Toast.LENGTH_LONG).show();
            loaddate();
        }

    }

    /**
     * 将用户数据加载到网格
     */
    private void loaddate() {

        // A new adapter is made on each load, wrapping the shared searchResults list, so the grid
        // shows the list as it is now.
        adapter = new GridAdapter(this, searchResults);
        gridview.setAdapter(adapter);
    }

    /**
     * The chain init, then initView, then initData only finds the RefreshableView and registers
     * this activity as its listener.
     */
    private void init() {
        initView();

    }


    private void initView() {
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        initData();
    }

    private void initData() {
        mRefreshableView.setRefreshListener(this);
    }

    @Override
    public void onRefresh(RefreshableView view) {
        // 重新请求数据，1秒后结束刷新
        handler.sendEmptyMessageDelayed(1, 1000);
        // Set before the task starts, so its onPostExecute clears the old results before parsing.
        refresh = true;
        getdatefromservie();
    }

    /**
     * Takes a View so it can act as a click handler, and opens Serch.
     */
    public void serch(View v) {
        Intent intent = new Intent(this, Serch.class);
        startActivity(intent);
    }

    public void serch1(View v) {
        Intent intent = new Intent(this, Serch1.class);
        startActivity(intent);
    }

    /**
     * If the network location provider is off, shows a toast and opens the system location
     * settings; otherwise opens NearMembers.
     */
    public void serch3(View v) {
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(this, R.string.location_denied_str,
                    Toast.LENGTH_SHORT).show();
            startActivity(new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            Intent intent = new Intent(this, NearMembers.class);
            startActivity(intent);
        }
    }

    /**
     * getView reads searchResults directly instead of mData; loaddate passes that same list, so
     * both refer to the same data.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<Friend> mData;


        public GridAdapter(Context context, List<Friend> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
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
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Create the view for the adapter items.
            View view = mInflater.inflate(R.layout.gridviewitem, null);

            // The avatar is a square 2/9 of the screen width, inset by 1/36 of it; for example, a
            // width of 1080 gives a 240 px square with 30 px margins.
            iv_header = (ImageView) view.findViewById(R.id.ItemImage);
            RelativeLayout.LayoutParams iv_header_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            iv_header_params.width = width * 2 / 9;
            iv_header_params.height = width * 2 / 9;
            iv_header_params.leftMargin = width / 36;
            iv_header_params.topMargin = width / 36;
            iv_header.setLayoutParams(iv_header_params);
            iv_gender = (ImageView) view.findViewById(R.id.gender);
            tv_username = (TextView) view.findViewById(R.id.ItemText);
            tv_age = (TextView) view.findViewById(R.id.age);

            // Gender 1 shows the man icon and 2 the woman icon; any other value leaves the
            // layout's default image.
            int gender_flag = searchResults.get(position).getAddnewinfo().getGendernew();

            if (gender_flag == 1) {
                iv_gender.setImageResource(R.drawable.man);
            } else if (gender_flag == 2) {
                iv_gender.setImageResource(R.drawable.woman);
            }
            tv_username.setText(searchResults.get(position).getFriendDisplayName());
            // An age of 0 shows as blank text instead of "0".
            if (searchResults.get(position).getAddnewinfo().getAgenew() == 0) {
                tv_age.setText("");
            } else {
                tv_age.setText("" + searchResults.get(position).getAddnewinfo()
                        .getAgenew());
            }
            // The same name, profilepic_<userid>_small.png, is used for the saved file and the
            // download request.
            filename = "profilepic_"
                    + searchResults.get(position).getFriendUserId()
                    + "_small.png";
            DownloadImgTask task = new DownloadImgTask();
            task.m_iv_header = iv_header;
            task.m_filename = filename;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first decode reads only the image bounds into opts. Size.computeSampleSize then
            // picks inSampleSize from them, using the arguments -1 and 38400, before the real
            // decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
                    + "/" + filename, opts);
            opts.inSampleSize = Size.computeSampleSize(opts, -1, 38400);
            opts.inJustDecodeBounds = false;
            // An OutOfMemoryError during decoding is caught, so the cell is still returned.
            try {

                bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
                        + "/" + filename, opts);
            } catch (OutOfMemoryError e) {
            }
            if (bit != null) {
                // 缓存中已有相应文件
                Drawable drawable = new BitmapDrawable(
                        HttpConnService.toRoundCorner(bit, 5));
                iv_header.setBackgroundDrawable(drawable);
            } else {
                // With no decodable local file, the picture is fetched in the background and set
                // on this cell's avatar when it arrives.
                task.execute(filename);
            }

            return view;
        }


    }

    /**
     * The caller sets m_iv_header and m_filename before execute. doInBackground uses the filename
     * passed to execute, and onPostExecute sets the result on m_iv_header.
     */
    public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
        public String m_filename;
        public ImageView m_iv_header;

        @Override
        protected void onPostExecute(Bitmap bit) {
            // A null result leaves the avatar as it was.
            if (bit != null) {
                Drawable drawable = new BitmapDrawable(HttpConnService
                        .toRoundCorner(bit, 5));
                m_iv_header.setBackgroundDrawable(drawable);
            }
        }

        @Override
        protected Bitmap doInBackground(String... path) {
            Intent intent = new Intent();
            // HttpConnService.getImage receives the file name in the Intent extra "filename".
            intent.putExtra("filename", path[0]);
            return HttpConnService.getInstance().getImage(intent);
        }
    }

}
