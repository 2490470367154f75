/*
 * Shows the signed-in driver's profile and leads to the security, print settings, license renewal,
 * about and logout screens. onPrepareData sends a request with the user token. On success, the
 * data object is bound into mUsr and onRefresh draws the avatar and the name. onRefresh also shows
 * the visitor panel for guest sessions, and onStop cancels the pending request.
 */
package com.obverix.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADRoundImageView;
import com.obverix.activities.office.LicenseActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Profile;
import com.obverix.models.Restaurant;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<String> sexSelector = new ArrayList<String>();
	private ArrayList<Restaurant> testsource = new ArrayList<Restaurant>();

	// 匹配界面资源，与相应的后台数据
	private Button mBtnLogout;
	private ADRoundImageView mImgIcon;
	private TextView mTxtUserName;

	// 点击事件区域
	private View mPanelPwd, mPanelSetting, mPanelSoftRenew, mPanelAbout, mPanelVisitor;
	private Button mBtnExitmode;
	/**
	 * Null until the profile request succeeds; onRefresh draws nothing from it until then, and the
	 * avatar click passes it on as it is.
	 */
	private Profile mUsr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 这句很关键，注意是调用父类的方法
		super.onCreate(savedInstanceState);

		// 匹配标题栏资源并初始化
		mBtnRight.setText("注销");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(mClickBackListener);
		mTxtTitleContent.setText("我的");

		// 匹配资源
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);
		mImgIcon = (ADRoundImageView) findViewById(R.id.img_profile);
		mImgIcon.setOnClickListener(this);
		mPanelPwd = findViewById(R.id.panel_reset_pwd);
		mPanelPwd.setOnClickListener(this);
		mPanelSetting = findViewById(R.id.panel_setting);
		mPanelSetting.setOnClickListener(this);
		mPanelSoftRenew = findViewById(R.id.panel_soft_renew);
		mPanelSoftRenew.setOnClickListener(this);
		mPanelAbout = findViewById(R.id.panel_about);
		mPanelAbout.setOnClickListener(this);
		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		mTxtUserName = (TextView) findViewById(R.id.txt_username);
	}

	@Override
	public void onPrepareData() {
		// 异步获取当前用户信息
		String query = "UserToken=" + Config.USERTOKEN;
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/Driver/GetMyDetail");
		getProfileTask = new ADBaseActivity.MyAsyncTask(1, query, 1) {

			@Override
			protected void onSuccess(Map<?, ?> jo) {
				try {
					// Only the data entry of the response is bound; a parse error is printed and
					// leaves mUsr and the screen as they were.
					JSONObject jObject = new JSONObject(jo.get("data").toString());
					mUsr = ADUtils.bindData(jObject.toString(), Profile.class);
					onRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> jo) {
				super.onFailure(jo);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(ProfileActivity.this);
			}
		};

		getProfileTask.execute(url);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// 如果是游客身份
		if (com.obverix.config.Config.isJustHaveLook) {
			mPanelVisitor.setVisibility(View.VISIBLE);
		} else {
			mPanelVisitor.setVisibility(View.GONE);
		}

		if (mUsr != null) {
			ADImageLoader imageLoader = new ADImageLoader(this);
			// The returned drawable is used at once, and the callback sets the image again when it
			// is called; both paths fall back to the default avatar when given null.
			Drawable drawable = imageLoader.getImage(new ADImageLoader.ImageLoaderCallBack() {

				@Override
				public void imageLoaded(Drawable drawable) {
					if (drawable != null) {
						mImgIcon.setImageDrawable(drawable);
					} else {
						mImgIcon.setImageResource(R.drawable.ic_sender_default);
					}
				}
			}, mUsr.getPhotoUrl(), "");
			if (drawable != null) {
				mImgIcon.setImageDrawable(drawable);
			} else {
				mImgIcon.setImageResource(R.drawable.ic_sender_default);
			}

			mTxtUserName.setText(mUsr.getUserName());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the profile request when the screen stops.
		cancelTask(getProfileTask);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private ADBaseActivity.MyAsyncTask getProfileTask, updateProfileTask, updatePicTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_profile:
				Intent intent = new Intent(this, MyFileActivity.class);
				intent.putExtra("profile", mUsr);
				startActivity(intent);
				break;

			case R.id.panel_reset_pwd:
				// Guests get a no-permission dialog instead of the security screen.
				if (com.obverix.config.Config.isJustHaveLook) {
					createCustomDialog(getString(R.string.no_power));
				} else {
					startActivity(new Intent(this, SecuritySettingActivity.class));
				}
				break;

			case R.id.panel_setting:
				Intent intents = new Intent(this, PrintSettingActivity.class);
				startActivity(intents);
				break;

			case R.id.panel_soft_renew:
				Intent intent2 = new Intent(this, LicenseActivity.class);
				// Sets the static WXPayEntryActivity.TYPE to XF before the license screen starts,
				// so the type is in place for the payment flow that follows.
				WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
				startActivity(intent2);
				break;

			case R.id.panel_about:
				Intent intents1 = new Intent(this, AboutActivity.class);
				startActivity(intents1);
				break;

			case R.id.btn_logout:
				createCustomDialog("确定要注销登录吗?", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
					@Override
					public void onADDlgPositiveClick() {
						// Logout runs before the login screen starts, and finish removes this
						// screen so back does not return to the profile after logout.
						Logout();
						Intent LgIntent = new Intent(ProfileActivity.this, LoginActivity.class);
						startActivity(LgIntent);
						finish();
					}
				}, getString(R.string.action_cancel), null);
				break;

			default:
				break;
		}
	}
}
