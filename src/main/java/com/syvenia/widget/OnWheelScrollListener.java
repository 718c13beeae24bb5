/*
 * A pair of callbacks for the start and the end of a WheelView's scrolling.
 */
package com.syvenia.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
