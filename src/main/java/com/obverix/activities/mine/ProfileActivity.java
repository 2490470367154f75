/*
 * Shows the signed-in user's "mine" page: a grid of menu tiles, a round avatar with the user name,
 * a logout button and a visitor-mode panel. onCreate finds the views, fills mItemList through
 * initData and hands it to ProfileAdapter. onPrepareData fetches the profile into mUsr and then
 * calls onRefresh, which paints the avatar and name. Each tile's click handler compares the tile
 * label with the static label constants to decide where to go, so a label string serves as both
 * display text and identifier. The upgrade tile asks the server for the latest version and offers
 * a download.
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

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.zaltavo.widgets.ADRoundImageView;
import com.obverix.activities.LoginActivity;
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

public class ProfileActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * These labels are shown on the tiles and also matched by the adapter's click handler, so
	 * changing one changes both what the tile shows and which branch handles it.
	 */
	public static String MYFILE = "我的档案";
	public static String MODIFYPWD = "修改密码";
	public static String PRINTSETTING = "打印设置";
	public static String DELIVERYSETTING = "送货设置";
	public static String DISPLAYSETTING = "显示设置";
	public static String ABOUT = "关于APP";
	public static String UPGRADE="一键升级";
	public static String QRCODE = "企业二维码";

	/**
	 * Holds the tiles in display order; the adapter gets this list through setDataSource, and
	 * getItemView also reads it directly by position.
	 */
	private ArrayList<MainItem> mItemList = new ArrayList<MainItem>();
	private GridView mGridView;
	private ProfileAdapter mAdapter;

	private Button mBtnLogout;

	private ADRoundImageView mImgIcon;

	/**
	 * Stays null until the profile request succeeds; onRefresh and the file tile both check for
	 * that.
	 */
	private Profile mUsr;

	private TextView mTxtUserName;

	private View mPanelVisitor;
	private Button mBtnExitmode;

	private ADBaseActivity.MyAsyncTask getProfileTask;
	private ADBaseActivity.MyAsyncTask updatePicTask;
	private ADBaseActivity.MyAsyncTask updateProfileTask;
	/**MainItem*/
	private MainItem itemMyFile;
	private MainItem itemModifyPwd;
	private MainItem itemPrintSetting;
	private MainItem itemDeliverySetting;
	private MainItem itemDisplaySetting;
	private MainItem itemAbout;
	private MainItem itemUpgrade;
	private MainItem itemQRCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title's right button and the exit-mode button share mClickBackListener rather than
		// this class's onClick, which handles only the logout button.
		mBtnRight.setText("注销");
		mBtnRight.setVisibility(View.VISIBLE);
		mBtnRight.setOnClickListener(mClickBackListener);
		mTxtTitleContent.setText("我的");

		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);

		mImgIcon = (ADRoundImageView) findViewById(R.id.img_profile);

		mPanelVisitor = findViewById(R.id.panel_visitor);
		mBtnExitmode = (Button) findViewById(R.id.btn_exitmode);
		mBtnExitmode.setOnClickListener(mClickBackListener);
		mTxtUserName = (TextView) findViewById(R.id.txt_username);

		// initData must fill the list before it is handed to the adapter below.
		initData();
		mGridView = (GridView) findViewById(R.id.gridView);
		mAdapter = new ProfileAdapter();
		mAdapter.setDataSource(mItemList);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * Clears first so that a repeated call does not duplicate tiles; seven tiles are always added,
	 * and the QR tile is added only outside visitor mode, giving seven or eight in all.
	 */
	private void initData(){
		mItemList.clear();

		itemMyFile = new MainItem();
		itemMyFile.setName(MYFILE);
		itemMyFile.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_myfile));
		mItemList.add(itemMyFile);

		itemModifyPwd = new MainItem();
		itemModifyPwd.setName(MODIFYPWD);
		itemModifyPwd.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_modify_pwd));
		mItemList.add(itemModifyPwd);

		itemPrintSetting = new MainItem();
		itemPrintSetting.setName(PRINTSETTING);
		itemPrintSetting.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_print_setting));
		mItemList.add(itemPrintSetting);

		itemDeliverySetting = new MainItem();
		itemDeliverySetting.setName(DELIVERYSETTING);
		itemDeliverySetting.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_delivery_setting));
		mItemList.add(itemDeliverySetting);

		itemDisplaySetting = new MainItem();
		itemDisplaySetting.setName(DISPLAYSETTING);
		itemDisplaySetting.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_display_setting));
		mItemList.add(itemDisplaySetting);

		itemAbout = new MainItem();
		itemAbout.setName(ABOUT);
		itemAbout.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_about));
		mItemList.add(itemAbout);

		itemUpgrade = new MainItem();
		itemUpgrade.setName(UPGRADE);
		itemUpgrade.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_upgrade));
		mItemList.add(itemUpgrade);

		if (!Config.isJustHaveLook){
		itemQRCode = new MainItem();
		itemQRCode.setName(QRCODE);
		itemQRCode.setDraw(getResources().getDrawable(R.drawable.ic_main_mine_qrcode));
		mItemList.add(itemQRCode);
		}
	}

	@Override
	public void onPrepareData() {
		// Cancels any earlier profile request held in this field before starting a new one.
		cancelTask(getProfileTask);
		String content = "UserToken=" + Config.USERTOKEN;
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,	"/api/Driver/GetMyDetail");
		getProfileTask = new MyAsyncTask(1, content, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					// The response's "data" entry is bound to a Profile and the page is repainted;
					// on a JSONException the error is only logged and mUsr keeps its previous
					// value.
					JSONObject jObject = new JSONObject(map.get("data").toString());
					mUsr = ADUtils.bindData(jObject.toString(), Profile.class);
					onRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				super.onFailure(map);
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
		// The visitor panel is set before the null check below, so it reflects visitor mode even
		// when no profile has loaded yet.
		if (Config.isJustHaveLook) {
			mPanelVisitor.setVisibility(View.VISIBLE);
		} else {
			mPanelVisitor.setVisibility(View.GONE);
		}
		
		if(mUsr == null) return;
		
		// The avatar can come back either as the return value or through the callback; both paths
		// set it, and each falls back to the default sender icon on null.
		ADImageLoader asyncImageLoader = new ADImageLoader(this);
		Drawable avator = asyncImageLoader.getImage(new ADImageLoader.ImageLoaderCallBack() {

			@Override
			public void imageLoaded(Drawable imageDrawable) {
				if (imageDrawable != null) {
					mImgIcon.setImageDrawable(imageDrawable);
				}else{
					mImgIcon.setImageResource(R.drawable.ic_sender_default);
				}
			}
		}, mUsr.getPhotoUrl(),"");
		if(avator != null){
			mImgIcon.setImageDrawable(avator);
		}else{
			mImgIcon.setImageResource(R.drawable.ic_sender_default);
		}

		mTxtUserName.setText(mUsr.getUserName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// getItemView reads the font size from preferences on every bind, so this refresh applies
		// a setting that changed while another page was open.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the task fields when the page stops; mUpdateAppTask is not cancelled here.
		cancelTask(getProfileTask);
		cancelTask(updatePicTask);
		cancelTask(updateProfileTask);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			createCustomDialog("确定要注销登录吗?", getString(R.string.msg_ok), new ADCustomDialog.onPositiveAction() {
				@Override
				public void onADDlgPositiveClick() {
					Logout();
					Intent intent = new Intent(ProfileActivity.this,LoginActivity.class);
					startActivity(intent);
					// Finishes the parent activity that hosts this page, closing the whole
					// container after LoginActivity is started, not just this screen.
					ProfileActivity.this.getParent().finish();
				}

			}, getString(R.string.action_cancel), null);
			break;
		default:
			break;
		}
	}
	
	private MyAsyncTask mUpdateAppTask;
	/**
	 * Compares the installed version code with the server's value. For example, installed 12
	 * against 13.0 shows the download dialog, while 12 against 12.0 shows the no-upgrade message.
	 * Any exception, such as a missing key, is only logged and no dialog appears.
	 */
	private void update() {

		cancelTask(mUpdateAppTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/User/GetLatestAppVersion_Company");
		String content = "UserToken=" + Config.USERTOKEN;
		mUpdateAppTask = new MyAsyncTask(1, content, 1) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					JSONObject jObj = new JSONObject(map.get("data").toString());
					int crtVersion = ADUtils.getVersionCode((ProfileActivity.this));
					double targetVersion = jObj.getDouble("LatestAppVersionCode_Android");
					if (crtVersion < targetVersion) {
						createCustomDialog(ProfileActivity.this.getADString(R.string.upgrade_msg),
								"下载", new ADCustomDialog.onPositiveAction() {

									@Override
									public void onADDlgPositiveClick() {
										new UpgradeUtil(ProfileActivity.this,
												Config.CONFIG.getApkUrl_Driver()).start();
									}
								}, ProfileActivity.this.getString(R.string.action_cancel), null);
					} else {
						createCustomDialog(ProfileActivity.this.getADString(R.string.upgrade_noneed));
					}
				} catch (Exception e) {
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
		// Back never leaves this page directly; the key goes to exitBy2Click and the event is
		// reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class ProfileAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView,ViewGroup parent) {
			ViewHolder vh;
			// Reuses a recycled row's holder from its tag, so findViewById runs only when a row is
			// first inflated.
			if(convertView == null){
				vh= new ViewHolder();
				convertView= mLayoutInflater.inflate(R.layout.list_main_item, null);
				vh.mBtn = (TextView) convertView.findViewById(R.id.list_main_button);
				vh.mPoint = (TextView) convertView.findViewById(R.id.lable_point);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			
			final MainItem item = mItemList.get(position);
			final String name = item.getName();
			final  Drawable img = item.getDraw();
			vh.mBtn.setText(name);
			// setCompoundDrawables draws with the drawable's current bounds, so the bounds must be
			// set to its natural size first or the icon would not show.
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			vh.mBtn.setCompoundDrawables(null, img, null, null);
			vh.mBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These are separate ifs rather than else-ifs, but the labels differ, so at
					// most one branch runs per click.
					if (name.equals(MYFILE)) {
						// Returns without opening the file page when checkNoData rejects mUsr, for
						// example before the profile has loaded.
						if(checkNoData(mUsr))return;
						Intent intent = new Intent(ProfileActivity.this, MyFileActivity.class);
						intent.putExtra("profile", mUsr);
						startActivity(intent);
					}
					if (name.equals(MODIFYPWD)) {
						if (Config.isJustHaveLook) {
							createCustomDialog(getString(R.string.no_power));
						} else {
							startActivity(new Intent(ProfileActivity.this, SecuritySettingActivity.class));
						}
					}
					if (name.equals(PRINTSETTING)) {
						Intent intent = new Intent(ProfileActivity.this, PrintSettingActivity.class);
						startActivity(intent);
					}
					if (name.equals(DELIVERYSETTING)) {
						Intent intent = new Intent(ProfileActivity.this, DeliverySettingActivity.class);
						startActivity(intent);
					}
					if (name.equals(DISPLAYSETTING)) {
						Intent intent = new Intent(ProfileActivity.this, DisplaySettingActivity.class);
						startActivity(intent);
					}
					if (name.equals(ABOUT)) {
						Intent intent = new Intent(ProfileActivity.this, AboutActivity.class);
						startActivity(intent);
					}
					if(name.equals(UPGRADE)) {
						update();
					}
					if(name.equals(QRCODE)) {
						// Passes the stored company code, or an empty string when none is saved,
						// to the web page along with its URL and title.
						String code = mShareProfile.getString("companycode", "");
						Intent mintent = new Intent(ProfileActivity.this, WebDetailActivity.class);
						mintent.putExtra("url", Config.MALL_ADDRESS+"/Mall/mycode.html");
						mintent.putExtra("data", code);
						mintent.putExtra("title", QRCODE);
						startActivity(mintent);
					}
				}
			});
			// The value read from preferences is written back into Config.MAIN_PAGE_FONT_SIZE,
			// which then serves as the default for the next read. Values 0, 1 and 2 select the
			// small, normal and big dimensions; any other value leaves sizeDim at 0.
			int fontSize = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT,Config.MAIN_PAGE_FONT_SIZE);
			Config.MAIN_PAGE_FONT_SIZE = fontSize;
			float sizeDim = 0;
			switch (fontSize) {
			case 0:
				sizeDim=getResources().getDimension(R.dimen.main_font_size_small);
				break;
			case 1:
				sizeDim=getResources().getDimension(R.dimen.main_font_size_normal);
				break;
			case 2:
				sizeDim=getResources().getDimension(R.dimen.main_font_size_big);
				break;
			default:
				break;
			}
			vh.mBtn.setTextSize(sizeDim);
			return convertView;
		}
		
		class ViewHolder{
			TextView mBtn;
			TextView mPoint;
		}
	}
	
	private ArrayList<String> sexSelector = new ArrayList<String>();
	private ArrayList<Restaurant> testsource = new ArrayList<Restaurant>();
}
