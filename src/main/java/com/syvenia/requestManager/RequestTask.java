/*
 * Runnable that reads its dictionary's "RequestName" entry as an integer; for 1 it performs the
 * user-info request on whatever thread runs it. Any other number does nothing. A missing or
 * non-numeric name throws inside the try, is printed, and the completion line still prints.
 */
package com.syvenia.requestManager;

import android.util.Log;

import java.util.Dictionary;

//异步请求管理队列中的一项任务
public class RequestTask implements Runnable {

    public Dictionary<String, String> task;

    public RequestTask(Dictionary<String, String> task) {

        this.task = task;
    }

    public void run() {
        try {
            String requestName = task.get("RequestName");
            int requestIndex = Integer.parseInt(requestName);
            switch (requestIndex) {
                case 1:
                    Log.v("test","sda12314aaaaaa");
                    RequestSingle.getInstance().GetUserInfoFromServer();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(task + " executed OK!");
    }
}
