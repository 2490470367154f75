/*
 * Sets up the personal-center screen. The title bar hides the left button and shows a logout label
 * on the right. Twelve text buttons are looked up from the layout, and each is wired to the one
 * shared click listener, which tells them apart by view id.
 */
package com.obverix.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obverix.base.BaseActivity;

public class MineActivity extends BaseActivity {

	private TextView mBtnCarCleaning;
	private TextView mBtnRecoveryConfirm;
	private TextView mBtnLoading;
	private TextView mBtnDelivery;
	private TextView mBtnDeliveryPlan;
	private TextView mBtnRequestSearching;
	private TextView mBtnExchangeSearching;
	private TextView mBtnInventory;
	private TextView mBtnMyUsers;
	private TextView mBtnDeliverySearching;
	private TextView mBtnSettlementSearching;
	private TextView mBtnUserStock;

	/**
	 * Shared by all twelve buttons, so a click is told apart only through v.getId().
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 这句很关键，注意是调用父类的方法
		super.onCreate(savedInstanceState);

		// 初始话标题栏
		mTxtTitleContent.setText("互联碗 我的");
		// INVISIBLE rather than GONE keeps the left button's space in the title bar layout.
		mBtnLeft.setVisibility(View.INVISIBLE);
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setText("注销");

		// 初始化组件变量
		mBtnCarCleaning = (TextView) findViewById(R.id.btn_carcleaning);
		mBtnCarCleaning.setOnClickListener(mOnClickListener);
		mBtnRecoveryConfirm = (TextView) findViewById(R.id.btn_recoveryconfirm);
		mBtnRecoveryConfirm.setOnClickListener(mOnClickListener);
		mBtnLoading = (TextView) findViewById(R.id.btn_loading);
		mBtnLoading.setOnClickListener(mOnClickListener);
		mBtnDelivery = (TextView) findViewById(R.id.btn_delivery);
		mBtnDelivery.setOnClickListener(mOnClickListener);
		mBtnDeliveryPlan = (TextView) findViewById(R.id.btn_deliveryplan);
		mBtnDeliveryPlan.setOnClickListener(mOnClickListener);
		mBtnRequestSearching = (TextView) findViewById(R.id.btn_requestsearching);
		mBtnRequestSearching.setOnClickListener(mOnClickListener);
		mBtnExchangeSearching = (TextView) findViewById(R.id.btn_exchangesearching);
		mBtnExchangeSearching.setOnClickListener(mOnClickListener);
		mBtnInventory = (TextView) findViewById(R.id.btn_inventory);
		mBtnInventory.setOnClickListener(mOnClickListener);
		mBtnMyUsers = (TextView) findViewById(R.id.btn_myusers);
		mBtnMyUsers.setOnClickListener(mOnClickListener);
		mBtnDeliverySearching = (TextView) findViewById(R.id.btn_deliverysearching);
		mBtnDeliverySearching.setOnClickListener(mOnClickListener);
		mBtnSettlementSearching = (TextView) findViewById(R.id.btn_settlementsearching);
		mBtnSettlementSearching.setOnClickListener(mOnClickListener);
		mBtnUserStock = (TextView) findViewById(R.id.btn_userstock);
		mBtnUserStock.setOnClickListener(mOnClickListener);
	}
}
