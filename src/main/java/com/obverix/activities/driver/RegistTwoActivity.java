/*
 * Runs the second registration screen. It collects credentials, company names, an area and a
 * detailed address, checks them, and posts them as JSON to a company registration endpoint. The
 * launching intent's "telphone" extra fills in the username field and is also sent as the contact
 * phone. A confirm click runs doCheck, then getPostData, which fills mCXcompany from the form and
 * the area dialog, then postData, which sends it on an async task. On success the returned BizData
 * and the typed credentials are put into static fields of LoginActivity before the login screen
 * opens.
 */
package com.obverix.activities.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.obverix.activities.LocationApplication;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.models.BizData;
import com.obverix.models.CXcompany;
import com.obverix.models.SendReceipt;
import com.obverix.models.SendReceiptDetail;
import com.obverix.service.LocationService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 代表功能：注册页面（第二步）
 * </p>
 * 
 */
public class RegistTwoActivity extends BaseActivity {
	private TextView mBtnArea;
	private EditText mEdtPwd, mEdtCheckPwd, mEdtUserName, mEdtCompanyName,
			mEdtCompanyNameShort, mEdtDetailAdress;
	private ImageView mImgLocation;
	private TextView mTxtAddressContent;
	private Button mBtnConfirm;

	public static int REQUEST_ADDRESS = 1;

	/**
	 * Holds the registration request in flight, so postData can cancel it before starting a new
	 * one and onStop can cancel it when the screen is hidden.
	 */
	private ADBaseActivity.MyAsyncTask mLoadDateTask;

	private ArrayList<SendReceiptDetail> mListRecords;

	private SendReceipt mDataSource = new SendReceipt();

	/**
	 * Request body reused across confirm clicks; getPostData overwrites each field it sets before
	 * every send.
	 */
	private CXcompany mCXcompany = new CXcompany();

	/***************** / 百度地图key /****************/
	private String key = "YOUR_BAIDU_MAP_KEY";

	private LocationClient mLocationClient;

	private ADBaseActivity.MyAsyncTask mGetLocalTask;

	private BaiduLocationInfo mLocationInfo;

	private String mLongtitude = "";
	private String mLatitude = "";
	private String address = "";
	/************* / 定位服务 /************/
	public Intent mLocationServiceIntent;
	private static String COORTYPE = "bd09ll";// 坐标系类型
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式
	private boolean isGetAddress = true;

	/** 广播接收器 **/
	private IntentFilter mIntentFilter;
	/**
	 * Handles only the location action and ignores an empty payload; otherwise it binds the JSON
	 * to BaiduLocationInfo and stores longitude, latitude and a joined address in fields.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(LocationApplication.ACTION_GETLOCATION_INGO)) {
				String content = intent.getStringExtra(LocationApplication.MSG_LOCATION_INFO);
				if (!content.equals("")) {
					try {
						JSONObject locationObj = new JSONObject(content);
						mLocationInfo = ADUtils.bindData(locationObj, BaiduLocationInfo.class);
						mLongtitude = mLocationInfo.getLontitude();
						mLatitude = mLocationInfo.getLatitude();
						// The parts are joined with no separators, so a city "A", district "B",
						// street "C" and number "12" give "ABC12".
						address = mLocationInfo.getmAddr().city + mLocationInfo.getmAddr().district
								+ mLocationInfo.getmAddr().street + mLocationInfo.getmAddr().streetNumber;
						if (address == null || address.isEmpty()) {
							address = "";
						}
						if (mLocationClient != null) {
							mLocationClient.stop();
						}

						if (mLongtitude.equals("0.00")) {
							if (mLatitude.equals("0.00")) {
							}
						}
						onRefresh();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_area:
				// On confirm the button shows province, city and district separated by two spaces;
				// getPostData reads the same dialog getters, so the request takes the area from
				// dialog state, not from this text.
				mAreaDialog.showAreaDialog("请选择地区", "确定", new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						mBtnArea.setText(mAreaDialog.getmNameProvince() + "  " + mAreaDialog.getmNameCity() + "  "
								+ mAreaDialog.getmNameDist());
					}
				}, "取消", null);
				break;
			case R.id.btn_confirm:
				// Order matters: nothing is copied or sent unless every check passes, and a failed
				// check has already shown its own dialog.
				if (doCheck()) {
					getPostData();
					postData();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("快速注册");
		initView();
		mLocationServiceIntent = new Intent(RegistTwoActivity.this, LocationService.class);
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(LocationApplication.ACTION_GETLOCATION_INGO);
		mEdtUserName.setText(getIntent().getStringExtra("telphone"));
		// Puts the cursor after the prefilled phone number; this requires the "telphone" extra,
		// since its length is read.
		mEdtUserName.setSelection(getIntent().getStringExtra("telphone").length());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播接收器
		registerReceiver(mReceiver, mIntentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 反注册广播接收器
		try {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		} catch (IllegalArgumentException e) {
			ADDebugger.LogWar(getClass().getSimpleName() + "反注册广播错误!");
		}
		// 取消异步任务
		cancelTask(mLoadDateTask);
		// Cancels both tasks so their callbacks do not run dialogs after the screen is stopped.
		cancelTask(mGetLocalTask);
	}

	private void initView() {
		mEdtUserName = (EditText) findViewById(R.id.edt_username);
		mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
		mEdtCheckPwd = (EditText) findViewById(R.id.edt_pwd_cfm);
		mEdtCompanyName = (EditText) findViewById(R.id.edt_company_name);
		mEdtCompanyNameShort = (EditText) findViewById(R.id.edt_company_short_name);
		mEdtDetailAdress = (EditText) findViewById(R.id.edt_detail_address);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(mOnClickListener);
		mBtnArea = (TextView) findViewById(R.id.btn_area);
		mBtnArea.setOnClickListener(mOnClickListener);
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so only one dialog appears; with
	 * an empty password and an empty company name, only the password message shows. Trimming makes
	 * whitespace-only input count as empty and makes "abc " match "abc". The short name and
	 * detailed address are read but not required.
	 */
	private boolean doCheck() {
		String username = mEdtUserName.getText().toString().trim();
		String password = mEdtPwd.getText().toString().trim();
		String checkpwd = mEdtCheckPwd.getText().toString().trim();
		String companyname = mEdtCompanyName.getText().toString().trim();
		String companyshortname = mEdtCompanyNameShort.getText().toString().trim();
		String detailaddress = mEdtDetailAdress.getText().toString().trim();
		if (username.isEmpty()) {
			createCustomDialog("亲，用户名不能为空哦~");
			return false;
		}
		if (password.isEmpty()) {
			createCustomDialog("亲，密码不能为空哦~");
			return false;
		}
		if (checkpwd.isEmpty()) {
			createCustomDialog("亲，校验密码不能为空哦~");
			return false;
		}
		if (!password.equals(checkpwd)) {
			createCustomDialog("亲，两次密码输入得不一样哦~");
			return false;
		}
		if (companyname.isEmpty()) {
			createCustomDialog("亲，公司名称不能为空哦~");
			return false;
		}
		return true;
	}

	/**
	 * The company name field goes to setName, while the short name field goes to setCompanyName;
	 * number and OId are sent as empty strings. Province, city and county come from the area
	 * dialog's current values even if the user never confirmed an area.
	 */
	private void getPostData() {
		mCXcompany.setUserName(mEdtUserName.getText().toString().trim());
		mCXcompany.setPassWord(mEdtPwd.getText().toString().trim());
		mCXcompany.setName(mEdtCompanyName.getText().toString().trim());
		mCXcompany.setCompanyName(mEdtCompanyNameShort.getText().toString().trim());
		mCXcompany.setAddress(mEdtDetailAdress.getText().toString().trim());
		mCXcompany.setNumber("");
		mCXcompany.setContactPhone(getIntent().getStringExtra("telphone"));
		mCXcompany.setProvince(mAreaDialog.getmNameProvince());
		mCXcompany.setCity(mAreaDialog.getmNameCity());
		mCXcompany.setCounty(mAreaDialog.getmNameDist());
		mCXcompany.setOId("");
	}

	private void postData() {
		cancelTask(mLoadDateTask);
		// The URL is built from the configured server address and the registration path.
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/CXSupport/CXCompanyRegistered");
		// The body is the Gson JSON of mCXcompany as getPostData left it.
		mLoadDateTask = new ADBaseActivity.MyAsyncTask(3, new Gson().toJson(mCXcompany), 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				onRefresh();
				// The "data" entry of the result map is parsed as BizData; its code later becomes
				// the login company code and its message the service phone.
				final BizData bizData = new Gson().fromJson(map.get("data").toString(), BizData.class);
				ADDebugger.LogDeb(bizData.getBizMsg());
				createCustomDialog("注册成功，请点击确定键到登陆页面进行登陆", "确定", new ADCustomDialog.onPositiveAction() {

					@Override
					public void onADDlgPositiveClick() {
						// These statics are set only when the user taps confirm, right before
						// LoginActivity starts, so the login screen can read the new account.
						LoginActivity.COMPANYCODE = bizData.getBizCode();
						LoginActivity.USERNAME = mEdtUserName.getText().toString().trim();
						LoginActivity.PWD = mEdtPwd.getText().toString().trim();
						LoginActivity.SERVERTEL = bizData.getBizMsg();
						Intent mIntent = new Intent(RegistTwoActivity.this, LoginActivity.class);
						startActivity(mIntent);
					}
				}, null, null);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// A "data" text that contains "BizData" is parsed and its message shown. Otherwise
				// the "msg" entry is used, and a message containing the occupied phrase is
				// replaced by a fixed prompt to change the username or company name.
				if (map.get("data").toString().contains("BizData")) {
					final BizData bizData = new Gson().fromJson(map.get("data").toString(), BizData.class);
					createCustomDialog(bizData.getBizMsg());
				} else {
					String msg = map.get("msg").toString();
					if (msg.contains("已被他人占用")) {
						createCustomDialog("用户名或企业名称已经被人占用，请更换");
					} else {
						createCustomDialog(msg);
					}
				}
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mLoadDateTask.execute(url);
	}
}
