/*
 * Scroller whose scrolls always last mScrollDuration milliseconds. Both startScroll overloads
 * ignore the duration they are given, so setSpeed, which takes a duration where larger is slower,
 * sets the length of every scroll.
 */
package com.obverix.widgets;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器，翻页时长可调
 */
public class ViewPagerScroller extends Scroller {

	/** 翻页时长（毫秒） */
	private int mScrollDuration = 250;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setSpeed(int duration) {
		mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}
}
