package com.syvenia.widget;

/**
 * Receives a WheelView's old and new item whenever its value changes.
 */
public interface OnWheelChangedListener {
	// Call when item value has been changed
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
