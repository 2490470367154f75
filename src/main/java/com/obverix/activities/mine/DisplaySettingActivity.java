/*
 * Edits Config.isNotShowButtonWithoutMyPower, which the dialog says takes effect only after a new
 * login. The switch is loaded from mShareProfile with a default of true. A touch sets isModify,
 * and only after that does a change raise a confirm dialog, so the setChecked call in onCreate
 * never prompts. Confirming saves the value, logs out, starts LoginActivity in a cleared task,
 * resets the push alias and finishes. Cancelling flips the switch back.
 */
package com.obverix.activities.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltavo.utils.ADDebugger;
import com.zaltavo.widgets.ADCustomDialog;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.config.Config;

import java.util.Set;

public class DisplaySettingActivity extends BaseActivity {
    private Switch mSwhIsNotShowButtonWithoutMyPower;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("APP功能显示设置");
        mBtnLeft.setVisibility(View.VISIBLE);
        mSwhIsNotShowButtonWithoutMyPower = (Switch)findViewById(R.id.swtch_is_not_show_button_without_my_power);
        mSwhIsNotShowButtonWithoutMyPower.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mSwhIsNotShowButtonWithoutMyPower.setOnTouchListener(mOnTouchListener);
        Config.isNotShowButtonWithoutMyPower = mShareProfile.getBoolean(Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, true);
        mSwhIsNotShowButtonWithoutMyPower.setChecked(Config.isNotShowButtonWithoutMyPower);
    };
    /**
     * Set by any touch on the switch and cleared only on cancel; it separates user toggles from
     * the one made in onCreate.
     */
    private boolean isModify = false;
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isModify = true;
            // Returning false lets the switch handle the touch and toggle normally.
            return false;
        }
    };
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // A change without a prior touch is saved nowhere, neither in Config nor in
            // preferences.
            if(isModify){
                createCustomDialog("更改显示方式需要重新登录才能生效，确定要更改吗？",
                    "确定",
                    new ADCustomDialog.onPositiveAction() {
                        
                        @Override
                        public void onADDlgPositiveClick() {
                            // isChecked is the state captured when the switch changed, so the
                            // value saved is the one the user chose, even though the dialog
                            // answers later.
                            if(isChecked) {
                                Config.isNotShowButtonWithoutMyPower = true;
                                
                            }else {
                                Config.isNotShowButtonWithoutMyPower = false;
                            }
                            SharedPreferences.Editor editor = mShareProfile.edit();
                            editor.putBoolean(Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, Config.isNotShowButtonWithoutMyPower);
                            editor.commit();
                            Logout();
                            Intent login = new Intent(DisplaySettingActivity.this,
                                LoginActivity.class);
                            // NEW_TASK together with CLEAR_TASK starts login in a fresh task and
                            // removes every activity of the old one, including this one.
                            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(login);
                            // The alias is set to an empty string, and the callback only logs.
                            JPushInterface.setAlias(DisplaySettingActivity.this, "", new TagAliasCallback() {
                                
                                @Override
                                public void gotResult(int arg0, String arg1, Set<String> arg2) {
                                    ADDebugger.LogDeb("cleanAlias done");
                                }
                            });
                            finish();
                        }
                    },
                    "取消",
                    new ADCustomDialog.onNegativeAction() {

                        @Override
                        public void onADDlgNegativeClick() {
                            // 取消更改，恢复开关状态
                            isModify = false;
                            buttonView.setChecked(Config.isNotShowButtonWithoutMyPower);
                        }
                    });
            }
        };
    };
}
