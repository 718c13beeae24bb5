/*
 * Reads the file path of every picture in the device's image store once, in onCreate, and keeps
 * them in paths, newest first. The grid adapter and the click listener both index paths by grid
 * position, so a cell and the picture it opens always match. Each cell decodes its picture in two
 * passes, so the bitmap is about 160*160 pixels. Tapping a cell passes the path and the friend
 * from this screen's intent on to Image_preview. The receiver is registered in onCreate and
 * released in onDestroy, so it lives exactly as long as the screen.
 */
package com.syvenia.vsocial;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Album: the device's pictures (MediaStore) in a grid. A picked one opens Image_preview for the
 * friend passed in; the screen closes on the "CloseAll" broadcast that Image_preview sends.
 */
public class PhotoAlbumActivity extends Activity {
	private Friend friend;
	/**
	 * Filled only in onCreate and never changed afterwards, so getCount, getItem and the click
	 * listener all see the same list.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		// The friend is only passed on to Image_preview when a cell is tapped; this screen does
		// not use it otherwise.
		friend = (Friend) getIntent().getSerializableExtra("friend");
		// Only the DATA column (the file path) is asked for, sorted by DATE_ADDED descending so
		// the newest picture is position 0.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty, and the grid then shows no cells.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		GridView gridView = (GridView) findViewById(R.id.album_gridview);
		gridView.setAdapter(new AlbumAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this, Image_preview.class);
				intent.putExtra("path", paths.get(position));
				intent.putExtra("friend", friend);
				startActivity(intent);
			}
		});
		// Registered last, after the grid is ready; onDestroy unregisters this same receiver
		// object, so the two calls must stay paired.
		registerReceiver(mBroadcastReceiver, new IntentFilter(Constants.CLOSEPHOTOACTIVITIES));
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	class AlbumAdapter extends BaseAdapter {
		public int getCount() {
			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photoalbum_gridview_item, parent, false);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_img_view);
			// The first decode only fills opts.outWidth and outHeight. For a 1600x1200 picture
			// computeSampleSize gives ceil(sqrt(1920000/25600)) = 9, which rounds up to a multiple
			// of 8, so the sample size is 16 and the thumbnail is 100x75.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(paths.get(position), opts);
			opts.inSampleSize = Size.computeSampleSize(opts, -1, 160 * 160);
			// The flag must be cleared before the second decode, or decodeFile would again return
			// only the bounds and no bitmap.
			opts.inJustDecodeBounds = false;
			imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), opts));
			return convertView;
		}
	}
}
