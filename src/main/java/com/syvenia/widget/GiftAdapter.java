package com.syvenia.widget;

import android.content.Context;

import com.syvenia.db.Gift;
import com.syvenia.vsocial.R;

import java.util.List;

/**
 * One page of the gift panel: a grid cell per gift, showing the gift's picture.
 */
public class GiftAdapter extends FaceAdapter {

	public GiftAdapter(Context context, List<Gift> data) {
		super(context, data, R.layout.item_gift);
	}

	@Override
	int imageOf(int position) {
		// Gift numbers reach a drawable through FileUtils rather than being a drawable id as with
		// emoji.
		return FileUtils.Getgiftindex(((Gift) getItem(position)).getId());
	}
}
