/*
 * Shows an image file, whose path comes from the launching intent, as the background of an
 * ImageView, and closes on any touch.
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
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 展示照片
 */
public class ViewHead extends Activity {
	private ImageView iv;
	private String headpath;
	private Bitmap bit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image2);
		iv = (ImageView)findViewById(R.id.image1);
		Intent it = getIntent();
		headpath = it.getStringExtra("headpath");//得到传递进来的图片的路径
		Log.v("头像的路径", headpath);
		try
		{
		bit = BitmapFactory.decodeFile(headpath);//将图片解析称为bitmap
		}catch(OutOfMemoryError e){}
		// bit stays null if the file can't be decoded or the decode ran out of memory, and the
		// view is then left empty.
		if(bit != null)
		{
		  Drawable drawable = new BitmapDrawable(bit);//将bitmap包装为drawable
		  iv.setBackgroundDrawable(drawable);
		}
	}
	//当你点击屏幕时，退出
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		finish();
		return true;
		} 
}
