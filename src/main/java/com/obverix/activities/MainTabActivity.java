/*
 * Shows five screens as embedded tab activities and switches between them with a bottom row of
 * radio buttons. onCreate adds the tabs in a fixed order and wires each button to one listener,
 * whose setActivity call selects the tab with the matching index. Each onResume can hide buttons
 * by the current user's roles (hideTab), then applies a one-shot tab request from MCHECKTAB. It
 * then clears that request and ISLOGIN. The public static fields mTabHost, MCHECKTAB and ISLOGIN
 * are shared state that any class can read or set.
 */
package com.obverix.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obverix.activities.driver.Driver1Activity;
import com.obverix.activities.enterprise.Enterprise1Activity;
import com.obverix.activities.mall.MallActivity;
import com.obverix.activities.mine.Profile1Activity;
import com.obverix.activities.office.Office1Activity;
import com.obverix.commonutils.CXUserRole;
import com.obverix.config.Config;
import com.obverix.widgets.PopupPicDialogCopy;

import java.util.ArrayList;

/**
 * 主页面
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {

	/**
	 * Set in each onCreate, so it holds the host of the most recently created instance;
	 * getmTabHost returns null before any onCreate has run.
	 */
	public static TabHost mTabHost;

	/**
	 * Index of the last checked tab, 0 to 4, matching the order in which onCreate adds the tabs.
	 */
	private int mTabPosition = 0;
	
	/**
	 * Read in onResume and reset there, so a requested MALL or ENTERPRISE tab is shown once; any
	 * other value leaves the current tab selected.
	 */
	public static int MCHECKTAB=0;
	
	/**
	 * Compared against MCHECKTAB in onResume: MALL checks the mall button (tab 3), ENTERPRISE the
	 * enterprise button (tab 2).
	 */
	public static int MALL=1;
	
	public static int ENTERPRISE=2;
	
	/**
	 * Read by hideTab during onResume, where true moves the selection to the mall or the first
	 * visible button; cleared at the end of every onResume, so it acts once.
	 */
	public static boolean ISLOGIN=false;

	/** 选择菜单项 */
	private RadioGroup mRGMain;

	/** 手机端 */
	private RadioButton mRBDriver;
	private RadioButton mRBOffice;
	private RadioButton mRBEnterprise;
	private RadioButton mRBMall;
	private RadioButton mRBMine;
	
	private PopupPicDialogCopy mPop2;

	/**
	 * Screen size in pixels, measured from the default display at the start of onCreate.
	 */
	public int mScreenWidth;
	public int mScreenHeight;

	public static TabHost getmTabHost() {
		return mTabHost;
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		mScreenWidth = point.x;
		mScreenHeight = point.y;
		// Window features must be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);

		mTabHost = getTabHost();

		TabWidget tabWidget = mTabHost.getTabWidget();
		// Hides the strip under the tab indicators; the visible menu is the radio buttons.
		tabWidget.setStripEnabled(false);

		// 生成TabSpec
		TabSpec driver = mTabHost.newTabSpec("driver").setIndicator("0").setContent(new Intent(this, Driver1Activity.class));
		// Tabs are added in the order driver 0, office 1, enterprise 2, mall 3, mine 4, and
		// setActivity relies on these indexes.
		mTabHost.addTab(driver);

		TabSpec office = mTabHost.newTabSpec("office").setIndicator("1").setContent(new Intent(this, Office1Activity.class));
		mTabHost.addTab(office);

		TabSpec enterprise = mTabHost.newTabSpec("enterprise").setIndicator("2").setContent(new Intent(this, Enterprise1Activity.class));
		mTabHost.addTab(enterprise);

		TabSpec mall = mTabHost.newTabSpec("mall").setIndicator("3").setContent(new Intent(this, MallActivity.class));
		mTabHost.addTab(mall);

		TabSpec mine = mTabHost.newTabSpec("mine").setIndicator("4").setContent(new Intent(this, Profile1Activity.class));
		mTabHost.addTab(mine);

		// 设置默认选择项
		mRGMain = (RadioGroup) findViewById(R.id.RG_main);
		// All five buttons share mOnCheckedChangeListener, which tells them apart by view id.
		mRBDriver = (RadioButton) findViewById(R.id.Txt_driver);
		mRBDriver.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBOffice = (RadioButton) findViewById(R.id.Txt_office);
		mRBOffice.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBEnterprise = (RadioButton) findViewById(R.id.Txt_enterprise);
		mRBEnterprise.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBMall = (RadioButton) findViewById(R.id.Txt_mall);
		mRBMall.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mRBMine = (RadioButton) findViewById(R.id.Txt_mine);
		mRBMine.setOnCheckedChangeListener(mOnCheckedChangeListener);

		// Gives every tab indicator the fixed height from R.dimen.tab_menu_height and removes its
		// background.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View vv = tabWidget.getChildAt(i);
			vv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.tab_menu_height);
			vv.setBackgroundDrawable(null);
		}

		// Comes after the listeners are attached, so checking the button fires the listener and
		// selects tab 0.
		mRBDriver.setChecked(true);
	}

	@Override
	protected void onResume() {
		// When the flag is off, role checks are skipped and every button keeps its layout
		// visibility; hideTab only ever hides buttons.
		if(Config.isNotShowButtonWithoutMyPower)
		{
			hideTab();
		}
		
		// An exception here is printed and swallowed, so the resets below still run.
		try {
			// Example: MCHECKTAB == 1 checks the mall button, the listener maps it to position 3
			// and tab 3 is shown.
			if(MCHECKTAB==MALL)
			{
				mRBMall.setChecked(true);
			}else if(MCHECKTAB==ENTERPRISE)
			{
				mRBEnterprise.setChecked(true);			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Must follow hideTab, which reads ISLOGIN; clearing it earlier would skip the post-login
		// tab choice.
		ISLOGIN=false;
		MCHECKTAB=0;
		super.onResume();
	}
	
	/**
	 * 底部按钮
	 */
	OnCheckedChangeListener mOnCheckedChangeListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Checking one button also fires this listener with false for the button that loses
			// its check; only the newly checked one is handled.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.Txt_driver:
					mTabPosition = 0;
					setActivity(mTabPosition, R.drawable.ic_main_driver_checked);
					break;
				case R.id.Txt_office:
					mTabPosition = 1;
					setActivity(mTabPosition, R.drawable.ic_main_office_checked);
					break;
				case R.id.Txt_enterprise:
					mTabPosition = 2;
					setActivity(mTabPosition, R.drawable.ic_main_enterprise_checked);
					break;
				case R.id.Txt_mall:
					mTabPosition = 3;
					setActivity(mTabPosition, R.drawable.ic_main_mall_checked);
					break;
				case R.id.Txt_mine:
					mTabPosition = 4;
					setActivity(mTabPosition, R.drawable.ic_main_mine_checked);
					break;
				}
			}
		}
	};

	/**
	 * Selects the tab at tabPosition through mTabHost.setCurrentTab; positions follow the order
	 * the tabs were added.
	 */
	private void setActivity(int tabPosition, int picid) {

		TextView textView = new TextView(this);

		switch (tabPosition) {
		case 0:
			textView = mRBDriver;
			break;
		case 1:
			textView = mRBOffice;
			break;
		case 2:
			textView = mRBEnterprise;
			break;
		case 3:
			textView = mRBMall;
			break;
		case 4:
			textView = mRBMine;
			break;
		default:
			break;
		}

		mTabHost.setCurrentTab(tabPosition);
	}

	private void showDialog() {
	}

	/**判断权限
	 */
	private void hideTab() {

		// The driver button is hidden unless CXUserRole.hasRoles accepts the current roles against
		// this list.
		CXUserRole[] needRoles = { CXUserRole.FieldDriver, CXUserRole.Cashier, CXUserRole.ECOperation, CXUserRole.MallDeliveryStaff };
		if (!CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), needRoles)) // 手机
		{
			mRBDriver.setVisibility(View.GONE);
		}
		if (!CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(), CXUserRole.FieldDriver, CXUserRole.Warehouse, CXUserRole.OfficeClerk, CXUserRole.Operation, CXUserRole.Manager, CXUserRole.TeamLeader, CXUserRole.Finance)) // 站点
		{
			mRBOffice.setVisibility(View.GONE);
		}
		// An exact comparison of the whole roles value with the single delivery-staff value; only
		// then are enterprise and mall hidden.
		if (Config.CONFIG.getCurrentUserRoles() == CXUserRole.MallDeliveryStaff.getValue())
		{
			mRBEnterprise.setVisibility(View.GONE);
			mRBMall.setVisibility(View.GONE);
		}
		
		// Same order as the tabs, so the loop below picks the first visible tab from the left.
		final ArrayList<RadioButton> btns = new ArrayList<RadioButton>();
		btns.add(mRBDriver);
		btns.add(mRBOffice);
		btns.add(mRBEnterprise);
		btns.add(mRBMall);
		btns.add(mRBMine);
		
		
		// Mall is also hidden when the enterprise feature is off, even when the role checks kept
		// it.
		if(!Config.CONFIG.isIsOpenEnterprise()){//开通商城
			mRBMall.setVisibility(View.GONE);
		}
		
		//是否登录了，要跳到第一个tab
		if(ISLOGIN){
			// Uncertified users, and look-only users while enterprise is open, are sent straight
			// to the mall tab.
			if(Config.ISUNCERTIFIED || (Config.isJustHaveLook && Config.CONFIG.isIsOpenEnterprise()))
			{
				mRBMall.setChecked(true);
				mTabPosition = 3;
				setActivity(mTabPosition, R.drawable.ic_main_mall_checked);
			}else
			{
				// Checks the first visible button, and its listener switches the tab; if every
				// button is gone, the selection stays as it was.
				for(int i=0;i<btns.size();i++)
				{
					if(btns.get(i).getVisibility()==View.VISIBLE)
					{
						btns.get(i).setChecked(true);
						break;
					}
				}
			}
					
		}
	}
}
