/*
 * Runs the app's start-up paths under Robolectric. After a login, the tests start the driver tab
 * inside the tab host and check the push set-up, the printer class and the upgrade dialog. That
 * dialog depends on the latest version code in Config compared with the installed one. A separate
 * test drives LocationService through a ServiceController, hands it location readings via
 * LocationClient.deliver, and reads the outcome from the shared Config.LOCATIONINFO and from the
 * application's recorded broadcasts. Config and BaseActivity statics are shared state, so each
 * test sets what it relies on before starting the screen.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.obverix.activities.R;
import com.obverix.activities.driver.Driver1Activity;
import com.obverix.config.Config;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.base.BaseActivity;
import com.obverix.service.LocationService;
import com.zaltavo.utils.ADUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Push set-up on the driver tab, the location service, the upgrade prompt at start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends MineTestBase {

    @Test
    public void driverTabSetsUpPushAndThePrinterAndOffersNoUpgradeWhenCurrent() throws Exception {
        login("001", "wangqiang", "123456");
        // Cleared first so that the assertNotNull below can only pass if starting the tab assigned
        // the printer class again, not because an earlier test left it set.
        BaseActivity.mPrintClass = null;
        Driver1Activity d = startInTabs(Driver1Activity.class);
        assertTrue(JPushInterface.initialized);
        // The notification builder registered under id 1 must carry FLAG_AUTO_CANCEL, the flag
        // that removes a notification from the tray once it is tapped.
        assertEquals(Notification.FLAG_AUTO_CANCEL, JPushInterface.builders.get(1).notificationFlags);
        assertNotNull(BaseActivity.mPrintClass);
        String shown = dialogText();
        // dialogText() may be null when no dialog was shown at all; both that and a dialog whose
        // text lacks the upgrade message count as no upgrade being offered.
        assertTrue(shown == null || !shown.contains(d.getString(R.string.msg_update_app)));
    }

    @Test
    public void newerVersionAtStartAsksToUpdate() throws Exception {
        login("001", "wangqiang", "123456");
        // One above the installed version code makes the latest version strictly newer, e.g.
        // installed 12 gives latest 13, which is the case that must raise the prompt.
        Config.CONFIG.setLatestAppVersion(ADUtils.getVersionCode(app()) + 1);
        // The non-forced case, so the ordinary upgrade message is expected rather than the forced
        // one tested next.
        Config.CONFIG.setIsForceUpdate(false);
        Driver1Activity d = startInTabs(Driver1Activity.class);
        assertTrue(dialogText().contains(d.getString(R.string.msg_update_app)));
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndDecliningClosesTheTab() throws Exception {
        login("001", "wangqiang", "123456");
        Config.CONFIG.setLatestAppVersion(ADUtils.getVersionCode(app()) + 1);
        Config.CONFIG.setIsForceUpdate(true);
        Driver1Activity d = startInTabs(Driver1Activity.class);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(d.getString(R.string.force_upgrade_msg), shadowOf(dlg).getMessage().toString());
        // Not cancelable means the back key or a touch outside cannot dismiss the dialog; the only
        // way out is one of its buttons.
        assertFalse(shadowOf(dlg).isCancelable());
        // Declining the forced upgrade must close the tab's screen. settle() lets the click
        // listener and the finish request run before isFinishing is read.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(d.isFinishing());
    }

    @Test
    public void aFixFillsTheLocationAndIsBroadcast() throws Exception {
        ServiceController<LocationService> c = Robolectric.buildService(LocationService.class, new Intent(app(), LocationService.class));
        // The service is created and started (flags 0, start id 1) before any reading is
        // delivered. The assertions below rely on it receiving readings until c.destroy() further
        // down.
        c.create().startCommand(0, 1);
        BDLocation fix = new BDLocation();
        // A GPS-type reading with coordinates, an address and a location description, so every
        // field of Config.LOCATIONINFO gets a value.
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime("2026-12-17 09:30:00");
        Address a = new Address();
        a.province = "上海市";
        a.city = "上海市";
        a.district = "黄浦区";
        a.street = "南京东路";
        a.streetNumber = "100号";
        fix.setAddr(a);
        fix.setLocationDescribe("在外滩附近");
        LocationClient.deliver(fix);

        BaiduLocationInfo info = Config.LOCATIONINFO;
        // Coordinates are kept as strings; the double 31.2304 comes back as exactly "31.2304". The
        // getter name getLontitude is spelled as the model declares it.
        assertEquals("31.2304", info.getLatitude());
        assertEquals("121.4737", info.getLontitude());
        assertEquals("黄浦区", info.getDistrict());
        // The stored street joins the street, the street number and the location description with
        // no separator between them.
        assertEquals("南京东路100号在外滩附近", info.getStreet());
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Broadcasts are recorded in order, so the last entry is the one sent for this reading.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(LocationService.ACTION_GETLOCATION_INGO, last.getAction());
        // The extra holds a JSON string whose "Latitude" key carries the same string as the model
        // field.
        assertEquals("31.2304", new JSONObject(last.getStringExtra(LocationService.MSG_LOCATION_INFO)).getString("Latitude"));

        // a fix without coordinates reads 0.00; once stopped, no more fixes arrive
        LocationClient.deliver(new BDLocation());
        assertEquals("0.00", Config.LOCATIONINFO.getLatitude());
        c.destroy();
        // Counting the broadcasts before the delivery lets the equality below show that the
        // destroyed service sent nothing for the repeated reading.
        int before = shadowOf(app()).getBroadcastIntents().size();
        LocationClient.deliver(fix);
        assertEquals(before, shadowOf(app()).getBroadcastIntents().size());
    }
}
