/*
 * Collects a new password twice, checks it locally, and posts it with the company code and account
 * name to the reset-login endpoint. What happens after a successful reset depends on the caller
 * named in the "type" extra. For the login screen, it returns the account, company code and new
 * password as the activity result. For the splash screen, it logs in at once with the new
 * password, stores the returned configuration, credentials and restaurant records, and opens the
 * main tab screen. Both requests are kept in fields so they can be cancelled before being rebuilt
 * and when the screen stops.
 */
package com.obverix.activities.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADUtils;
import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obverix.activities.FlashActivity;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.IsChineseOrNot;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.Restaurant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 */
public class ResetPasswordActivity extends BaseActivity {

	/**
	 * 确认密码输入框
	 */
	private EditText mEditCheck;

	/**
	 * 新密码输入框
	 */
	private EditText mEditPassword;

	/**
	 * 易销公司代码
	 */
	private TextView mTxtCompanyCode;

	/**
	 * 账户号码
	 */
	private TextView mTxtID;

	/*
	 * 易销公司代码参数
	 */
	private String code;

	/**
	 * 账户号码参数
	 */
	private String name;

	/**
	 * 原始密码参数
	 */
	private String pwd;

	/**
	 * Lower-cased simple name of the screen that opened this one, compared in the reset success
	 * handler; a value matching neither LoginActivity nor FlashActivity leaves the screen open
	 * after the success toast.
	 */
	private String type;
	/**
	 * 重置密码请求
	 */
	private ADBaseActivity.MyAsyncTask mUploadData;

	/**
	 * Kept apart from mUploadData so each request can be cancelled on its own and both can be
	 * cancelled in onStop.
	 */
	private ADBaseActivity.MyAsyncTask doLoginTask;

	/**
	 * 确定
	 */
	private Button mBtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pan the window so the focused input stays visible above the keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("重置密码");
		mTxtCompanyCode = (TextView) findViewById(R.id.txt_resetpassword_companycode);
		mTxtID = (TextView) findViewById(R.id.txt_resetpassword_rid);
		mEditPassword = (EditText) findViewById(R.id.txt_resetpassword_password);
		mEditCheck = (EditText) findViewById(R.id.txt_resetpassword_check);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);

		// The company code is upper-cased once here, so the label, the reset request and the
		// restaurant-stamp lookup all use the same form.
		Intent mIntent = getIntent();
		// 获取跳转参数
		code = mIntent.getStringExtra("code").toUpperCase();
		name = mIntent.getStringExtra("name");
		pwd = mIntent.getStringExtra("pwd");
		type = mIntent.getStringExtra("type");
		mTxtCompanyCode.setText(code);
		mTxtID.setText(name);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Both pending requests are cancelled when the screen stops, so neither is left running
		// after the screen goes away.
		cancelTask(mUploadData);
		cancelTask(doLoginTask);
	}

	// 修改密码监听
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 为空提示
			if (mEditPassword.getText().toString().length() == 0) {
				createCustomDialog("请填写账户密码");
				return;
			}
			if (IsChineseOrNot.isChinese(mEditPassword.getText().toString() + "")) {
				createCustomDialog("新密码中不能包含中文，请重新设置！");
				return;
			}
			// 不一致
			if (!mEditPassword.getText().toString()
					.equals(mEditCheck.getText().toString())) {
				createCustomDialog("您两次输入的密码不一致，请重试...");
				return;
			}
			// 是否与原始密码哟冲突
			if (mEditPassword.getText().toString().equals(pwd)) {
				createCustomDialog("新密码与旧密码不能一样，请重试...");
				return;
			}
			getExchangeData();
		}
	};

	/**
	 * 网络请求方法
	 */
	public void getExchangeData() {
		// Any earlier reset request is cancelled before a new one is stored, so repeated taps
		// leave only the latest request in mUploadData.
		cancelTask(mUploadData);
		LoginActivity.login lg = new LoginActivity.login();
		lg.setCxCompanyNumber(code);
		lg.setIdentifier(name);
		lg.setPWD(mEditPassword.getText().toString());
		// Sends the locally stored restaurant timestamp for this company code along with the new
		// credentials.
		lg.setRestTimestamp(getHelper().getRestaurantStamp(code));
		Gson gson = new Gson();
		String Queryjson = gson.toJson(lg);
		String mUrl = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/User/ResetLogin");
		mUploadData = new ADBaseActivity.MyAsyncTask(3, Queryjson, 1) {
			protected void onSuccess(Map<?, ?> data) {
				ADToastL("修改成功！");
				// For example, the caller passes "loginactivity", which equals LoginActivity's
				// simple name lower-cased.
				if((LoginActivity.class.getSimpleName()).toLowerCase().equals(type)){
					Intent intent = getIntent();
					intent.putExtra("account", name);
					intent.putExtra("CXnumber", code);
					intent.putExtra("pwd", mEditPassword.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if((FlashActivity.class.getSimpleName()).toLowerCase().equals(type)){
					// The new password replaces the old one in the field first, so the login and
					// the saved profile use the new value.
					pwd=mEditPassword.getText().toString();
					doLogin(name, pwd, code);
				}
			}

			protected void onFailure(Map<?, ?> data) {
				super.onFailure(data);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(ResetPasswordActivity.this);
			}
		};
		mUploadData.execute(mUrl);
	}

	public void doLogin(final String account, final String pwd,
			final String CXnumber) {
		cancelTask(doLoginTask);
		// 根据登录密码进行登陆
		String Url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/User/Login");
		LoginActivity.login lg = new LoginActivity.login();
		lg.setIdentifier(account);
		lg.setPWD(pwd);
		lg.setCxCompanyNumber(CXnumber);
		lg.setCurrentAppVersion(ADUtils.getVersionCode(ResetPasswordActivity.this));
		lg.setRestTimestamp(getHelper().getRestaurantStamp(CXnumber));
		Gson gson = new Gson();
		String Queryjson = gson.toJson(lg);
		doLoginTask = new ADBaseActivity.MyAsyncTask(3, Queryjson, 1) {
			@Override
			protected void onSuccess(Map<?, ?> data) {
				try {
					// The response's "data" member is parsed into a Configuration and stored
					// globally in Config.CONFIG for the rest of the app.
					JSONObject jObj = new JSONObject(data.get("data").toString());
					Config.CONFIG = new Gson().fromJson(jObj.toString(),
							Configuration.class);
					// A non-empty user token is what counts as a successful login; an empty token
					// gives the failure toast.
					if (Config.CONFIG != null
							&& !Config.CONFIG.getUserToken().equals("")) {
						Config.CAR = new Car(Config.CONFIG.getDriverData()
								.getCarName(), Config.CONFIG.getDriverData()
								.getCarOid());
						SharedPreferences.Editor editor = mShareProfile.edit();
						editor.putString("profilename", account);
						editor.putString("profilepwd", pwd);
						editor.putString("Oid", Config.CONFIG.getDriverData()
								.getCurrentDriverOid());
						editor.putString("companycode", code);
						editor.commit();

						// Restaurants are written in one transaction with auto-commit off. For
						// each one, the row with the same OId is deleted and a fresh row is
						// created, stamped with the company code. Any exception rolls the whole
						// batch back, so a partial set is not committed.
						AndroidDatabaseConnection dbconnection = new AndroidDatabaseConnection(
								getHelper().getWritableDatabase(), true);
						try {
							restDao.setAutoCommit(dbconnection, false);
							for (Restaurant rest : Config.CONFIG
									.getRestaurants()) {
								rest.setCompanyCode(CXnumber);
								DeleteBuilder<Restaurant, Integer> dlRest = restDao
										.deleteBuilder();
								String oid = rest.getOId();
								dlRest.where().eq("OId", oid);
								dlRest.delete();
								restDao.create(rest);
							}
							dbconnection.commit(null);
						} catch (Exception e) {
							e.printStackTrace();
							try {
								dbconnection.rollback(null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						// The global session state is set only after the profile and the database
						// are written. ISUNCERTIFIED is true only when the licence code equals the
						// fixed string shown.
						Config.USERTOKEN = Config.CONFIG.getUserToken();
						Config.isJustHaveLook = false;
						Config.ISUNCERTIFIED = "10039".equals(Config.CONFIG.getCarLicense_Code());
						MainTabActivity.ISLOGIN = true;
						// 跳转到主界面
						startActivity(new Intent(ResetPasswordActivity.this,
								MainTabActivity.class));
						finish();
					} else {
						ADToastL("登陆失败!");
					}

				} catch (JSONException e) {
					// Malformed "data" JSON ends with the same failure toast as an empty token.
					e.printStackTrace();
					ADToastL("登陆失败!");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				super.onFailure(data);
			}

			@Override
			protected void onTimeoutError() {
				ADToastL(getADString(R.string.msg_network_timeout));
			}
		};
		doLoginTask.execute(Url);

	}

}
