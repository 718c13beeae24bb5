/*
 * Previews a picture picked on the device, given as a file path together with the friend it is
 * for, and sends it as a media message. The preview is decoded with sampling, and back and cancel
 * just finish. Sending scales the decoded bitmap to two sizes, saves both through HttpConnService
 * and starts their uploads, and in every case finishes and broadcasts "CloseAll".
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.sql.Date;

public class Image_preview extends Activity{
	private static int RESULT_LOAD_IMAGE = 1;  
	String imagepath;
	private Friend friend;
	Bitmap initbit,largebit,smallbit;
	@Override
	public void onBackPressed() {
	    this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_prview);
		imagepath = getIntent().getStringExtra("path");
	    friend = (Friend) getIntent().getSerializableExtra("friend");
	    ImageView imageView = (ImageView) this.findViewById(R.id.image);  
		BitmapFactory.Options opts = new BitmapFactory.Options(); 	
	 	opts.inJustDecodeBounds = true; 	
	 	BitmapFactory.decodeFile(imagepath, opts); 	
	 	opts.inSampleSize = Size.computeSampleSize(opts, -1, 38400); 	
	 	opts.inJustDecodeBounds = false; 	
	 	// initbit is the sampled bitmap, and both sizes sent later are scaled from it rather than
	 	// from the original file.
	 	initbit = BitmapFactory.decodeFile(imagepath, opts);   
        Drawable drawable = new BitmapDrawable(initbit);
        imageView.setBackgroundDrawable(drawable);  
        Button buttonBack = (Button)this.findViewById(R.id.imagepreview_back);  
		buttonBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Image_preview.this.finish();
			}
		});
		Button buttonCancel = (Button)this.findViewById(R.id.image_cancel);  
		buttonCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				
				Image_preview.this.finish();
			}
		});
		Button buttonSend = (Button)this.findViewById(R.id.image_send);  
		buttonSend.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				sendPic();
			}
		});
	}
	
	private void sendPic(){
		try {
			largebit = HttpConnService.getInstance().zoomBitmap(initbit, 120, 120);
			smallbit = HttpConnService.getInstance().zoomBitmap(initbit, 80, 80);
		    // One timestamp names both files so the pair share it; with user ID u1 and time 12345
		    // the uploads are mediamsg_u1_12345_large.png and mediamsg_u1_12345_small.png, each
		    // the name given to saveMyBitmap plus .png.
		    Date currDate = new Date(System.currentTimeMillis());
			String time1 = String.valueOf(currDate.getTime());
			String id = MyProfile.getInstance().user.getUserId();
			String bitName_large = "mediamsg_"+id+"_"+time1+"_large";
			String bitName_small = "mediamsg_"+id+"_"+time1+"_small";
			HttpConnService.getInstance().saveMyBitmap(bitName_large, largebit);
			Intent intent1 = new Intent();
			intent1.putExtra("filename", "mediamsg_"+id+"_"+time1+"_large.png");
			// The large image's upload starts before the network check, so it starts even when
			// offline; only the small one carries the friend extra.
			HttpConnService.getInstance().startCommand(Constants.UploadImage, intent1);
			HttpConnService.getInstance().saveMyBitmap(bitName_small, smallbit);
			Intent itent = new Intent();
			itent.putExtra("filename", "mediamsg_"+id+"_"+time1+"_small.png");
			itent.putExtra("friend", friend);
			// isRecive comes from the shared CheckNetWork instance, created here with myContext if
			// none exists yet, and stays false until a broadcast reports Wi-Fi or mobile
			// connected.
			if(!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive){
				Toast.makeText(MyProfile.getInstance().myContext,R.string.NetWorkNotReachable, Toast.LENGTH_SHORT).show();
				Toast.makeText(MyProfile.getInstance().myContext,R.string.failtosend, Toast.LENGTH_SHORT).show();
				Image_preview.this.finish();
				Intent mIntent = new Intent("CloseAll");
		        sendBroadcast(mIntent);
			}else{
				HttpConnService.getInstance().startCommand(Constants.UploadImage, itent);
				Image_preview.this.finish();
				Intent mIntent = new Intent("CloseAll");
		        sendBroadcast(mIntent);
			}
		
		}catch (Exception e) {
			Log.e("Exception", e.getMessage(),e);
		}

	}

}
