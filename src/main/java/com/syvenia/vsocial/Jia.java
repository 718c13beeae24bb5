/*
 * An activity that lets the user send a recorded video, a camera photo or an album picture to a
 * friend taken from the launching intent. Camera and video results come back through
 * onActivityResult, keyed by request code. A video is copied into HttpConnService's save
 * directory. A photo is scaled into a 120x120 large and an 80x80 small copy, each saved as PNG and
 * handed to HttpConnService with the UploadImage command, and only the small one's upload carries
 * the friend. The fields id, time and pictime build names of the form mediamsg_<id>_<time>_large
 * or _small. Tapping outside the layout, calling jia4 or receiving a "CloseAll" broadcast finishes
 * the activity.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.Friend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;

public class Jia extends Activity{    
	
	
	/**
	 * File under the external storage root that the camera is asked to write; onActivityResult
	 * rebuilds the same path by hand, so both must change together.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	/**
	 * The request codes differ from the 0 used for video capture, so onActivityResult can tell the
	 * results apart.
	 */
	private static final int IMAGE_REQUEST_CODE = 10;
	private static final int CAMERA_REQUEST_CODE = 11;
	private static final int RESULT_REQUEST_CODE = 12;
	private static final int SCALE = 5;
	/**
	 * Read from the "friend" extra; it is forwarded to the album screen and attached to the video
	 * upload and the small-image upload.
	 */
	private Friend friend;
	
	
	
    private String[] items = new String[] { "Slect from local", "Photo" };       
    private Button videoButton;
    private Button cameraButton;
    private Button albumButton;
    private Button extraButton;
    private LinearLayout layout;
    
    
    /**
     * Current user's id, used in every saved file name; the gallery branch and getImageToView
     * overwrite it.
     */
    public String id ;
    private String vediopath;//视频存放路径
    private String vedioname;//视频名称
    
    
    /**
     * photo holds the large scaled copy and photo1 the small one.
     */
    public   Bitmap photo;
    public   Bitmap photo1;
    
    /**
     * Receives the large and small image names chosen for each send.
     */
    public ChatMessage entity;
    /**
     * Epoch milliseconds as a string, which keeps each send's file names apart.
     */
    public String time;
    public String pictime;
    
    @Override      
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);      
	   setContentView(R.layout.jia);  
	 //接受广播
	   registerBoradcastReceiver();
        
        entity = new ChatMessage();
        friend = (Friend) this.getIntent().getSerializableExtra("friend");
        id=MyProfile.getInstance().user.getUserId();
        
	   layout = (LinearLayout) findViewById(R.id.jia_layout);
	   // 拦截布局内的点击，避免触发 onTouchEvent 关闭界面
	   layout.setOnClickListener(new View.OnClickListener() {
	       public void onClick(View v) {
	       }
	   });
	  
	   //视频按钮
	   videoButton = (Button) findViewById(R.id.jia1);
	   // Quality 0 asks for low-quality video. Request code 0 is what onActivityResult checks for
	   // the video branch. Exceptions, such as no app handling the intent, are swallowed, so the
	   // tap then does nothing.
	   videoButton.setOnClickListener(new View.OnClickListener() {   
	       public void onClick(View v) {  
	    	   try{
		    	   Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		    	   mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		    	   //限制70秒
		    	   mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 70);
		    	   startActivityForResult(mIntent, 0);  
	    	   }catch(Exception e){}
	    		   }        
	   });   
	   
	   //拍照按钮
	   cameraButton = (Button) findViewById(R.id.jia2);
	   cameraButton.setOnClickListener(new View.OnClickListener() {  
	       public void onClick(View v) {  
	    	   try{
	    		   // When external storage is unavailable, no output file is requested and the
	    		   // camera app returns a small picture in the "data" extra instead.
	    		   Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	    		   // 判断存储卡是否可用，存储照片文件
	    		   if (Tools.hasSdcard()) {
	    		   intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, 
	    				Uri.fromFile(new File(Environment
	                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
	    		   
	    		   }
	    		   startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	    	   }catch(Exception e){}
	       }        
	   });   
	   //相册按钮
	   albumButton = (Button) findViewById(R.id.jia3);
	   // Starts the album screen without asking for a result, so any pick made there does not come
	   // back through onActivityResult.
	   albumButton.setOnClickListener(new View.OnClickListener() {  
	       public void onClick(View v) {  
	    	   Intent intent = new Intent (Jia.this,PhotoAlbumActivity.class);
				intent.putExtra("friend", friend);
				Jia.this.startActivity(intent);
				
	       }
	   });  
	}      
    /**
     * Three branches: video on RESULT_OK with code 0; camera and gallery on any result other than
     * RESULT_CANCELED with their codes. Each branch that finishes successfully calls finish(), so
     * the activity closes once the uploads are queued.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    super.onActivityResult(requestCode, resultCode, data);  
    if (Activity.RESULT_OK == resultCode && requestCode == 0){  
	    	   
	    	   // With no network the user gets two toasts and the activity closes before any file
	    	   // is written.
	    	   if (!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
				 Toast.makeText(MyProfile.getInstance().myContext,
						   R.string.NetWorkNotReachable,Toast.LENGTH_SHORT).show();
					Toast.makeText(MyProfile.getInstance().myContext,
							R.string.failtosend,Toast.LENGTH_SHORT).show();
					finish();
				
				}else{
			 try {
				 // Example: user "u1" and time "123" give the file u1_123.mp4 under savePath.
				 Date currDate = new Date(System.currentTimeMillis());
						time = String.valueOf(currDate.getTime());
				 // The descriptor and both streams are closed however the copy ends.
				 try (AssetFileDescriptor sd = this.getContentResolver().openAssetFileDescriptor(data.getData(), "r");
						 FileInputStream in = sd.createInputStream()) {
					 File video = new File(HttpConnService.getInstance().savePath,id+"_"+time+".mp4");			
					 video.createNewFile();
				     Log.v("本地视频存放的地址",video+"");
					 try (FileOutputStream out = new FileOutputStream(video)) {
						 vediopath=video.toString();
				 
						 // The last path segment is just the file's own name, such as u1_123.mp4,
						 // and is sent as the upload's "filename".
						 String[] segments = vediopath.split("/");
						 vedioname= segments[segments.length-1];
				 
						 // Copies in 1 KB chunks until read returns 0 or -1.
						 byte[] buf = new byte[1024];
						 int len;
						 while((len = in.read(buf))>0){
				            out.write(buf,0,len);
						 }
					 }
				 }
		 // Runs only after the try-with-resources blocks have closed the output, so the file is
		 // complete before the upload is queued.
		 Intent itent = new Intent();
         itent.putExtra("filename",vedioname);
         itent.putExtra("friend",friend);
         HttpConnService.getInstance().startCommand(Constants.UploadImage, itent);
		 finish();
				 
			} catch (IOException e) {
				Toast.makeText(MyProfile.getInstance().myContext,
						R.string.failtosend,Toast.LENGTH_SHORT).show();
				finish();
			}
				}
    } else if (Activity.RESULT_CANCELED != resultCode && requestCode == CAMERA_REQUEST_CODE) {
			if (!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
				 Toast.makeText(MyProfile.getInstance().myContext,
							R.string.NetWorkNotReachable,Toast.LENGTH_SHORT).show();
						Toast.makeText(MyProfile.getInstance().myContext,
								R.string.failtosend, Toast.LENGTH_SHORT).show(); 
						finish();
			}else{
				// This path must match the file the camera button asks the capture app to write:
				// external storage root plus IMAGE_FILE_NAME. Without storage no file was asked
				// for, and the picture comes in the "data" extra.
				String path = Environment.getExternalStorageDirectory() + "/faceImage.jpg";
				// decodeFile returns null when the file is missing or unreadable; the thumbnail
				// from the "data" extra is then used.
				Bitmap bmpDefaultPic = BitmapFactory.decodeFile(path);
				if (bmpDefaultPic == null) {
					bmpDefaultPic = data.getParcelableExtra("data");
				}
				
				Bitmap bitmap_large= HttpConnService.getInstance().zoomBitmap(bmpDefaultPic,120,120);
				Bitmap bitmap_smal = HttpConnService.getInstance().zoomBitmap(bmpDefaultPic, 80, 80);
				
				// Recycling has to wait until both scaled copies exist, because they are drawn
				// from this bitmap.
				bmpDefaultPic.recycle();
			
			 try {
				 Date currDate = new Date(System.currentTimeMillis());
					pictime = String.valueOf(currDate.getTime());
					
					// This local shadows the id field for the rest of the branch.
					String id =MyProfile.getInstance().user.getUserId();
					// Names have no extension; saveMyBitmap adds ".png", so the upload names
					// append "_large.png"/"_small.png" to match. Example: id u1 and pictime 123
					// give mediamsg_u1_123_large.png on disk.
					String bigName = "mediamsg_"+id+"_"+pictime+"_large";
					String smallName = "mediamsg_"+id+"_"+pictime+"_small";
					
					entity.setSmallImage(smallName);
					entity.setLargeImage(bigName);
					
					// The large image is saved and its upload queued before the small one is
					// saved; only the small upload carries the friend.
					HttpConnService.getInstance().saveMyBitmap(bigName, bitmap_large);
					
					
					Intent intentpic = new Intent(); 
					intentpic.putExtra("filename",  "mediamsg_"+id+"_"+pictime + "_large.png");
					HttpConnService.getInstance().startCommand(Constants.UploadImage, intentpic);
					
					HttpConnService.getInstance().saveMyBitmap(smallName, bitmap_smal);
					
					Intent itentpics = new Intent(); 
					itentpics.putExtra("filename",  "mediamsg_"+id+"_"+pictime + "_small.png");
					itentpics.putExtra("friend", friend);
					HttpConnService.getInstance().startCommand(Constants.UploadImage, itentpics);
					  
					finish();
				} catch (IOException e) {
					e.printStackTrace();
				}
					
			}

    } else if (Activity.RESULT_CANCELED != resultCode && requestCode == IMAGE_REQUEST_CODE) {
	     // 读取相册缩放图片
	    	Uri uri = data.getData();
	    	Log.e("uri", uri.toString());
	        ContentResolver cr = this.getContentResolver();
	        try {
	            // The stream is closed right after decoding, before any scaling or saving.
	            InputStream in = cr.openInputStream(uri);
	            Bitmap mBitmap = BitmapFactory.decodeStream(in);
	            in.close();
	           
	            photo = HttpConnService.getInstance().zoomBitmap(mBitmap,120,120);
	            photo1 = HttpConnService.getInstance().zoomBitmap(mBitmap,80,80);
	            Date currDate = new Date(System.currentTimeMillis());
				time = String.valueOf(currDate.getTime());
				id =MyProfile.getInstance().user.getUserId();
				
				Log.v("选取图片的save之前的id", "--------------------------" + id);
	            String bitName_large = "mediamsg_"+id+"_"+time+"_large";
				String bitName_small = "mediamsg_"+id+"_"+time+"_small";
				
				entity.setSmallImage(bitName_small);
				entity.setLargeImage(bitName_large);
		      
	    		// Uses the static helper below, writing into HttpConnService's savePath.
	    		saveMyBitmap(bitName_large,photo);			
				Log.v("选取图片的save之后，能不能到这里了", "--------------------------");
				
				Intent intent1 = new Intent(); 
				intent1.putExtra("filename",  "mediamsg_"+id+"_"+time + "_large.png");

				HttpConnService.getInstance().startCommand(Constants.UploadImage, intent1);
				
				saveMyBitmap(bitName_small,photo1);
				
				Intent itent = new Intent(); 
				itent.putExtra("filename", "mediamsg_"+id+"_"+time + "_small.png");
				itent.putExtra("friend", friend);
				HttpConnService.getInstance().startCommand(Constants.UploadImage, itent);
				Log.v("所有上传完成", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				
	          finish();
	        } catch (Exception e) {
	            Log.e("Exception", e.getMessage(),e);
	        }
    }
    }
    
	/**
	 * Only touches that no child view consumes reach here; the empty click listener on the layout
	 * consumes taps inside it, so only taps outside close the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
    
    public void jia4 (View v)
    {
    	finish ();
    }

    
    
    /**
     * Asks a crop activity for a square 400x400 crop. With "return-data" true the cropped bitmap
     * comes back in the "data" extra. The result arrives under RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
		Log.v("执行到startPhotoZoom没有呢？", "------");
	}
	
    /**
     * Does nothing when the intent has no extras. Otherwise it saves the "data" bitmap as the
     * large image and a quarter-scale copy as the small one, and queues both uploads.
     */
    private void getImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();

		if (extras != null) {
			photo = (Bitmap) extras.getParcelable("data");
			// Scales by 0.25 per side, so a 400x400 crop gives 100x100.
			photo1=small(photo);
			try {
				
				Date currDate = new Date(System.currentTimeMillis());
				time = String.valueOf(currDate.getTime());
				id =MyProfile.getInstance().user.getUserId();
				
				Log.v("选取图片的save之前的id", "--------------------------" + id);
				String bitName_large = "mediamsg_"+id+"_"+time+"_large";
				String bitName_small = "mediamsg_"+id+"_"+time+"_small";
				
				entity.setSmallImage(bitName_small);
				entity.setLargeImage(bitName_large);
			
				saveMyBitmap(bitName_large,photo);
				
				Log.v("选取图片的save之后，能不能到这里了", "--------------------------");
				
				Intent intent1 = new Intent(); 
				intent1.putExtra("filename",  "mediamsg_"+id+"_"+time + "_large.png");

				HttpConnService.getInstance().startCommand(Constants.UploadImage, intent1);
				Log.v("上传大图片开始", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				
				saveMyBitmap(bitName_small,photo1);
				Log.v("大小图片是不是在本地保存了", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// This upload and finish() sit outside the try, so they run even when saving throws.
			Intent itent = new Intent(); 
			itent.putExtra("filename", "mediamsg_"+id+"_"+time + "_small.png");
			itent.putExtra("friend", friend);
			HttpConnService.getInstance().startCommand(Constants.UploadImage, itent);
			Log.v("上传小图片开始", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
		
			finish();
		}

	}
	
	/**
	 * Writes savePath/bitName.png as a PNG; the quality value 100 has no effect on PNG, which is
	 * lossless. A failure to open the stream is rethrown. Failures to flush or close are only
	 * printed.
	 */
	public static void saveMyBitmap(String bitName, Bitmap mBitmap)
			throws IOException {
		
				File f = new File(HttpConnService.getInstance().savePath + "/"+ bitName+".png");
				
				f.createNewFile();

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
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
	 * Returns a new bitmap filtered down to a quarter of the width and height; the input is left
	 * as is.
	 */
	private static Bitmap small(Bitmap bitmap) {
		   Matrix matrix = new Matrix();
		   matrix.postScale(0.25f,0.25f); //长和宽放大缩小的比例
		   return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
		  }
	
	
	
//黑名单确认对话框
		private void dialog() {
			// On yes, the friend is marked BlockType and saved through frienddao. The service's
			// friend list is then refreshed and an "UPdateall" broadcast is sent before closing.
			// No simply closes.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.tianjiaheimingdan);
			builder.setTitle(R.string.notice);
			builder.setPositiveButton(R.string.yes,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.v("f------------", "" + String.valueOf(friend));
							friend.setFriendType(Constants.BlockType);
							MyProfile.getInstance().frienddao.updateFriend(friend);
							Log.v("friend_block", "" + String.valueOf(friend));
							Log.v("所有的好友", "" +MyProfile.getInstance().frienddao.getAllFriend());
							HttpConnService.updatefriendlist();
							
							Intent mIntent = new Intent("UPdateall");
							Jia.this.sendBroadcast(mIntent);
							
							dialog.dismiss();
							Jia.this.finish();
						}
					});
			builder.setNegativeButton(R.string.no,
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Jia.this.finish();
						}
					});
			builder.create().show();

		}
		
		/**
		 * 注册广播
		 */
		public void registerBoradcastReceiver() {			
			 // Called from onCreate; the receiver must be unregistered in onDestroy, or it leaks
			 // past this activity.
			 IntentFilter myIntentFilter = new IntentFilter();  
			    myIntentFilter.addAction("CloseAll");  
			    // 注册广播     
			    registerReceiver(mBroadcastReceiver, myIntentFilter); 
		}
		  
		/**
		* 广播接收器
		*/
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		// Closes this screen when any sender broadcasts "CloseAll".
		@Override  
		public void onReceive(Context context, Intent intent) { 
			
			if(intent.getAction().equals("CloseAll")){
				finish ();  
			}
			
		}
		};
		
		 /**
		  * Unregisters before super.onDestroy, pairing with the registration in onCreate.
		  */
		 @Override  
		  protected void onDestroy() {  
		    // 注销广播  
		    unregisterReceiver(mBroadcastReceiver);  
		    super.onDestroy();  
		}

}
