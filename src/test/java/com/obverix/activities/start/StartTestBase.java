/*
 * Resets the static session state that the splash and login leave in Config and LoginActivity, and
 * gives the start tests shared helpers for preferences, the main tabs and typing.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;

import org.junit.Before;
import org.robolectric.Robolectric;

/** What the splash leaves behind before the login screen opens: the database folder; and no session yet. */
public abstract class StartTestBase extends AppTestBase {

    @Before
    public void asAfterTheSplash() {
        // Config and LoginActivity fields are static and outlive a test, so each one is cleared to
        // stop a login from one case leaking into the next.
        Config.CONFIG = null;
        Config.USERTOKEN = null;
        Config.ISUNCERTIFIED = false;
        Config.isJustHaveLook = false;
        LoginActivity.COMPANYCODE = LoginActivity.USERNAME = LoginActivity.PWD = "";
    }

    protected static SharedPreferences prefs() {
        // The app's own preference file; tests write account and mode keys here to steer the
        // splash.
        return app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
    }

    /** Opens the main tabs a screen started, as the app does. */
    protected static MainTabActivity tabs(android.app.Activity from) {
        // Fails unless the screen's next started activity is the main tabs, then builds it from
        // that Intent.
        Intent next = nextStarted(from);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    protected static String visibleTabs(MainTabActivity m) {
        // The labels of the visible bottom buttons in this fixed order, joined by spaces and
        // trimmed, e.g. "商城 我的" when only two show.
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.Txt_driver, R.id.Txt_office, R.id.Txt_enterprise, R.id.Txt_mall, R.id.Txt_mine}) {
            TextView b = (TextView) m.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) sb.append(b.getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Sets the text directly; no key events or focus changes happen, so only what the screen reads
     * on confirm is tested.
     */
    protected static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
