/*
 * Shows three fragments in a ViewPager and keeps them in step with a RadioGroup of tabs and an
 * animated indicator. onCreate resets the static CarCleanHelper state so the first fragment loads
 * a fresh record. When a fragment refreshes, onRefresh takes the record CarCleanHelper now holds
 * and hands it to the other two fragments, once per record object. The confirm button asks for
 * confirmation, then lets the first fragment upload. showAlertPanel swaps the fragment area for a
 * business message whose button opens the related record screen.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.InventoryRecordsActivity;
import com.obverix.activities.LoadingHistoryActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseViewPagerActivity;
import com.obverix.commonutils.DialogUtil;
import com.obverix.fragments.driver.CleanBackFragment;
import com.obverix.fragments.driver.CleanUnusedFragment;
import com.obverix.fragments.driver.CleanUsedFragment;
import com.obverix.models.BizData;
import com.obverix.models.CleanRecord;
import com.obverix.widgets.AniIndicator;

/**
 * 回厂点数 (Fragment 版): 坏点/好点/退货 三个页面放在 ViewPager 中。
 * 数据由 CleanUnusedFragment 按 CarCleanHelper 的状态(CARCLEAN)加载并存入 CarCleanHelper,
 * 加载后回调 onRefresh, 这里把单据分发给另外两个页面。
 */
public class CarCleanActivity extends BaseViewPagerActivity {

	/**
	 * Index i is the tab for page i, in the same order the fragments are added to mFragments; the
	 * mapping in onCheckedChanged must be changed together with this array.
	 */
	private static final int[] TAB_IDS = { R.id.rbtn_clean_unused, R.id.rbtn_clean_uesd, R.id.rbtn_clean_back };

	/**
	 * These fields are protected so CarCleanDetailActivity can switch the fragments to editable
	 * and send a delete through them.
	 */
	protected CleanUnusedFragment mUnusedFragment = new CleanUnusedFragment(); // 坏点(负责加载、提交、删除)
	protected CleanUsedFragment mUsedFragment = new CleanUsedFragment(); // 好点
	protected CleanBackFragment mBackFragment = new CleanBackFragment(); // 退货
	/**
	 * Compared by reference in onRefresh, so a record is skipped only if it is the very same
	 * object.
	 */
	private CleanRecord mRecord; // 已分发给各页面的单据
	protected TextView mTxtDate, mTxtCarName;
	private View mPanelFragment, mPanelAlert;

	/**
	 * This listener is private, so it stays the one bound in onCreate even in the subclass, which
	 * declares its own field with the same name; confirm therefore always opens the upload dialog.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				DialogUtil.createCustomDialog(CarCleanActivity.this, "是否确认清点", "确定", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						// The upload runs only from the positive action.
						mUnusedFragment.uploadRecordData();
					}
				}, "取消", null);
				break;
			case R.id.btn_title_right:
				startActivity(new Intent(CarCleanActivity.this, CleanRecordActivity.class));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The title and button fields come from BaseViewPagerActivity and are used only after
		// super.onCreate.
		mTxtTitleContent.setText("回厂点数");
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("点数记录");
		mBtnRight.setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_confirm).setOnClickListener(mOnClickListener);
		// 新打开的页面重新加载, 不显示上一次的单据
		CarCleanHelper.setmStatus(CarCleanHelper.CARCLEAN);
		CarCleanHelper.putCarCleanData(null);
		CleanUnusedFragment.isGetData = false;
		// mEditable is inherited; the detail subclass sets it back to false after calling super.
		mEditable = true; // 点数时数量可改

		mTxtDate = (TextView) findViewById(R.id.txt_data);
		mTxtCarName = (TextView) findViewById(R.id.txt_car_name);
		mPanelFragment = findViewById(R.id.panel_fragment);
		mPanelAlert = findViewById(R.id.panel_alert);
		mIndicator = (AniIndicator) findViewById(R.id.indicator);
		mIndicator.setSpaceCount(3);
		mIndicator.setIndicatorColor(getResources().getColor(R.color.app_color_orange));

		mFragments.add(mUnusedFragment);
		mFragments.add(mUsedFragment);
		mFragments.add(mBackFragment);
		mViewPager = (ViewPager) findViewById(R.id.mviewpager);
		mViewPager.setOffscreenPageLimit(2); // 三个页面同时建好, 数据到达时都能显示
		mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));
		// The two listeners mirror each other: a swipe checks the matching tab, and checking a tab
		// moves both the indicator and the pager.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mRGStatus.check(TAB_IDS[position]);
			}
		});
		// This is assigned after the page listener that reads it is registered, which works
		// because that listener first runs on a page change, and no page change happens before
		// this line.
		mRGStatus = (RadioGroup) findViewById(R.id.RG_status);
		mRGStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: rbtn_clean_back gives 2. Any id other than the two named ones,
				// including rbtn_clean_unused, gives 0.
				int position = checkedId == R.id.rbtn_clean_uesd ? 1 : checkedId == R.id.rbtn_clean_back ? 2 : 0;
				mIndicator.setStateChange(position);
				mViewPager.setCurrentItem(position);
			}
		});
		// Checking the first tab runs the listener above whenever that tab is not already checked,
		// which puts the indicator and the pager on page 0.
		mRGStatus.check(R.id.rbtn_clean_unused);
	}

	/**
	 * 各页面刷新时都会回调这里; 同一张单据只分发一次(分发又会触发页面刷新)。
	 */
	@Override
	public void onRefresh() {
		CleanRecord record = CarCleanHelper.getCarCleanData();
		// This is a reference comparison, not equals: a reloaded record is a new object and is
		// sent out again, while a repeat of the same object stops the refresh loop.
		if (record == null || record == mRecord)
			return;
		mRecord = record;
		showRecord(record);
		// The good-count page gets only the record's good-item detail list, while the return page
		// gets the whole record.
		mUsedFragment.getData(record.getInventoryWellDetail());
		mBackFragment.getData(record);
	}

	/** 显示单据的表头 */
	protected void showRecord(CleanRecord record) {
		// The header shows today's date here. The detail subclass overrides this to show the
		// record's own date.
		mTxtDate.setText(ADUtils.getCurrentDate());
		mTxtCarName.setText(record.getCarName());
	}

	/**
	 * This hides only the fragment area and leaves the alert panel as it is.
	 */
	public void gonePanel() {
		mPanelFragment.setVisibility(View.GONE);
	}

	public void showFragmentPanel() {
		mPanelAlert.setVisibility(View.GONE);
		mPanelFragment.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示业务提示(10011/10016/10054), 按钮跳到对应的记录页面
	 */
	public void showAlertPanel(final BizData bizData) {
		gonePanel();
		mPanelAlert.setVisibility(View.VISIBLE);
		mPanelAlert.findViewById(R.id.lb_notice).setVisibility(View.VISIBLE);
		((TextView) mPanelAlert.findViewById(R.id.txt_notice)).setText(bizData.getBizMsg());
		Button btnNotice = (Button) mPanelAlert.findViewById(R.id.btn_notice);
		// An unknown code leaves the button text from the layout, and clicking then matches no
		// case.
		if (bizData.getBizCode().equals("10011")) {
			btnNotice.setText("去点数记录");
		} else if (bizData.getBizCode().equals("10016")) {
			btnNotice.setText("去车辆盘点记录");
		} else if (bizData.getBizCode().equals("10054")) {
			btnNotice.setText("去装车记录");
		}
		btnNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (Integer.valueOf(bizData.getBizCode())) {
				// Only this case keeps the current screen open under the record list; the other
				// two cases close it.
				case 10011: // 点数记录
					startActivity(new Intent(CarCleanActivity.this, CleanRecordActivity.class));
					break;
				case 10016: // 盘点记录
					startActivity(new Intent(CarCleanActivity.this, InventoryRecordsActivity.class));
					finish();
					break;
				case 10054: // 装车记录
					startActivity(new Intent(CarCleanActivity.this, LoadingHistoryActivity.class));
					finish();
					break;
				}
			}
		});
	}
}
