package com.obverix.activities.drivera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.TransportActivity;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** Driver screens start after a login. */
public abstract class DriverTestBase extends AppTestBase {

    protected static String token;

    @Before
    public void loggedIn() throws Exception {
        login("001", "admin", "123456");
        token = com.obverix.config.Config.USERTOKEN;
    }

    @After
    public void noPrinter() {
        com.obverix.config.Config.BLUESCANSERVICESTART = false;
    }

    /** data of a GET the app would make, read straight from the stub server. */
    protected static Object get(String path) throws Exception {
        String sep = path.contains("?") ? "&" : "?";
        return new JSONObject(call(path + sep + "UserToken=" + token, null)).get("data");
    }

    protected static JSONArray getArray(String path) throws Exception {
        return (JSONArray) get(path);
    }

    /** The 送货 list, as its tile opens it. */
    protected static TransportActivity openList() throws Exception {
        TransportActivity.needRefresh = true; // as the 送货 tile does
        return start(TransportActivity.class);
    }

    /** The content of the showing popup. */
    protected static View popup() {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Clicks the view showing this text inside root, then waits. */
    protected static void clickIn(View root, String text) throws InterruptedException {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no '" + text + "' in " + texts(root));
        v.performClick();
        settle();
    }

    /** Today's delivery notes, as 送货记录 reads them. */
    protected static JSONArray notesToday() throws Exception {
        JSONArray days = getArray("/api/Driver/GetDeliveryRecord?date=&pagenum=0&pagesize=10&gettype=0");
        return days.length() == 0 ? new JSONArray() : days.getJSONObject(0).getJSONArray("CustDetail");
    }

    /** Clicks the view showing exactly this text on the screen, then waits. */
    protected static void click(Activity a, String text) throws InterruptedException {
        View v = findText(a.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' on screen: " + texts(a.getWindow().getDecorView()));
        v.performClick();
        settle();
    }

    protected static void click(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle();
    }

    /** Clicks the stepper's "+" on the row showing this text. */
    protected static void plus(Activity a, String row) throws InterruptedException {
        View v = find(a.getWindow().getDecorView(), row);
        if (v == null) throw new AssertionError("no '" + row + "' on screen: " + screen(a));
        while (find(v, "+") == null) v = (View) v.getParent();
        find(v, "+").performClick();
        settle();
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

}
