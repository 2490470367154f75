/*
 * Sets up a delivery receipt screen: it shows the back button, sets the title and looks up eight
 * text views for restaurant, date, amounts, difference, reason, remark and signature.
 */
package com.obverix.activities.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obverix.activities.R;
import com.obverix.base.BaseActivity;

/** 
* 功能描述： 司机送货回执页面
*/
public class ReceiptActivity extends BaseActivity {
	private TextView mTxtRestName;//饭馆名
	private TextView mTxtReceiveDate;//收货日期
	private TextView mTxtTradeMoney;//交易金额
	private TextView mTxtPayMoney;//收取款
	private TextView mTxtDiffMoney;//差额
	private TextView mTxtDiffReason;//差额原因
	private TextView mTxtRemark;//备注
	private TextView mTxtReceiveSign;//收货签名


	
	/**
	 * None of the shown code writes text into these views; initView only binds them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("送货明细表");
		//初始化视图
		initView();

	}
	
	/**
	 * 功能描述：初始化页面视图
	 */
	private void initView() {
		mTxtRestName=(TextView) findViewById(R.id.txt_rest_name);
		mTxtReceiveDate=(TextView) findViewById(R.id.txt_receive_date);
		mTxtTradeMoney=(TextView) findViewById(R.id.txt_trade_money);
		mTxtPayMoney=(TextView) findViewById(R.id.txt_pay_money);
		mTxtDiffMoney=(TextView) findViewById(R.id.txt_diff_money);
		mTxtDiffReason=(TextView) findViewById(R.id.txt_diff_reason);
		mTxtRemark=(TextView) findViewById(R.id.txt_remark);
		mTxtReceiveSign=(TextView) findViewById(R.id.txt_receive_sign);
		
	}

}
