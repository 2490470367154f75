/*
 * Checks the dialog actions that a web page reaches through the bridge. Each test opens the
 * schedule page, invokes a plugin action with call(), then reads the newest AlertDialog through
 * ShadowAlertDialog and presses its buttons. The page's side of the exchange is checked with
 * lastScript, the last URL loaded into the WebView, which carries a javascript: callback such as
 * confirm(...) or cancel(...). Every press is followed by settle(), so the button listener and any
 * script load have run before the assertions.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page shows dialogs through CommonPlugin and DialogPlugin. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDialogTest extends BridgeTestBase {

    /**
     * Always the most recently created dialog, so each press acts on the dialog that the preceding
     * call opened.
     */
    private static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int which) throws InterruptedException {
        alert().getButton(which).performClick();
        settle();
    }

    @Test
    public void dialogsAnswerTheirPage() throws Exception {
        WebDetailActivity a = openPage();
        // call() returns "done" only when the action completed the prompt result, and null
        // otherwise, so this also shows that makeDialog answers the prompt.
        assertEquals("done", call(a, "CommonPlugin.makeDialog", "{\"adparams\":{\"msg\":\"保存成功\"}}"));
        assertEquals("保存成功", shadowOf(alert()).getMessage().toString());

        call(a, "CommonPlugin.makeDialog2", "{\"adparams\":{\"msg\":\"确定删除吗\"}}");
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button answers through confirm with code "1", msg "success" and an empty
        // data string.
        assertEquals("javascript:confirm('{\"code\":\"1\",\"msg\":\"success\",\"data\":\"\"}')", lastScript(a));
        call(a, "CommonPlugin.makeDialog2", "{\"adparams\":{\"msg\":\"确定删除吗\"}}");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(lastScript(a).startsWith("javascript:cancel("));

        // The titles array labels the buttons; its second entry, "是", ends up on the positive
        // button.
        call(a, "DialogPlugin.showAniAlert", "{\"adparams\":{\"msg\":\"审核通过?\",\"titles\":[\"否\",\"是\"]}}");
        assertEquals("是", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(lastScript(a).startsWith("javascript:cancel("));

        call(a, "DialogPlugin.makeDialog", "{\"adparams\":{\"msg\":\"已提交\"}}");
        press(DialogInterface.BUTTON_POSITIVE);
        // This plug-in's dialog answers through alertConfirm, not through the confirm callback
        // that CommonPlugin.makeDialog2 uses.
        assertTrue(lastScript(a).startsWith("javascript:alertConfirm("));
    }

    @Test
    public void licenceDialogsOpenTheirPages() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "DialogPlugin.showAddCarDialog", "{\"adparams\":{\"msg\":\"车辆数超出许可\"}}");
        // The negative button of this dialog opens the add-car page in a new screen, with its URL
        // under Config.WEB_PAGE_URL and a fixed title.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent i = nextStarted(a);
        assertEquals(Config.WEB_PAGE_URL + "/page/addcar.html", i.getStringExtra("url"));
        assertEquals("软件加车", i.getStringExtra("title"));

        call(a, "DialogPlugin.showAddLicenseDialog", "{\"adparams\":{\"msg\":\"许可已过期\"}}");
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Config.WEB_PAGE_URL + "/page/renewal.html", nextStarted(a).getStringExtra("url"));
        call(a, "DialogPlugin.showAddLicenseDialog", "{\"adparams\":{\"msg\":\"许可已过期\"}}");
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button of the licence dialog closes the page's screen instead of opening a
        // page.
        assertTrue(a.isFinishing());
    }

    @Test
    public void renewNoticeShows() throws Exception {
        WebDetailActivity a = openPage();
        call(a, "CommonPlugin.makeDialogRenew", "{\"adparams\":{\"msg\":\"许可将于3天后到期\"}}");
        String text = dialogText();
        // dialogText() carries the title, the message and the button labels; the message passed in
        // by the page must appear unchanged.
        assertTrue(text, text.contains("小碗提示") && text.contains("许可将于3天后到期") && text.contains("续费"));
    }
}
