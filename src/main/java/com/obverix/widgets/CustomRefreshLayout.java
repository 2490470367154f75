/*
 * Swipe-to-refresh layout whose pull gesture follows a chosen view's scroll position instead of
 * its direct child's.
 */
package com.obverix.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * 下拉刷新控件：只有内容（如 WebView）已滚到顶部时才能下拉
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

	private View mViewGroup;

	public CustomRefreshLayout(Context context) {
		super(context);
	}

	/** 设置决定能否下拉的内容控件 */
	public void setViewGroup(View view) {
		mViewGroup = view;
	}

	@Override
	public boolean canChildScrollUp() {
		if (mViewGroup != null) {
			// -1 asks about scrolling up: true means the content is not at the top, so the gesture
			// scrolls the content and does not refresh.
			return mViewGroup.canScrollVertically(-1);
		}
		// With no view set, the default child check applies.
		return super.canChildScrollUp();
	}
}
