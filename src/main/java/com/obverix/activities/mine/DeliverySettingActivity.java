/*
 * Lets the user switch the delivery list setting, loaded from mShareProfile under
 * Config.SETTING_IS_NOT_SHOW_DELIVERYLIST with a default of false. Every toggle copies the switch
 * state into Config.isNotShowDeliveryList and saves it back under that key. Because the listener
 * is attached before setChecked, a stored true fires it once on creation and rewrites the same
 * value.
 */
package com.obverix.activities.mine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obverix.activities.R;
import com.obverix.base.BaseActivity;
import com.obverix.config.Config;

public class DeliverySettingActivity extends BaseActivity {
    private Switch mSwhIsNotShowDeliveryList;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitleContent.setText("送货设置");
        mBtnLeft.setVisibility(View.VISIBLE);
        mSwhIsNotShowDeliveryList = (Switch)findViewById(R.id.swtch_is_not_show_deliverylist);
        mSwhIsNotShowDeliveryList.setOnCheckedChangeListener(mOnCheckedChangeListener);
        Config.isNotShowDeliveryList = mShareProfile.getBoolean(Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, false);
        mSwhIsNotShowDeliveryList.setChecked(Config.isNotShowDeliveryList);
    };
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // The Config field is set before the write, so code reading Config sees the new value
        // without rereading preferences.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                Config.isNotShowDeliveryList = true;
                
            }else {
                Config.isNotShowDeliveryList = false;
            }
            SharedPreferences.Editor editor = mShareProfile.edit();
            editor.putBoolean(Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, Config.isNotShowDeliveryList);
            editor.commit();
        };
    };
}
