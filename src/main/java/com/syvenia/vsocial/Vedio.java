/*
 * Records a short video with the system camera app and hands it to the upload service. onCreate
 * reads the target friend from the launching intent and the current user's id, and the start
 * button launches the capture intent with request code 0. onActivityResult copies the returned
 * video into HttpConnService's save directory, passes the file's bare name and the friend to
 * HttpConnService.startCommand, then finishes. An I/O failure shows a send-failed toast and
 * finishes instead.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;

/**
 * 视频
 */
public class Vedio extends Activity {
	/**
	 * Capture time in milliseconds as decimal text, used in the saved file name.
	 */
	private String time;
	private String path;
	private String vedioname;
	public String id;
	private Button mButton;
	private Friend friend;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vedio);
		Intent it = getIntent();
		friend = (Friend)it.getSerializableExtra("friend");//得到传递过来的friend对象
		id = MyProfile.getInstance().user.getUserId();//得到本用户的id号
		mButton = (Button)findViewById(R.id.start);//开始视频的按钮
		//为其绑定一个监听器
		mButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {	
				//系统视频录制的action
				Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				//视频清晰度的标记，0表示低，1表示高
			    mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			    //限制视频录制的时长
			    mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,70);
			    // The extras ask for low quality and at most 70 seconds; 0 is the request code
			    // onActivityResult accepts.
			    startActivityForResult(mIntent,0);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
				// A cancelled capture or another request code does nothing and leaves the activity
				// open.
				if( resultCode == RESULT_OK && requestCode == 0){	
					Date currDate = new Date(System.currentTimeMillis());
					time = String.valueOf(currDate.getTime());
					// The descriptor and both streams are closed however the copy ends.
					try (AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(),"r");
							FileInputStream fis = videoAsset.createInputStream()) {
						// Named <user id>_<millis>.mp4, so user 42 at 123456 ms gives
						// 42_123456.mp4.
						File tmpFile = new File(HttpConnService.getInstance().savePath,id+"_"+time+".mp4");
						try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
							path = tmpFile.toString();
							String[] segments = path.split("/"); 
							vedioname = segments[segments.length - 1];
							byte[] buf = new byte[1024];
							int len;
							// Copies 1 KB at a time until read returns -1 at end of stream.
							while((len = fis.read(buf)) > 0){
								fos.write(buf,0,len);				
							}
						}
					}
					friend.getFriendUserId();
					Intent itent  = new Intent();
					itent.putExtra("filename", vedioname);
					itent.putExtra("friend", friend);
					// Runs only after both resource blocks have closed the streams, so the file is
					// complete when the service gets its name.
					HttpConnService.getInstance().startCommand(Constants.UploadImage, itent);
					Log.v("voice上传视频成功", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
					Vedio.this.finish();
				}
		} catch (IOException e) {
			Toast.makeText(Vedio.this, R.string.failtosend, Toast.LENGTH_SHORT).show();
			Vedio.this.finish();
		}
}
}
