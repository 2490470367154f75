/*
 * Reports quick horizontal swipes to a doGestureAction. A fling counts only at or above the system
 * minimum fling velocity, with horizontal travel of at least about 50dp that also exceeds the
 * vertical travel.
 */
package com.obverix.widgets;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 识别水平方向的快速滑动
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

	/** 滑动回调 */
	public interface doGestureAction {
		void flingLeft();

		void flingRight();
	}

	/** 最短滑动距离（像素，约 50dp） */
	private final int mMinDistance;
	private final int mMinVelocity;
	private final doGestureAction mAction;

	public MyGestureListener(Context context, doGestureAction action) {
		mAction = action;
		// With a density of 2.0 this is 100 px.
		mMinDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
		mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null || Math.abs(velocityX) < mMinVelocity) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// 水平距离须超过最短距离且大于竖直距离
		if (Math.abs(dx) < mMinDistance || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		// A negative dx means the finger moved left, so flingLeft is called.
		if (dx < 0) {
			mAction.flingLeft();
		} else {
			mAction.flingRight();
		}
		return true;
	}
}
