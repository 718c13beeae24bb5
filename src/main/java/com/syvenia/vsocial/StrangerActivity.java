/*
 * Lists locally stored users of the stranger type, showing name, id, description and avatar in
 * each row. onCreate registers this activity with HttpConnService under the notify name
 * "UpdateStangerView", and onDestroy removes it. getAllStranger loads the Friends through
 * MyProfile's frienddao, and loadData turns them into maps for MyAdapter. A row with no cached
 * avatar starts a DownloadImgTask. When that download succeeds it broadcasts "UPdateall", and the
 * receiver, active between onStart and onStop, reloads the whole list. Tapping an avatar opens
 * ViewContactInformation for that user.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrangerActivity extends Activity implements UpdateNotify {
    private ArrayList<Friend> searchResults = new ArrayList<Friend>();

    private ListView listview;

    private ImageView iv_header;

    /**
     * Keyed by row position; true once a download has been started for that row. Reloads do not
     * reset it.
     */
    private HashMap<Integer, Boolean> requested;

    private Bitmap bit;

    private MyAdapter adapter;

    /**
     * Row map for the row that getView is building.
     */
    private Map<String, Object> temp;

    private Boolean twice = false;

    @Override
    protected void onDestroy() {

        // Builds a MyActivity with the same NotifyName used in onCreate, but with no activity set,
        // and passes it to removeActivity.
        MyActivity ac = new MyActivity();
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", "UpdateStangerView");
        ac.notify = acMap;
        HttpConnService.getInstance().removeActivity(ac);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyActivity ac = new MyActivity();
        ac.activity = this;
        HashMap<String, Object> acMap = new HashMap<String, Object>();
        acMap.put("NotifyName", "UpdateStangerView");
        ac.notify = acMap;
        HttpConnService.getInstance().addActivity(ac);

        requested = new HashMap<Integer, Boolean>();
        listview = (ListView) findViewById(R.id.strangerlistview);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity3);

        getAllStranger();
    }

    public void getAllStranger() {
        try {
            // Any exception here, including a failed cast, is printed, and the previous list
            // stays.
            searchResults =  (ArrayList<Friend>) MyProfile
                    .getInstance().frienddao.getFriendByType(Constants.StrangerType);
            // Looked up again here, after the layout has been set.
            listview = (ListView) findViewById(R.id.strangerlistview);
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so each registration has a matching
        // removal.
        registerBoradcastReceiver();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mBroadcastReceiver);
        super.onStop();
    }

    /**
     * 构造陌生人列表
     */
    public void loadData() {
        // getView reads the keys personName, personId and describe. A null description becomes "",
        // so toString there gets a non-null value.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < searchResults.size(); i++) {
            Friend aFriend = searchResults.get(i);

            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("personName", aFriend.getFriendDisplayName());
            listItem.put("personId", aFriend.getFriendUserId());
            if (aFriend.getDescribe() == null) {
                listItem.put("describe", "");
            } else
                listItem.put("describe", aFriend.getDescribe());
            listItems.add(listItem);
        }

        // A new adapter is built on each load, including every reload triggered by the broadcast.
        listview.setAdapter(new MyAdapter(this, listItems));
    }

    public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {
        // The row that started this task, not the row bound last.
        private ImageView iv_header = StrangerActivity.this.iv_header;

        @Override
        protected void onPostExecute(Bitmap bit) {
            if (bit != null) {

                Drawable drawable = new BitmapDrawable(HttpConnService
                        .toRoundCorner(bit, 8));
                iv_header.setBackgroundDrawable(drawable);
                // Each successful download triggers a full list reload through the "UPdateall"
                // receiver.
                sendBroadcast(new Intent("UPdateall"));

            }

        }

        @Override
        protected Bitmap doInBackground(String... path) {
            Intent intent = new Intent();
            // Keeps only the text after the last "/"; for example,
            // ".../mediamessages/profilepic_42_small.png" becomes "profilepic_42_small.png".
            intent.putExtra("filename", path[0].substring(path[0].lastIndexOf("/") + 1));
            return HttpConnService.getInstance().getImage(intent);
        }

    }

    /**
     * 陌生人列表每条的显示数据
     */
    private final class MyAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<Map<String, Object>> mData;

        public MyAdapter(Context context, List<Map<String, Object>> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        public int getCount() {
            return mData.size();
        }

        public Map<String, Object> getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, without reusing convertView.
            View view = mInflater.inflate(R.layout.item, null);
            iv_header = (ImageView) view.findViewById(R.id.iv_header);
            TextView tv_username = (TextView) view
                    .findViewById(R.id.tv_username);
            TextView tv_uerid = (TextView) view.findViewById(R.id.tv_userid);
            TextView tv_describe = (TextView) view
                    .findViewById(R.id.tv_describe);

            temp = mData.get(position);

            tv_username.setText(temp.get("personName").toString());
            tv_uerid.setText(temp.get("personId").toString());
            tv_describe.setText(temp.get("describe").toString());

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Returns null, sizes are in the options variable
            BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
                            + "/profilepic_"
                            + temp.get("personId").toString()
                            + "_small.png",
                    opts);
            opts.inSampleSize = Size.computeSampleSize(opts, -1, 38400);
            opts.inJustDecodeBounds = false;
            // requested records rows that already started a download, so each position is fetched
            // at most once.
            if (requested.get(position) == null)
                requested.put(position, false);
            // Reset so a failed decode cannot show the bitmap left over from the previous row.
            bit = null;
            try {

                bit = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
                                + "/profilepic_"
                                + temp.get("personId").toString()
                                + "_small.png",
                        opts);
            } catch (OutOfMemoryError e) {
            }

            if (bit != null) {

                // 缓存中已有相应文件
                Drawable drawable = new BitmapDrawable(
                        HttpConnService.toRoundCorner(bit, 8));
                iv_header.setBackgroundDrawable(drawable);
            } else if (bit == null && !requested.get(position)) {
                // Marked before the task starts, so later getView calls for the same position skip
                // the download.
                requested.put(position, true);
                try {
                    String filename = "profilepic_"
                            + temp.get("personId").toString()
                            + "_small.png";

                    DownloadImgTask task = new DownloadImgTask();
                    task.execute("http://www.media.example/youcast/mediamessages/" + filename);

                } catch (NullPointerException e) {
                }

            }
            // The position is stored on the avatar so onClick can find the matching Friend.
            iv_header.setTag(position);
            iv_header.setOnClickListener(this);

            return view;
        }

        @Override
        public void onClick(View v) {
            // loadData builds the maps in searchResults order, so this index points to the same
            // user.
            int index = (Integer) v.getTag();
            String friendid = searchResults.get(index).getFriendUserId();
            Intent intentRef = new Intent(StrangerActivity.this,
                    ViewContactInformation.class);
            intentRef.putExtra("contactid", friendid);
            startActivity(intentRef);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UPdateall")) {
                getAllStranger();
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("UPdateall");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void doSomething(HashMap<String, Object> notify) {
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing this activity.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
