/*
 * Base activity for the app's web screens, adding title-bar, search-box, date-range and
 * list-dialog helpers on top of ADBaseWebActivity. onCreate finds the optional title and search
 * widgets, seeds the start and end date fields with today, builds the progress dialog and opens
 * the ORMLite DAOs through getHelper, whose helper onDestroy releases. The date-picker listeners
 * write the chosen dates into mTxtDateFrom/mTxtDateTo and into mfromDate/mtoDate, then call the
 * empty onDateSwitchChanger hook that subclasses override to reload data. setupSearchView runs a
 * restaurant query on each edit and shows the matches in a PopupSpinner; a pick goes to the
 * doRestaurantSearch hook. Config's static session values are saved to and restored from the
 * instance-state Bundle.
 */
package com.obverix.base;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.hyb_core.ADBaseWebActivity;
import com.zaltavo.hyb_plugin.ADPluginConfig;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADCustomDialog.onNegativeAction;
import com.zaltavo.widgets.ADCustomDialog.onPositiveAction;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.obverix.activities.R;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.config.Config;
import com.obverix.db.DBHelper;
import com.obverix.models.ADDatePickDialog;
import com.obverix.models.BasicRestaurant;
import com.obverix.models.Businessman;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.Driver;
import com.obverix.models.Restaurant;
import com.obverix.printer.miroad.PrinterClass;
import com.obverix.widgets.ADProgressDialog;
import com.obverix.widgets.MonthPickerDialog;
import com.obverix.widgets.PopupNumpadSimple;
import com.obverix.widgets.PopupSpinner;
import com.obverix.widgets.PopupSpinner.OnActionComplete;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must give their title widgets, search panel and date fields the ids looked up here
 * (btn_title_left, panel_search, txt_start_date, txt_end_date and so on) for the shared listeners
 * to find them.
 */
public class BaseWebActivity extends ADBaseWebActivity {

	/**
	 * Callback for a row tap in a list dialog from makeAlertCustomDialog; it also gets the dialog,
	 * so the handler can dismiss it.
	 */
	public interface AlertItemClick {
		public void ItemClick(AdapterView<?> parent, View v, int position,
				long id, ADCustomDialog dialog);
	}

	public Button mBtnLeft;
	public Button mBtnRight;
	public TextView mTxtTitleContent;

	public View mPanelSearch;
	public EditText mEditSearch;
	public ImageButton mBtnSearchDlt;

	/**
	 * Numeric popup that mScrollListener closes when a list is flung; it is null until a subclass
	 * assigns it.
	 */
	public PopupNumpadSimple mEditPad;
	public int mScreenWidth;
	public int mScreenHeight;

	public DBHelper mBaseHelper;

	public View mPanelTitle;

	// Common numeric
	public ADProgressDialog mDialog;
	/**
	 * Start date in DatePickerDialog form: the month is 0-based (January is 0). getDateString,
	 * setYearMonthDay, getMonthFirstDay and resetTime overwrite these, and each start picker opens
	 * at them.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;

	/**
	 * End date in the same 0-based-month form. getEndDataString, setYearMonthDay and resetTime
	 * update it, and each end picker opens at it.
	 */
	public int mEndYear;
	public int mEndMonth;
	public int mEndDay;

	public TextView mTxtMonth;
	/**
	 * Selected month as "yyyy-MM". mCrtDate holds the first day of that month as "yyyy-MM-dd".
	 */
	public String mCrtMonth;
	public String mCrtDate;

	// Common parameters for share profile to login
	public SharedPreferences mShareProfile;

	public Dao<Restaurant, Integer> restDao;
	/**
	 * Restaurants from the latest search query. Its order matches mAutoContentSource, so a popup
	 * index also indexes this list.
	 */
	public ArrayList<Restaurant> mAutoCompleteSource;

	public Dao<Businessman, Integer> businessManDao;
	public ArrayList<Businessman> mBusinessmanAutoComlpeteSource;

	public ArrayList<BasicRestaurant> mDriverAutoComlpeteSource;

	public TextView mTxtDateFrom;
	public TextView mTxtDateTo;

	/**
	 * Start and end dates as "yyyy-MM-dd" strings, kept in order by the date listeners and passed
	 * to onDateSwitchChanger. They start empty.
	 */
	public String mfromDate = "";
	public String mtoDate = "";

	/**
	 * Row layout params of full width, with heights from the activity_app_size3x and
	 * activity_app_size2x dimens; they are built in onCreate.
	 */
	public LayoutParams mChildParams;
	public LayoutParams mChildParams2x;

	public PopupSpinner mPopResults;
	public ArrayList<String> mAutoContentSource = new ArrayList<String>();

	/**
	 * Static, so one printer instance is shared by every activity built on this class.
	 */
	public static PrinterClass mPrintClass = null;

	public Dao<Driver, Integer> driverDao;

	public ProgressDialog mBlueDeviceCntDialog;

	/**
	 * Maximum query span in months used by the compare-month listeners and checkIsCanLoad.
	 * CompareMonthMessage writes the number 3 in its text, so change the two together.
	 */
	public int CompareMonthNum = 3;
	/**
	 * Chinese prompt that the queried data is too large and the range should be set within 3
	 * months.
	 */
	public String CompareMonthMessage = "亲，信息量太大，请将查询范围设置为3个月以内";
	/**
	 * Result of the last range check: 0 means the range is accepted, 1 means compareTime returned
	 * 1 for start and end, and 2 means the end lies past start plus CompareMonthNum months.
	 */
	public int isCanLoadType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content view is added, which is why it comes
		// before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		ADPluginConfig.PLUGIN_PACKAGE = "com.obverix.web.plugin";

		// initializing data
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		mScreenWidth = point.x;
		mScreenHeight = point.y;
		// Same preferences file that Logout edits and getLoginInfo and the search query read.
		mShareProfile = getSharedPreferences("share_obverix", MODE_PRIVATE);
		// The title widgets are looked up only when the layout has a left title button, so screens
		// without a title bar leave these fields null.
		if (findViewById(R.id.btn_title_left) != null) {
			try {
				mPanelTitle = findViewById(R.id.cust_title);
				mBtnLeft = (Button) findViewById(R.id.btn_title_left);
				// The left title button closes the activity through mClickBackListener.
				mBtnLeft.setOnClickListener(mClickBackListener);
				mBtnRight = (Button) findViewById(R.id.btn_title_right);
				mTxtTitleContent = (TextView) findViewById(R.id.txt_title_content);
			} catch (NullPointerException e) {
				e.printStackTrace();
				ADDebugger.LogInfo("title widgets are not included!");
			}
		}

		if (findViewById(R.id.panel_search) != null) {
			try {
				mPanelSearch = findViewById(R.id.panel_search);
				mEditSearch = (EditText) findViewById(R.id.edit_search);
				mBtnSearchDlt = (ImageButton) findViewById(R.id.btn_delete);
			} catch (NullPointerException e) {
				e.printStackTrace();
				ADDebugger.LogInfo("title widgets are not included!");
			}
		}
		// This assumes getCurrentDate returns "yyyy-MM-dd". For a value with month "07", mMonth
		// becomes 6, because DatePickerDialog counts months from 0.
		String[] today = ADUtils.getCurrentDate().split("-");
		mYear = Integer.parseInt(today[0]);
		// DatePickerDialog months are 0-based
		mMonth = Integer.parseInt(today[1]) - 1;
		mDay = Integer.parseInt(today[2]);

		mEndYear = Integer.parseInt(today[0]);
		// DatePickerDialog months are 0-based
		mEndMonth = Integer.parseInt(today[1]) - 1;
		mEndDay = Integer.parseInt(today[2]);

		mDialog = new ADProgressDialog(this);
		mDialog.setCancelable(false);
		// Non-cancelable, so a back press cannot close the progress dialog in the middle of a
		// request.
		setProgressDialog(mDialog);

		mChildParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				getADDimen(R.dimen.activity_app_size3x));
		mChildParams2x = new LayoutParams(LayoutParams.MATCH_PARENT,
				getADDimen(R.dimen.activity_app_size2x));

		// Database table initializing
		try {
			restDao = getHelper().getRestaurantDao();
			driverDao = getHelper().getDriverDao();
			businessManDao = getHelper().getBusinessmanDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lazily gets the shared DBHelper from OpenHelperManager, which keeps a reference count.
	 * onDestroy makes the matching releaseHelper call only when a helper was obtained.
	 */
	public DBHelper getHelper() {
		if (mBaseHelper == null) {
			mBaseHelper = OpenHelperManager.getHelper(this, DBHelper.class);
		}
		return mBaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBaseHelper != null) {
			// The field is cleared after release, so a later getHelper takes a fresh reference
			// rather than reusing the released one.
			OpenHelperManager.releaseHelper();
			mBaseHelper = null;
		}
	}

	public boolean isListScrolling;

	public View.OnClickListener mClickBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The id check lets the same listener be attached elsewhere without closing the
			// screen.
			if (v.getId() == R.id.btn_title_left) {
				finish();
			}
		}
	};

	// Dismiss the numpad when the list starts flinging
	public AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the fling state closes the numpad. Slow touch scrolling leaves it open.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					&& mEditPad != null && mEditPad.isShowing()) {
				mEditPad.dismiss();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Binds txt_start_date as a month field. Cutting the last three characters from "yyyy-MM-dd"
	 * leaves "yyyy-MM", and mCrtDate becomes the first of that month.
	 */
	public void setupMonthPicker() {
		mTxtMonth = (TextView) findViewById(R.id.txt_start_date);
		String date = ADUtils.getCurrentDate();
		mCrtMonth = date.substring(0, date.length() - 3);
		mCrtDate = mCrtMonth + "-01";
		mTxtMonth.setText(mCrtMonth);
		mTxtMonth.setOnClickListener(mMonthPicker);
	}

	public View.OnClickListener mMonthPicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// MonthPickerDialog opens at mYear/mMonth. The day argument is not used here.
			if (v.getId() == R.id.txt_start_date) {
				new MonthPickerDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Builds "yyyy-MM" with a zero-padded month: monthOfYear 2 gives
								// "03".
								mCrtMonth = year
										+ "-"
										+ (monthOfYear + 1 < 10 ? ("0" + (monthOfYear + 1))
												: (monthOfYear + 1));
								mTxtMonth.setText(mCrtMonth);
								mYear = year;
								mMonth = monthOfYear;
								// The day is pinned to 1, so getDateString returns the first of
								// the picked month and also stores it in mYear/mMonth/mDay for the
								// next opening.
								mDay = 1;
								mCrtDate = getDateString(mYear, mMonth, mDay);
								// The current mtoDate is passed unchanged, since this picker sets
								// only the start.
								onDateSwitchChanger(mCrtDate, mtoDate);
							}
						}, mYear, mMonth).show();

			}
		}
	};

	// 日期选择点击事件，起止时间颠倒时自动交换，不限制时间范围。
	
	public OnClickListener mDateTimeClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The start picker opens at mYear/mMonth/mDay and the end picker at the mEnd fields.
			// getDateString and getEndDataString update those fields, so each picker reopens at
			// its last choice.
			switch (view.getId()) {
			case R.id.txt_start_date: {
				new DatePickerDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The text view gets the picked date before the order check, so it
								// may show a start later than the end even after mfromDate and
								// mtoDate are swapped.
								mTxtDateFrom.setText(getDateString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断前面时间是否早于后面的时间
									boolean isCorrectTime = ADUtils
											.isCorrectTimeQuantum(startTime,
													endTime);

									// When isCorrectTimeQuantum reports the pair out of order,
									// only the strings are swapped: picking start the 20th with
									// end the 10th passes from the 10th to the 20th to
									// onDateSwitchChanger.
									if (isCorrectTime == true) {
										mfromDate = startTime;
										mtoDate = endTime;
									} else {

										mfromDate = endTime;
										mtoDate = startTime;
									}

								}
								onDateSwitchChanger(mfromDate, mtoDate);
							}
						}, mYear, mMonth, mDay).show();

				break;
			}
			case R.id.txt_end_date: {
				new DatePickerDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Formats through getEndDataString, which also stores the pick in
								// mEndYear/mEndMonth/mEndDay.
								mTxtDateTo.setText(getEndDataString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断前面时间是否早于后面的时间
									boolean isCorrectTime = ADUtils
											.isCorrectTimeQuantum(startTime,
													endTime);
									if (isCorrectTime == true) {
										mfromDate = startTime;
										mtoDate = endTime;
									} else {
										mfromDate = endTime;
										mtoDate = startTime;
									}
								}
								onDateSwitchChanger(mfromDate, mtoDate);
							}
						}, mEndYear, mEndMonth, mEndDay).show();
				break;
			}
			}
		}
	};

	/**
	 * Sets both date fields, both strings and both year/month/day triples to today, so both
	 * pickers open at today afterwards.
	 */
	public void resetTime() {

		mTxtDateFrom.setText(ADUtils.getCurrentDate());
		mTxtDateTo.setText(ADUtils.getCurrentDate());
		mfromDate = ADUtils.getCurrentDate();
		mtoDate = ADUtils.getCurrentDate();
		String[] today = ADUtils.getCurrentDate().split("-");

		mYear = Integer.parseInt(today[0]);
		// DatePickerDialog months are 0-based
		mMonth = Integer.parseInt(today[1]) - 1;
		mDay = Integer.parseInt(today[2]);

		mEndYear = Integer.parseInt(today[0]);
		// DatePickerDialog months are 0-based
		mEndMonth = Integer.parseInt(today[1]) - 1;
		mEndDay = Integer.parseInt(today[2]);
	}

	/*
	 * 根据时间规范自动时间不可交错使用的点击事件，若有时间交替将不设置为选择的日期
	 */
	public OnClickListener mDateTimeClickCommonListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same layout as mDateTimeClickListener, except that an out-of-order pair is rejected
			// instead of swapped.
			switch (view.getId()) {
			case R.id.txt_start_date: {
				new DatePickerDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateFrom.setText(getDateString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										// A result of 1 from compareTime shows the
										// msg_correct_time dialog, resets both dates to today and
										// returns without calling onDateSwitchChanger, so the old
										// query stays in place.
										createCustomDialog(getResources()
												.getString(
														R.string.msg_correct_time));
										resetTime();
										return;
									}
									{
										// The bare block always runs after the if-branch that
										// returns, so an accepted pair is stored as picked.
										mfromDate = startTime;
										mtoDate = endTime;
									}
								}
								onDateSwitchChanger(mfromDate, mtoDate);
							}
						}, mYear, mMonth, mDay).show();

				break;
			}
			case R.id.txt_end_date: {
				new DatePickerDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateTo.setText(getEndDataString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										createCustomDialog(getResources()
												.getString(
														R.string.msg_correct_time));
										resetTime();
										return;
									}
									{
										mfromDate = startTime;
										mtoDate = endTime;
									}
								}
								onDateSwitchChanger(mfromDate, mtoDate);
							}
						}, mEndYear, mEndMonth, mEndDay).show();
				break;
			}
			}
		}
	};

	/**
	 * Uses ADDatePickDialog and, beyond the order check, caps the span at CompareMonthNum months.
	 * The result goes into isCanLoadType, and onDateSwitchChanger runs only for an accepted range.
	 */
	public OnClickListener mDateTimeClickCompareMonthListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.txt_start_date: {
				new ADDatePickDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateFrom.setText(getDateString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								// In this listener, onDateSwitchChanger sits inside this block, so
								// nothing reloads when either date view is missing.
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断时间是否超过范围限制。
									DateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd");
									Calendar c1 = Calendar.getInstance();
									Calendar c2 = Calendar.getInstance();
									// A ParseException is only printed, and that calendar keeps
									// the current time from getInstance.
									try {
										c1.setTime(df.parse(mTxtDateFrom
												.getText().toString()));
										c2.setTime(df.parse(mTxtDateTo.getText()
												.toString()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// c1 becomes start plus CompareMonthNum months. With a start
									// on the 15th of month M and a limit of 3, an end on the 16th
									// of M+3 is later than c1 and gives type 2, while an end on
									// the 15th still passes.
									c1.add(Calendar.MONTH, CompareMonthNum);

									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												getResources()
														.getString(
																R.string.msg_correct_time));
										// Type 1 is set and the method returns, leaving
										// mfromDate/mtoDate with the raw field text written above.
										// The loaded data is not refreshed.
										isCanLoadType = 1;
										return;
									}
									// 判断前面时间是否超过范围限制。
									else if (c1.compareTo(c2) < 0) {
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												CompareMonthMessage);
										isCanLoadType = 2;
										return;
									} else {
										mfromDate = startTime;
										mtoDate = endTime;
									}
									// Reached only when neither check rejected the range.
									isCanLoadType = 0;
									onDateSwitchChanger(mfromDate, mtoDate);
								}
							}
						}, mYear, mMonth, mDay).show();

				break;
			}
			case R.id.txt_end_date: {
				new ADDatePickDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateTo.setText(getEndDataString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断时间是否超过范围限制。
									DateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd");
									Calendar c1 = Calendar.getInstance();
									Calendar c2 = Calendar.getInstance();
									try {
										c1.setTime(df.parse(mTxtDateFrom
												.getText().toString()));
										c2.setTime(df.parse(mTxtDateTo.getText()
												.toString()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									// Same window test as the start picker, computed from the
									// field text after the new end date is written.
									c1.add(Calendar.MONTH, CompareMonthNum);

									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												getResources()
														.getString(
																R.string.msg_correct_time));
										isCanLoadType = 1;
										return;
									}
									// 判断前面时间是否超过范围限制。
									else if (c1.compareTo(c2) < 0) {
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												CompareMonthMessage);
										isCanLoadType = 2;
										return;
									} else {
										mfromDate = startTime;
										mtoDate = endTime;
									}
									isCanLoadType = 0;
									onDateSwitchChanger(mfromDate, mtoDate);
								}
							}
						}, mEndYear, mEndMonth, mEndDay).show();
				break;
			}
			}
		}
	};
	/**
	 * Same checks as mDateTimeClickCompareMonthListener. The start picker records the rejection
	 * type without showing a dialog, so callers read isCanLoadType or call checkIsCanLoad.
	 */
	public OnClickListener mDateTimeClickCompareMonthNoDialogListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.txt_start_date: {
				new ADDatePickDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateFrom.setText(getDateString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断时间是否超过范围限制。
									DateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd");
									Calendar c1 = Calendar.getInstance();
									Calendar c2 = Calendar.getInstance();
									try {
										c1.setTime(df.parse(mTxtDateFrom
												.getText().toString()));
										c2.setTime(df.parse(mTxtDateTo.getText()
												.toString()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									c1.add(Calendar.MONTH, CompareMonthNum);

									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										// Type 1 is recorded silently and the method returns
										// before onDateSwitchChanger.
										isCanLoadType = 1;
										return;
									}
									// 判断前面时间是否超过范围限制。
									else if (c1.compareTo(c2) < 0) {
										isCanLoadType = 2;
										return;
									} else {
										mfromDate = startTime;
										mtoDate = endTime;
									}
									isCanLoadType = 0;
									onDateSwitchChanger(mfromDate, mtoDate);
								}
							}
						}, mYear, mMonth, mDay).show();

				break;
			}
			case R.id.txt_end_date: {
				new ADDatePickDialog(BaseWebActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								mTxtDateTo.setText(getEndDataString(year,
										monthOfYear, dayOfMonth));
								String startTime = "";
								String endTime = "";
								if (mTxtDateFrom != null) {
									startTime = mTxtDateFrom.getText()
											.toString();
									mfromDate = startTime;
								}
								if (mTxtDateTo != null) {
									endTime = mTxtDateTo.getText().toString();
									mtoDate = endTime;
								}
								if (mTxtDateFrom != null && mTxtDateTo != null) {
									// 判断时间是否超过范围限制。
									DateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd");
									Calendar c1 = Calendar.getInstance();
									Calendar c2 = Calendar.getInstance();
									try {
										c1.setTime(df.parse(mTxtDateFrom
												.getText().toString()));
										c2.setTime(df.parse(mTxtDateTo.getText()
												.toString()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
									c1.add(Calendar.MONTH, CompareMonthNum);

									// 判断前面时间是否早于后面的时间
									if (CommonUtil.compareTime(startTime,
											endTime) == 1) {
										// The end picker shows the same dialogs as the end picker
										// of mDateTimeClickCompareMonthListener.
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												getResources()
														.getString(
																R.string.msg_correct_time));
										isCanLoadType = 1;
										return;
									}
									// 判断前面时间是否超过范围限制。
									else if (c1.compareTo(c2) < 0) {
										DialogUtil.createCustomDialog(
												BaseWebActivity.this,
												CompareMonthMessage);
										isCanLoadType = 2;
										return;
									} else {
										mfromDate = startTime;
										mtoDate = endTime;
									}
									isCanLoadType = 0;
									onDateSwitchChanger(mfromDate, mtoDate);
								}
							}
						}, mEndYear, mEndMonth, mEndDay).show();
				break;
			}
			}
		}
	};

	/**
	 * Recomputes isCanLoadType from the current text of both date fields, shows the matching
	 * dialog and returns true only for type 0. Both date views must be set, since they are read
	 * without null checks.
	 */
	public boolean checkIsCanLoad() {
		String startTime = mTxtDateFrom.getText().toString();
		String endTime = mTxtDateTo.getText().toString();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df.parse(mTxtDateFrom.getText().toString()));
			c2.setTime(df.parse(mTxtDateTo.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Same window as the listeners: the end must not be later than start plus CompareMonthNum
		// months.
		c1.add(Calendar.MONTH, CompareMonthNum);

		// 判断前面时间是否早于后面的时间
		if (CommonUtil.compareTime(startTime, endTime) == 1) {
			isCanLoadType = 1;
		}
		// 判断前面时间是否超过范围限制。
		else if (c1.compareTo(c2) < 0) {
			isCanLoadType = 2;
		}

		else {
			isCanLoadType = 0;
		}
		if (isCanLoadType == 1) {
			DialogUtil.createCustomDialog(BaseWebActivity.this,
					getResources().getString(R.string.msg_correct_time));

			return false;
		} else if (isCanLoadType == 2) {
			DialogUtil.createCustomDialog(BaseWebActivity.this,
					CompareMonthMessage);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Empty hook that subclasses override to reload for a new range. The listeners call it with
	 * "yyyy-MM-dd" strings, and for a month pick they pass the first of the month and the current
	 * mtoDate.
	 */
	public void onDateSwitchChanger(String starttime, String endtime) {

	}

	/**
	 * Formats a 0-based month date and stores it in mYear/mMonth/mDay as a side effect: (y, 0, 5)
	 * gives "y-01-05", and the next start picker opens at that date.
	 */
	public String getDateString(int myear, int monthOfYear, int dayOfMonth) {
		mYear = myear;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		String mSettingDate = new StringBuilder()
				// Month is 0 based so add 1
				.append(mYear)
				.append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay).toString();
		return mSettingDate;

	}

	/**
	 * Same as getDateString, but stores into the end-date fields so the end picker reopens at this
	 * date.
	 */
	public String getEndDataString(int myear, int monthOfYear, int dayOfMonth) {
		mEndYear = myear;
		mEndMonth = monthOfYear;
		mEndDay = dayOfMonth;
		String mSettingDate = new StringBuilder()
				// Month is 0 based so add 1
				.append(mEndYear)
				.append("-")
				.append(mEndMonth + 1 < 10 ? "0" + (mEndMonth + 1)
						: (mEndMonth + 1))
				.append("-")
				.append((mEndDay < 10) ? "0" + mEndDay : mEndDay).toString();
		return mSettingDate;

	}

	/**
	 * Returns the part before the first space of a "date time" value. A value without a space
	 * returns a fixed fallback string rather than the input.
	 */
	public String spliteDate(String datetime) {
		String[] date = datetime.split(" ");
		if (date.length > 1) {
			return date[0];
		}
		return "1900-00-00";
	}

	/**
	 * Loads "yyyy-MM-dd" strings into both year/month/day triples, converting the month to
	 * 0-based. A side that does not split into three parts is left unchanged, and a non-numeric
	 * part throws NumberFormatException.
	 */
	public void setYearMonthDay(String from, String to) {
		String[] froms = from.split("-");
		if (froms.length == 3) {
			mYear = Integer.parseInt(froms[0]);
			mMonth = Integer.parseInt(froms[1]) - 1;
			mDay = Integer.parseInt(froms[2]);
		}

		String[] tos = to.split("-");
		if (tos.length == 3) {
			mEndYear = Integer.parseInt(tos[0]);
			mEndMonth = Integer.parseInt(tos[1]) - 1;
			mEndDay = Integer.parseInt(tos[2]);
		}
	}

	/**
	 * Calls the getter for fieldname on each element and returns true at the first value whose
	 * text is not "0". An empty list, a getter absent from the first element's own class, or a
	 * null value (its toString throws, and the exception is caught) gives false.
	 */
	public <T> boolean isDataEffective(ArrayList<T> source, String fieldname) {
		if (source.isEmpty()) {
			return false;
		}
		try {
			// getDeclaredMethod looks only at methods declared by the first element's class, so an
			// inherited getter is not found.
			Method method = source.get(0).getClass()
					.getDeclaredMethod(ADUtils.ModelReflector.getGetterName(fieldname));
			for (T obj : source) {
				if (!method.invoke(obj).toString().equals("0")) {
					return true;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows the dialog_notice_view layout in a plain AlertDialog. Its one button ("好的", OK) has no
	 * listener, so tapping it only closes the dialog.
	 */
	public void showImageDialog() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

		mBuilder.setView(mLayoutInflater.inflate(R.layout.dialog_notice_view,
				null));

		mBuilder.setPositiveButton("好的", null);

		mBuilder.create().show();
	}

	/**
	 * Returns {profilename, profilepwd, Oid} from mShareProfile in that order, with "" for any key
	 * not stored. It needs onCreate to have run so that mShareProfile is set.
	 */
	public String[] getLoginInfo() {
		String[] logininfo = new String[3];
		SharedPreferences sp = mShareProfile;
		String id = sp.getString("profilename", "");
		String pwd = sp.getString("profilepwd", "");
		String oid = sp.getString("Oid", "");

		logininfo[0] = id;
		logininfo[1] = pwd;
		logininfo[2] = oid;

		return logininfo;
	}

	/**
	 * Clears only the stored password, keeping the profile name and Oid. commit writes
	 * synchronously before returning.
	 */
	public void Logout() {
		SharedPreferences sp = getSharedPreferences("share_obverix",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("profilepwd", "");
		editor.commit();
	}

	/**
	 * Turns "yyyy-MM-dd HH:mm..." into "MM-dd HH:mm...", dropping the year. Input without a space
	 * gives "", and a date part with fewer than three dash-separated fields throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getExactTime(String time) {
		String[] datetime = time.split(" ");
		if (datetime.length > 1) {
			String[] date = datetime[0].split("-");
			return date[1] + "-" + date[2] + " " + datetime[1];
		}
		return "";
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the search popup so it does not stay attached to a window that is leaving the
		// screen.
		if (mPopResults != null) {
			if (mPopResults.isShowing()) {
				mPopResults.dismiss();
			}
		}
	}

	/**
	 * Create a default single title dialog.
	 * 
	 * @param msg
	 *            .
	 */
	public void createCustomDialog(String msg) {
		// The local mDialog hides the progress-dialog field of the same name. The title reads
		// "温馨提示" (a friendly notice), and the single "确定" (OK) button has no action.
		final ADCustomDialog mDialog = new ADCustomDialog(this);
		mDialog.init();
		mDialog.setCancelable(false);
		mDialog.getTitleView().setTextColor(
				getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(
				getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setPositiveButton("确定", null);
		mDialog.show();
	}

	/**
	 * Create a default single title dialog.
	 * 
	 * @param msg
	 *            .
	 */
	public void createCustomDialog(String msg, String positiveContent,
			final onPositiveAction pAction, String negativeContent,
			onNegativeAction nAction) {
		// Two-button form of the dialog above, shown at once. The positive and negative actions
		// come from the caller.
		final ADCustomDialog mDialog = new ADCustomDialog(this);
		mDialog.setCancelable(false);
		mDialog.init();
		mDialog.getTitleView().setTextColor(
				getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(
				getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.setPositiveButton(positiveContent, pAction);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negativeContent, nAction);
		mDialog.getNegativeButton().setBackgroundResource(
				R.drawable.app_btn_bg_green);
		mDialog.show();
	}

	/**
	 * Make a default single title dialog. User must call show() by themselves.
	 * 
	 * @param msg
	 *            .
	 */
	public ADCustomDialog makeCustomDialog(String msg,
			String positiveContent, final onPositiveAction pAction,
			String negativeContent, onNegativeAction nAction) {
		// Built exactly like the two-button createCustomDialog but returned without show, so the
		// caller can adjust it before displaying.
		final ADCustomDialog mDialog = new ADCustomDialog(this);
		mDialog.setCancelable(false);
		mDialog.init();
		mDialog.getTitleView().setTextColor(
				getResources().getColor(R.color.app_color_orange));
		mDialog.setTitle("温馨提示");
		mDialog.getMsgView().setTextColor(
				getResources().getColor(R.color.ad_color_gray));
		mDialog.setMsg(msg);
		mDialog.setPositiveButton(positiveContent, pAction);
		mDialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		mDialog.setNegativeButton(negativeContent, nAction);
		mDialog.getNegativeButton().setBackgroundResource(
				R.drawable.app_btn_bg_green);
		return mDialog;
	}

	/**
	 * Name of the no-argument method that ADadapter calls on each item for its row text. ADadapter
	 * reads this field while drawing rows, so it must hold the name for the list currently on
	 * screen.
	 */
	public String adapterMethodName;

	public View mDialogContentView;
	public ListView mAlertDialogContentList;

	/**
	 * Uses each item's toString as the row text.
	 */
	public void makeAlertCustomDialog(String title,
			ArrayList<?> source, final AlertItemClick alertItemClick,
			String positiveContent, onPositiveAction pAction,
			String negativeContent, onNegativeAction nAction) {
		makeAlertCustomDialog(title, source, "toString", alertItemClick,
				positiveContent, pAction, negativeContent, nAction);
	}

	public void makeAlertCustomDialog(String title,
			ArrayList<?> source, final String method,
			final AlertItemClick alertItemClick, String positiveContent,
			final onPositiveAction pAction, String negativeContent,
			final onNegativeAction nAction) {
		// An empty or null source shows a Chinese message that no data was received and to retry
		// after leaving, instead of an empty list.
		if (source == null || source.size() == 0 || source.isEmpty()) {
			createCustomDialog("未拿到数据或数据为空，请退出后重试");
		} else {
			final ADCustomDialog mDialog = new ADCustomDialog(this);
			// Unlike the other dialogs, this one can be dismissed with back or an outside tap.
			mDialog.setCancelable(true);
			mDialog.init();
			mDialog.setTitle(title);
			// The height is set in raw pixels on the title's existing layout params.
			mDialog.getTitleView().getLayoutParams().height = 70;
			mDialog.getTitleView().setTextColor(
					getResources().getColor(R.color.app_color_orange));
			adapterMethodName = method;
			// 如果我们的数据非空，才去进行设置Adapter
			if (source != null || source.size() > 0) {
				// setupList fills mDialogContentView and mAlertDialogContentList, which the next
				// two statements use, so it must run first.
				setupList(source);
				mDialog.setCustomView(mDialogContentView);
				mAlertDialogContentList
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The tap is passed on with the dialog, and the dialog stays open
								// unless the callback dismisses it.
								alertItemClick.ItemClick(parent, view, position,
										id, mDialog);

							}
						});
			}
			mDialog.setPositiveButton(positiveContent, pAction);
			mDialog.getPositiveButton().setBackgroundResource(
					R.drawable.app_btn_bg);
			mDialog.setNegativeButton(negativeContent, nAction);
			mDialog.getNegativeButton().setBackgroundResource(
					R.drawable.app_btn_bg_green);
			mDialog.show();
		}
	}

	/**
	 * Inflates a new list view for each call and overwrites the two dialog fields, so only the
	 * latest list stays reachable through them.
	 */
	public void setupList(ArrayList<?> source) {
		mDialogContentView = mLayoutInflater.inflate(
				R.layout.alert_dialog_list, null);
		mAlertDialogContentList = (ListView) mDialogContentView
				.findViewById(R.id.list_main);
		ADadapter madpter = new ADadapter(source);
		madpter.setDataSource(source);
		mAlertDialogContentList.setAdapter(madpter);

	}

	/**
	 * Inner adapter that draws each item as one text row, using reflection on the method named by
	 * adapterMethodName.
	 */
	class ADadapter extends BaseCommonAdapter {
		ArrayList<?> source;

		public ADadapter(ArrayList<?> source) {
			super();
			this.source = source;
		}

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated for each position and convertView is not reused.
			View view = mLayoutInflater.inflate(
					R.layout.alert_dialog_item_child, null);
			// The method is looked up on the first item's class, so every item must be of that
			// class. getDeclaredMethod skips inherited methods, so "toString" is found only when
			// that class declares it, and otherwise the row shows "".
			Class clazz = this.source.get(0).getClass();
			String str = "";
			try {
				Method method = clazz
						.getDeclaredMethod(adapterMethodName);
				// The getters are public members of package-private model classes of the screens;
				// the device runtime calls them as they are, a JVM asks for this first.
				method.setAccessible(true);
				// Any reflection failure, or a null return whose toString throws, is caught and
				// leaves the row text empty.
				str = method.invoke(this.source.get(position)).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			TextView txt = (TextView) view.findViewById(R.id.txt_item);
			txt.setText(str);
			return view;
		}

	}

	/**
	 * Restores the static Config values that onSaveInstanceState stored, so a recreated process
	 * gets back its server address, session token, configuration and car. The keys must match
	 * those written below.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ADDebugger.LogDeb("onRestoreInstanceState");
		// getBoolean returns false when the key is missing, and the getString and getSerializable
		// calls return null.
		Config.isDebug = savedInstanceState.getBoolean("debug");
		Config.IP_ADDRESS = savedInstanceState.getString("ip_address");
		Config.USERTOKEN = savedInstanceState.getString("usertoken");

		Config.CONFIG = (Configuration) savedInstanceState.getSerializable("config");
		Config.CAR = (Car) savedInstanceState.getSerializable("car");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Configuration and Car are written with putSerializable, so they must stay Serializable.
		super.onSaveInstanceState(outState);
		ADDebugger.LogDeb("onSaveInstanceState");
		outState.putBoolean("debug", Config.isDebug);
		outState.putString("ip_address", Config.IP_ADDRESS);
		outState.putString("usertoken", Config.USERTOKEN);
		outState.putSerializable("config", Config.CONFIG);
		outState.putSerializable("car", Config.CAR);
	}

	/**
	 * Takes the date part of "yyyy-MM-dd[ time]" and returns the first of that month, storing it
	 * in the start fields: "Y-07-19 10:00" returns "Y-07-01" and sets mMonth to 6 and mDay to 1.
	 */
	public String getMonthFirstDay(String date) {

		String[] content = date.split(" ")[0].split("-");

		mYear = Integer.valueOf(content[0]);
		mMonth = Integer.valueOf(content[1]) - 1;
		mDay = 1;

		return content[0] + "-" + content[1] + "-" + "01";
	}

	/**
	 * Builds a JSON object string with one key per pair. A repeated name keeps the last value,
	 * since put replaces the earlier mapping.
	 */
	public String getJsonParams(NameValuePair... pairs) {
		JSONObject jObj = new JSONObject();
		for (int i = 0; i < pairs.length; i++) {
			try {
				jObj.put(pairs[i].getName(), pairs[i].getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jObj.toString();
	}

	/**
	 * Shortcut that hides the delete button and always adds the IsForbid=false condition.
	 */
	public void setupSearchView(boolean needFilter) {
		setupSearchView(needFilter, false, false);
	}

	/**
	 * Wires the search box to a live restaurant query. It must be called before the user types,
	 * because the watcher uses mPopResults, which is created at the end of this method.
	 */
	public void setupSearchView(final boolean needFilter, final boolean needForbid,
			boolean needDel) {
		mBtnSearchDlt = (ImageButton) findViewById(R.id.btn_delete);
		if (needDel) {
			mBtnSearchDlt.setVisibility(View.VISIBLE);
		} else {
			mBtnSearchDlt.setVisibility(View.GONE);
		}

		mEditSearch = (EditText) findViewById(R.id.edit_search);

		SpannableString ss = new SpannableString("请输入餐厅名称或联系电话进行搜索");
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(
				getADDimen(R.dimen.txt_search_hint_size), true);
		// AbsoluteSizeSpan with dip set to true sizes the hint text in density-independent pixels
		// from the txt_search_hint_size dimen.
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mEditSearch.setHint(new SpannedString(ss));

		mBtnSearchDlt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditSearch.setText("");
			}
		});

		mEditSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// Emptiness is checked before trimming, so whitespace-only text still runs a query
				// with an empty pattern, and "%%" then matches every name.
				if (!content.equals("")) {
					content = content.trim();
					// search in db
					mBtnSearchDlt.setVisibility(View.VISIBLE);
					try {
						QueryBuilder<Restaurant, Integer> qb = restDao
								.queryBuilder();
						// At most 60 rows are returned.
						qb.limit(60);
						// ORMLite's Where keeps a stack of clauses: or(3) joins the three LIKE
						// tests, and each and(n) joins the last n entries. For needForbid false
						// this gives (name LIKE %s% OR phone LIKE s% OR pinyin LIKE %s%) AND
						// IsForbid=false AND CompanyCode=code.
						Where<Restaurant, Integer> where = qb.where();
						where.like("CompanyName", "%" + content + "%");
						where.like("ContactPhone", content + "%");
						where.like("PinYinShortCode", "%" + content + "%");
						where.or(3);
						// With needForbid true, forbidden restaurants are also matched, but the
						// result is still limited to the stored company code.
						if (needForbid) {
							where.eq("CompanyCode", mShareProfile.getString(
									"companycode", ""));
							where.and(2);
						} else {
							where.eq("IsForbid", false);
							where.eq("CompanyCode", mShareProfile.getString(
									"companycode", ""));
							where.and(3);
						}

						if (needFilter) {
							// Config.CONFIG must be loaded here. Without route mode, results are
							// limited to the current driver's restaurants. With it, they are
							// limited to the route's RouteOid, and the one value listed in notIn
							// is excluded.
							if (!Config.CONFIG.getDriverData().isIsRouteEnabled()) {
								where.eq("DriverOid", Config.CONFIG.getDriverData()
										.getCurrentDriverOid());
								where.and(2);
							} else {
								where.eq("RouteOid", Config.CONFIG.getDriverData()
										.getRouteOid());
								where.notIn("RouteOid",
										"00000000-0000-0000-0000-000000000000");
								where.and(3);
							}
						}

						mAutoCompleteSource = (ArrayList<Restaurant>) qb
								.query();
						// The name list is rebuilt in query order, keeping popup indexes aligned
						// with mAutoCompleteSource.
						mAutoContentSource.clear();
						if (!mAutoCompleteSource.isEmpty()) {
							for (Restaurant rest : mAutoCompleteSource) {
								String name = rest.getCompanyName();
								mAutoContentSource.add(name);
							}
						}

					} catch (SQLException e) {
						e.printStackTrace();
					}
					// update list
					if (!mAutoContentSource.isEmpty()) {
						mPopResults.setDataSource(mAutoContentSource);
						if (!mPopResults.isShowing()) {
							// The popup is sized and anchored only when it opens. While open,
							// later queries only replace its data.
							mPopResults.setWidth(mEditSearch.getWidth());
							mPopResults
									.setHeight(getADDimen(R.dimen.search_list_height));
							mPopResults.showAsDropDown(mEditSearch, 0, 0);
						}
					}
				} else {
					mBtnSearchDlt.setVisibility(View.GONE);
					if (mPopResults.isShowing()) {
						mPopResults.dismiss();
					}
				}
			}

		});
		mPopResults = new PopupSpinner(this, new OnActionComplete() {
			@Override
			public void onComplete(AdapterView<?> parent, View view, int index,
					long id) {
				// The hook runs before setText, because setText fires the watcher again and
				// replaces mAutoCompleteSource with a fresh query. This way the hook sees the list
				// that the tapped index refers to.
				doRestaurantSearch(parent, view, index, id);
				mEditSearch.setText((String) mPopResults.getPopAdapter()
						.getItem(index));
				// The popup is still showing while the setText query runs, so that query only
				// refreshes it, and this dismiss then closes it.
				if (mPopResults.isShowing()) {
					mPopResults.dismiss();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		});

	}

	/**
	 * Empty hook that subclasses override to act on the restaurant picked from the popup. index
	 * points into mAutoCompleteSource.
	 */
	protected void doRestaurantSearch(AdapterView<?> parent, View view,
			int index, long id) {
	}

	/**
	 * True when the offered version code is higher than the installed one. When the codes are
	 * equal, the dot-separated names are compared part by part as numbers, so "1.10" beats "1.9"
	 * because 10 > 9.
	 */
	public boolean isNewVerson(double version, String name) {
		int crtVersion = ADUtils.getVersionCode(this);
		String crtName = ADUtils.getVersionName(this);
		if (version > crtVersion) {
			return true;
		} else if (version == crtVersion) {
			String[] lastestinfo = name.split("\\.");
			String[] crtinfo = crtName.split("\\.");

			// Names with a different number of parts are never called newer, and a non-numeric
			// part throws NumberFormatException.
			if (lastestinfo.length == crtinfo.length) {
				for (int i = 0; i < lastestinfo.length; i++) {
					int lastestElement = Integer.parseInt(lastestinfo[i]);
					int crtElement = Integer.parseInt(crtinfo[i]);
					if (lastestElement > crtElement) {
						return true;
					} else if (lastestElement < crtElement) {
						return false;
					}
				}
			}

		}

		return false;
	}

}
