/*
 * Drives the personal-file screen end to end. Each test logs in through MineTestBase, opens the
 * profile tab and taps the file tile to reach MyFileActivity, then acts on the phone panel or the
 * avatar panel. Intents that screens start are caught with nextStarted and built by hand with
 * start. Their results are handed back with receiveResult, so the test does the system's work
 * between screens. myDetail then reads the server's record, so the tests check both what a screen
 * shows and what was stored.
 */
package com.obverix.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obverix.activities.DetailEditActivity;
import com.obverix.activities.MyFileActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** 我的档案: the avatar upload and the phone edit, through Profile1 → MyFile → DetailEdit. */
@RunWith(RobolectricTestRunner.class)
public class MyFileTest extends MineTestBase {

    /**
     * The profile reply comes back asynchronously, so up to five settle rounds run until the user
     * name is filled in. The tile is tapped only after that, or after the fifth round whatever the
     * name shows. The file screen is then built from the intent the tile started.
     */
    private MyFileActivity openMyFile() throws Exception {
        Profile1Activity p = startInTabs(Profile1Activity.class);
        TextView name = p.findViewById(R.id.txt_username);
        for (int i = 0; i < 5 && name.getText().length() == 0; i++) settle(); // the profile reply
        tile(p, Profile1Activity.MYFILE);
        return start(MyFileActivity.class, nextStarted(p));
    }

    /**
     * Asks the server for the current user's detail with the token that login stored and returns
     * its data object. It reads the stored record rather than the screen.
     */
    private static JSONObject myDetail() throws Exception {
        return new JSONObject(call("/api/Driver/GetMyDetail?UserToken=" + Config.USERTOKEN, null)).getJSONObject("data");
    }

    @Test
    public void editedPhoneIsSavedAndShown() throws Exception {
        login("001", "liuyan", "123456");
        MyFileActivity f = openMyFile();
        assertEquals("liuyan", ((TextView) f.findViewById(R.id.txt_username)).getText().toString());
        f.findViewById(R.id.panel_telphone).performClick();
        // The intent is kept because receiveResult later needs this same request to route
        // DetailEdit's result back to the file screen.
        Intent i = nextStarted(f);
        DetailEditActivity d = start(DetailEditActivity.class, i);
        assertEquals("电话", ((TextView) d.findViewById(R.id.txt_title_content)).getText().toString());
        // The save button starts disabled, before any text has been typed.
        assertFalse(d.findViewById(R.id.btn_title_right).isEnabled());

        ((EditText) d.findViewById(R.id.edit_content)).setText("13700001111");
        d.findViewById(R.id.btn_title_right).performClick();
        settle();
        assertEquals("修改成功!", toast());
        // Finishing after the success toast is what produces the result that is delivered to the
        // file screen further down.
        assertTrue(d.isFinishing());
        assertEquals("13700001111", myDetail().getString("Phone"));

        // Delivers DetailEdit's result code and intent to MyFile, as the system would. The
        // telephone assertion on the next line depends on this delivery.
        shadowOf(f).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals("13700001111", ((TextView) f.findViewById(R.id.txt_telphone)).getText().toString());
    }

    @Test
    public void badPhoneIsRefusedBeforeSending() throws Exception {
        login("001", "chenjing", "123456");
        MyFileActivity f = openMyFile();
        f.findViewById(R.id.panel_telphone).performClick();
        DetailEditActivity d = start(DetailEditActivity.class, nextStarted(f));
        ((EditText) d.findViewById(R.id.edit_content)).setText("1234");
        d.findViewById(R.id.btn_title_right).performClick();
        settle();
        // The format check refuses 1234 before any request: a dialog shows, the edit screen stays
        // open and the server's phone number is unchanged.
        assertTrue(dialogText().contains("手机号码的格式不正确"));
        assertFalse(d.isFinishing());
        assertNotEquals("1234", myDetail().getString("Phone"));
    }

    @Test
    public void photoTakenIsUploadedAndShown() throws Exception {
        login("001", "wangqiang", "123456");
        // The photo address before the upload, so a different value afterward shows that the
        // server stored a new picture.
        String before = myDetail().getString("PhotoUrl");
        MyFileActivity f = openMyFile();
        // The camera permission is granted up front; cameraWithoutPermissionSaysSo covers the
        // denied path.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        f.findViewById(R.id.panel_photo).performClick();
        // The photo panel opens a chooser dialog in which item 0 is the gallery and item 1 is the
        // camera.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1); // 拍照
        Intent capture = nextStarted(f);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera writes its picture where it was asked to
        File out = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 40 by 30 blue bitmap is written as JPEG into the requested file. Its width of 40 is
        // what both avatar views must show once they load the uploaded picture.
        Bitmap pic = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLUE);
        try (FileOutputStream o = new FileOutputStream(out)) { pic.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        // RESULT_OK comes with null data because the camera result carries the picture only
        // through the file named in EXTRA_OUTPUT.
        shadowOf(f).receiveResult(capture, Activity.RESULT_OK, null);
        settle();

        assertEquals("图片提交成功!", toast());
        assertNotEquals(before, myDetail().getString("PhotoUrl"));
        // After a camera upload, Config keeps the local file path as the photo url, whereas the
        // gallery test expects the picked Uri string.
        assertEquals(out.getAbsolutePath(), Config.CONFIG.getPhotoUrl());

        // 我的 and 我的档案 load the picture the server stored from the address it gives
        Profile1Activity p = startInTabs(Profile1Activity.class);
        assertEquals(pic.getWidth(), shownPicture(p.findViewById(R.id.img_profile)).getWidth());
        f = openMyFile();
        assertEquals(pic.getWidth(), shownPicture(f.findViewById(R.id.edit_img_profile)).getWidth());
    }

    @Test
    public void photoPickedFromTheGalleryIsTheOneKept() throws Exception {
        login("001", "wangqiang", "123456");
        MyFileActivity f = openMyFile();
        f.findViewById(R.id.panel_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 从相册中选择图片
        Intent pick = nextStarted(f);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result carries a file Uri in its data, pointing at a JPEG written to the
        // cache directory.
        File picked = new File(app().getCacheDir(), "picked.jpg");
        try (FileOutputStream o = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertEquals("图片提交成功!", toast());
        assertEquals(Uri.fromFile(picked).toString(), Config.CONFIG.getPhotoUrl());
    }

    /** the picture the avatar view shows once the image loader's download has answered */
    private static Bitmap shownPicture(ImageView v) throws Exception {
        // Up to 100 settle rounds wait for the loader to set a BitmapDrawable. If none arrives,
        // the cast below throws and the test errors instead of failing an assertion.
        for (int i = 0; i < 100 && !(v.getDrawable() instanceof BitmapDrawable); i++) settle();
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void cameraWithoutPermissionSaysSo() throws Exception {
        login("001", "admin", "123456");
        MyFileActivity f = openMyFile();
        // The permission is denied before item 1 is chosen, so the screen answers with a dialog
        // rather than starting a capture.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        f.findViewById(R.id.panel_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(dialogText().contains("未打开照相权限，无法使用"));
    }
}
