package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvenia.db.ChatEmoji;
import com.syvenia.vsocial.R;

import java.util.List;

/**
 * One page of the emoji panel: a grid cell per emoji (the last one the delete key). GiftAdapter
 * shows the gift panel's pages the same way.
 */
public class FaceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<?> data;
	private int layout;

	public FaceAdapter(Context context, List<ChatEmoji> data) {
		this(context, data, R.layout.item_face);
	}

	/**
	 * Package-private so GiftAdapter can pass its own items and cell layout; the items must be
	 * what imageOf casts to.
	 */
	FaceAdapter(Context context, List<?> data, int layout) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.layout = layout;
	}

	/** The drawable of the item at position. */
	int imageOf(int position) {
		// Casts to ChatEmoji; an adapter holding other items must override this.
		return ((ChatEmoji) data.get(position)).getId();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells keep their view; only the image is set again below.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_iv_face)).setImageResource(imageOf(position));
		return convertView;
	}
}
