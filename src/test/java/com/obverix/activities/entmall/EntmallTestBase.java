package com.obverix.activities.entmall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.config.Config;
import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPluginManager;

import org.robolectric.shadows.ShadowDialog;

/** Helpers of the enterprise, mall and payment tests: web views, page plugin calls, dialogs. */
public abstract class EntmallTestBase extends AppTestBase {

    /** The folder of the app's database, which the splash creates before any login. */

    /** Logs in through the login screen and waits until the session is set. */
    protected static void signIn(String code, String user, String pwd) throws InterruptedException {
        Config.CONFIG = null;
        login(code, user, pwd);
        for (int i = 0; i < 50 && Config.CONFIG == null; i++) settle();
    }

    /** The last URL the screen's web view loaded (pages and javascript: calls alike). */
    protected static String webUrl(Activity a) {
        WebView w = webView(a.getWindow().getDecorView());
        return w == null ? null : shadowOf(w).getLastLoadedUrl();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** Runs a page's plugin call as the JS bridge hands it over: exec(plugin, action, {adparams}). */
    protected static void page(ZaltavoHyb host, String plugin, String action, String params) throws InterruptedException {
        new ADPluginManager(host, webView(host.getWindow().getDecorView())).exec(plugin, action, "{\"adparams\":" + params + "}");
        settle();
    }

    /** The next screen the activity started, waiting for a payment thread to post it. */
    protected static Intent awaitStarted(Activity a) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = nextStarted(a);
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /** Picks row N of the list in the open dialog. */
    protected static void pickDialogRow(int n) throws InterruptedException {
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        settle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
