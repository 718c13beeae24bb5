/*
 * Inserts the inflated header as child 0 and hides it with a negative top margin equal to its own
 * measured height, so the layout's content becomes child 1. Interception decides when a downward
 * drag belongs to the header and not to the content. onTouchEvent then moves the header by half
 * the finger's distance. On release it either pins the header at top 0 and calls the listener, or
 * slides it back out of sight. The refreshing flag blocks new pulls until finishRefresh clears it
 * and hides the header again.
 */
package com.syvenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvenia.vsocial.R;

/**
 * Pull-to-refresh container: above its content (the first child of the layout) it keeps a hidden
 * header (refresh_top_item). Pulling the content down from its top shows the header; released
 * once the header is fully out, it spins and the listener runs until finishRefresh().
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private RefreshListener refreshListener;
	private View header;
	private TextView hint;
	private ProgressBar progress;
	private int headerHeight;
	private int touchSlop;
	private float downY;
	private boolean refreshing;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		hint = (TextView) header.findViewById(R.id.refresh_hint);
		progress = (ProgressBar) header.findViewById(R.id.progress);
		// measure(0, 0) measures without limits, which gives the header's natural height before
		// any layout pass. That height is the hiding offset used everywhere else.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		addView(header, 0);
		setHeaderTop(-headerHeight);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void finishRefresh() {
		refreshing = false;
		progress.setVisibility(View.GONE);
		hint.setVisibility(View.VISIBLE);
		hint.setText(R.string.refresh_down_text);
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	private boolean contentAtTop() {
		// The content is child 1 because the header was inserted at index 0. With no content the
		// pull is always allowed.
		return getChildCount() < 2 || !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Takes over the gesture only when no refresh is running, the finger has moved down
			// more than the touch slop, and the content cannot scroll any further up.
			return !refreshing && event.getY() - downY > touchSlop && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The header top follows half the drag and is clamped at fully hidden. With a 100 px
		// header, a 150 px drag gives -25, still partly hidden; a 200 px drag gives 0, the point
		// where a release starts a refresh.
		int top = Math.max(-headerHeight, (int) (event.getY() - downY) / 2 - headerHeight);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return !refreshing;
		case MotionEvent.ACTION_MOVE:
			setHeaderTop(top);
			hint.setText(top >= 0 ? R.string.refresh_release_text : R.string.refresh_down_text);
			return true;
		case MotionEvent.ACTION_UP:
			if (top >= 0) {
				refreshing = true;
				setHeaderTop(0);
				hint.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				// The spinner stays visible and the header stays pinned until the listener's side
				// calls finishRefresh.
				refreshListener.onRefresh(this);
				return true;
			}
			setHeaderTop(-headerHeight);
			return true;
		case MotionEvent.ACTION_CANCEL:
			setHeaderTop(-headerHeight);
			return true;
		}
		return false;
	}
}
