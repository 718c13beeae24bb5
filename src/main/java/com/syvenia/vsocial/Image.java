/*
 * Shows a full-screen image read from the service's savePath joined with the "image" extra, and
 * closes on any touch.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class Image extends Activity{
	public String path;
	public Bitmap bit;
	Bitmap bit_large;
	public ImageView iv;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        iv = (ImageView)findViewById(R.id.image);
        path = (String) getIntent().getSerializableExtra("image");
        Log.v("imageactivity_bitmappath", path);
	try{
        // Decoded at full size with no sampling; a missing file or an OutOfMemoryError leaves bit
        // null and the view empty.
        bit=BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/"+path);
	}catch (OutOfMemoryError err){
	}
		if(bit!=null){
        iv.setImageBitmap(bit);
		}
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}
}
