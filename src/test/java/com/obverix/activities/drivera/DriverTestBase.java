package com.obverix.activities.drivera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.TransportActivity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import org.robolectric.shadows.ShadowDialog;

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

    /** The dialog on top: the last shown one still showing (a request's progress dialog may come later). */
    protected static Dialog openDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** All texts of the open dialog, or null. */
    protected static String dialogText() {
        Dialog d = openDialog();
        return d == null ? null : texts(d.getWindow().getDecorView());
    }

    /** Clicks the view showing exactly this text in the open dialog, then waits for the requests it makes. */
    protected static void clickDialog(String text) throws InterruptedException {
        Dialog d = openDialog();
        if (d == null) throw new AssertionError("no dialog open for '" + text + "'");
        View v = findText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in dialog: " + dialogText());
        v.performClick();
        settle();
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

    /** The view showing this text, or the nearest one above it that handles clicks. */
    protected static View findText(View v, String text) {
        View f = find(v, text);
        for (View p = f; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) return p;
        }
        return f;
    }

    protected static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
