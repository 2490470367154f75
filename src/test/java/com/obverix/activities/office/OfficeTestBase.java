package com.obverix.activities.office;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;

import org.robolectric.shadows.ShadowApplication;

/** Office screens open after a login (their session), each at its own screen: the tiles ask for a licence. */
public abstract class OfficeTestBase extends AppTestBase {

    protected static void loginAdmin() throws InterruptedException {
        login("001", "admin", "123456");
    }

    protected static void setText(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(android.app.Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        settle();
    }

    /** Picks row N of the list in the open custom dialog. */
    protected static void pickDialogRow(int n) throws InterruptedException {
        ListView list = findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        shadowOf(list).performItemClick(n);
        settle();
    }

    /** Clicks the positive (or the named) button of the open custom dialog. */
    protected static void clickDialog(String text) throws InterruptedException {
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View b = find(root, text);
        if (b == null) throw new AssertionError("no button " + text + " in " + dialogText());
        b.performClick();
        settle();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks row N of the open drop-down popup. */
    protected static void pickPopupRow(int n) throws InterruptedException {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        ListView list = findList(p.getContentView());
        shadowOf(list).performItemClick(n);
        settle();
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
}
