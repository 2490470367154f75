/*
 * Runs the About screen, which shows the app name and version. One onClick switch routes taps on
 * its rows to sharing a download link, clearing stored restaurant data, checking for an upgrade,
 * and opening QR code or privacy screens. Sharing takes two steps: showShare records the chosen
 * link (1 restaurant, 2 driver) in flag and opens the mPopshare popup. Its doshare later reads
 * flag to pick the title and APK URL, then sends through the Tencent SDK or an SMS intent. The
 * back key closes the popup before it leaves the screen.
 */
package com.obverix.activities.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.MyQRcodeActivity;
import com.obverix.activities.PrivateServiceActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.UpgradeUtil;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;
import com.obverix.widgets.PopupShare;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTxtVersion;
    private View mPanelUpdate;
    private Tencent mTencent;
    private mPopshare mPopupShare;
    private RelativeLayout mRelativeLayoutRestShare;
    private RelativeLayout mRelativeLayoutDriverShare;
    private RelativeLayout mPanelClear;

    private View mPanelQRRest, mPanelQRDriver;
    private RelativeLayout mPanelPrivate;

    private SharedPreferences mPreferences;
    private int shareType = 1;
    private int flag;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTxtTitleContent.setText("关于");
        mBtnLeft.setVisibility(View.VISIBLE);
        mPreferences = getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
        mTxtVersion = (TextView) findViewById(R.id.txt_version);
        mPanelUpdate = findViewById(R.id.panel_update);
        mPanelUpdate.setOnClickListener(this);
        mTxtVersion.setText(getADString(R.string.app_name) + " " + ADUtils.getVersionName(this));

        mRelativeLayoutRestShare = (RelativeLayout) findViewById(R.id.share_rest_address);
        mRelativeLayoutRestShare.setOnClickListener(this);
        // Kept in a field so doshare can call shareToQQ and onActivityResult can forward results
        // to it.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
         
        mPopupShare = new mPopshare(AboutActivity.this);
        // The popup is sized to the full screen dimensions held by the base activity.
        mPopupShare.setWidth(mScreenWidth);
        mPopupShare.setHeight(mScreenHeight);

        mRelativeLayoutDriverShare = (RelativeLayout) findViewById(R.id.share_driver_address);
        mRelativeLayoutDriverShare.setOnClickListener(this);

        mPanelClear = (RelativeLayout) findViewById(R.id.clear_cache);
        mPanelClear.setOnClickListener(this);

        // qrcode panel
        mPanelQRRest = (RelativeLayout) findViewById(R.id.panel_qrcode_rest);
        mPanelQRRest.setOnClickListener(this);
        mPanelQRDriver = (RelativeLayout) findViewById(R.id.panel_qrcode_driver);
        mPanelQRDriver.setOnClickListener(this);

        mPanelPrivate = (RelativeLayout) findViewById(R.id.user_private);
        mPanelPrivate.setOnClickListener(this);
    }

    /**
     * flag is stored before the popup opens because doshare reads it later. A value other than 1
     * or 2 is stored without showing anything. Both branches anchor the popup on the parent of the
     * restaurant share row.
     */
    private void showShare(int i) {
        flag = i;
        if (flag == 1) {
            mPopupShare.show((View) mRelativeLayoutRestShare.getParent(), "分享餐厅端下载地址");
        } else if (flag == 2) {
            mPopupShare.show((View) mRelativeLayoutRestShare.getParent(), "分享司机端下载地址");
        }
    }

    /**
     * As an inner class it reads flag, mTencent and mPopupShare straight from the enclosing
     * activity.
     */
    class mPopshare extends PopupShare {

        public mPopshare(Context context) {
            super(context);

        }

        @Override
        public void doshare(View v) {
            String title;
            String appAddress;
            // Any flag other than 1 selects the driver title and APK URL.
            if (flag == 1) {
                title = "互联碗餐厅";
                appAddress = Config.CONFIG.getApkUrl_Rest();
            } else {
                title = "互联碗企业";
                appAddress = Config.CONFIG.getApkUrl_Driver();
            }
            // The tapped view's tag picks the channel: 0 shares through the Tencent SDK, 1 opens
            // an SMS composer, and any other value only dismisses. A null or non-numeric tag
            // throws here before dismiss is reached.
            int tag = Integer.valueOf(v.getTag().toString());
            switch (tag) {
            case 0:

                final Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);

                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, getString(R.string.msg_share_word));

                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, title + "YOUR_QQ_APP_ID");
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, appAddress);

                // A null listener means no share outcome is delivered back to this screen.
                mTencent.shareToQQ(AboutActivity.this, params, null);
                break;
            case 1:
                // "smsto:" with no number opens the composer without a recipient, with the message
                // prefilled through "sms_body".
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", title + "APP的下载地址是：" + appAddress + " ");
                startActivity(intent);
                break;
            }
            mPopupShare.dismiss();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is handed to the Tencent SDK before the base class sees it, so share flows
        // that return through this activity can complete.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_rest_address:
            showShare(1);
            break;
        case R.id.share_driver_address:
            showShare(2);
            break;
        case R.id.clear_cache:
            // Confirming wipes the Restaurant table. On failure it toasts and stays; on success it
            // starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which finishes the activities
            // above an existing LoginActivity in the task.
            createCustomDialog("清除缓存数据后您需要重新登录，确定吗?", getString(R.string.msg_ok),
                new ADCustomDialog.onPositiveAction() {

                    public void onADDlgPositiveClick() {
                        try {
                            getHelper().clearTable(Restaurant.class);
                        } catch (Exception e) {
                            ADToastS("操作失败，请重试!");
                            // Returning skips both the success toast and the navigation to login.
                            return;
                        }
                        ADToastS("操作成功!");
                        Intent intent = new Intent(AboutActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }, getString(R.string.action_cancel), null);
                break;
            case R.id.panel_update:
                    int currentVersion = ADUtils.getVersionCode(this);
                    // Compares the installed version code with the latest one held in Config; for
                    // example, installed 12 against latest 13 offers the download, while 13
                    // against 13 shows the no-upgrade message. The download uses the driver APK
                    // URL.
                    if(currentVersion < Config.CONFIG.getLatestAppVersion()){
                    	createCustomDialog(getADString(R.string.upgrade_msg), "下载",
                    			new ADCustomDialog.onPositiveAction() {

    			public void onADDlgPositiveClick() {
    				new UpgradeUtil(AboutActivity.this, Config.CONFIG
    						.getApkUrl_Driver()).start();
    			}
    		}, getString(R.string.action_cancel),
    		null);
                    }else{
                        createCustomDialog(getADString(R.string.upgrade_noneed));
                    }
                    break;
            case R.id.panel_qrcode_rest:
                // The "type" extra tells MyQRcodeActivity which of the two codes to show, "rest"
                // or "driver".
                Intent mIntent = new Intent(this, MyQRcodeActivity.class);
                mIntent.putExtra("type", "rest");
                startActivity(mIntent);
                break;
            case R.id.panel_qrcode_driver:
                Intent intent = new Intent(this, MyQRcodeActivity.class);
                intent.putExtra("type", "driver");
                startActivity(intent);
                break;
            case R.id.user_private:
                startActivity(new Intent(AboutActivity.this, PrivateServiceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the share popup is open, back only closes it and is consumed; otherwise the base
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPopupShare != null && mPopupShare.isShowing()) {
            mPopupShare.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Mirrors the switch into Config.isShowPic and keeps it under "showpic" in share_obverix, so
     * it survives restarts.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only R.id.swh_show is handled; any other switch passed to this listener changes
            // nothing.
            switch (buttonView.getId()) {
            case R.id.swh_show:
                if (isChecked) {
                    Config.isShowPic = true;
                } else {
                    Config.isShowPic = false;
                }
                mPreferences.edit().putBoolean("showpic", Config.isShowPic).commit();
                break;
            }
        }
    };

}
