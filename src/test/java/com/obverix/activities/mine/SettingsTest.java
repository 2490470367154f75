/*
 * Covers three settings screens. Each switch or spinner change writes its SharedPreferences key at
 * once and updates the matching static flag in Config, and a reopened screen shows the saved
 * values. The print screen lists the bonded Bluetooth devices and saves the address of the tapped
 * one. The display screen asks before it changes anything and then logs out.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.Set;

/** 打印设置, 送货设置, 显示设置. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MineTestBase {

    /**
     * The same preference file the app writes, read directly to check what was saved.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
    }

    @Test
    public void printSwitchesAreSavedAtOnceAndAPairedPrinterIsChosen() throws Exception {
        // One bonded device is registered on the shadow adapter, so the printer list has exactly
        // one row.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
        shadowOf(printer).setName("BT-Printer");
        Set<BluetoothDevice> paired = new HashSet<>();
        paired.add(printer);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);

        PrintSettingActivity a = start(PrintSettingActivity.class);
        ListView list = a.findViewById(R.id.list_blueteeth);
        assertEquals(1, list.getAdapter().getCount());
        // The print-stock panel stays hidden until printing is switched on.
        assertEquals(View.GONE, a.findViewById(R.id.panel_print_stock).getVisibility());

        ((Switch) a.findViewById(R.id.swh_print)).setChecked(true);
        assertTrue(prefs().getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, false));
        assertTrue(Config.BLUESCANSERVICESTART);
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_print_stock).getVisibility());
        ((Switch) a.findViewById(R.id.swh_print_stock)).setChecked(true);
        ((Switch) a.findViewById(R.id.swh_size)).setChecked(true);
        assertTrue(prefs().getBoolean(Config.SETTING_PRINT_STOCK, false) && Config.isPrintStock);
        assertTrue(prefs().getBoolean(Config.SETTING_PRINT_LARGE_FONT, false) && Config.USE_BIG_SIZE);

        ((Spinner) a.findViewById(R.id.spin_font_size)).setSelection(2);
        // The spinner's selection reaches its listener through the main looper, so the looper is
        // idled before the saved index is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, prefs().getInt(Config.SETTING_MAIN_PAGE_FONT, -1));

        // Tapping a row saves that device's address under printaddress and confirms with a toast.
        shadowOf(list).performItemClick(0);
        assertEquals("获取蓝牙设备地址成功", toast());
        assertEquals("00:11:22:AA:BB:CC", prefs().getString("printaddress", ""));

        ((Switch) a.findViewById(R.id.swh_print)).setChecked(false);
        // Switching printing off clears the flag and makes the list INVISIBLE rather than GONE.
        assertFalse(prefs().getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, true));
        assertEquals(View.INVISIBLE, list.getVisibility());

        // reopened, the screen shows what was saved
        PrintSettingActivity b = start(PrintSettingActivity.class);
        assertFalse(((Switch) b.findViewById(R.id.swh_print)).isChecked());
        assertTrue(((Switch) b.findViewById(R.id.swh_print_stock)).isChecked());
        assertEquals(2, ((Spinner) b.findViewById(R.id.spin_font_size)).getSelectedItemPosition());
    }

    @Test
    public void hidingTheDeliveryListIsSaved() throws Exception {
        DeliverySettingActivity a = start(DeliverySettingActivity.class);
        Switch s = a.findViewById(R.id.swtch_is_not_show_deliverylist);
        assertFalse(s.isChecked());
        s.setChecked(true);
        assertTrue(Config.isNotShowDeliveryList);
        assertTrue(prefs().getBoolean(Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, false));
        assertTrue(((Switch) start(DeliverySettingActivity.class).findViewById(R.id.swtch_is_not_show_deliverylist)).isChecked());
    }

    /**
     * Dispatches one ACTION_DOWN at (1,1), with no matching up event. Both display tests send it
     * just before setChecked.
     */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void displayChangeAsksThenLogsOut() throws Exception {
        login("001", "admin", "123456");
        DisplaySettingActivity a = start(DisplaySettingActivity.class);
        Switch s = a.findViewById(R.id.swtch_is_not_show_button_without_my_power);
        // The display switch starts checked when nothing has been saved yet.
        assertTrue(s.isChecked());
        touch(s);
        s.setChecked(false);
        assertTrue(dialogText().contains("更改显示方式需要重新登录才能生效，确定要更改吗？"));
        answer(true);
        // After a yes, the pref is false and profileautologin is 0. Login is started, the alias is
        // cleared and the screen finishes.
        assertFalse(prefs().getBoolean(Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, true));
        assertEquals("0", prefs().getString("profileautologin", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("", cn.jpush.android.api.JPushInterface.alias);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancellingTheDisplayChangeRestoresTheSwitch() throws Exception {
        DisplaySettingActivity a = start(DisplaySettingActivity.class);
        Switch s = a.findViewById(R.id.swtch_is_not_show_button_without_my_power);
        touch(s);
        s.setChecked(false);
        answer(false);
        // Answering no turns the switch back on and leaves the pref and the screen as they were.
        assertTrue(s.isChecked());
        assertTrue(prefs().getBoolean(Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, true));
        assertFalse(a.isFinishing());
    }
}
