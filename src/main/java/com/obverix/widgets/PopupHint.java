/*
 * Popup window that shows the dialog_msg_hint_view layout with a set background and animation
 * style. A tap anywhere on its root first calls doOnShow on the optional IClick callback and then
 * dismisses the popup. show places it below an anchor view.
 */
package com.obverix.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.obverix.activities.R;
import com.obverix.base.BaseActivity;

public class PopupHint extends PopupWindow {
	public Context mContext;
	public View mView;
	public BaseActivity.IClick mInter;
	public LinearLayout mPanelClick;

	public PopupHint(Context context) {
		mContext = context;
		init();
	}

	/**
	 * Keeps the anchor view and click callback; the callback is read at click time, not during
	 * init.
	 */
	public PopupHint(Context context, View mView, BaseActivity.IClick mInter) {
		this.mContext = context;
		this.mView = mView;
		this.mInter = mInter;
		init();
	}

	private void init() {
		// 设置背景
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popupmsg_bg));
		setAnimationStyle(R.style.mypopwindow_anim_style);

		// 载入布局文件
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.dialog_msg_hint_view, null);

		mPanelClick = (LinearLayout) root.findViewById(R.id.panel_click);

		// 点击任意位置关闭弹出框
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the one-argument constructor mInter is null, so a tap only dismisses.
				if (mInter != null) {
					mInter.doOnShow();
				}
				dismiss();
			}
		});

		setContentView(root);
	}

	// 在parent下方按x、y偏移显示。
	public void show(View parent, int x, int y) {
		// Anchored at the parent's bottom-left corner and shifted by x and y pixels.
		showAsDropDown(parent, x, y);
	}
}
