/*
 * Builds a dialog whose body is either a message or a caller-supplied view, with optional confirm
 * and cancel buttons. init() must run first. It sets the layout, binds the views and hides the
 * custom area and both button panels, so a button appears only once its setter gets non-null text.
 * Each button click dismisses the dialog before it invokes the callback, if one was given.
 */
package com.zaltavo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.activities.R;

/**
 * @ClassName: ADCustomDialog
 * @Description: 自定义对话框(标题、消息或自定义视图、确定/取消按钮),布局 ad_custom_dialog_contentview;
 *               先调用 init() 再使用其他方法; 按钮在设置文字后才显示,点击后关闭对话框再回调
 */
public class ADCustomDialog extends Dialog {

	public interface onPositiveAction {
		void onADDlgPositiveClick();
	}

	public interface onNegativeAction {
		void onADDlgNegativeClick();
	}

	private TextView mTitleView;
	private TextView mMsgView;
	private ViewGroup mCustomPanel;
	private View mPositivePanel;
	private View mNegativePanel;
	private Button mBtnPositive;
	private Button mBtnNegative;

	public ADCustomDialog(Context context) {
		super(context);
	}

	public void init() {
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_custom_dialog_contentview);
		mTitleView = (TextView) findViewById(R.id.ad_custom_dlg_title);
		mMsgView = (TextView) findViewById(R.id.ad_custom_dlg_msg);
		mCustomPanel = (ViewGroup) findViewById(R.id.ad_custom_dlg_view);
		mPositivePanel = findViewById(R.id.ad_custom_positive_panel);
		mNegativePanel = findViewById(R.id.ad_custom_negative_panel);
		mBtnPositive = (Button) findViewById(R.id.ad_dlg_btn_positive);
		mBtnNegative = (Button) findViewById(R.id.ad_dlg_btn_negative);
		mCustomPanel.setVisibility(View.GONE);
		mPositivePanel.setVisibility(View.GONE);
		mNegativePanel.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Before init() the title view is not bound yet, so the title falls back to the window
		// title.
		if (mTitleView != null) {
			mTitleView.setText(title);
		} else {
			super.setTitle(title);
		}
	}

	public void setMsg(String msg) {
		mMsgView.setText(msg);
	}

	/**
	 * 用自定义视图替换消息区
	 */
	public void setCustomView(View view) {
		// Clearing first keeps a single custom view in the panel across repeated calls.
		mCustomPanel.removeAllViews();
		mCustomPanel.addView(view);
		mCustomPanel.setVisibility(View.VISIBLE);
		mMsgView.setVisibility(View.GONE);
	}

	/**
	 * text 为 null 时不显示该按钮; action 可为 null(只关闭对话框)
	 */
	public void setPositiveButton(String text, final onPositiveAction action) {
		if (text == null)
			return;
		mBtnPositive.setText(text);
		mPositivePanel.setVisibility(View.VISIBLE);
		// Each call replaces the earlier listener, so the latest action wins.
		mBtnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already closed by the time the callback runs.
				dismiss();
				if (action != null)
					action.onADDlgPositiveClick();
			}
		});
	}

	public void setNegativeButton(String text, final onNegativeAction action) {
		if (text == null)
			return;
		mBtnNegative.setText(text);
		mNegativePanel.setVisibility(View.VISIBLE);
		mBtnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (action != null)
					action.onADDlgNegativeClick();
			}
		});
	}

	/**
	 * These getters return null until init() has run.
	 */
	public TextView getTitleView() {
		return mTitleView;
	}

	public TextView getMsgView() {
		return mMsgView;
	}

	public Button getPositiveButton() {
		return mBtnPositive;
	}

	public Button getNegativeButton() {
		return mBtnNegative;
	}
}
