/*
 * Tests the pages reached from the login screen. openFromLogin clicks a view on a fresh login
 * screen, checks which activity its intent targets and builds that activity from the intent.
 * webView finds the page inside the root view, and asset reads the bundled HTML to check its
 * heading. The debug test seeds a local restaurant row, switches server and checks the table is
 * emptied. It then starts the APK download and waits for the install intent.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obverix.activities.AgreementActivity;
import com.obverix.activities.DebugCfgActivity;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.PrivateServiceActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;
import com.obverix.models.Configuration;
import com.obverix.models.Restaurant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The agreement and privacy pages of the login screen; the debug server switch and test APK download. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest extends StartTestBase {

    private static Activity openFromLogin(int id, Class<? extends Activity> expected) {
        // setup() takes each built activity through create, start and resume, so click handlers
        // and the intent's extras are in place before use.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(id).performClick();
        Intent next = nextStarted(login);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static WebView webView(View v) {
        // The search is depth-first and returns the first WebView found, or null when the tree has
        // none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String asset(String name) throws Exception {
        // The \A delimiter makes next() return the whole stream as one token, and next() throws
        // NoSuchElementException on an empty asset; try-with-resources closes both the scanner and
        // the stream.
        try (InputStream in = app().getAssets().open(name); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void theLoginLinksShowTheAgreementAndThePrivacyPolicy() throws Exception {
        Activity agreement = openFromLogin(R.id.user_agreement, AgreementActivity.class);
        WebView page = webView(agreement.findViewById(R.id.root_view));
        // Robolectric does not render the page, so the loaded asset URL is compared here and the
        // asset's content is checked separately.
        assertEquals("file:///android_asset/www/serviceAgreement.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("www/serviceAgreement.html").contains("<h1>用户协议</h1>"));

        Activity privacy = openFromLogin(R.id.user_private, PrivateServiceActivity.class);
        page = webView(privacy.findViewById(R.id.root_view));
        assertEquals("file:///android_asset/www/private.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(asset("www/private.html").contains("<h1>隐私政策</h1>"));
    }

    @Test
    public void theDebugScreenSwitchesTheServerAndDownloadsTheTestApk() throws Exception {
        Activity first = start(LoginActivity.class);
        Restaurant r = new Restaurant();
        // A row stored before the switch shows whether the switch clears the database.
        r.setOId("R-old-server");
        ((LoginActivity) first).restDao.create(r);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_debug).getVisibility());
        DebugCfgActivity debug = (DebugCfgActivity) openFromLogin(R.id.btn_debug, DebugCfgActivity.class);
        settle();
        // Opening the debug screen already stores the other server in ip_url and
        // Config.IP_ADDRESS, before its dialog is answered.
        assertTrue(dialogText().contains("切换环境会将数据库数据清楚，是否继续?"));
        assertEquals("https://apitest.example", prefs().getString("ip_url", ""));
        assertEquals("https://apitest.example", Config.IP_ADDRESS);
        clickInDialog("确定");
        // Confirming the dialog empties the local restaurant table.
        assertEquals(0, debug.restDao.queryForAll().size());

        // A fresh Configuration makes the download take its URL from setApkUrl_Driver, here an apk
        // path on serverUrl.
        Config.CONFIG = new Configuration();
        Config.CONFIG.setApkUrl_Driver(serverUrl + "/apk/obverix.apk");
        debug.findViewById(R.id.debug_update).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否下载最新版本", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // The download finishes asynchronously, so up to 100 settle rounds are polled for a
        // started intent; if none appears, install stays null and getAction throws
        // NullPointerException.
        for (int i = 0; i < 100 && install == null; i++) {
            settle();
            install = nextStarted(debug);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install is started as ACTION_VIEW with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
