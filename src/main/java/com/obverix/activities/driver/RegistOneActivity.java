/*
 * Runs the first step of quick registration: the user enters a phone number, requests an SMS code,
 * then submits the code. Both server calls share mLoadDateTask, and each cancels whatever is still
 * pending before starting. A successful code request removes the link's click listener and starts
 * a 30-second countdown, whose finish restores it. A successful verification opens
 * RegistTwoActivity with the phone number in the "telphone" extra.
 */
package com.obverix.activities.driver;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.google.gson.Gson;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.SendReceipt;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 
* 功能描述： 员工快速注册第一步
*/
public class RegistOneActivity extends BaseActivity {

	private Button mBtnConfirm;
	private EditText mEdtSecurityCode;
	private EditText mEdtMobile;
	private TextView mTxtGetSecurityCode;
	private SendReceipt mDataSource=new SendReceipt();
	private MyCountDownTimer mCountDownTimer;
	/**
	 * Reused for every code request; getCheckCode overwrites all four fields each time before
	 * serializing it.
	 */
	private phoneData mPhoneData;
	/**
	 * Shared by getCheckCode and doCheckCode, so starting one request cancels the other if it is
	 * still running.
	 */
	private ADBaseActivity.MyAsyncTask mLoadDateTask;//短信验证码数据获取任务
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("快速注册");
		// 初始化视图
		initView();
		// 初始化实例bean
		mPhoneData=new phoneData();
		// 30000 ms in total, ticking every 1000 ms; created once and started again after each
		// successful code request.
		mCountDownTimer = new MyCountDownTimer(30000, 1000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		cancelTask(mLoadDateTask);
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onTick and onFinish from updating the link after the activity is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 功能描述：初始化页面视图
	 */
	private void initView() {
		mEdtMobile=(EditText) findViewById(R.id.edt_mobile);
		mEdtSecurityCode=(EditText) findViewById(R.id.edt_security_code);
		mTxtGetSecurityCode=(TextView) findViewById(R.id.btn_security_code);
		mTxtGetSecurityCode.setOnClickListener(mOnClickListener);
		mBtnConfirm=(Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_security_code:
				getCheckCode();
				break;
			case R.id.btn_confirm:
				// The code is only sent for verification when phone and code pass the local
				// checks.
				if (doCheck()) {
					doCheckCode();
				}
				break;
			}
		}
	};
	
	/**
	 * 功能描述：自定义倒计时类
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the listener removed in getCheckCode's onSuccess, so the link becomes
			// clickable again after the countdown.
			mTxtGetSecurityCode.setOnClickListener(mOnClickListener);
			mTxtGetSecurityCode.setText("点击获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: with 29400 ms left the label reads "29秒后点击重发".
			mTxtGetSecurityCode.setText(millisUntilFinished / 1000 + "秒后点击重发");
		}
	}
	
	
	/**
	 * 功能描述：验证码验证请求参数
	 */
	class Code {
		/**
		 * Gson writes these fields under their own names, giving a body of the form
		 * {"Phone":...,"Code":...}.
		 */
		private String Phone;
		private String Code;

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getCode() {
			return Code;
		}

		public void setCode(String code) {
			Code = code;
		}

	}
	
	/**
	 * Request body for the SMS code call, serialized by Gson with the field names as keys.
	 */
	class phoneData {
		private String EmployeeName;
		private String Phone;
		private String PhotoUrl;
		private String UserName;

		public String getEmployeeName() {
			return EmployeeName;
		}

		public void setEmployeeName(String employeeName) {
			EmployeeName = employeeName;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public String getPhotoUrl() {
			return PhotoUrl;
		}

		public void setPhotoUrl(String photoUrl) {
			PhotoUrl = photoUrl;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

	}
	
	/**
	 * 功能描述：信息检查 
	 */
	private boolean doCheck() {
		String mobile = mEdtMobile.getText().toString();
		String checkcode = mEdtSecurityCode.getText().toString();
		// Checks run in order (empty phone, phone format, empty code); the first failure shows its
		// dialog and returns false.
		if (mobile.isEmpty()) {
			createCustomDialog("亲，请输入手机号码哦~");
			return false;
		}
		if (!mobile.isEmpty()) {
			Pattern p = Pattern.compile(Config.PHONE_No_REG);
			Matcher m = p.matcher(mEdtMobile.getText().toString());
			// matches() requires the whole input to fit Config.PHONE_No_REG, not just part of it.
			if (!m.matches()) {
				createCustomDialog("亲，手机号格式不正确哦~");
				return false;
			}
		}
		if (checkcode.isEmpty()) {
			createCustomDialog("亲，请输入验证码哦~");
			return false;
		}
		return true;
	}
	
	/**
	 * 功能描述：获取注册验证码
	 */
	private void getCheckCode() {
		// 取消当前任务
		cancelTask(mLoadDateTask);
		if (mEdtMobile.getText().toString().isEmpty()) {
			createCustomDialog("亲，请输入手机号码哦~");
			return;
		}
		if (!mEdtMobile.getText().toString().isEmpty()) {
			Pattern p = Pattern.compile(Config.PHONE_No_REG);
			Matcher m = p.matcher(mEdtMobile.getText().toString());
			if (!m.matches()) {
				createCustomDialog("亲，手机号格式不正确哦~");
				return;
			}
		}
		// 获取数据地址
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Restaurant/PostMessage?");
		mPhoneData.setEmployeeName("");
		// The phone is trimmed here, while the format check above tests the untrimmed text.
		mPhoneData.setPhone(mEdtMobile.getText().toString().trim());
		mPhoneData.setPhotoUrl("2");
		mPhoneData.setUserName("");
		mLoadDateTask = new ADBaseActivity.MyAsyncTask(3,
				new Gson().toJson(mPhoneData), 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Click handling is removed during the countdown; on failure the countdown never
				// starts and the link stays clickable.
				mTxtGetSecurityCode.setOnClickListener(null);
				mCountDownTimer.start();
				ADToastL("获取验证码成功，请亲稍等一下。");
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};

		mLoadDateTask.execute(url);
	}
	
	/**
	 * 功能描述：验证码验证；
	 */
	private void doCheckCode(){
		// 取消当前任务
		cancelTask(mLoadDateTask);
		String url=ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/PutVerificationCode?");
		Code mCode=new Code();
		// Both values are sent as typed, without trimming.
		mCode.setCode(mEdtSecurityCode.getText().toString());
		mCode.setPhone(mEdtMobile.getText().toString());
		mLoadDateTask = new ADBaseActivity.MyAsyncTask(3,
				new Gson().toJson(mCode), 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				ADToastL("验证成功");
				// This activity is not finished, so going back from step two returns here.
				Intent mIntent=new Intent(RegistOneActivity.this, RegistTwoActivity.class);
				mIntent.putExtra("telphone", mEdtMobile.getText().toString());
				startActivity(mIntent);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mLoadDateTask.execute(url);
	}
}
