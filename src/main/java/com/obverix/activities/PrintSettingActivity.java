/*
 * Settings screen for Bluetooth printing and picture display. It lists the phone's paired
 * Bluetooth devices and stores the MAC address of a tapped device under printaddress. Two switches
 * are kept in step with the shared preferences and the global Config flags. onCreate looks up the
 * views and fills the list before init restores the saved switch states, because init and the
 * switch listener both show or hide that list.
 */
package com.obverix.activities;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;

import com.zaltavo.utils.ADDebugger;
import com.obverix.base.BaseActivity;
import com.obverix.config.Config;
import com.obverix.printer.chuanxiang.DrawerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class PrintSettingActivity extends BaseActivity {

	private Switch mSwhOpen;
	private Switch mShwPic;

	// 蓝牙打印
	private ListView mListBlueScan;
	public final static String ICON = "ICON";// 打印机列表项：图标
	public final static String PRINTERNAME = "PRINTERNAME";// 打印机列表项：名称
	public final static String PRINTERMAC = "PRINTERMAC";// 打印机列表项：MAC地址
	/**
	 * Static and replaced on each onCreate; the item listener indexes it by list position, which
	 * matches because this same list backs the adapter.
	 */
	private static List<Map<String, Object>> boundedPrinters;

	// SharedPreferences,保存启动
	private SharedPreferences mPreferences;

	/**
	 * 选择蓝牙设备，获取地址
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String address = (String) (boundedPrinters.get(position).get(PRINTERMAC));
			// While the print worker is connected, a tap only reports that and stores nothing;
			// otherwise the address is saved even when the worker or the address is missing, and
			// those cases are only logged.
			if (DrawerService.workThread != null && DrawerService.workThread.isConnected()) {
				ADToastS("蓝牙打印设备已连接!");
			} else {
				if (DrawerService.workThread == null) {
					ADDebugger.LogDeb("blueService is null!");
				}
				if (address == null) {
					ADDebugger.LogDeb("blue device is null!");
				}

				// 将获取的地址存到sharepreference中
				mPreferences.edit().putString("printaddress", address).commit();
				ADToastS("获取蓝牙设备地址成功");
			}
		}
	};

	/**
	 * 开启打印蓝牙服务，开启显示图片
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferences.Editor editor;
			switch (buttonView.getId()) {
				case R.id.swh_print:
					// Turning printing off also disables and hides the device list, so no address
					// can be picked; the flag is saved so that init restores it next time.
					if (isChecked) {
						Config.BLUESCANSERVICESTART = true;
						mListBlueScan.setEnabled(true);
						mListBlueScan.setVisibility(View.VISIBLE);
					} else {
						Config.BLUESCANSERVICESTART = false;
						mListBlueScan.setEnabled(false);
						mListBlueScan.setVisibility(View.INVISIBLE);
					}
					editor = mPreferences.edit();
					editor.putBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, Config.BLUESCANSERVICESTART);
					editor.commit();
					break;

				case R.id.swh_show:
					if (isChecked) {
						Config.isShowPic = true;
					} else {
						Config.isShowPic = false;
					}
					editor = mPreferences.edit();
					editor.putBoolean(Config.SETTING_SHOW_PIC_ENABLE, Config.isShowPic);
					editor.commit();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化标题栏组件
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("设置");

		// 初始化变量
		mPreferences = this.getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
		mSwhOpen = (Switch) findViewById(R.id.swh_print);
		mSwhOpen.setOnCheckedChangeListener(mCheckedChangeListener);
		mShwPic = (Switch) findViewById(R.id.swh_show);
		mShwPic.setOnCheckedChangeListener(mCheckedChangeListener);

		// 蓝牙打印
		mListBlueScan = (ListView) findViewById(R.id.list_blueteeth);
		mListBlueScan.setOnItemClickListener(mOnItemClickListener);
		// Assigned before setAdapter so the adapter and the click listener share one list.
		boundedPrinters = getBoundedPrinters();
		// Each key in the from array fills the view id at the same index: ICON goes to the icon
		// view, PRINTERNAME to the name and PRINTERMAC to the MAC.
		mListBlueScan.setAdapter(new SimpleAdapter(this, boundedPrinters, R.layout.list_item_printernameandmac, new String[] { ICON, PRINTERNAME, PRINTERMAC }, new int[] { R.id.btListItemPrinterIcon, R.id.tvListItemPrinterName, R.id.tvListItemPrinterMac }));

		// 初始化组件状态
		init();
	}

	/**
	 * 已绑定蓝牙设备
	 *
	 * @return 已配对设备的图标、名称与MAC地址列表
	 */
	private List<Map<String, Object>> getBoundedPrinters() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// getDefaultAdapter returns null on hardware without Bluetooth; the method then returns an
		// empty list and the screen shows no devices.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			// Get a set of currently paired devices
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					Map<String, Object> map = new HashMap<String, Object>();
					// Every row uses the same system Bluetooth icon.
					map.put(ICON, android.R.drawable.stat_sys_data_bluetooth);
					map.put(PRINTERNAME, device.getName());
					map.put(PRINTERMAC, device.getAddress());
					list.add(map);
				}
			}
		}
		return list;
	}

	/**
	 * 根据保存的设置恢复各开关状态
	 */
	private void init() {
		// Both settings default to off when nothing has been saved yet.
		boolean isPrintEnable = mPreferences.getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, false);
		boolean isShowPic = mPreferences.getBoolean(Config.SETTING_SHOW_PIC_ENABLE, false);
		if (isPrintEnable) {
			// setChecked calls the listener only when the state changes, and then the listener
			// also saves the value and sets the list; the else branch hides the list itself in
			// case the switch was already off and no callback fires.
			mSwhOpen.setChecked(true);
			Config.BLUESCANSERVICESTART = true;
		} else {
			mSwhOpen.setChecked(false);
			Config.BLUESCANSERVICESTART = false;
			mListBlueScan.setEnabled(false);
			mListBlueScan.setVisibility(View.INVISIBLE);
		}

		if (isShowPic) {
			mShwPic.setChecked(true);
			Config.isShowPic = true;
		} else {
			mShwPic.setChecked(false);
			Config.isShowPic = false;
		}
	}
}
