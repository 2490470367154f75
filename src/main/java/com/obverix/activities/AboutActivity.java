/*
 * Shows the app version, checks for an upgrade, and lets the user share a download link or open a
 * QR code screen for either the restaurant side or the driver side. A click on a share row stores
 * the chosen side in flag and opens the inner popup. The popup's doshare reads flag to pick the
 * app name and link, then sends them through the QQ SDK or an SMS intent. Back presses and
 * activity results go to the popup and the QQ SDK first.
 */
package com.obverix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.UpgradeUtil;
import com.obverix.config.Config;
import com.obverix.widgets.PopupShare;
import com.tencent.tauth.Tencent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	// QQ 开放平台应用 ID
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	// class all controls needed
	private TextView mTxtVersion;
	private RelativeLayout mRelativeLayoutRestShare;
	private RelativeLayout mRelativeLayoutDriverShare;
	private SharedPreferences mPreferences;
	private View mPanelUpdate;
	private Tencent mTencent;
	/**
	 * Created once in onCreate and sized to the full screen; the inner class reads flag and
	 * mTencent from this activity.
	 */
	private mPopshare mPopupShare;
	private int shareType = 1;
	/**
	 * Set by showShare before the popup opens: 1 picks the restaurant link in doshare, and any
	 * other value picks the driver link.
	 */
	private int flag;

	// 餐厅二维码 司机端二维码
	private View mPanelQRRest, mPanelQRDriver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 这句很关键，注意是调用父类的方法
		super.onCreate(savedInstanceState);

		// 初始化标题栏组件
		mTxtTitleContent.setText("关于");
		mBtnLeft.setVisibility(View.VISIBLE);
		// Same preference file name as the print settings screen opens, so both screens read and
		// write one store.
		mPreferences = this.getSharedPreferences("share_obverix", Context.MODE_PRIVATE);

		// 初始化组件变量
		mTxtVersion = (TextView) findViewById(R.id.txt_version);
		mPanelUpdate = findViewById(R.id.panel_update);
		mPanelUpdate.setOnClickListener(this);

		mTxtVersion.setText(getADString(R.string.app_name) + " " + ADUtils.getVersionName(this));
		// 设置分享
		mRelativeLayoutRestShare = (RelativeLayout) findViewById(R.id.share_rest_address);
		mRelativeLayoutRestShare.setOnClickListener(this);
		// 注册腾讯分享
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		// 初始化分享界面
		mPopupShare = new mPopshare(AboutActivity.this);
		mPopupShare.setWidth(mScreenWidth);
		mPopupShare.setHeight(mScreenHeight);
		mRelativeLayoutDriverShare = (RelativeLayout) findViewById(R.id.share_driver_address);
		mRelativeLayoutDriverShare.setOnClickListener(this);

		// ----------------------------------------二维码 begin-----------------------------------------------
		mPanelQRRest = (RelativeLayout) findViewById(R.id.panel_qrcode_rest);
		mPanelQRRest.setOnClickListener(this);
		mPanelQRDriver = (RelativeLayout) findViewById(R.id.panel_qrcode_driver);
		mPanelQRDriver.setOnClickListener(this);
		// ----------------------------------------二维码 end-----------------------------------------------
	}

	// 显示分享区域
	private void showShare(int type) {

		// 1 分享餐厅端，2分享司机端
		flag = type;
		// A type other than 1 or 2 still sets flag but shows no popup.
		if (type == 1) {
			mPopupShare.show(((View) mRelativeLayoutRestShare.getParent()), "分享餐厅端下载地址");
		} else if (type == 2) {
			mPopupShare.show(((View) mRelativeLayoutRestShare.getParent()), "分享司机端下载地址");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the QQ SDK so it can finish a share started by shareToQQ before the base
		// class sees them.
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.panel_update:
				// An upgrade is offered only when the installed version code is below the latest
				// one; for example 5 against 7 opens the download dialog, while 7 against 7 shows
				// the no-upgrade message.
				final int currentVersion = ADUtils.getVersionCode(this);
				if (currentVersion < Config.CONFIG.getLatestAppVersion()) {
					createCustomDialog(getADString(R.string.upgrade_msg), "下载", new ADCustomDialog.onPositiveAction() {

						@Override
						public void onADDlgPositiveClick() {
							// Downloads from the driver APK link.
							new UpgradeUtil(AboutActivity.this, Config.CONFIG.getApkUrl_Driver()).start();
						}
					}, getString(R.string.action_cancel), null);
				} else {
					createCustomDialog(getADString(R.string.upgrade_noneed));
				}

				break;

			case R.id.share_rest_address:
				showShare(1);
				break;

			case R.id.share_driver_address:
				showShare(2);
				break;

			case R.id.panel_qrcode_rest:
				// The type extra is rest here and driver in the next case; these are the only two
				// values this screen sends.
				Intent mIntent = new Intent(this, MyQRcodeActivity.class);
				mIntent.putExtra("type", "rest");// 当前餐厅为type值rest
				startActivity(mIntent);
				break;

			case R.id.panel_qrcode_driver:
				Intent intent = new Intent(this, MyQRcodeActivity.class);
				intent.putExtra("type", "driver");// 司机端为type值driver
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Popup whose buttons carry numeric tags; doshare maps tag 0 to QQ and tag 1 to SMS.
	 */
	class mPopshare extends PopupShare {

		public mPopshare(final Context context) {
			super(context);
		}

		@Override
		public void doshare(View v) {
			// 指定应用程序名称
			String shareAppName;
			// 指定应用程序链接
			String AppAddress;
			if (flag == 1) {
				shareAppName = "互联碗餐厅";
				AppAddress = Config.CONFIG.getApkUrl_Rest();
			} else {
				shareAppName = "互联碗企业";
				AppAddress = Config.CONFIG.getApkUrl_Driver();
			}
			// The tag must parse as an integer, or Integer.valueOf throws; tags other than 0 and 1
			// share nothing but still close the popup.
			switch (Integer.valueOf(v.getTag().toString())) {
				case 0://分享到QQ
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", shareAppName);// 分享的标题
					params.putString("summary", getString(R.string.msg_share_word));// 分享的摘要
					params.putString("appName", shareAppName + QQ_APP_ID);
					params.putString("targetUrl", AppAddress);// 分享后到达的网页地址
					// With a null listener, no callback reports the outcome of the QQ share.
					mTencent.shareToQQ(AboutActivity.this, params, null);
					break;
				case 1://分享给手机好友
					// An smsto: URI with no number opens the messaging app with the body filled in
					// and leaves the recipient to the user.
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
					intent.putExtra("sms_body", shareAppName + "APP的下载地址是：" + AppAddress + " ");
					startActivity(intent);
					break;
			}
			mPopupShare.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open popup and consumes the key; only when no popup is showing does
		// the key reach the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && mPopupShare != null && mPopupShare.isShowing()) {
			mPopupShare.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
				case R.id.swh_show:
					if (isChecked) {
						Config.isShowPic = true;
					} else {
						Config.isShowPic = false;
					}
					mPreferences.edit().putBoolean("showpic", Config.isShowPic).commit();
					break;

				default:
					break;
			}

		}
	};
}
