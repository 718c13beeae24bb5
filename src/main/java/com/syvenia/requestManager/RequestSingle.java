/*
 * Holds one lazily created shared instance with a task queue, and performs the user-info request.
 * That request is a GET that sends the app's own uid as the device id, then copies the Userid and
 * Displayname reply headers into a "GetUserInfoFinished" broadcast. addDownloadTask only appends
 * to the queue; nothing here removes or runs queued tasks. The broadcast goes out for any response
 * code, so receivers must handle an intent without extras. An exception before the send, such as a
 * failed connection, is printed and no broadcast is sent.
 */
package com.syvenia.requestManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.syvenia.vsocial.MyApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

public class RequestSingle extends Activity {
    private static RequestSingle instance = null;
    /**
     * Created only on the first getInstance call; since addDownloadTask is an instance method
     * reached through getInstance, the queue exists before anything is added.
     */
    private static LinkedList<RequestTask> requestTasks;

    public static RequestSingle getInstance() {
        if (instance == null) {
            // Built with new rather than started by the system, so this Activity has no attached
            // context: getPackageManager and sendBroadcast go through the application instead.
            instance = new RequestSingle();
            requestTasks = new LinkedList<RequestTask>();
        }
        return instance;
    }

    public void addDownloadTask(RequestTask downloadTask) {
        Log.v("test1111","addDownloadTask");
        // The lock is the queue object itself, so any other code touching the queue must
        // synchronize on the same list.
        synchronized (requestTasks) {
            requestTasks.addLast(downloadTask);
        }
    }
    //从服务器获取我的用户信息
    public void GetUserInfoFromServer() {
        try {
            URL url = new URL("http://s2.chatservice.example:7582/vsocial/userinfo"); //创建 URL对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);

            int uid;
            String deviceid;
            conn.setRequestProperty("x-syvenia-cert", "YOUR_CERT_TOKEN");
            // The uid is the user id the system assigned to this app, so a uid of 10123 is sent as
            // the header value "10123".
            uid = MyApplication.getInstance().getPackageManager().getApplicationInfo(MyApplication.getInstance().getPackageName(),  PackageManager.GET_ACTIVITIES).uid;
            deviceid = String.valueOf(uid);
            conn.setRequestProperty("Deviceuuid", deviceid);
            conn.setRequestProperty("Action", "getuid");
            conn.setRequestProperty("Appname", "Dating");

            Intent mIntent = new Intent("GetUserInfoFinished");
            // The first getResponseCode call makes the request and caches the status, so the check
            // below reads the same code without a second request.
            System.out.print("resultCode" + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { // HTTP 的返回状态码200
                String userID = conn.getHeaderField("Userid");
                // An absent or empty header leaves that extra unset, so a receiver reading it gets
                // null.
                if (userID != null && userID.length() > 0) {
                    mIntent.putExtra("Userid", userID);
                }
                String displayName = conn.getHeaderField("Displayname");
                if (displayName != null && displayName.length() > 0) {
                    mIntent.putExtra("Displayname", displayName);
                }

            }
            // Sent through the application because this instance has no context of its own; a
            // non-200 reply still reaches this line.
            MyApplication.getInstance().sendBroadcast(mIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
