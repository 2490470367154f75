/*
 * Popup window that shows a single message in the dialog_notice_view layout, centred in the
 * anchor's window, and closes when its cancel image button is tapped.
 */
package com.obverix.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.R;

public class PopupMsg extends PopupWindow {
	public Context mContext;
	public String mMsg;
	public ImageButton mBtnDismiss;

	/**
	 * mMsg stays null here, so the message TextView shows empty text.
	 */
	public PopupMsg(Context context) {
		mContext = context;
		init();
	}

	/**
	 * mMsg must be set before init, which copies it into the TextView once; later changes to mMsg
	 * do not update the view.
	 */
	public PopupMsg(Context context, String msg) {
		mContext = context;
		mMsg = msg;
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
		View root = inflater.inflate(R.layout.dialog_notice_view, null);
		((TextView) root.findViewById(R.id.txt_msg)).setText(mMsg);

		mBtnDismiss = (ImageButton) root.findViewById(R.id.pop_cancel);
		mBtnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(root);
	}

	// 在parent所在窗口居中显示。
	public void show(View parent) {
		// Centred in the window holding parent, with no extra offset.
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
