/*
 * Builds and shows ADCustomDialog dialogs with a shared style: an orange title, a gray message,
 * and fixed backgrounds on the positive and negative buttons. Plain message dialogs are built and
 * shown in one call, except makeCustomDialog, which returns its dialog unshown. The list and
 * checkbox dialogs show a plain notice instead when the source list is null or empty. Otherwise
 * they store the context and a method name in static fields, inflate a list through setupList or
 * setupCheckBoxList, and set it as the dialog's custom view. Row labels come from calling that
 * method by reflection, and clicks and check changes go to callbacks the caller supplies.
 */
package com.obverix.commonutils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * List and checkbox dialogs keep their context, content view, list, reflected method name and
 * flags in static fields while a dialog is built. Each adapter keeps its own copy of what it reads
 * when it draws rows, and the static context and views are cleared once the dialog is shown.
 */
public class DialogUtil {

	/**
	 * Read by setupList, setupCheckBoxList and both adapter constructors, so it has to hold the
	 * caller's context before either setup method runs; the setup methods cast it to Activity or
	 * BaseActivity to inflate layouts.
	 */
	private static Context mContext;
	// control
	private static View mDialogContentView;
	private static ListView mAlertDialogContentList;
	private static ListView mCheckboxDialogContentList;
	private static CheckBox mAllCheckBox;
	/**
	 * Each adapter constructor copies this value when the adapter is built, so a later dialog that
	 * overwrites it does not change the labels of an earlier dialog's rows.
	 */
	private static String adapterMethodName;
	private static boolean isNeedTopPic;
	/**
	 * Copied only by ADadapter; the checkbox dialog never reads it.
	 */
	private static boolean isNeedBackGround;

	/**
	 * Single-button notice, marked not cancelable, whose button has no action attached; the list
	 * and checkbox builders also fall back to it when their source list is null or empty.
	 */
	public static void createCustomDialog(Context mContext, String msg) {

		ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.init();
		mDialog.setCancelable(false);
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(mContext.getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setPositiveButton("确定", null);

		mDialog.show();
	}

	/**
	 * Two-button confirm dialog, marked not cancelable and shown before returning, so the caller
	 * gets no handle to it; makeCustomDialog builds the same dialog and returns it instead.
	 */
	public static void createCustomDialog(Context mContext, String msg, String positive,
			ADCustomDialog.onPositiveAction clickListenerPosi, String negative,
			ADCustomDialog.onNegativeAction clickListenerNeg) {

		ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.init();
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(mContext.getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negative, clickListenerNeg);
		mDialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		mDialog.show();
	}

	/**
	 * Same build as the two-button createCustomDialog, but show is never called: the caller can
	 * still change the dialog and has to show it itself.
	 */
	public static ADCustomDialog makeCustomDialog(Context mContext, String msg, String positive,
			ADCustomDialog.onPositiveAction clickListenerPosi, String negative,
			ADCustomDialog.onNegativeAction clickListenerNeg) {

		ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.init();
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(mContext.getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negative, clickListenerNeg);
		mDialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		return mDialog;
	}

	public static void createXWDialog(Context mContext, String msg, String positive,
			ADCustomDialog.onPositiveAction clickListenerPosi, String negative,
			ADCustomDialog.onNegativeAction clickListenerNeg) {

		ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.setCancelable(false);
		mDialog.init();
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_xiaowan);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to a 128 by
		// 128 pixel box here; without setBounds the icon would have zero size.
		drawable.setBounds(0, 0, 128, 128);
		mDialog.getTitleView().setCompoundDrawables(drawable, null, null, null);
		mDialog.setTitle("小碗提示");
		mDialog.getMsgView().setTextColor(mContext.getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negative, clickListenerNeg);
		mDialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		mDialog.show();
	}

	/**
	 * 警告对话框
	 * 
	 * @param noMsg
	 *            : message shown when source is empty
	 */
	public static void makeAlertCustomDialog(Context mContext, String title, ArrayList<?> source,
			final BaseActivity.AlertItemClick alertItemClick, String positive, ADCustomDialog.onPositiveAction clickListenerPosi,
			String negative, ADCustomDialog.onNegativeAction clickListenerNeg, String noMsg) {

		// Labels rows with toString and turns off both the title icon and the colored row
		// backgrounds.
		makeAlertCustomDialog(mContext, title, source, "toString", alertItemClick, positive, clickListenerPosi,
				negative, clickListenerNeg, false, false, noMsg);

	}

	/**
	 * 警告对话框
	 * 
	 * @param method
	 *            : reflect method
	 */
	public static void makeAlertCustomDialog(Context context, String title, ArrayList<?> source, String method,
			final BaseActivity.AlertItemClick alertItemClick, String positive, ADCustomDialog.onPositiveAction clickListenerPosi,
			String negative, ADCustomDialog.onNegativeAction clickListenerNeg, boolean isNeedTopPicFlag,
			boolean isNeedBackGroundFlag, String noMsg) {

		// noMsg is dereferenced on this path, so it must be non-null whenever source is null or
		// empty; an empty noMsg selects the built-in fallback text. No list dialog is built in
		// this case.
		if (source == null || source.size() == 0 || source.isEmpty()) {
			if (!noMsg.isEmpty() && !noMsg.equals(""))
				DialogUtil.createCustomDialog(context, noMsg);
			else
				DialogUtil.createCustomDialog(context, "未拿到数据或数据为空，请退出后重试");
			return;
		}

		// Stored before setupList runs, because setupList casts it to Activity to inflate the
		// list; the context passed in must therefore be an Activity.
		mContext = context;

		// The background flag has to be stored before setupList, since ADadapter copies it in its
		// constructor.
		isNeedTopPic = isNeedTopPicFlag;
		isNeedBackGround = isNeedBackGroundFlag;

		final ADCustomDialog mDialog = new ADCustomDialog(mContext);
		// Unlike the plain notices, this dialog is cancelable, so it can close without a button
		// press or a row being picked.
		mDialog.setCancelable(true);
		mDialog.init();
		mDialog.setTitle(title);
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		mDialog.getTitleView().setGravity(Gravity.CENTER_VERTICAL);

		// With the icon, the title height is left to the layout; without it, the title's layout
		// height is fixed at 70 pixels.
		if (isNeedTopPicFlag) {
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_xiaowan);
			drawable.setBounds(0, 0, 128, 128);
			mDialog.getTitleView().setCompoundDrawables(drawable, null, null, null);
			mDialog.getTitleView().setCompoundDrawablePadding(20);
		} else
			mDialog.getTitleView().getLayoutParams().height = 70;

		// Stored before setupList because the ADadapter constructor copies it.
		adapterMethodName = method;
		setupList(source);
		mDialog.setCustomView(mDialogContentView);

		// The dialog is passed to the callback along with the click, so the callback decides
		// whether to dismiss it; this listener itself never closes the dialog.
		mAlertDialogContentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				alertItemClick.ItemClick(parent, view, position, id, mDialog);

			}

		});

		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negative, clickListenerNeg);
		mDialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		mDialog.show();
		// The dialog and the row click listener hold their own references, and the adapter keeps
		// its copied context for drawing rows, so these build-time handles are no longer read
		// after show.
		mContext = null;
		mDialogContentView = null;
		mAlertDialogContentList = null;
	}

	/**
	 * Shows a fixed-title dialog with an icon, the persionalalert layout as its body and one
	 * positive button; the context must be a BaseActivity because of the cast used for inflating,
	 * and mContext is cleared again after show.
	 */
	public static void makePersionAlertDialog(Context context, String positive,
			ADCustomDialog.onPositiveAction clickListenerPosi) {
		mContext = context;

		final ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.setCancelable(true);
		mDialog.init();
		mDialog.setTitle("隐私政策");
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));
		mDialog.getTitleView().setGravity(Gravity.CENTER_VERTICAL);
		Drawable drawable;
		drawable = mContext.getResources().getDrawable(R.drawable.ic_xiaowan);
		drawable.setBounds(0, 0, 128, 128);
		mDialog.getTitleView().setCompoundDrawables(drawable, null, null, null);
		mDialog.getTitleView().setCompoundDrawablePadding(20);

		View alertView = ((BaseActivity) mContext).getLayoutInflater().inflate(R.layout.persionalalert, null);

		mDialog.setCustomView(alertView);

		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);

		mDialog.show();
		mContext = null;
	}

	/**
	 * Inflates the list container, finds list_main and attaches a new ADadapter, whose constructor
	 * copies mContext, adapterMethodName and isNeedBackGround; all three must be set before this
	 * call.
	 */
	private static void setupList(ArrayList<?> source) {

		mDialogContentView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.alert_dialog_list, null);
		mAlertDialogContentList = (ListView) mDialogContentView.findViewById(R.id.list_main);

		ADadapter madpter = new ADadapter(source);
		madpter.setDataSource(source);
		mAlertDialogContentList.setAdapter(madpter);
	}

	/**
	 * A null or empty source always shows the built-in notice, because this method takes no custom
	 * empty message. checkedlist must be non-null, since its size is read during setup and on
	 * every row draw.
	 */
	public static void makeCheckBoxDialog(Context context, String title, ArrayList<?> source,
			ArrayList<?> checkedlist, final doOnCheckItem dOnCheckItem, String method, String positive,
			ADCustomDialog.onPositiveAction clickListenerPosi, String negative,
			ADCustomDialog.onNegativeAction clickListenerNeg) {

		if (source == null || source.size() == 0 || source.isEmpty()) {
			DialogUtil.createCustomDialog(context, "未拿到数据或数据为空，请退出后重试");
			return;
		}

		mContext = context;

		final ADCustomDialog mDialog = new ADCustomDialog(mContext);
		mDialog.setCancelable(true);
		mDialog.init();
		mDialog.setTitle(title);
		mDialog.getTitleView().getLayoutParams().height = 70;
		mDialog.getTitleView().setTextColor(mContext.getResources().getColor(R.color.app_color_orange));

		adapterMethodName = method;
		setupCheckBoxList(source, checkedlist, dOnCheckItem);
		mDialog.setCustomView(mDialogContentView);

		mDialog.setPositiveButton(positive, clickListenerPosi);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negative, clickListenerNeg);
		mDialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		mDialog.show();
		// The select-all listeners use the local copy made in setupCheckBoxList, so nulling
		// mAllCheckBox here does not detach them.
		mContext = null;
		mDialogContentView = null;
		mCheckboxDialogContentList = null;
		mAllCheckBox = null;
	}

	private static void setupCheckBoxList(final ArrayList<?> source, final ArrayList<?> checkedlist,
			final doOnCheckItem dOnCheckItem) {

		mDialogContentView = ((BaseActivity) mContext).getLayoutInflater().inflate(R.layout.checkbox_dialog_list,
				null);

		// Fixes the content height to the myqrcode_panel_width dimension in pixels, at full width.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				mContext.getResources().getDimensionPixelSize(R.dimen.myqrcode_panel_width));
		mDialogContentView.setLayoutParams(params);
		mCheckboxDialogContentList = (ListView) mDialogContentView.findViewById(R.id.list_main);

		final CheckBoxadapter madpter = new CheckBoxadapter(source, checkedlist, dOnCheckItem);
		madpter.setDataSource(source);
		mCheckboxDialogContentList.setAdapter(madpter);

		mAllCheckBox = (CheckBox) mDialogContentView.findViewById(R.id.cbx_all);
		final CheckBox allCheckBox = mAllCheckBox;
		// Ticks the select-all box by counts alone: 3 checked items with 3 sources ticks it, and 2
		// with 3 leaves it clear, whatever the items are. This runs before the listener is set, so
		// the initial state never calls doCheckAll.
		if (checkedlist.size() == source.size())
			mAllCheckBox.setChecked(true);
		else
			mAllCheckBox.setChecked(false);
		// Each change of the select-all box, whether from a touch or from the panel click below,
		// goes to doCheckAll and then redraws the rows so they read checkedSource again.
		mAllCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dOnCheckItem.doCheckAll(isChecked);
				madpter.notifyDataSetChanged();
			}
		});

		View mPanelSelectAll = mDialogContentView.findViewById(R.id.panel_all);
		// Clicking the whole panel toggles the box, which fires the listener above; the
		// notifyDataSetChanged here then redraws the rows a second time.
		mPanelSelectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allCheckBox.isChecked())
					allCheckBox.setChecked(false);
				else
					allCheckBox.setChecked(true);
				madpter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Each row label comes from calling adapterMethodName with no arguments on the item.
	 * getMethod finds public methods of the class of item 0, including inherited ones, so
	 * "toString" works for any class. If the lookup or call fails, the row stays blank.
	 */
	static class ADadapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			View view = null;

			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.alert_dialog_item_child, null);
			Class clazz = source.get(0).getClass();
			String str = "";
			try {
				Method method = clazz.getMethod(adapterMethodName);
				str = method.invoke(source.get(position)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			TextView txt = (TextView) view.findViewById(R.id.txt_item);

			txt.setText(str);

			// Rows 0, 1 and 2 get deep green, orange and gray backgrounds. Every row gets white
			// text, including rows from 3 on, which keep the layout's background.
			if (isNeedBackGround) {
				if (position == 0)
					txt.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_deep_green));
				else if (position == 1)
					txt.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_orange));
				else if (position == 2)
					txt.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_gray_cancel));
				txt.setTextColor(mContext.getResources().getColor(com.zaltavo.activities.R.color.ad_color_white));
				TextPaint tp = txt.getPaint();
				tp.setFakeBoldText(false);
			}

			return view;
		}

		public ADadapter(ArrayList<?> source) {
			this.source = source;
			this.mContext = DialogUtil.mContext;
			this.adapterMethodName = DialogUtil.adapterMethodName;
			this.isNeedBackGround = DialogUtil.isNeedBackGround;
		}

		ArrayList<?> source;;
		private final Context mContext;
		private final String adapterMethodName;
		private final boolean isNeedBackGround;
	}

	/**
	 * Row labels come through reflection on adapterMethodName, and each row's checkbox reports
	 * changes through dOnCheckItem.
	 */
	static class CheckBoxadapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(final int position, View convertView, ViewGroup parent) {
			View view = null;

			view = ((BaseActivity) mContext).getLayoutInflater().inflate(R.layout.checkbox_dialog_list_item, null);

			final CheckBoxViewHolder viewHolder = new CheckBoxViewHolder();
			viewHolder.panel = (RelativeLayout) view;
			viewHolder.checkbox = (CheckBox) view.findViewById(R.id.check_item);
			viewHolder.text = (TextView) view.findViewById(R.id.check_item_text);
			Class clazz = source.get(0).getClass();
			String str = "";
			try {
				// Unlike ADadapter's getMethod, getDeclaredMethod sees only methods declared on
				// item 0's own class, not inherited ones. A toString label therefore works only if
				// that class overrides toString; otherwise every row is blank.
				Method method = clazz.getDeclaredMethod(adapterMethodName);
				str = method.invoke(source.get(position)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A click anywhere on the row toggles its checkbox, which in turn fires the listener
			// set below.
			viewHolder.panel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewHolder.checkbox.isChecked())
						viewHolder.checkbox.setChecked(false);
					else
						viewHolder.checkbox.setChecked(true);
				}

			});
			viewHolder.text.setText(str);

			// Registered before the matching loop below, so any state change that loop makes goes
			// to doOnCheck; a row whose item is already in checkedSource is reported with
			// isChecked true.
			viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dOnCheckItem.doOnCheck(source, position, checkedSource, isChecked);
				}
			});

			// A row counts as checked when its label equals the label of any checkedSource item,
			// both made with the same method name. For example, with sources labelled A and B and
			// one checked item labelled B, only row B is ticked. An empty checkedSource leaves
			// every box at its layout default.
			if (checkedSource.size() != 0) {
				Class checkedClazz = checkedSource.get(0).getClass();

				try {
					for (int i = 0; i < checkedSource.size(); i++) {
						Method checkedMethod = checkedClazz.getDeclaredMethod(adapterMethodName);
						String checkedValue = checkedMethod.invoke(checkedSource.get(i)).toString();
						if (str.equals(checkedValue)) {
							CheckBox cbx = (CheckBox) view.findViewById(R.id.check_item);
							cbx.setChecked(true);
							break;
						} else
							((CheckBox) view.findViewById(R.id.check_item)).setChecked(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		public CheckBoxadapter(ArrayList<?> source, ArrayList<?> checkedSource, doOnCheckItem dOnCheckItem) {
			this.source = source;
			this.checkedSource = checkedSource;
			this.dOnCheckItem = dOnCheckItem;
			this.mContext = DialogUtil.mContext;
			this.adapterMethodName = DialogUtil.adapterMethodName;
		}

		private final Context mContext;
		private final String adapterMethodName;
		ArrayList<?> source;
		ArrayList<?> checkedSource;
		doOnCheckItem dOnCheckItem;
	}

	/**
	 * Groups one row's views so that row's listeners can reach them; a new holder is made each
	 * time a row is drawn.
	 */
	public static class CheckBoxViewHolder {

		RelativeLayout panel;

		CheckBox checkbox;

		TextView text;

	}

	/**
	 * doOnCheck receives the same checkedSource list that the adapter reads on each redraw, so
	 * changes the callback makes to it show after the next notifyDataSetChanged. doCheckAll is
	 * called only from the select-all box listener.
	 */
	public interface doOnCheckItem {
		public void doOnCheck(ArrayList<?> sources, int position, ArrayList<?> checkedSource, boolean isChecked);

		public void doCheckAll(boolean isChecked);
	}

}
