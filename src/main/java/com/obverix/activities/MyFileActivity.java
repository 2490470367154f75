/*
 * Shows the signed-in user's profile (user name, name, phone and avatar) from a Profile passed in
 * the intent. It lets the user replace the photo and open DetailEditActivity to edit the phone
 * number. For the photo, a click on its panel offers the gallery or the camera, and capturePicture
 * starts that picker. onActivityResult then hands the result to onCaptureCompleted, which scales
 * the picture to a bitmap. updateIcon encodes that bitmap as a string and uploads it; only on
 * success are the image view and Config.CONFIG's photo URL updated. An edited profile returns
 * through the REQUEST_EDIT_COMPLETED result code and is shown again with onRefresh.
 */
package com.obverix.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADImageLoader;
import com.zaltavo.widgets.ADRoundImageView;
import com.google.gson.JsonObject;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Profile;

import java.io.File;
import java.util.Map;

/**
 * 我的档案
 */
public class MyFileActivity extends BaseActivity {

    private ADRoundImageView mImgPhoto;
    private TextView mTxtUserName;
    private TextView mTxtName;
    private TextView mTxtTelPhone;

    private View mPanelPhoto;
    private View mPanelUserName;
    private View mPanelName;
    private View mPanelTelphone;

    /**
     * Starts as the "profile" intent extra and is replaced by the "mUsr" profile that the edit
     * screen returns.
     */
    private Profile mUsr;

    private ADBaseActivity.MyAsyncTask updatePicTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("我的档案");
        mImgPhoto = (ADRoundImageView) findViewById(R.id.edit_img_profile);
        mTxtUserName = (TextView) findViewById(R.id.txt_username);

        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtTelPhone = (TextView) findViewById(R.id.txt_telphone);
        mPanelPhoto = findViewById(R.id.panel_photo);
        mPanelPhoto.setOnClickListener(mOnClickListener);
        mPanelUserName = findViewById(R.id.panel_username);
        mPanelUserName.setOnClickListener(mOnClickListener);
        mPanelName = findViewById(R.id.panel_name);
        mPanelName.setOnClickListener(mOnClickListener);
        mPanelTelphone = findViewById(R.id.panel_telphone);
        mPanelTelphone.setOnClickListener(mOnClickListener);
        // onRefresh reads this profile's fields right away, so the extra has to be present.
        mUsr = getIntent().getParcelableExtra("profile");

        onRefresh();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        mTxtUserName.setText(mUsr.getUserName().toString());
        mTxtName.setText(mUsr.getEmployeeName().toString());
        mTxtTelPhone.setText(mUsr.getPhone().toString());
        // The avatar is set both from the drawable returned by getImage and inside its callback;
        // each path falls back to ic_sender_default when it gets null.
        ADImageLoader loader = new ADImageLoader(this);
        Drawable avator = loader.getImage(new ADImageLoader.ImageLoaderCallBack() {

            @Override
            public void imageLoaded(Drawable bp) {
                if (bp != null) {
                    mImgPhoto.setImageDrawable(bp);
                } else {
                    mImgPhoto.setImageResource(R.drawable.ic_sender_default);
                }
            }
        }, mUsr.getPhotoUrl(), "");
        if (avator != null) {
            mImgPhoto.setImageDrawable(avator);
        } else {
            mImgPhoto.setImageResource(R.drawable.ic_sender_default);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTask(updatePicTask);
    }

    /**
     * Shared between starting a capture and handling its result: mGoodsImagePath holds the camera
     * file path or the picked picture's URI string, and it is saved as the photo URL after a
     * successful upload.
     */
    public Bitmap mGoodsPic = null;
    public String mGoodsImagePath;
    public Uri imageUri;

    /**
     * Type 1 starts the camera, writing to a temp file named after the current car's id; type 4
     * opens the gallery picker. The request code equals the type so onActivityResult can route the
     * result.
     */
    private void capturePicture(int type) {
        if (type == 1) {
            Intent mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 构建图片存放的路径和文件名
            File img = new File(CommonUtil.getTmpDirectoryPath(this),
                    Config.CAR.getCarOid() + ".jpg");
            // 调用Android拍照
            mGoodsImagePath = img.getAbsolutePath();
            // The camera writes the full picture into this file, so its result is later read from
            // mGoodsImagePath rather than from the returned intent.
            mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
            imageUri = Uri.fromFile(img);
            startActivityForResult(mIntent, 1);
        } else if (type == 4) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is handled even with null data because the picture is already in the
        // file; a gallery result needs data to carry the chosen URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                onCaptureCompleted(data, 1);
            } else if (requestCode == 4 && data != null) {
                onCaptureCompleted(data, 4);
            }

        } else if (resultCode == Config.REQUEST_EDIT_COMPLETED) {
            // This branch is keyed on the result code, not the request code; the edit screen
            // returns the updated profile under "mUsr".
            if (null != data) {
                mUsr = data.getParcelableExtra("mUsr");
                onRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCaptureCompleted(Intent data, int type) {

        if (type == 1) {
            ADDebugger.LogDeb("path--" + mGoodsImagePath);
            // Reads back the file that the camera wrote and scales it down before upload.
            Bitmap bm = CommonUtil.makeSmallPic(mGoodsImagePath, this);
            updateIcon(bm);
        } else if (type == 4) {
            CommonUtil.getPickPic(data, this, new CommonUtil.AfterPickPic() {

                @Override
                public void doAfterPickByUri(Uri uri) {
                    mGoodsImagePath = uri.toString();
                    Bitmap bm = CommonUtil.makeSmallPic(uri, MyFileActivity.this);
                    updateIcon(bm);
                }
            });
        }
    }

    private void updateIcon(final Bitmap bitmap) {
        // A picture that could not be turned into a bitmap shows an error dialog and starts no
        // upload.
        if (bitmap == null) {
            createCustomDialog("图片处理失败");
            return;
        }
        cancelTask(updatePicTask);
        String jsonPic = null;
        if (bitmap != null) {
            jsonPic = CommonUtil.BitmapToString(bitmap);
        }
        String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/User/PutPhoto?");
        // The token goes in the URL query, and the body is a JSON object whose single field holds
        // the encoded picture.
        url = url + "UserToken=" + Config.USERTOKEN;
        JsonObject jObj = new JsonObject();
        // photo64Str carries the picture as a string.
        jObj.addProperty("photo64Str", jsonPic);
        updatePicTask = new MyAsyncTask(3, jObj.toString(), 1) {
            @Override
            protected void onSuccess(Map<?, ?> result) {
                ADToastS("图片提交成功!");
                // The avatar on screen changes only after the server accepts the upload.
                mImgPhoto.setImageBitmap(bitmap);
                // Records the local file path or picked URI string as the user's photo URL in the
                // shared config.
                Config.CONFIG.setPhotoUrl(mGoodsImagePath);
            }

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(MyFileActivity.this);
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }
        };
        updatePicTask.execute(url);
    }


    /**
     * Only the photo and phone panels do anything; clicks on the user name and name panels are
     * ignored.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_photo:
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyFileActivity.this);
                    builder.setTitle("请选择图片来源")
                            .setItems(new String[]{"从相册中选择图片", "拍照"},
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Choosing the camera requires the CAMERA permission,
                                            // and a dialog is shown when it is missing; choosing
                                            // the gallery has no such check.
                                            boolean isPermissionCamera = false;
                                            switch (which) {
                                                case 0:
                                                    capturePicture(4);
                                                    break;
                                                case 1:
                                                    isPermissionCamera = CommonUtil.isHasPermission(
                                                            MyFileActivity.this,
                                                            Manifest.permission.CAMERA);
                                                    if (isPermissionCamera) {
                                                        capturePicture(1);
                                                    } else {
                                                        createCustomDialog("未打开照相权限，无法使用");
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                    builder.show();
                    break;
                case R.id.panel_username:
                    break;
                case R.id.panel_name:

                    break;
                case R.id.panel_telphone:
                    // Opens the phone editor with the current profile; the edited profile comes
                    // back in onActivityResult.
                    Intent myIntent = new Intent(MyFileActivity.this, DetailEditActivity.class);
                    myIntent.putExtra("mUsr", mUsr);
                    myIntent.putExtra("title", DetailEditActivity.PHONE);
                    startActivityForResult(myIntent, Config.REQUEST_EDIT_COMPLETED);
                    break;

                default:
                    break;
            }
        }
    };
}
