package com.obverix.activities.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Mine-tab helpers: a tab screen embedded in the main tab host as the app runs it, dialog buttons, grid tiles. */
public abstract class MineTestBase extends AppTestBase {

    /** The database folder the splash makes at start (FlashActivity), before any screen opens the database. */

    /** Starts a tab screen inside a MainTabActivity parent (its getParent()), as the tab host does. */
    protected static <T extends Activity> T startInTabs(Class<T> cls) throws InterruptedException {
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class).get();
        T a = start(cls);
        org.robolectric.Shadows.shadowOf(a).setParent(host);
        return a;
    }

    /** Clicks the open custom dialog's positive (true) or negative button. */
    protected static void answer(boolean positive) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(positive ? R.id.ad_dlg_btn_positive : R.id.ad_dlg_btn_negative).performClick();
        settle();
    }

    /** Clicks the grid tile with this text. */
    protected static void tile(Activity a, String name) throws InterruptedException {
        GridView g = a.findViewById(R.id.gridView);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            View v = g.getAdapter().getView(i, null, g);
            TextView t = v.findViewById(R.id.list_main_button);
            if (name.contentEquals(t.getText())) {
                t.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
