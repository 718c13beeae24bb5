/*
 * Shows one full-size photo whose file name arrives in the "bigpath" extra. It decodes that file
 * under HttpConnService's savePath; when that yields no bitmap, it downloads the photo through
 * DownloadImgTask and shows the result once it arrives. Any touch or the back key closes the
 * screen.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotosActivity extends Activity {
	private int photosindex;
	private String photos;
	private ImageView photos_iv;
	private Bitmap photobitmap;
	private String photopath ="";

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.photosactivity);
	photos_iv=(ImageView) this.findViewById(R.id.photos);
	
	Intent get_intent = getIntent();
    photopath = get_intent.getStringExtra("bigpath");
    
	try{
		photobitmap = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath + "/" + photopath);
	
	}catch(Exception e){
		e.printStackTrace();
	}
	
	// A null bitmap, from a missing or undecodable file or a caught exception, starts the download
	// instead.
	if(null!=photobitmap){
		Log.v("本地的大图片肯定不为空啊", "------");
		int w = photobitmap.getWidth();
		int h = photobitmap.getHeight();
		Log.v("大图片de w h ", w+"------"+h);
		photos_iv.setImageBitmap(photobitmap);
	}else{
		DownloadImgTask bigphoto = new DownloadImgTask();
	  	bigphoto.execute();
	}
	
}
@Override
public boolean onTouchEvent(MotionEvent event){
	finish();
	
	return true;
}
@Override
public void onBackPressed() {
finish();
}

public class DownloadImgTask extends AsyncTask<String, Float, Bitmap> {		
    
    @Override
	protected void onPostExecute(Bitmap bit) {
    	if (null != bit) {
    		
    		photos_iv.setImageBitmap(bit);
    	}
	}
	@Override
	protected Bitmap doInBackground(String... urls) {
		Intent intent = new Intent();
		intent.putExtra("filename", photopath);
		
			return  HttpConnService.getInstance().getImage(intent);
	}
}
}
