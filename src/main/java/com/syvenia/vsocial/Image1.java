/*
 * Shows the image named by the "image" extra, first from the service's savePath and otherwise from
 * the server, and closes on any touch. The local file is decoded in two passes, bounds first and
 * then a sampled bitmap, so large pictures are shrunk as they are loaded.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

public class Image1 extends Activity{
	public String path;
	public Bitmap bit;
	Bitmap bit_large;
	public ImageView iv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image1);
        iv = (ImageView)findViewById(R.id.image1);
        path = (String) getIntent().getSerializableExtra("image");
        BitmapFactory.Options opts = new BitmapFactory.Options(); 	
	 	opts.inJustDecodeBounds = true; 	
	 	BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/"+path, opts); 	
	 	opts.inSampleSize = Size.computeSampleSize(opts, -1, 38400); 	
	 	opts.inJustDecodeBounds = false; 	
	 	// A missing file or an OutOfMemoryError leaves bit null, which sends control to the
	 	// download branch.
	 	try{
	 		bit=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/"+path, opts);
	 	}catch (OutOfMemoryError err){ 
	 		
	 	}
		if(bit!=null){
        iv.setImageBitmap(bit);
		}else{
			// Not cached locally, fetch it from the server
			DownloadImgTask task = new DownloadImgTask();
			task.execute();
		}
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}



	public class DownloadImgTask extends AsyncTask<String, Float, Bitmap>
	{
		@Override
		protected void onPostExecute(Bitmap bit) {
			if (bit != null){
				iv.setImageBitmap(bit);
             }	         
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Intent intent = new Intent();
			intent.putExtra("filename", path);
			return HttpConnService.getInstance().getImage(intent);
		}
	}
}
