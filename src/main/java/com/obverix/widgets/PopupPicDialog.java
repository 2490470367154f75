/*
 * Builds a popup dialog from dialog_hint_view with a title, a message, a hint image, three button
 * panels and a container for a custom view, and shows it centred on a parent view. Both
 * constructors run init, which creates the content and looks up every view; the setters and
 * getters then work on those views. setClickAction sends taps on the three panels to one
 * onclickAction, choosing the method by the panel's id.
 */
package com.obverix.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.activities.R;

public class PopupPicDialog extends PopupWindow {
	public TextView mTxtContent;
	public TextView mTxtYes;
	public TextView mTxtNo;
	public TextView mTxtAnother;
	public View mViewYes;
	public View mViewNo;
	public View mViewAnother;
	public ImageView mImgHint;
	public Context mContext;
	public String mMsg;
	private TextView mTxtTitle;

	public RelativeLayout mCustomView;

	public PopupPicDialog(Context context) {
		mContext = context;
		init();
	}

	public PopupPicDialog(Context context, String msg) {
		mContext = context;
		mMsg = msg;
		init();
	}

	/**
	 * All view fields stay null until this runs, so every setter and getter relies on both
	 * constructors calling it.
	 */
	private void init() {
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popupmsg_bg));

		setAnimationStyle(R.style.mypopwindow_anim_style);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.dialog_hint_view, null);
		setContentView(rootView);
		setOutsideTouchable(false);

		mTxtTitle = (TextView) rootView.findViewById(R.id.txt_title);
		mTxtContent = (TextView) rootView.findViewById(R.id.txt_content);
		mTxtYes = (TextView) rootView.findViewById(R.id.btn_yes);
		mTxtNo = (TextView) rootView.findViewById(R.id.btn_no);
		mTxtAnother = (TextView) rootView.findViewById(R.id.btn_another);
		mViewYes = (View) rootView.findViewById(R.id.panel_btn_yes);
		mViewNo = (View) rootView.findViewById(R.id.panel_btn_no);
		mViewAnother = (View) rootView.findViewById(R.id.panel_btn_another);
		mImgHint = (ImageView) rootView.findViewById(R.id.Img_title);

		mCustomView = (RelativeLayout) rootView
				.findViewById(R.id.ad_custom_dlg_view);

		// Shows the message passed to the constructor, which is still null when the
		// single-argument constructor was used.
		mTxtContent.setText(mMsg);
	}

	public void setContent(String content) {
		mTxtContent.setText(content);
	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}
	
	public void setImgHint(Drawable drawable) {
		mImgHint.setImageDrawable(drawable);
	}

	/**
	 * 设置自定义view
	 * 
	 * @param v
	 */
	public void setCustomView(View v) {
		// Makes the container visible and removes its earlier children, so only the last view
		// passed is shown. The container is not hidden again anywhere here.
		mCustomView.setVisibility(View.VISIBLE);
		mCustomView.removeAllViews();
		mCustomView.addView(v);
	}

	public void show(View ParentView) {

		// Centres the popup in the parent's window; the zero offsets leave it exactly centred.
		showAtLocation(ParentView, Gravity.CENTER, 0, 0);
	}

	public void setButtonContent(String Yes, String No, String Another) {
		mTxtYes.setText(Yes);
		mTxtNo.setText(No);
		mTxtAnother.setText(Another);
	}

	public TextView getContextView() {
		return mTxtContent;
	}

	public View getPanelYes() {
		return mViewYes;
	}

	public View getPanelNo() {
		return mViewNo;
	}

	public View getPanelAnother() {
		return mViewAnother;
	}

	/**
	 * Each call builds one listener and attaches it to the three panels, replacing any earlier
	 * listener. The ids in the switch must match the panel ids; a click on any other id does
	 * nothing, and a null action throws when a panel is tapped.
	 */
	public void setClickAction(onclickAction mAction) {
		final onclickAction mClickAction = mAction;

		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.panel_btn_another:
					mClickAction.clickANOTHER();
					break;
				case R.id.panel_btn_no:
					mClickAction.clickNO();
					break;
				case R.id.panel_btn_yes:
					mClickAction.clickYES();
					break;
				}

			}
		};

		mViewYes.setOnClickListener(mOnClickListener);
		mViewNo.setOnClickListener(mOnClickListener);
		mViewAnother.setOnClickListener(mOnClickListener);
	}

	public void closeWin() {
		dismiss();
	}

	public static interface onclickAction {
		void clickYES();

		void clickNO();

		void clickANOTHER();

	}
}
