/*
 * Row view that reveals trailing buttons by scrolling sideways. The first child is measured to the
 * full row width and the others at their natural widths, then all are laid side by side, so the
 * buttons start past the right edge. A mostly horizontal drag is intercepted and scrolls the row
 * between 0 and the buttons' total width; on release the row snaps fully open or closed.
 */
package com.obverix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可左滑的列表行：水平排列，第一个子控件占满整行，其后的按钮在行外右侧，左滑露出，松手后全开或收回。
 * 复用行时用 scrollTo(0, 0) 收回。
 */
public class ListSlidingItem extends LinearLayout {

	/** 滑出按钮的动作 */
	public interface ButtonAction {
	}

	private final int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;

	public ListSlidingItem(Context context) {
		this(context, null);
	}

	public ListSlidingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Every child gets exactly the row's height, so the buttons match the row.
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// With a 720 px row, the buttons start at x = 720 and show only once the row is
			// scrolled.
			child.layout(left, 0, left + child.getMeasuredWidth(), b - t);
			left += child.getMeasuredWidth();
		}
	}

	/** 按钮总宽度，即最多可滑出的距离 */
	private int getMaxScroll() {
		int w = 0;
		for (int i = 1; i < getChildCount(); i++) {
			if (getChildAt(i).getVisibility() != GONE) {
				w += getChildAt(i).getMeasuredWidth();
			}
		}
		return w;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			// Only a drag longer than the slop that is more horizontal than vertical counts, so
			// vertical drags still scroll the parent. Disallowing interception keeps the parent
			// from taking the rest of the gesture.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left raises the scroll: scrollX 50, lastX 300, now 280 gives 70,
			// which is then kept within 0..getMaxScroll().
			int x = (int) (getScrollX() + mLastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, getMaxScroll())), 0);
			mLastX = ev.getX();
			return true;
		// With buttons 200 px wide, releasing at 101 gives 202 > 200 and opens fully; releasing at
		// 100 closes.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑过一半则全开，否则收回
			scrollTo(getScrollX() * 2 > getMaxScroll() ? getMaxScroll() : 0, 0);
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
