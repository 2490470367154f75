/*
 * Shows an abstract share popup at the bottom centre of a parent view, built from
 * dialog_share_view with one item for each entry of the parallel icon and label arrays. Each
 * item's image carries its index as a string tag; tapping it calls the subclass's doshare with
 * that image view and then dismisses the popup. A close image also dismisses it, and show sets the
 * label text before displaying.
 */
package com.obverix.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.activities.R;

public abstract class PopupShare extends PopupWindow {
	private LayoutInflater mInflater;
	private LinearLayout mll;
	private View rootView;
	private TextView mTxtName;
	private ImageView mIvClose;
	/**
	 * Parallel to text: setupView loops over picID.length and reads text at the same index, so
	 * text needs at least as many entries.
	 */
	private int picID[] = { R.drawable.ic_sendaddress_qq,
			R.drawable.ic_sendaddress_msg };
	private String text[] = { "QQ分享", "短信分享" };
	
	private Context mContext;

	public PopupShare(Context context) {
		mContext = context;
		initView();
	}

	private void initView() {
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popupmsg_bg));
		setAnimationStyle(R.style.mypopwindow_anim_style);
		setTouchable(true);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mInflater.inflate(R.layout.dialog_share_view, null);
		rootView.setFocusableInTouchMode(true);
		mll = (LinearLayout) rootView.findViewById(R.id.pop_panel);
		// Removes any children the layout defines so that only the items added by setupView
		// appear.
		mll.removeAllViews();
		// setupView uses mInflater and mll, so it must run after both are assigned.
		setupView();
		setContentView(rootView);
		// 单击弹出窗以外处 关闭弹出窗
		setFocusable(true);
		mIvClose = (ImageView) rootView.findViewById(R.id.btn_close_pop);
		mIvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(View parentView, String labelName) {
		// The name view is looked up again on every show, which is why mTxtName is set only from
		// here.
		mTxtName = (TextView) rootView.findViewById(R.id.txt_sharename);
		mTxtName.setText(labelName);
		showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void setupView() {
		for (int i = 0; i < picID.length; i++) {
			RelativeLayout itemPanel = (RelativeLayout) mInflater.inflate(
					R.layout.dialog_share_view_item, null);
			ImageView imgbtn = (ImageView) itemPanel
					.findViewById(R.id.image_item);
			TextView txt = (TextView) itemPanel.findViewById(R.id.text_item);
			imgbtn.setImageResource(picID[i]);
			// The tag is the item's index as a string, "0" or "1", which lets doshare tell the
			// items apart by v.getTag().
			imgbtn.setTag(String.valueOf(i));
			txt.setText(text[i]);
			imgbtn.setOnClickListener(mOnClickListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 50 on each side and 10 above and below each item.
			params.setMargins(50, 10, 50, 10);

			mll.addView(itemPanel, params);

		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView calls setupView from the constructor.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// doshare runs before dismiss, so the subclass still sees the popup showing when it
			// handles the tap.
			doshare(v);
			dismiss();
		}
	};

	/**
	 * Receives the tapped image view; its string tag gives the index into picID and text.
	 */
	public abstract void doshare(View v);
}
