package com.obverix.activities.office;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.obverix.config.Config;
import com.zaltavo.hyb_core.ADBaseWebActivity;

/** Calls plugin actions as a page does: prompt(JSON of {adparams, adcallback}, "adhyb:Plugin.action"). */
public abstract class BridgeTestBase extends OfficeTestBase {

    /** The 送货调度 page, opened as the office tile opens it. */
    protected static WebDetailActivity openPage() throws InterruptedException {
        loginAdmin();
        Intent intent = new Intent(app(), WebDetailActivity.class);
        intent.putExtra("url", Config.WEB_PAGE_URL + "/page/schedule.html");
        intent.putExtra("UserToken", Config.USERTOKEN);
        intent.putExtra("baseUrl", Config.IP_ADDRESS);
        intent.putExtra("title", "送货调度");
        return start(WebDetailActivity.class, intent);
    }

    protected static WebView web(ADBaseWebActivity a) {
        return a.getViewManager().getCurrent();
    }

    /** Runs plugin.action with the given message (the page's JSON); returns what the prompt answered. */
    protected static String call(ADBaseWebActivity a, String entry, String message) throws InterruptedException {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = "done";
            }
        });
        WebView w = web(a);
        shadowOf(w).getWebChromeClient().onJsPrompt(w, w.getUrl(), message, "adhyb:" + entry, result);
        settle();
        return answer[0];
    }

    protected static String lastScript(ADBaseWebActivity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }
}
