package com.obverix.activities.office;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;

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

    /** Picks row N of the open drop-down popup. */
    protected static void pickPopupRow(int n) throws InterruptedException {
        PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        ListView list = findList(p.getContentView());
        shadowOf(list).performItemClick(n);
        settle();
    }

}
