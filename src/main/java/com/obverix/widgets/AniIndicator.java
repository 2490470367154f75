/*
 * Draws a tab indicator bar on a transparent strip and slides it between equal tab slots. After
 * layout, calculateIdtWidth splits the width inside the padding into mChildCount slots and centres
 * a bar two thirds of a slot long in the first slot. setStateChange works out the target x from
 * the slot difference and posts one of two runnables on the main-thread Handler. These step
 * mOffsetX by 25 pixels per frame until it reaches mEndX, calling invalidate each step so onDraw
 * repaints the bar.
 */
package com.obverix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class AniIndicator extends View {
	private Drawable mBackgroundDrawable;
	private Color mBackgroundColor; 

	private int mIndicatorHeight;
	private int mIndicatorWidth;
	private int mIndicatorLength;

	private float mOffsetX;

	private Paint mPaint;
	private Paint mPaintBg;

	private int mCrtPosition = 0;
	private int mChildCount = 1;

	private float mMoveDes;
	private float mEndX;

	/**
	 * Set by the runnables while moving; scrollLeft and scrollRight ignore a new request until the
	 * current slide has snapped to its end.
	 */
	private boolean isAnimating = false;

	Handler mHandler = new Handler();

	// step-wise scroll animation, moving mUnitScrollDis pixels per frame
	public class ScrollRunnable implements Runnable {
		public int mUnitScrollDis;
		public ScrollRunnable(int dis) {
			mUnitScrollDis = dis;
		}

		@Override
		public void run() {

		}
	}

	private ScrollRunnable AutoScrollRunnableRight = new ScrollRunnable(25) {
		public void run() {
			isAnimating = true;
			// When the next step would reach or pass the target, the offset snaps to mEndX so the
			// bar never overshoots.
			if (mOffsetX + mUnitScrollDis < mEndX) {
				mOffsetX += mUnitScrollDis;
				mHandler.post(this);
			} else {
				mOffsetX = mEndX;
				mHandler.removeCallbacks(this);
				isAnimating = false;
			}

			invalidate();
		}
	};

	private ScrollRunnable AutoScrollRunnableLeft = new ScrollRunnable(25) {
		public void run() {
			isAnimating = true;
			if (mOffsetX - mUnitScrollDis > mEndX) {
				mOffsetX -= mUnitScrollDis;
				mHandler.post(this);
			} else {
				mOffsetX = mEndX;
				mHandler.removeCallbacks(this);
				isAnimating = false;
			}

			invalidate();
		}
	};

	public AniIndicator(Context context) {
		super(context);
		init();
	}

	public AniIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		mOffsetX = 0;

		mPaint = new Paint();
		mPaintBg = new Paint();
		mPaint.setColor(0xFFFF0000);
		mPaintBg.setColor(getResources().getColor(android.R.color.transparent));

		// mIndicatorWidth is still 0 here, so the length stays 0 until onLayout computes the slot
		// sizes.
		mIndicatorLength = mIndicatorWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw background
		canvas.drawLine(0, mIndicatorHeight - 1, this.getWidth(),
				mIndicatorHeight, mPaintBg);
		// draw line
		canvas.drawRect(mOffsetX, 0, mOffsetX + mIndicatorLength,
				mIndicatorHeight, mPaint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mIndicatorHeight = this.getHeight();
		// Slot sizes, and with them the bar position, are recomputed only while the first tab is
		// selected.
		if (mCrtPosition == 0) {
			calculateIdtWidth(mChildCount);
		}
	}

	public void scrollLeft() {
		if (!isAnimating) {
			mHandler.post(AutoScrollRunnableLeft);
		}
	}

	public void scrollRight() {
		if (!isAnimating) {
			mHandler.post(AutoScrollRunnableRight);
		}
	}

	public void setSpaceCount(int count) {
		mChildCount = count;
		postInvalidate();
	}

	public void setIndicatorColor(int color) {
		mPaint.setColor(color);
		postInvalidate();
	}

	public void setIndicatorBackgroundColor(int color) {
		mPaintBg.setColor(color);
		postInvalidate();
	}

	private void calculateIdtWidth(int count) {
		int widgtWidth = this.getWidth();
		int paddingleft = this.getPaddingLeft();
		int paddingRight = this.getPaddingRight();
		// For example a 300-pixel view with no padding and 3 slots gives 100 per slot, a bar of
		// 100/3*2 = 66 and a starting offset of (100-66)/2 = 17.
		mIndicatorWidth = (widgtWidth - paddingleft - paddingRight) / count;

		setIndicatorLength(mIndicatorWidth / 3 * 2);
	}

	public void setIndicatorLength(int length) {
		mIndicatorLength = length;

		if (mIndicatorLength > mIndicatorWidth) {
			throw new IllegalArgumentException(
					"indicator width super max length!");
		}
		// set offset X
		mOffsetX = (mIndicatorWidth - mIndicatorLength) / 2;

		postInvalidate();
	}

	public void setStateChange(int position) {
		// Moving from tab 0 to tab 2 with 100-pixel slots gives a distance of 200, so the bar
		// slides right from 17 to 217; a zero distance starts no animation.
		mMoveDes = (position - mCrtPosition) * mIndicatorWidth;
		mEndX = mOffsetX + mMoveDes;

		if (mMoveDes > 0) {
			// Right
			scrollRight();
		} else if (mMoveDes < 0) {
			// Left
			scrollLeft();
		}
		mCrtPosition = position;
	}

}
