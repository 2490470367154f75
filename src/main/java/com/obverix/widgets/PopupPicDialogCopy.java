/*
 * Shows a centred popup dialog from dialog_hint_view_copy that lists ListItem rows in a ListView,
 * above a title, message, hint image and custom-view area. setListSource copies items into
 * ListSource, which the inner adapter reads directly, and show calls notifyDataSetChanged before
 * displaying, so the list matches the latest source. Each row shows the item's title, an optional
 * phone icon and a background colour, and runs the item's action when tapped.
 */
package com.obverix.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.models.ListItem;

import java.util.ArrayList;

public class PopupPicDialogCopy extends PopupWindow {
	public TextView mTxtContent;

	public ImageView mImgHint;
	public Context mContext;
	public String mMsg;
	private TextView mTxtTitle;

	public RelativeLayout mCustomView;

	public ListView mListView;
	public listAdapter mAdapter;

	/**
	 * Backing list the adapter reads by position. It is refilled in place, so the adapter and
	 * ListView keep referring to this same object.
	 */
	public ArrayList<ListItem> ListSource = new ArrayList<ListItem>();

	public PopupPicDialogCopy(Context context) {
		mContext = context;
		init();
	}

	public PopupPicDialogCopy(Context context, String msg) {
		mContext = context;
		mMsg = msg;
		init();
	}

	private void init() {
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.popupmsg_bg));

		setAnimationStyle(R.style.mypopwindow_anim_style);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.dialog_hint_view_copy, null);
		setContentView(rootView);
		setOutsideTouchable(false);

		mTxtTitle = (TextView) rootView.findViewById(R.id.txt_title);
		mTxtContent = (TextView) rootView.findViewById(R.id.txt_content);
		mImgHint = (ImageView) rootView.findViewById(R.id.Img_title);

		mCustomView = (RelativeLayout) rootView
				.findViewById(R.id.ad_custom_dlg_view);

		mTxtContent.setText(mMsg);

		mListView = (ListView) (rootView.findViewById(R.id.list_main));
		mAdapter = new listAdapter();
		mListView.setAdapter(mAdapter);
		// Divider height is in pixels.
		mListView.setDividerHeight(2);
	}

	/**
	 * Copies the elements, so later changes to the caller's list have no effect here. The adapter
	 * is not notified, so the rows update only when show runs or the caller notifies mAdapter.
	 */
	public void setListSource(ArrayList<ListItem> List) {
		ListSource.clear();
		ListSource.addAll(List);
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
		mCustomView.setVisibility(View.VISIBLE);
		mCustomView.removeAllViews();
		mCustomView.addView(v);
	}

	public TextView getContextView() {
		return mTxtContent;
	}

	public ListView getListView() {
		return mListView;
	}

	public void show(View ParentView) {
		// The notify must come before showing so that rows set through setListSource since the
		// last display are drawn.
		mAdapter.notifyDataSetChanged();
		showAtLocation(ParentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Caches the title and panel views of an inflated row in its tag so that recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		TextView txtTitle;
		RelativeLayout panel;
	}

	public void closeWin() {
		dismiss();
	}

	class listAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ListSource.size();
		}

		@Override
		public Object getItem(int position) {
			return ListSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates and tags a new row only when the ListView has no recycled view to offer;
			// otherwise it reuses the stored holder.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_dialog_hint_item, null);

				vh = new ViewHolder();
				vh.txtTitle = (TextView) convertView.findViewById(R.id.btn_do);
				vh.panel = (RelativeLayout) convertView
						.findViewById(R.id.panel_btn);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final ListItem item = ListSource.get(position);

			if (item.isShowPic()) {
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.ic_tel_white);

				// setCompoundDrawables draws with the drawable's own bounds, so they are fixed
				// here at 50 by 50 pixels with a 20-pixel gap to the text. The else branch removes
				// the icon so a recycled row does not keep one from another item.
				drawable.setBounds(0, 0, 50, 50);
				vh.txtTitle.setCompoundDrawables(drawable, null, null, null);
				vh.txtTitle.setCompoundDrawablePadding(20);
			} else {
				vh.txtTitle.setCompoundDrawables(null, null, null, null);
			}

			// A colour of 0 means no colour was set and falls back to the white resource. Fully
			// transparent black, which is also 0, therefore cannot be chosen as a row colour.
			if (item.getButtonColor() != 0) {

				vh.panel.setBackgroundColor(item.getButtonColor());
			} else {
				vh.panel.setBackgroundColor(mContext.getResources().getColor(
						com.zaltavo.activities.R.color.ad_color_white));
			}

			vh.txtTitle.setText(item.getTitle());

			// A new listener is attached on every bind and captures this position's item, so a
			// recycled row runs the action of the item it currently shows. The item's getAction()
			// must not return null.
			vh.panel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.getAction().doSth();
				}
			});

			return convertView;

		}
	}

	/**
	 * Single-method callback with one action to run.
	 */
	public static interface onclickAction {
		void doSth();

	}
}
