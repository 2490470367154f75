/*
 * Shows the "mine" screen: a header with avatar and user name, a grid of menu entries, and a
 * visitor panel that appears only in look-only mode. onPrepareData fetches the profile into mUsr,
 * and onRefresh then paints the header from it. The grid is built once from the label constants,
 * and its click handler dispatches by comparing each entry's display name with those same
 * constants. The upgrade entry asks the server for the latest version and offers a download dialog
 * when isNewVerson reports a newer one. Tasks are cancelled in onStop and onDestroy, and the back
 * key goes to exitBy2Click.
 */
package com.obverix.activities.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADRoundImageView;
import com.obverix.activities.MyFileActivity;
import com.obverix.activities.R;
import com.obverix.activities.SecuritySettingActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.commonutils.UpgradeUtil;
import com.obverix.config.Config;
import com.obverix.models.MainItem;
import com.obverix.models.Profile;
import com.obverix.models.Restaurant;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile1Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * These labels are both the grid text and the keys that the click handler matches with equals,
	 * so each label must stay distinct.
	 */
	public static String MYFILE = "我的档案";
	public static String MODIFYPWD = "修改密码";
	public static String PRINTSETTING = "打印设置";
	public static String DELIVERYSETTING = "送货设置";
	public static String DISPLAYSETTING = "显示设置";
	public static String ABOUT = "关于APP";
	public static String UPGRADE = "一键升级";
	public static String QRCODE = "商城二维码";
	
	private Button mBtnExitmode;
	private Button mBtnLogout;
	private ADRoundImageView mImgIcon;
	private TextView mTxtUserName;
	private GridView mGridView;
	private ProfileAdapter mAdapter;
	private Profile mUsr; // 个人资料

	/**
	 * Grid order is list order, because the adapter reads this list directly by position.
	 */
	private ArrayList<MainItem> mItemList = new ArrayList<MainItem>(); // 保存数据

	private MainItem itemMyFile; // 我的档案
	private MainItem itemModifyPwd; // 修改密码
	private MainItem itemPrintSetting; // 打印设置
	private MainItem itemDeliverySetting; // 送货设置
	private MainItem itemDisplaySetting;//显示设置
	private MainItem itemAbout; // 关于我们
	private MainItem itemUpgrade; // 一键升级
	private MainItem itemQRCode; // 商城二维码
	/**
	 * The profile request is kept so it can be cancelled before a new request starts and again in
	 * onStop.
	 */
	private MyAsyncTask getProfileTask;
	private MyAsyncTask updateProfileTask;
	private MyAsyncTask updatePicTask;
	private MyAsyncTask mUpdateAppTask;// 版本升级

	private ArrayList<String> sexSelector = new ArrayList<String>(); // 性别选择操作框

	// test data
	private ArrayList<Restaurant> testsource = new ArrayList<Restaurant>();
	/**
	 * Visible only while Config.isJustHaveLook is set; onRefresh toggles it.
	 */
	private View mPanelVisitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		mBtnRight.setText("注销");
		mBtnRight.setVisibility(View.VISIBLE);
		// The title's right button and the visitor-mode exit button share the base class's back
		// listener.
		mBtnRight.setOnClickListener(mClickBackListener);
		mTxtTitleContent.setText("我的");

		// init views
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);

		mImgIcon = (ADRoundImageView) findViewById(R.id.img_profile);
		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		mTxtUserName = (TextView) findViewById(R.id.txt_username);

		// The list is filled before it is handed to the adapter, so the grid has its entries on
		// the first layout.
		initData();

		mGridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new ProfileAdapter();
		mAdapter.setDataSource(mItemList);
		mGridView.setAdapter(mAdapter);
	}

	private void initData() {
		// Clearing first keeps a repeated call from duplicating entries.
		mItemList.clear();
		// 1 我的档案
		itemMyFile = new MainItem();
		itemMyFile.setName(MYFILE);
		itemMyFile.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_myfile));
		mItemList.add(itemMyFile);

		// 2 修改密码
		itemModifyPwd = new MainItem();
		itemModifyPwd.setName(MODIFYPWD);
		itemModifyPwd.setDraw(getResources()
				.getDrawable(R.drawable.ic_main_mine_modify_pwd));
		mItemList.add(itemModifyPwd);
		
		// 3 打印设置	
		itemPrintSetting = new MainItem();
		itemPrintSetting.setName(PRINTSETTING);
		itemPrintSetting.setDraw(getResources()
				.getDrawable(R.drawable.ic_main_mine_print_setting));
		mItemList.add(itemPrintSetting);
		
		// 4 送货设置	
		itemDeliverySetting = new MainItem();
		itemDeliverySetting.setName(DELIVERYSETTING);
		itemDeliverySetting.setDraw(getResources()
				.getDrawable(R.drawable.ic_main_mine_delivery_setting));
		mItemList.add(itemDeliverySetting);
		
		// 5 显示设置
		itemDisplaySetting = new MainItem();
		itemDisplaySetting.setName(DISPLAYSETTING);
		itemDisplaySetting.setDraw(getResources()
				.getDrawable(R.drawable.ic_main_mine_display_setting));
		mItemList.add(itemDisplaySetting);

		// 6 关于我们
		itemAbout = new MainItem();
		itemAbout.setName(ABOUT);
		itemAbout.setDraw(getResources().getDrawable(
				R.drawable.ic_main_mine_about));
		mItemList.add(itemAbout);

		// 7  一键升级
		itemUpgrade = new MainItem();
		itemUpgrade.setName(UPGRADE);
		itemUpgrade.setDraw(getResources().getDrawable(
				R.drawable.ic_main_mine_upgrade));
		mItemList.add(itemUpgrade);

		//8  商城二维码
		if(!Config.isJustHaveLook){
			itemQRCode = new MainItem();
			itemQRCode.setName(QRCODE);
			itemQRCode.setDraw(getResources().getDrawable(
					R.drawable.ic_main_mine_qrcode));
			mItemList.add(itemQRCode);
		}
	}

	
	/**
	 * 网络处理
	 */
	@Override
	public void onPrepareData() {
		// Cancelling the previous request keeps a stale response from overwriting mUsr after a
		// newer fetch.
		cancelTask(getProfileTask);

		String query = "UserToken=" + Config.USERTOKEN;
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/Driver/GetMyDetail");
		getProfileTask = new MyAsyncTask(1, query, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					// The "data" entry is parsed as JSON and serialized again before
					// ADUtils.bindData maps it onto a Profile.
					JSONObject jObject = new JSONObject(map.get("data")
							.toString());

					mUsr = ADUtils.bindData(jObject.toString(), Profile.class);
					// 更新UI
					onRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			protected void onFailure(Map<?, ?> map) {
				// Failure handling is left entirely to the base task.
				super.onFailure(map);
			}

			@Override
			protected void onTimeoutError() {
				AlertUtil.TostTimeOut(Profile1Activity.this);
			};
		};
		getProfileTask.execute(url);

	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// The visitor panel is refreshed on every call, even when no profile has loaded yet.
		if (Config.isJustHaveLook) {
			mPanelVisitor.setVisibility(View.VISIBLE);
		} else {
			mPanelVisitor.setVisibility(View.GONE);
		}
		if (mUsr != null) {
			ADImageLoader loader = new ADImageLoader(this);
			// getImage's return value is applied at once, and the callback may apply an image
			// later. Both paths fall back to ic_sender_default when no drawable is given.
			Drawable drawable = loader.getImage(
					new ADImageLoader.ImageLoaderCallBack() {

						@Override
						public void imageLoaded(Drawable d) {
							if (d != null) {
								mImgIcon.setImageDrawable(d);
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
	protected void onResume() {
		super.onResume();
		// Rebinding the rows makes getItemView read the font setting again, so a size chosen on
		// another screen shows up on return.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the profile-related tasks stop here; the upgrade check is cancelled only in
		// onDestroy, so it can still finish while another screen is in front.
		cancelTask(getProfileTask);
		cancelTask(updatePicTask);
		cancelTask(updateProfileTask);
	}

	@Override
	protected void onDestroy() {
		cancelTask(mUpdateAppTask);
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 自定义适配器
	 * */
	class ProfileAdapter extends BaseCommonAdapter {
		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vh;
			// A row is inflated only when no recycled view is offered, and its holder is kept in
			// the view's tag for reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.list_main_item,
						null);
				vh.mBtn = (TextView) convertView
						.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView)convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// 获取item的数据
			final MainItem item = mItemList.get(position);
			final String name = item.getName();

			Drawable img = item.getDraw();
			vh.mBtn.setText(name);

			// setCompoundDrawables draws with the drawable's own bounds, so without this call the
			// icon would have zero size.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			// 把图标用CompoundDrawable显示在文字的上方
			vh.mBtn.setCompoundDrawables(null, img, null, null);
			// Each branch tests the captured name on its own; because the labels differ, at most
			// one branch runs per click.
			vh.mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 我的档案
					if (name.equals(MYFILE)) {
						// When checkNoData(mUsr) returns true, the click does nothing and
						// MyFileActivity is not opened.
						if (checkNoData(mUsr))
							return;
						Intent intent = new Intent(Profile1Activity.this,
								MyFileActivity.class);
						// The profile object is passed whole as the "profile" extra.
						intent.putExtra("profile", mUsr);
						startActivity(intent);
					}
					// 修改密码
					if (name.equals(MODIFYPWD)){
						// In look-only mode this shows the no_power dialog instead of opening the
						// security screen.
						if(Config.isJustHaveLook)
							createCustomDialog(getString(R.string.no_power));
						else
							startActivity(new Intent(Profile1Activity.this, SecuritySettingActivity.class));
					}
					//打印设置
					if (name.equals(PRINTSETTING)) {
						Intent intent = new Intent(Profile1Activity.this,
								PrintSettingActivity.class);
						startActivity(intent);
					}
					//送货设置
					if (name.equals(DELIVERYSETTING)) {
						Intent intent = new Intent(Profile1Activity.this,DeliverySettingActivity.class);
						startActivity(intent);
					}
					//显示设置
					if (name.equals(DISPLAYSETTING)) {
						Intent intent = new Intent(Profile1Activity.this,DisplaySettingActivity.class);
						startActivity(intent);
					}
					// 关于APP
					if (name.equals(ABOUT)) {
						Intent intent = new Intent(Profile1Activity.this,
								AboutActivity.class);
						startActivity(intent);
					}
					
					//一键升级
					if(name.equals(UPGRADE)){
						update();
					}
					//商城二维码
					if(name.equals(QRCODE)){
						// The company code comes from preferences and is an empty string if it was
						// never stored. It is sent as "data" together with the mall QR page URL.
						String code = mShareProfile.getString("companycode", "");
						Intent mintent = new Intent(Profile1Activity.this,WebDetailActivity.class);
						mintent.putExtra("url", Config.MALL_ADDRESS +"/Mall/mycode.html");
						mintent.putExtra("data", code);
						mintent.putExtra("title", QRCODE);
						startActivity(mintent);
					}
				}
			});
			
			//设置字体大小
			int fontType = 
					mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
			Config.MAIN_PAGE_FONT_SIZE = fontType;
			float from = 0;
			switch (fontType) {
			case 0:
				from = getResources().getDimension(
						R.dimen.main_font_size_small);
				break;
				
			case 1:
				from = getResources().getDimension(
						R.dimen.main_font_size_normal);
				break;

			case 2:
				from = getResources().getDimension(
						R.dimen.main_font_size_big);
				break;
			}
			vh.mBtn.setTextSize(from);

			return convertView;
		}
	}

	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mBtn;
		TextView mPoint;
	}

	@Override
	public void onClick(View v) {
		// Only the logout button is registered with this listener.
		switch (v.getId()) {
		// 注销
		case R.id.btn_logout:
			// The same dialog as the title 注销, which also clears the push alias.
			createLogoutDialog();
			break;
		}
	}
	
	/**
	 * Cancelling the pending check first keeps repeated taps from stacking version dialogs.
	 */
	private void update(){
		
		// 先取消请求
		cancelTask(mUpdateAppTask);
		// 获取地址
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/User/GetLatestAppVersion_Company");
		String query = "UserToken=" + Config.USERTOKEN;
		mUpdateAppTask = new MyAsyncTask(1, query, 1) {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					JSONObject jObj = new JSONObject(map.get("data")
							.toString());
					// The code is read as a double and the name as a string, and both are passed
					// to the base class's isNewVerson.
					double targetVersion = jObj
							.getDouble("LatestAppVersionCode_Android");
					String targetName = jObj.get(
							"LatestAppVersionName_Android").toString();
					if (isNewVerson(targetVersion, targetName)) {
						createCustomDialog(
								getADString(R.string.upgrade_msg),
								"下载", new ADCustomDialog.onPositiveAction() {
									@Override
									public void onADDlgPositiveClick() {
										// Confirming starts a download from
										// Config.CONFIG.getApkUrl_Driver(). The cancel button has
										// no action, so it only dismisses the dialog.
										new UpgradeUtil(
												Profile1Activity.this,
												Config.CONFIG.getApkUrl_Driver()).start();
									}
								}, getString(R.string.action_cancel),
								null);
					} else {
						createCustomDialog(
								getADString(R.string.upgrade_noneed));
					}
				} catch (Exception e) {
					// Any failure, including a missing key, is only printed and shows no dialog.
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
			}

			@Override
			protected void onNetworkError() {
				super.onNetworkError();
			}

			@Override
			protected void onTimeoutError() {
				super.onTimeoutError();
			}
		};
		mUpdateAppTask.execute(url);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it never closes the screen directly; all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//防止返回桌面
			exitBy2Click();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
