/*
 * Changes the user's password. On the confirm click, the inputs and the stored profile name and
 * company code are checked, and after a confirmation dialog the identifier, old and new passwords,
 * company number and a timestamp from the helper are sent as a JSON body. On success, the
 * response's data replaces Config.CONFIG and Config.USERTOKEN, the new password is written to
 * shared preferences and the activity finishes. The click listener fills the string fields that
 * resetPwd reads later, so resetPwd depends on a click having happened first.
 */
package com.obverix.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.IsChineseOrNot;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.Configuration;
import com.obverix.models.PasswordResetting;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecuritySettingActivity extends BaseActivity {

    private EditText mEditOldPwd;
    private EditText mEditNewPwd;
    private EditText mEditCheckPwd;
    private Button mBtnConfirm;
    private ADBaseActivity.MyAsyncTask mUploadTask;
    private String mUserName;
    private String mOldPwd;
    private String mNewPwd;
    private String mCheckPwd;
    private String mCxCompanyNumber;
    public static int RESULT_CODE_SECURITY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBtnLeft.setVisibility(View.VISIBLE);
        mTxtTitleContent.setText("密码重置");

        mEditOldPwd = (EditText)findViewById(R.id.edit_old_password);
        mEditNewPwd = (EditText)findViewById(R.id.edit_new_password);
        mEditCheckPwd = (EditText)findViewById(R.id.edit_check_password);
        mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All inputs are captured into fields at click time. resetPwd runs later from the
            // dialog and reads these fields, not the EditTexts.
            mUserName = mShareProfile.getString("profilename", "");
            mOldPwd = mEditOldPwd.getText().toString();
            mNewPwd = mEditNewPwd.getText().toString();
            mCheckPwd = mEditCheckPwd.getText().toString();
            mCxCompanyNumber = mShareProfile.getString("companycode","");

            // The checks run in order and only the first failure is reported. First comes a blank
            // old password or an empty profile name, then a blank new password, then Chinese
            // characters in the new password (shown as a dialog rather than a toast), then a
            // mismatch with the confirmation field.
            if((mOldPwd.trim().equals("")) || mUserName.isEmpty() || (mUserName==null)){
                ADToastL("原密码不能为空，请重新输入！");
            }else if((mNewPwd.trim().equals("")) || mNewPwd.isEmpty() || (mNewPwd==null)){
                ADToastL("新密码不能为空，请重新输入！");
            }else if(IsChineseOrNot.isChinese(mNewPwd)){
                createCustomDialog("新密码中不能包含中文，请重新设置！");
            }else if(!mNewPwd.equals(mCheckPwd)){
                ADToastL("新密码与确认密码不匹配，请重新输入！");
            }else {
                // The request is sent only when the positive button is tapped. The negative button
                // is given no action.
                createCustomDialog("是否确认重置密码", "确定", new ADCustomDialog.onPositiveAction() {
                    @Override
                    public void onADDlgPositiveClick() {
                        resetPwd();
                    }
                }, "取消", null);
            }

        }
    };


    private void resetPwd() {
        // Any earlier upload is cancelled before a new one is created.
        cancelTask(mUploadTask);
        // create post body
        PasswordResetting mPwd = new PasswordResetting();
        mPwd.setIdentifier(mUserName);
        mPwd.setOldPWD(mOldPwd);
        mPwd.setPWD(mNewPwd);
        mPwd.setCxCompanyNumber(mCxCompanyNumber);
        // The timestamp is looked up through getHelper() by the company number read from the
        // profile.
        mPwd.setRestTimestamp(getHelper().getRestaurantStamp(mCxCompanyNumber));

        // create task and execute it
        String url = ReqUtil.makeRequestUrl(
                Config.IP_ADDRESS,
                "/api/User/ChangePWD?"
        );
        mUploadTask = new ADBaseActivity.MyAsyncTask(
                3,
                new Gson().toJson(mPwd),
                1
        ) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {
                    ADToastL("密码修改成功!");
                    // The data value is parsed as a JSON object, and its text is deserialized by
                    // Gson into the global Configuration. UserToken is read separately into
                    // Config.USERTOKEN, which later requests put in their bodies.
                    JSONObject jObject = new JSONObject(map.get("data").toString());
                    Config.CONFIG = new Gson().fromJson(
                            jObject.toString(),
                            Configuration.class
                    );
                    Config.USERTOKEN = jObject.getString("UserToken");
                    SharedPreferences.Editor editor = mShareProfile.edit();
                    // The stored password changes only after the server reports success, and
                    // commit writes it synchronously before the activity finishes.
                    editor.putString("profilepwd",mNewPwd);
                    editor.commit();
                    SecuritySettingActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Map<?, ?> result) {
                super.onFailure(result);
            }

            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();
            }
        };
        mUploadTask.execute(url);
    }

}
