/*
 * Covers the About screen's update check, sharing, cache clearing and QR codes, and the same
 * update check from the Profile1 grid. The update test first expects the no-update dialog, then
 * raises Config.CONFIG's latest version and points its APK URL at the test server, so the same
 * click offers a download that must end in an install intent for a non-empty file. Sharing reads
 * the latest popup window and the QQ share bundle. The QR test decodes the shown bitmaps with
 * ZXing and compares the text with the share addresses.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MyQRcodeActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The update check (About and Profile1 一键升级), share, 清除缓存, QR codes. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends MineTestBase {

    @Test
    public void updateCheckSaysUpToDateOrOffersTheDownload() throws Exception {
        login("001", "admin", "123456");
        AboutActivity a = start(AboutActivity.class);
        // The version label must end with 5.4.0; the seeded latest version is lower, so the first
        // click reports that no update is needed.
        assertTrue(((TextView) a.findViewById(R.id.txt_version)).getText().toString().endsWith("5.4.0"));
        a.findViewById(R.id.panel_update).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.upgrade_noneed)));
        answer(true);

        // startInTabs gives the profile screen a MainTabActivity parent, as the tab host does,
        // before its UPGRADE tile is clicked.
        Profile1Activity p = startInTabs(Profile1Activity.class);
        tile(p, Profile1Activity.UPGRADE);
        assertTrue(dialogText().contains(p.getString(R.string.upgrade_noneed)));
        answer(true);

        // a login that names a newer version: 下载 fetches the APK and opens the installer
        Config.CONFIG.setLatestAppVersion(55);
        // With the latest version raised to 55 the same click must now offer the upgrade, and the
        // driver APK URL on the test server gives the download a real file to fetch.
        Config.CONFIG.setApkUrl_Driver(serverUrl + "/apk/obverix.apk");
        a.findViewById(R.id.panel_update).performClick();
        assertTrue(dialogText().contains(a.getString(R.string.upgrade_msg)));
        answer(true);
        // The sleep gives the download time to write the file before settle runs the pending
        // main-thread work; the installer intent must then view that file with the package-archive
        // MIME type.
        Thread.sleep(500);
        settle();
        Intent install = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    /**
     * Asserts that the most recent popup window is showing and returns its view with this tag; in
     * these tests tag 1 sends by SMS and tag 0 shares to QQ.
     */
    private static View shareButton(String tag) {
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView().findViewWithTag(tag);
    }

    @Test
    public void downloadLinksAreSharedBySmsOrQQ() throws Exception {
        login("001", "admin", "123456");
        AboutActivity a = start(AboutActivity.class);
        a.findViewById(R.id.share_rest_address).performClick();
        shareButton("1").performClick();
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(Config.CONFIG.getApkUrl_Rest()));

        a.findViewById(R.id.share_driver_address).performClick();
        shareButton("0").performClick();
        // Tencent.lastShare holds the bundle of the latest QQ share, so its target URL and title
        // can be read back and compared.
        assertEquals(Config.CONFIG.getApkUrl_Driver(), Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("互联碗企业", Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
    }

    @Test
    public void clearingTheCacheEmptiesTheRestaurantsAndAsksForLogin() throws Exception {
        login("001", "admin", "123456");
        AboutActivity a = start(AboutActivity.class);
        // The restaurant table must hold rows after login; only then does the zero count after
        // clearing show that the clear emptied it.
        assertTrue(a.getHelper().getDao(Restaurant.class).countOf() > 0);
        a.findViewById(R.id.clear_cache).performClick();
        assertTrue(dialogText().contains("清除缓存数据后您需要重新登录，确定吗?"));
        answer(true);
        assertEquals("操作成功!", toast());
        assertEquals(0, a.getHelper().getDao(Restaurant.class).countOf());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /**
     * Copies the ImageView's bitmap into an ARGB pixel array for ZXing's luminance source and
     * decodes it as a QR code; decode throws if no code is found.
     */
    private static String decode(ImageView v) throws Exception {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // px >>> 24 is the alpha byte; fully transparent pixels would read as black, so they are
        // made opaque white, matching the panel behind them.
        for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = 0xffffffff; // on the white panel
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void qrCodesCarryTheDownloadLinks() throws Exception {
        login("001", "admin", "123456");
        AboutActivity a = start(AboutActivity.class);
        a.findViewById(R.id.panel_qrcode_rest).performClick();
        MyQRcodeActivity rest = start(MyQRcodeActivity.class, nextStarted(a));
        assertEquals("餐厅二维码", ((TextView) rest.findViewById(R.id.txt_title_content)).getText().toString());
        assertEquals(Config.SHARE_REST_ADDRESS, decode(rest.findViewById(R.id.qrcode)));

        // The driver panel opens the same QR activity with its own title and a description text,
        // and its code must decode to Config.SHARE_CAR_ADDRESS.
        a.findViewById(R.id.panel_qrcode_driver).performClick();
        MyQRcodeActivity car = start(MyQRcodeActivity.class, nextStarted(a));
        assertEquals("司机二维码", ((TextView) car.findViewById(R.id.txt_title_content)).getText().toString());
        assertNotNull(car.findViewById(R.id.txt_qrcode_desc));
        assertEquals(Config.SHARE_CAR_ADDRESS, decode(car.findViewById(R.id.qrcode)));
    }
}
