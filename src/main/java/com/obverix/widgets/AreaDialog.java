/*
 * Builds a three-column province, city and district picker inside an ADCustomDialog, with the rows
 * read from SQLite tables opened through DBAssetsHelper. showAreaDialog calls setupArea, which
 * inflates the layout, wires each ListView to its adapter and click listener, opens the database
 * and loads the three levels in cascade. Province, city and district lists are kept in fields that
 * the adapters read directly by position, so every read clears and refills them and then notifies
 * the adapters. A province click reloads cities and districts, and a city click reloads districts.
 * The chosen names stay in three fields that callers read through the getters.
 */
package com.obverix.widgets;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.R;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.db.DBAssetsHelper;

import java.util.ArrayList;

/**
 * 地址选择对话框。
 * 
 */
public class AreaDialog {
	/**
	 * Ids of the chosen province and city; an empty string means none has been chosen yet, which
	 * setupArea checks.
	 */
	public String mProId = "";
	public String mCityId = "";
	/**
	 * Indexes into the three lists that decide which row each adapter highlights, and which row's
	 * name the read methods record.
	 */
	public int mProPosition = 0;
	public int mCityPosition = 0;
	public int mDistPosition = 0;

	/**
	 * Each adapter's getItemView reads these lists by position, so they are cleared and refilled
	 * in place by the read methods rather than replaced.
	 */
	public ArrayList<DBAssetsHelper.PROVICEINFO> mProList = new ArrayList<DBAssetsHelper.PROVICEINFO>();
	public ArrayList<DBAssetsHelper.CITYINFO> mCityList = new ArrayList<DBAssetsHelper.CITYINFO>();
	public ArrayList<DBAssetsHelper.DISTRICTINFO> mDistList = new ArrayList<DBAssetsHelper.DISTRICTINFO>();

	public ListView mProListView;
	public ListView mCityListView;
	public ListView mDistListView;

	public ProAdapter mProAdapter;
	public CityAdapter mCityAdapter;
	public DistAdapter mDistAdapter;

	public DBAssetsHelper mAssetsHelper;
	public SQLiteDatabase sqliteDB;
	/**
	 * Opened by getDB and reused across shows; every read method queries through it.
	 */
	public SQLiteDatabase mDatabase;

	private Context mContext;
	public View mDialogContentView;// 自定义布局对话框

	private String mNameProvince = "";
	private String mNameCity = "";
	private String mNameDist = "";

	public AreaDialog(Context context) {
		mContext = context;
	}

	/**
	 * 展示自定义城市选择对话框。
	 * 
	 * @param title
	 *            - 对话框标题。
	 * @param positiveTitle
	 *            - 确认按钮内容。
	 * @param positiveListener
	 *            - 确认按钮监听器。
	 * @param negativeTitle
	 *            - 取消按钮内容。
	 * @param negativeListener
	 *            - 取消按钮监听器。
	 */
	public void showAreaDialog(String title, String positiveTitle,
			ADCustomDialog.onPositiveAction positiveListener, String negativeTitle,
			ADCustomDialog.onNegativeAction negativeListener) {

		ADCustomDialog dialog = new ADCustomDialog(mContext);
		dialog.setCancelable(true);
		dialog.init();
		dialog.setTitle(title);
		// Title height is set in pixels on the existing layout params.
		dialog.getTitleView().getLayoutParams().height = 70;
		dialog.getTitleView().setTextColor(
				mContext.getResources().getColor(R.color.app_color_orange));

		// Must run before the content view is sized below, because setupArea is what creates
		// mDialogContentView.
		setupArea();

		// Both dimension resources are converted to pixel sizes for the width and height of the
		// picker.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.app_widget_width_large),
				mContext.getResources().getDimensionPixelSize(
						R.dimen.search_downpop_height));
		mDialogContentView.setLayoutParams(params);
		dialog.setCustomView(mDialogContentView);

		dialog.setPositiveButton(positiveTitle, positiveListener);
		dialog.getPositiveButton().setBackgroundResource(
				R.drawable.app_btn_bg);

		dialog.setNegativeButton(negativeTitle, negativeListener);
		dialog.getNegativeButton().setBackgroundResource(
				R.drawable.app_btn_bg_green);
		dialog.show();
	}

	// 设置省，市，区下拉框内容。
	private void setupArea() {
		// Inflated with no parent, so the XML root gets no layout params; they are set explicitly
		// in showAreaDialog.
		mDialogContentView = LayoutInflater.from(mContext).inflate(
				R.layout.area_dialog, null);

		mProListView = (ListView) mDialogContentView
				.findViewById(R.id.list_province);
		mCityListView = (ListView) mDialogContentView
				.findViewById(R.id.list_city);
		mDistListView = (ListView) mDialogContentView
				.findViewById(R.id.list_dist);

		mProAdapter = new ProAdapter();
		mCityAdapter = new CityAdapter();
		mDistAdapter = new DistAdapter();

		mProAdapter.setDataSource(mProList);
		mCityAdapter.setDataSource(mCityList);
		mDistAdapter.setDataSource(mDistList);

		mProListView.setAdapter(mProAdapter);
		mCityListView.setAdapter(mCityAdapter);
		mDistListView.setAdapter(mDistAdapter);

		mProListView.setOnItemClickListener(mProListener);
		mCityListView.setOnItemClickListener(mCityListener);
		mDistListView.setOnItemClickListener(mDistListener);

		// The database must be open before readProvince, since every query goes through mDatabase.
		getDB();
		// On the first show mProPosition is 0, so the first province's name is recorded until
		// initProvence moves the selection.
		readProvince();
		// 默认选中编号为19的省份及编号为250的城市。
		initProvence("19");
		// Reset so readCity and readDist record the first row's name unless initCity picks another
		// city.
		mCityPosition = 0;
		mDistPosition = 0;
		if (mProId.equals("")) {
			readCity(mProList.get(0).getId());
		} else {
			readCity(mProId);
			// The default city is looked up only when province "19" is selected; on a match
			// initCity also sets mCityId.
			if (mProId.equals("19")) {
				initCity("250");
			}
		}
		// With no city id, the district list stays empty, because readProvince and readCity both
		// clear it.
		if (!mCityId.equals("")) {
			readDist(mCityId);
		}

	}

	// 初始化数据库连接。
	private void getDB() {
		// Reopens only when there is no connection or it was closed, so repeated shows reuse one
		// database.
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = new DBAssetsHelper(mContext).openDatabase(mContext);
		}
	}

	// 初始化省份选中项。
	private void initProvence(String id) {
		// Linear scan comparing string ids; the first match wins, and with no match the selection
		// state is left unchanged.
		for (int i = 0; i < mProList.size(); i++) {
			DBAssetsHelper.PROVICEINFO info = mProList.get(i);
			if (info.getId().equals(id)) {
				mProPosition = i;
				mNameProvince = info.getName();
				mProId = id;
				mProListView.setSelection(i);
				break;
			}
		}
	}

	// 初始化城市选中项。
	private void initCity(String id) {
		for (int i = 0; i < mCityList.size(); i++) {
			DBAssetsHelper.CITYINFO info = mCityList.get(i);
			if (info.getId().equals(id)) {
				mCityPosition = i;
				mNameCity = info.getName();
				mCityId = id;
				mCityListView.setSelection(i);
				break;
			}
		}
	}

	// 读取省份。
	private void readProvince() {
		// Reloading provinces also clears cities and districts, since they belonged to the
		// previous province.
		Cursor cursor = mDatabase.rawQuery("select * from PROVICEINFO", null);
		mProList.clear();
		mCityList.clear();
		mDistList.clear();
		while (cursor.moveToNext()) {
			DBAssetsHelper.PROVICEINFO info = new DBAssetsHelper.PROVICEINFO();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			mProList.add(info);
		}
		mProAdapter.notifyDataSetChanged();
		mCityAdapter.notifyDataSetChanged();
		mDistAdapter.notifyDataSetChanged();
		// mProPosition keeps its value from earlier clicks, so a reopened dialog records and
		// scrolls to that same row.
		mNameProvince = mProList.get(mProPosition).getName();
		mProListView.setSelection(mProPosition);
		cursor.close();
	}

	// 读取市。
	private void readCity(String id) {
		// The province id is bound as a query argument rather than joined into the SQL text.
		Cursor cursor = mDatabase.rawQuery(
				"select * from CITYINFO where provinceid=?", new String[] { id });
		mCityList.clear();
		mDistList.clear();
		while (cursor.moveToNext()) {
			DBAssetsHelper.CITYINFO info = new DBAssetsHelper.CITYINFO();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			mCityList.add(info);
		}
		mCityAdapter.notifyDataSetChanged();
		mDistAdapter.notifyDataSetChanged();
		// Callers reset mCityPosition to 0 before switching province, so this normally records the
		// first city.
		mNameCity = mCityList.get(mCityPosition).getName();
		mCityListView.setSelection(mCityPosition);
		cursor.close();
	}

	// 读取区。
	private void readDist(String id) {
		Cursor cursor = mDatabase.rawQuery(
				"select * from DISTRICTINFO where cityid=?",
				new String[] { id });
		mDistList.clear();
		while (cursor.moveToNext()) {
			DBAssetsHelper.DISTRICTINFO info = new DBAssetsHelper.DISTRICTINFO();
			info.setId(cursor.getString(cursor.getColumnIndex("id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			mDistList.add(info);
		}
		mDistAdapter.notifyDataSetChanged();
		// A city may have no districts; the name is then cleared instead of indexing an empty
		// list.
		if (mDistList != null && mDistList.size() > 0) {
			mNameDist = mDistList.get(mDistPosition).getName();
			mDistListView.setSelection(mDistPosition);
		} else {
			mNameDist = "";
		}
		cursor.close();
	}

	/**
	 * For example, clicking row 3 sets mProPosition to 3, repaints the highlight, loads that
	 * province's cities with row 0 chosen, then loads the districts of that first city.
	 */
	AdapterView.OnItemClickListener mProListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mProId = mProList.get(position).getId();
			mNameProvince = mProList.get(position).getName();
			mProPosition = position;
			mProAdapter.notifyDataSetChanged();
			mCityPosition = 0;
			mDistPosition = 0;
			readCity(mProId);
			readDist(mCityList.get(0).getId());
		}
	};

	/**
	 * Selecting a city records its id and name and reloads its districts with row 0 chosen.
	 */
	AdapterView.OnItemClickListener mCityListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mCityId = mCityList.get(position).getId();
			mNameCity = mCityList.get(position).getName();
			mCityPosition = position;
			mCityAdapter.notifyDataSetChanged();
			mDistPosition = 0;
			readDist(mCityId);
		}
	};

	/**
	 * A district click records only the name and highlight; no district id is kept.
	 */
	AdapterView.OnItemClickListener mDistListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mNameDist = mDistList.get(position).getName();
			mDistPosition = position;
			mDistAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Inflates a fresh row on each call and paints it highlighted when its index equals
	 * mProPosition; the notify calls after a click repaint the highlight.
	 */
	class ProAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.linear_common_spinner_child, null);
			TextView txt = (TextView) v.findViewById(R.id.txt_item);
			txt.setText(mProList.get(position).getName());
			// Row height is forced to 80 pixels.
			txt.getLayoutParams().height = 80;
			if (position == mProPosition) {
				txt.setBackgroundResource(R.color.main_page_bg);
			} else {
				txt.setBackgroundResource(com.zaltavo.activities.R.color.ad_color_white);
			}
			return v;
		}

	}

	/**
	 * Same row logic as ProAdapter, keyed on mCityPosition.
	 */
	class CityAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.linear_common_spinner_child, null);
			TextView txt = (TextView) v.findViewById(R.id.txt_item);
			txt.setText(mCityList.get(position).getName());
			txt.getLayoutParams().height = 80;
			if (position == mCityPosition) {
				txt.setBackgroundResource(R.color.main_page_bg);
			} else {
				txt.setBackgroundResource(com.zaltavo.activities.R.color.ad_color_white);
			}
			return v;
		}

	}

	/**
	 * Same row logic as ProAdapter, keyed on mDistPosition.
	 */
	class DistAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.linear_common_spinner_child, null);
			TextView txt = (TextView) v.findViewById(R.id.txt_item);
			txt.setText(mDistList.get(position).getName());
			txt.getLayoutParams().height = 80;
			if (position == mDistPosition) {
				txt.setBackgroundResource(R.color.main_page_bg);
			} else {
				txt.setBackgroundResource(com.zaltavo.activities.R.color.ad_color_white);
			}
			return v;
		}

	}

	/**
	 * Returns the name recorded by the last read or click.
	 */
	public String getmNameProvince() {
		return mNameProvince;
	}

	public void setmNameProvince(String mNameProvince) {
		this.mNameProvince = mNameProvince;
	}

	public String getmNameCity() {
		return mNameCity;
	}

	public void setmNameCity(String mNameCity) {
		this.mNameCity = mNameCity;
	}

	public String getmNameDist() {
		return mNameDist;
	}

	public void setmNameDist(String mNameDist) {
		this.mNameDist = mNameDist;
	}

}
