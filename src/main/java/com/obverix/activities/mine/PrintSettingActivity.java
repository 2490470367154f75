/*
 * Shows and stores the app's printing settings: five switches, a list of paired Bluetooth devices
 * and a font-size spinner. Each switch handler writes its value both to a static Config field and
 * to the "share_obverix" preferences, so other code can read the current state from Config while
 * the stored value survives restarts. onCreate finds the views and wires the listeners before
 * calling init, which reads the stored values back into the switches, Config and the spinner.
 * Tapping a paired device only saves its Bluetooth address under "printaddress"; it does not
 * connect.
 */
package com.obverix.activities.mine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zaltavo.utils.ADDebugger;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.base.BaseCommonAdapter;
import com.obverix.config.Config;
import com.obverix.models.BaseType;
import com.obverix.printer.chuanxiang.DrawerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrintSettingActivity extends BaseActivity {

	/**
	 * Map keys for each row of the printer list; the same three keys feed the SimpleAdapter's from
	 * array, so they must match the keys used in getBoundedPrinters.
	 */
	public static final String PRINTERNAME = "PRINTERNAME";

	public static final String PRINTERMAC = "PRINTERMAC";

	public static final String ICON = "ICON";

	/**
	 * Rebuilt on each onCreate; the list click handler indexes it by row position, so it must be
	 * the same list the SimpleAdapter shows.
	 */
	private static List<Map<String, Object>> boundedPrinters;
	private SharedPreferences mPreferences;
	private Switch mSwhOpen;
	private Switch mShwPic;
	private Switch mSwhBigSize;
	private Switch mSwhPrintStock;
	private Switch mSwhHasReturn;

	private ListView mListBlueScan;

	private Spinner mSpnFontSize;
	private FontSizeAdapter adapter;
	
	private View mPanelFontSize;
	private View mPanelPrintStock;
	private View mPanelHasReturn;

	/**
	 * Empty until init fills it; the spinner adapter and both spinner handlers index it by
	 * position.
	 */
	private ArrayList<BaseType> mFontSizeList = new ArrayList<BaseType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBtnLeft.setVisibility(View.VISIBLE);
		mTxtTitleContent.setText("设置");
		// All settings on this screen share this one private preferences file; init reads back the
		// keys the handlers write.
		mPreferences = this.getSharedPreferences("share_obverix",
				Context.MODE_PRIVATE);

		mSwhOpen = (Switch) findViewById(R.id.swh_print);
		mSwhOpen.setOnCheckedChangeListener(mCheckedChangeListener);

		mShwPic = (Switch) findViewById(R.id.swh_show);
		mShwPic.setOnCheckedChangeListener(mCheckedChangeListener);

		mListBlueScan = (ListView) findViewById(R.id.list_blueteeth);
		mListBlueScan.setOnItemClickListener(mOnItemClickListener);

		mSwhBigSize = (Switch) findViewById(R.id.swh_size);
		mSwhBigSize.setOnCheckedChangeListener(mCheckedChangeListener);
		
		mPanelFontSize = findViewById(R.id.panel_size);
		
		mSwhPrintStock = (Switch) findViewById(R.id.swh_print_stock);
		mSwhPrintStock.setOnCheckedChangeListener(mCheckedChangeListener);
		mPanelPrintStock = findViewById(R.id.panel_print_stock);
		
		mSwhHasReturn = (Switch) findViewById(R.id.swh_has_return);
		mSwhHasReturn.setOnCheckedChangeListener(mCheckedChangeListener);
		mPanelHasReturn = findViewById(R.id.panel_has_return);
		
		// Read once here, so devices paired while the screen is open do not appear until it is
		// recreated.
		boundedPrinters = getBoundedPrinters();
		SimpleAdapter iconAdapter = new SimpleAdapter(this, boundedPrinters,
				R.layout.list_item_printernameandmac, new String[] { ICON,
						PRINTERNAME, PRINTERMAC }, new int[] {
						R.id.btListItemPrinterIcon, R.id.tvListItemPrinterName,
						R.id.tvListItemPrinterMac });
		mListBlueScan.setAdapter(iconAdapter);

		mSpnFontSize = (Spinner) findViewById(R.id.spin_font_size);
		adapter = new FontSizeAdapter();
		// The list is still empty here; init adds the three sizes and then notifies the adapter.
		adapter.setDataSource(mFontSizeList);
		mSpnFontSize.setAdapter(adapter);
		mSpnFontSize.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The option's oid is parsed as the stored size, so picking the middle entry (oid
				// "1") saves 1 under SETTING_MAIN_PAGE_FONT.
				BaseType type = mFontSizeList.get(position);
				Config.MAIN_PAGE_FONT_SIZE = Integer.valueOf(type.getOid());
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putInt(Config.SETTING_MAIN_PAGE_FONT,
						Config.MAIN_PAGE_FONT_SIZE);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Must run after every view field above is assigned, because init sets switch states and
		// panel visibility through them.
		init();
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Object> selectMapping = boundedPrinters.get(position);
			String selectPrinterMac = null;
			selectPrinterMac = (String) selectMapping.get(PRINTERMAC);

			// If a printer is already connected, the tap is refused and the saved address is left
			// as it was.
			if ((DrawerService.workThread != null && DrawerService.workThread
					.isConnected())) {
				PrintSettingActivity.this.ADToastS("蓝牙打印设备已连接!");
				return;
			}
			if (DrawerService.workThread == null) {
				ADDebugger.LogDeb("blueService is null!");
			}
			if (selectPrinterMac == null) {
				ADDebugger.LogDeb("blue device is null!");
			}

			// Runs even when the logs above fire, so the saved address can be null.
			mPreferences.edit().putString("printaddress", selectPrinterMac)
					.commit();

			PrintSettingActivity.this.ADToastS("获取蓝牙设备地址成功");
		}
	};

	private List<Map<String, Object>> getBoundedPrinters() {
		List<Map<String, Object>> printers = new ArrayList<Map<String, Object>>();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		// With no Bluetooth adapter the empty list is returned, so the printer list shows no rows.
		if (mBluetoothAdapter == null)
			// Device does not support Bluetooth
			return printers;
		
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				Map<String, Object> item = new HashMap<String, Object>();
				// Each paired device becomes one row with a system Bluetooth icon, its name and
				// its MAC address.
				item.put(ICON, android.R.drawable.stat_sys_data_bluetooth);
				item.put(PRINTERNAME, device.getName());
				item.put(PRINTERMAC, device.getAddress());
				printers.add(item);
			}
		}
		return printers;
	}

	/**
	 * Shared by all five switches; the view id picks which Config field and preference key the new
	 * state goes to.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.swh_print:
				Editor editor;
				// Turning printing on shows the printer list and the three option panels; turning
				// it off hides the list but keeps its space (INVISIBLE) and removes the panels
				// (GONE).
				if (isChecked) {
					Config.BLUESCANSERVICESTART = true;
					mListBlueScan.setEnabled(true);
					mListBlueScan.setVisibility(View.VISIBLE);
					
					mPanelFontSize.setVisibility(View.VISIBLE);
					mPanelPrintStock.setVisibility(View.VISIBLE);
					mPanelHasReturn.setVisibility(View.VISIBLE);

				} else {
					Config.BLUESCANSERVICESTART = false;
					mListBlueScan.setEnabled(false);
					mListBlueScan.setVisibility(View.INVISIBLE);
					
					mPanelFontSize.setVisibility(View.GONE);
					mPanelPrintStock.setVisibility(View.GONE);
					mPanelHasReturn.setVisibility(View.GONE);

				}
				// The flag is saved after the views change, so the next init restores the same
				// panel state.
				editor = mPreferences.edit();
				editor.putBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE,
						Config.BLUESCANSERVICESTART);
				editor.commit();
				break;
			case R.id.swh_show:
				Editor editor2;
				if (isChecked) {
					Config.isShowPic = true;
				} else {
					Config.isShowPic = false;
				}
				editor2 = mPreferences.edit();
				editor2.putBoolean(Config.SETTING_SHOW_PIC_ENABLE,
						Config.isShowPic);
				editor2.commit();
				break;
			case R.id.swh_size:
				Editor editor3;
				if (isChecked) {
					Config.USE_BIG_SIZE = true;
				} else {
					Config.USE_BIG_SIZE = false;
				}
				editor3 = mPreferences.edit();
				editor3.putBoolean(Config.SETTING_PRINT_LARGE_FONT,
						Config.USE_BIG_SIZE);
				editor3.commit();
				break;

			case R.id.swh_print_stock:
				Editor editor4;
				if (isChecked) {
					Config.isPrintStock = true;
				} else {
					Config.isPrintStock = false;
				}
				editor4 = mPreferences.edit();
				editor4.putBoolean(Config.SETTING_PRINT_STOCK,
						Config.isPrintStock);
				editor4.commit();
				break;
			case R.id.swh_has_return:
				Editor editor5;
				if (isChecked) {
					Config.HAS_RETURN = true;
				} else {
					Config.HAS_RETURN = false;
				}
				
				editor5 = mPreferences.edit();
				editor5.putBoolean(Config.SETTING_HAS_RETURN,
						Config.HAS_RETURN);
				editor5.commit();

				break;
			}
		}
	};

	private void init() {
		boolean isPrintEnable = mPreferences.getBoolean(
				Config.SETTING_BLUETOOTHSCAN_ENABLE, false);
		boolean isShowPic = mPreferences.getBoolean(
				Config.SETTING_SHOW_PIC_ENABLE, false);
		boolean isBigSize = mPreferences.getBoolean(
				Config.SETTING_PRINT_LARGE_FONT, false);
		boolean isHasReturn = mPreferences.getBoolean(
				Config.SETTING_HAS_RETURN, false);
		boolean isPrintStock = mPreferences.getBoolean(
				Config.SETTING_PRINT_STOCK, false);
		
		// Falls back to the current Config.MAIN_PAGE_FONT_SIZE when nothing has been saved yet.
		int fontSize = mPreferences.getInt(Config.SETTING_MAIN_PAGE_FONT,
				Config.MAIN_PAGE_FONT_SIZE);

		// setChecked fires the shared listener when the state changes, which also saves the value
		// again and, for the print switch, sets the panels' visibility.
		if (isPrintEnable) {
			mSwhOpen.setChecked(true);
			Config.BLUESCANSERVICESTART = true;
			
			// The font-size and has-return panels are left to the listener on this branch; only
			// the print-stock panel is shown directly.
			mPanelPrintStock.setVisibility(View.VISIBLE);
		} else {
			mSwhOpen.setChecked(false);
			Config.BLUESCANSERVICESTART = false;
			
			// When no change happens, no callback runs, so the print-stock panel's and the printer
			// list's visibility are also set directly here.
			mPanelPrintStock.setVisibility(View.GONE);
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

		if (isBigSize) {
			mSwhBigSize.setChecked(true);
			Config.USE_BIG_SIZE = true;
		} else {
			mSwhBigSize.setChecked(false);
			Config.USE_BIG_SIZE = false;
		}

		if (isHasReturn) {
			mSwhHasReturn.setChecked(true);
			Config.HAS_RETURN = true;
		} else {
			mSwhHasReturn.setChecked(false);
			Config.HAS_RETURN = false;
		}
		
		if (isPrintStock) {
			mSwhPrintStock.setChecked(true);
			Config.isPrintStock = true;
		} else {
			mSwhPrintStock.setChecked(false);
			Config.isPrintStock = false;
		}

		// Each oid is the number stored as the font size: "0", "1" and "2" for the small, medium
		// and large entries.
		BaseType BT1 = new BaseType();
		BT1.setName("小号");
		BT1.setOid("0");

		BaseType BT2 = new BaseType();
		BT2.setName("中号");
		BT2.setOid("1");

		BaseType BT3 = new BaseType();
		BT3.setName("大号");
		BT3.setOid("2");

		mFontSizeList.add(BT1);
		mFontSizeList.add(BT2);
		mFontSizeList.add(BT3);

		// Needed because the list was filled after it was given to the spinner's adapter.
		adapter.notifyDataSetChanged();

		// Selects the entry whose oid matches the stored size, so a saved 2 selects index 2; no
		// entry is selected if the value is outside 0 to 2.
		for (int i = 0; i < mFontSizeList.size(); i++) {
			if (Integer.valueOf(mFontSizeList.get(i).getOid()) == fontSize) {
				// Setting the selection can fire onItemSelected, which writes the same value back
				// to Config and the preferences.
				mSpnFontSize.setSelection(i);
			}
		}

	}

	/**
	 * Spinner adapter whose rows show the name of each size from mFontSizeList.
	 */
	class FontSizeAdapter extends BaseCommonAdapter {

		@Override
		protected View getItemView(int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; the cast below needs the layout's root view to
			// be a TextView.
			View view = mLayoutInflater.inflate(
					R.layout.spinner_reportsettlement_child, null);

			view.setMinimumHeight(getADDimen(R.dimen.activity_app_size42));
			BaseType item = mFontSizeList.get(position);
			((TextView) view).setText(item.getName());

			return view;
		}

	}

}
