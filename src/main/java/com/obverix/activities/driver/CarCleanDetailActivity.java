/*
 * Reuses the whole parent screen for one saved count record. After super.onCreate it switches
 * CarCleanHelper to record mode with the "oid" passed in the Intent and starts read-only. Its
 * showRecord override shows the record's date and confirmation details and sets which buttons
 * appear. The Edit button makes both fragments editable and shows confirm; the title image starts
 * a delete through the first fragment.
 */
package com.obverix.activities.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.models.CleanRecord;

/**
 * 车辆点数详情 (Fragment 版): 按 "oid" 显示一张点数单(CarCleanHelper 状态 CARRECORD, 由 CleanUnusedFragment 加载)。
 * 未审核的单据可以编辑后重新提交, 可以删除。其余(页面、提交、业务提示)与 CarCleanActivity 相同,
 * 继承它也使 Fragment 中对 CarCleanActivity 的强转在这里成立。
 */
public class CarCleanDetailActivity extends CarCleanActivity {

	private View mBtnEdit, mBtnConfirm, mBtnConfirmed;
	private ImageView mIVDelete;

	/**
	 * This field hides the parent's private listener of the same name. The parent's listener is
	 * still bound to btn_confirm, so confirming here uploads the same way; this one handles only
	 * delete and edit.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_title_right:
				mUnusedFragment.showDeleteDialog(""); // 第一次删除不带已确认的错误码
				break;
			case R.id.btn_edit:
				mEditable = true;
				mUnusedFragment.setEditable(true);
				mUsedFragment.setEditable(true);
				mBtnEdit.setVisibility(View.GONE);
				mBtnConfirmed.setVisibility(View.GONE);
				mBtnConfirm.setVisibility(View.VISIBLE);
				// The delete icon is hidden while editing.
				mIVDelete.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mTxtTitleContent.setText("车辆点数详情");
		// Hides the record-list button that the parent enabled.
		mBtnRight.setVisibility(View.GONE);
		// This must come after super.onCreate, which set the status to CARCLEAN and cleared the
		// data.
		CarCleanHelper.setmStatus(CarCleanHelper.CARRECORD);
		CarCleanHelper.setOid(getIntent().getStringExtra("oid"));
		mEditable = false; // 点"编辑"后才可改

		mBtnEdit = findViewById(R.id.btn_edit);
		mBtnEdit.setOnClickListener(mOnClickListener);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mBtnConfirmed = findViewById(R.id.btn_confirmed);
		mIVDelete = (ImageView) findViewById(R.id.view_title_right);
		mIVDelete.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_delete));
		mIVDelete.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void showRecord(CleanRecord record) {
		mTxtCarName.setText(record.getCarName());
		// Keeps only the text before the first space, so a value with a day and a time shows just
		// the day.
		mTxtDate.setText(record.getInventoryDate().split(" ")[0]);
		// 审核日期以"000"开头视为未审核
		if (record.getConfrimDate() != null && !record.getConfrimDate().startsWith("000")) {
			findViewById(R.id.panel_confirm).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txt_confirmed_time)).setText(record.getConfrimDate());
			((TextView) findViewById(R.id.txt_confirmed_name)).setText(record.getConfrimUser());
		} else {
			findViewById(R.id.panel_confirm).setVisibility(View.GONE);
		}
		// 只有类型1且待审核(0)的单据可删除
		if (record.getInventoryType().equals("1")) {
			mIVDelete.setVisibility(record.getConfrimStatus().equals("0") ? View.VISIBLE : View.INVISIBLE);
		} else if (record.getInventoryType().equals("0")) {
			mIVDelete.setVisibility(View.INVISIBLE);
		}
		// Status "1" hides the whole button panel. Any other status shows Edit and keeps confirm
		// hidden until Edit is pressed.
		if (record.getConfrimStatus().equals("1")) { // 已审核: 不能编辑、提交
			mBtnConfirm.setVisibility(View.GONE);
			mBtnEdit.setVisibility(View.GONE);
			findViewById(R.id.panel_btn).setVisibility(View.GONE);
		} else {
			mBtnConfirm.setVisibility(View.GONE);
			mBtnEdit.setVisibility(View.VISIBLE);
			mBtnConfirmed.setVisibility(View.GONE);
		}
	}
}
