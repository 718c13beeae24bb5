/*
 * Draws five rows centred on currentItem, with a highlight band behind the middle row, and turns
 * vertical drags into whole-item steps. The size comes from the adapter's longest item plus two
 * characters and the label, and from five item heights. setAdapter and setLabel request a new
 * layout because they change that size. Without an adapter the view draws only the band and
 * ignores touches.
 */
package com.syvenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker wheel: the current item sits in the middle band (with the label after it),
 * its neighbours above and below; dragging up or down moves one item per item height.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int itemHeight;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources()
				.getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Each row is twice the text size tall. This one height is used for measuring, for the row
		// offsets when drawing and for the drag steps.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	/** An index outside the adapter's items is ignored: the wheel keeps its item. */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width allows the longest item plus two spare characters, each counted as the width
		// of "0", plus the label.
		int chars = (adapter == null ? 0 : adapter.getMaximumLength()) + 2;
		int width = (int) (paint.measureText("0") * chars);
		if (label != null) {
			width += paint.measureText(label);
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
						heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.rgb(0xcc, 0xe5, 0xff));
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		// Centres the text vertically. Because ascent is negative, subtracting half of ascent plus
		// descent puts the middle of the glyphs on centerY.
		float baseline = centerY - (paint.ascent() + paint.descent()) / 2;
		// i runs from -2 to 2. Rows past either end of the adapter are skipped, so on the first
		// item the two rows above stay empty.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == 0);
			if (i == 0 && label != null) {
				text = text + label;
			}
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
		}
		paint.setFakeBoldText(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parent views from taking the gesture once it starts on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Integer division drops the remainder, and lastY moves only by the whole steps taken,
			// so slow drags add up. With itemHeight 48, a 100 px upward drag gives 2 steps
			// forward, and the 4 px left over count toward the next step.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				// Clamped here so a fast drag stops at the first or last item; otherwise
				// setCurrentItem's range check would drop the move entirely.
				int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
				setCurrentItem(index);
			}
			break;
		}
		return true;
	}
}
