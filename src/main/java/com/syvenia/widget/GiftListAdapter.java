/*
 * Adapts a list of Giftlist entries to rows that each show the gift's image and its count. Item
 * ids are positions. getView reuses recycled rows through a ViewHolder kept in the row's tag, and
 * it sets the image and the count again for each position.
 */
package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.db.Giftlist;
import com.syvenia.vsocial.R;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Giftlist> data;
	/**
	 * Set from data.size() in the constructor, and getCount returns this value even if the list
	 * changes size later.
	 */
	private int size = 0;
	public GiftListAdapter(Context context, List<Giftlist> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
		size = data.size();
	}

	@Override
	public int getCount() {
		return size;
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
		ViewHolder viewHolder = null;
		Giftlist gift = data.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The row is inflated with a null parent, so the layout_ attributes on its root are
			// not resolved against the grid.
			convertView = inflater.inflate(R.layout.item_giftlist, null);
			viewHolder.iv_face = (ImageView) convertView
					.findViewById(R.id.item_iv_face);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Gift ids 0 through 15 choose the liwu_N_0 drawable. For any other id, a recycled row
		// keeps the background of the gift it showed before.
		switch (gift.getGiftid()) {	
		case 0:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_0_0);break;
		case 1:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_1_0);break;
		case 2:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_2_0);break;
		case 3:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_3_0);break;
		case 4:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_4_0);break;
		case 5:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_5_0);break;
		case 6:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_6_0);break;
		case 7:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_7_0);break;
		case 8:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_8_0);break;
		case 9:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_9_0);break;
		case 10:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_10_0);break;
		case 11:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_11_0);break;
		case 12:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_12_0);break;
		case 13:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_13_0);break;
		case 14:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_14_0);break;
		case 15:viewHolder.iv_face.setBackgroundResource(R.drawable.liwu_15_0);break;
		
		}
		// Appending an empty string turns the int into text, because setText(int) would treat the
		// number as a string resource id.
		viewHolder.num.setText(gift.getNum()+"");
		return convertView;
	}

	/**
	 * Holds the two child views, found once per inflated row, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView iv_face;
		public TextView num;
	}

}
