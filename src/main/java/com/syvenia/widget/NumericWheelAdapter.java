/*
 * Computes the items from the range instead of storing them. For min 1 and max 12 there are 12
 * items, index 3 is "4", and the width hint is 2, the length of "12".
 */
package com.syvenia.widget;

/**
 * Wheel adapter over the numbers min..max; index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
