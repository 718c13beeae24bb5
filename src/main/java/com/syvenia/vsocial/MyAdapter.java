package com.syvenia.vsocial;

import android.view.View;

import com.syvenia.widget.ViewPagerAdapter;

import java.util.List;

/**
 * The contact pages' pager adapter in Scroll (All, Friends, Strangers).
 */
public class MyAdapter extends ViewPagerAdapter {

	/**
	 * Pages show in the list's order; ViewPagerAdapter keeps this list itself, not a copy.
	 */
	public MyAdapter(List<View> pages) {
		super(pages);
	}
}
