/*
 * Login screen that checks the company code, user name and password, posts them as JSON to the
 * login endpoint and, on success, stores the returned configuration in Config, caches the returned
 * restaurants in the local Restaurant table and opens MainTabActivity. onCreate reads the
 * preference file "share_obverix" to decide whether the cached Restaurant table must be rebuilt,
 * and a successful login writes the same file back so onPrepareData can refill the form. A reply
 * carrying a business code leads either to a license popup or to ResetPasswordActivity, whose OK
 * result comes back through onActivityResult and runs doLogin again. haveLook performs a demo
 * login against a separate endpoint with a fixed company code and no credentials.
 */
package com.obverix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obverix.activities.driver.RegistOneActivity;
import com.obverix.activities.mine.ResetPasswordActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.AlertUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.commonutils.IsChineseOrNot;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.models.BizData;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.ListItem;
import com.obverix.models.Restaurant;
import com.obverix.widgets.PopupPicDialogCopy;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆主界面
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Substrings that doLogin replaces with "_" when it builds the push alias, applied in array
     * order to the lowercased text, each one working on the result of the previous one; for
     * example code "AB1" and name "li.ming" give "ab1_li.ming", which becomes "ab1_li_ming" once
     * "." is replaced.
     */
    public static String[] SS = new String[]{"'", "<", ">", "%", "'delete",
            "''", ",", "\"", ".", "=", "-", ";", "[", "]", "&", "#", "/",
            "-", "|", "?", " ", "@", "（", "）", "~", "!", "$", "^", "*",
            "《", "》", "？", "。", "，", "——"};
    /**
     * Static prefill read by onResume: the form is overwritten from these only when USERNAME,
     * COMPANYCODE and PWD are all non-empty, and a successful login clears USERNAME and
     * COMPANYCODE, which ends that prefill on later resumes.
     */
    public static String USERNAME="";
    public static String COMPANYCODE="";
    public static String PWD="";
    public static String SERVERTEL="";
    /**
     * Request body for both login endpoints, serialized by Gson, which uses the field names as
     * JSON keys, so renaming a field changes the key the server receives.
     */
    public static class login
    {
        String Identifier;
        String PWD;
        String CxCompanyNumber;
        /**
         * Has no setter and is not assigned anywhere in this class, so it is serialized as 0 in
         * both requests.
         */
        int EndKind=0;
        /**
         * Filled from ADUtils.getVersionCode in both doLogin and haveLook.
         */
        int CurrentAppVersion;
        /**
         * Receives mDeviceInfo in doLogin only; haveLook leaves it null, and Gson in its default
         * setup omits null fields from the JSON.
         */
        String EndInfo;
        /**
         * Set in doLogin from getHelper().getRestaurantStamp for the entered company code, so the
         * request carries a stamp of the restaurant data cached for that company; the demo request
         * leaves it at 0.
         */
        long  RestTimestamp;
        public String getIdentifier() {
            return Identifier;
        }
        public void setIdentifier(String identifier) {
            Identifier = identifier;
        }
        public String getPWD() {
            return PWD;
        }
        public void setPWD(String pWD) {
            PWD = pWD;
        }
        public String getCxCompanyNumber() {
            return CxCompanyNumber;
        }
        public void setCxCompanyNumber(String cxCompanyNumber) {
            CxCompanyNumber = cxCompanyNumber;
        }
        public int getCurrentAppVersion() {
            return CurrentAppVersion;
        }
        public void setCurrentAppVersion(int currentAppVersion) {
            CurrentAppVersion = currentAppVersion;
        }
        public String getEndInfo() {
            return EndInfo;
        }
        public void setEndInfo(String endInfo) {
            EndInfo = endInfo;
        }
        public long getRestTimestamp() {
            return RestTimestamp;
        }
        public void setRestTimestamp(long restTimestamp) {
            RestTimestamp = restTimestamp;
        }
    }
    /**
     * Values taken from the launching intent in onCreate; username and companycode prefill the
     * form.
     */
    private String username;
    private String companycode;
    private String servertel;
    /**
     * Starts empty and has manufacturer, model, SDK level, IMEI, RAM and resolution appended once
     * in onCreate; doLogin sends it as EndInfo.
     */
    private String mDeviceInfo = "";//手机信息
    /**
     * Private preferences holding the saved profile (profilename, profilepwd, companycode, Oid),
     * the agreement flag, the debug server address and the "mode" value that tells onCreate how
     * the cached Restaurant table was last filled.
     */
    private SharedPreferences mShareProfile;
    // 调试按钮
    private ImageButton mBtnDebug;
    // 逛逛商城入口
    private View mBtnJustLook;
    private EditText mEditCompany;
    private EditText mEditName;
    private EditText mEditPwd;
    private TextView mBtnLogin;
    private TextView mBtnRegister;
    private CheckBox mCbxAgree;
    private TextView mTxtAgreement;
    private TextView mTxtPrivate;

    /**
     * Held so onStop can cancel a login request still in flight; mCustomerTask does the same for
     * the demo login.
     */
    private ADBaseActivity.MyAsyncTask mLoginTask;
    private ADBaseActivity.MyAsyncTask mCustomerTask;

    /**
     * License popup for the business-code reply, kept as a field so its "稍后购买" action can close
     * it.
     */
    private PopupPicDialogCopy mPop2;
    /**
     * Counts doLogin attempts for the file-not-found retry in the login task; reset in
     * onPrepareData and once the retries run out.
     */
    private int loginCount = 0;
    /**
     * Read from the "isfirst" preference, true when it was never written; a successful login
     * stores false under that key.
     */
    private boolean isFirstTime = true;

    /**
     * Builds the device description, repairs the cached Restaurant table when needed, wires the
     * view listeners, restores the agreement and debug settings, and prefills the form from the
     * launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化设备信息
        mDeviceInfo += "生产商:" + android.os.Build.MANUFACTURER;
        mDeviceInfo += " 机型:" + android.os.Build.MODEL;
        mDeviceInfo += " 系统版本:" + android.os.Build.VERSION.SDK_INT;
        mDeviceInfo += " IMEI:" + ADUtils.getIMEI(this);
        mDeviceInfo += " 运行内存(参考):" + ADUtils.getRamMemory(this);
        // Height is written before width, so a screen of height 1920 and width 1080 is reported as
        // "1920x1080".
        mDeviceInfo += " 分辨率:" + mScreenHeight + "x" + mScreenWidth;
        // Config.DEVICE_FACTORY and DEVICE_TYPE take the same manufacturer and model that were
        // written into mDeviceInfo above.
        Config.DEVICE_FACTORY=Build.MANUFACTURER;
        Config.DEVICE_TYPE=Build.MODEL;
        // 查看是否有过缓存
        mShareProfile = getSharedPreferences("share_obverix", MODE_PRIVATE);
        // "mode" records who filled the Restaurant table: 2 after a demo login in haveLook, 1 or 0
        // after a real login depending on Config.isDebug at that time, and -1 when nothing was
        // saved, in which case no rebuild happens here.
        int n=mShareProfile.getInt("mode", -1);
        isFirstTime = mShareProfile.getBoolean("isfirst", true);
        if(n!=-1){
            // Cached demo restaurants are dropped on every start after a demo login, so a real
            // login does not begin with the demo cache.
            if(n==2){
                getHelper().DropDBTable(Restaurant.class);
                getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
            }else{
                // Rebuilds only when the saved mode no longer matches the build; for example a
                // saved 1 with Config.isDebug now false gives needclear true, which differs from
                // false, so the table is dropped and recreated, while a saved 0 with isDebug false
                // keeps it.
                boolean needclear=n==1?true:false;
                if(needclear!=Config.isDebug){
                    getHelper().DropDBTable(Restaurant.class);
                    getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
                }
            }
        }
        // Feature switches copied from preferences into static Config fields, each false when its
        // key was never written.
        Config.BLUESCANSERVICESTART= mShareProfile.getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, false);
        Config.USE_BIG_SIZE = mShareProfile.getBoolean(Config.SETTING_PRINT_LARGE_FONT, false);
        Config.HAS_RETURN = mShareProfile.getBoolean(Config.SETTING_HAS_RETURN, false);

        // 旧版餐厅表缺少 LastDriverOid 列时重建
        if(getHelper().tableIsExist(Restaurant.class.getSimpleName().toLowerCase())){
            if(!getHelper().checkColumnExists(getHelper().getWritableDatabase(), Restaurant.class.getSimpleName().toLowerCase(), "LastDriverOid")){
                getHelper().DropDBTable(Restaurant.class);
                getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
            }
        }


        // 调试按钮
        mBtnDebug = (ImageButton) findViewById(R.id.btn_debug);
        mBtnDebug.setOnClickListener(this);

        // 逛逛商城入口
        mBtnJustLook = findViewById(R.id.panel_go_to_mall);
        mBtnJustLook.setOnClickListener(this);

        // 企业代码
        mEditCompany = (EditText) findViewById(R.id.edt_company_no);
        // 用户名
        mEditName = (EditText) findViewById(R.id.edt_username);
        // 密码
        mEditPwd = (EditText) findViewById(R.id.edt_pwd);
        // 立即登录按钮
        mBtnLogin = (TextView) findViewById(R.id.btn_login_confirm);
        mBtnRegister = (TextView) findViewById(R.id.btn_go_to_regist);
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        // 用户协议
        mTxtAgreement = (TextView) findViewById(R.id.user_agreement);
        mTxtAgreement.setOnClickListener(this);
        // 隐私政策
        mTxtPrivate = (TextView) findViewById(R.id.user_private);
        mTxtPrivate.setOnClickListener(this);

        mCbxAgree = (CheckBox) findViewById(R.id.cbx_agreement);
        // Each toggle stores the new state in LocationApplication.IS_AGREEMENT and persists it
        // under "isAgreement", so the choice survives a restart.
        mCbxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                LocationApplication.IS_AGREEMENT = isChecked;
                SharedPreferences.Editor editor = mShareProfile.edit();
                editor.putBoolean("isAgreement", LocationApplication.IS_AGREEMENT);
                editor.commit();
            }
        });

        // Defaults to true when never saved; because the listener above is already registered, a
        // setChecked call that changes the box state writes the value straight back to
        // preferences.
        LocationApplication.IS_AGREEMENT = mShareProfile.getBoolean(
                "isAgreement", true);
        if (LocationApplication.IS_AGREEMENT) {
            mCbxAgree.setChecked(true);
        }else {
            mCbxAgree.setChecked(false);
        }

        // Debug builds use the address saved under "ip_url", or the built-in test address when
        // that is empty, and show the button that opens DebugCfgActivity; release builds hide it
        // and leave Config.IP_ADDRESS as it is.
        if (Config.isDebug) {
            String portname=mShareProfile.getString("ip_url", "");
            if(!portname.equals("")){
                Config.IP_ADDRESS=portname;
            }else{
                Config.IP_ADDRESS = "https://apitest.example";
            }
            mBtnDebug.setVisibility(View.VISIBLE);
        }else{
            mBtnDebug.setVisibility(View.GONE);
        }
        // A missing extra yields null, and TextView.setText(null) shows an empty field.
        servertel=getIntent().getStringExtra("servertel");
        companycode=getIntent().getStringExtra("companycode");
        username=getIntent().getStringExtra("username");

        mEditCompany.setText(companycode);
        mEditName.setText(username);

    }

    @Override
    protected void onPrepareData() {
        // Resets the retry counter and fills the form from the saved profile, writing empty
        // strings when no profile was saved, which replaces whatever the fields held.
        loginCount = 0;
        String name = mShareProfile.getString("profilename", "");
        String pwd = mShareProfile.getString("profilepwd", "");
        String code = mShareProfile.getString("companycode", "");
        mShareProfile.getString("Oid", "");
        mEditName.setText(name);
        mEditPwd.setText(pwd);
        mEditCompany.setText(code);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels whichever request was started; either field is still null if its request never
        // ran.
        cancelTask(mLoginTask);
        cancelTask(mCustomerTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three values are required, so a partially set prefill never overwrites the form.
        if (!USERNAME.isEmpty()&&!COMPANYCODE.isEmpty()&&
                !PWD.isEmpty()) {
            mEditCompany.setText(COMPANYCODE);
            mEditName.setText(USERNAME);
            mEditPwd.setText(PWD);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the debug, agreement, privacy, register, login and demo-mall views
        // that onCreate registered.
        switch (v.getId()) {
            case R.id.btn_debug: // 调试按钮

                startActivity(new Intent(this, DebugCfgActivity.class));
                break;

            case R.id.user_agreement: // 用户协议
                startActivity(new Intent(this, AgreementActivity.class));
                break;

            case R.id.user_private: // 隐私政策
                startActivity(new Intent(this, PrivateServiceActivity.class));
                break;

            case R.id.btn_go_to_regist: // 注册
                Intent mIntent =new Intent(this, RegistOneActivity.class);
                startActivity(mIntent);

                break;

            case R.id.btn_login_confirm:
                // Login is blocked until the agreement box is checked; the company code is
                // uppercased before doLogin, so "ab1" is sent as "AB1", while name and password
                // pass unchanged.
                if (!mCbxAgree.isChecked()) {
                    DialogUtil.createCustomDialog(LoginActivity.this, "您尚未阅读同意用户协议和隐私政策");
                    return;
                }else{
                    String code = mEditCompany.getText().toString();
                    String name = mEditName.getText().toString();
                    String pwd = mEditPwd.getText().toString();
                    doLogin(code.toUpperCase(), name, pwd);
                    break;
                }

            case R.id.panel_go_to_mall: // 逛逛商城入口
                haveLook();
                break;
            default:
                break;
        }
    }

    /**
     * Rejects, in this order, an empty company code, empty name, empty password, Chinese in the
     * code and Chinese in the password, showing a toast for the first failure and sending no
     * request; Chinese is allowed in the name.
     */
    public void doLogin(String code,String name,String pwd) {
        final String n_code=code;
        final String n_name=name;
        final String n_pwd=pwd;
        if (n_code.equals("")) {
            ADToastS("企业代码不能为空!");
            return;
        }
        if (n_name.equals("")) {
            ADToastS("用户名不能为空!");
            return;
        }
        if (n_pwd.equals("")) {
            ADToastS("密码不能为空!");
            return;
        }
        if (IsChineseOrNot.isChineseCharacter(n_code)) {
            ADToastS("企业代码不能输入中文!");
            return;
        }
        if (IsChineseOrNot.isChineseCharacter(n_pwd)) {
            ADToastS("密码不能输入中文!");
            return;
        }

        // 请求登录
        login lg=new login();
        lg.setIdentifier(n_name);
        lg.setPWD(n_pwd);
        lg.setCxCompanyNumber(n_code);
        lg.setCurrentAppVersion(ADUtils.getVersionCode(this));
        lg.setEndInfo(mDeviceInfo);
        // Uses the same code that the success handler later stamps on each cached restaurant row.
        lg.setRestTimestamp(getHelper().getRestaurantStamp(n_code));
        Gson gs=new Gson();
        String queryString= gs.toJson(lg);
        final String url=ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/User/Login");
        // Counted before the task starts, so the first attempt makes loginCount 1.
        loginCount ++;
        mLoginTask = new ADBaseActivity.MyAsyncTask(3, queryString, 1, 60*1000) {

            @Override
            protected void onSuccess(Map<?, ?> map) {
                // Runs before the reply is inspected, so "isfirst" becomes false even when the
                // reply later turns out to be a failure.
                mShareProfile.edit().putBoolean("isfirst", false).commit();
                Config.DEVICE_INFO[0]=Build.MANUFACTURER;
                Config.DEVICE_INFO[1]=Build.MODEL;
                // Clearing two of the three static prefill values is enough to stop onResume from
                // overwriting the form.
                COMPANYCODE="";
                USERNAME="";
                Config.COMPANYCODE=n_code;
                // The alias is lowercased code and name joined by "_"; the NullPointerException
                // catch keeps a failure here from skipping the configuration handling below.
                try {
                    // 推送别名：企业代码_用户名，特殊字符替换为下划线
                    String post=n_code.toLowerCase()
                            + "_" + n_name.toLowerCase();
                    for (String exp : SS) {
                        String temp = post.replace(exp, "_");
                        post = temp;
                    }
                    // Debug builds append "_test", turning "ab1_li_ming" into "ab1_li_ming_test",
                    // so debug and release aliases for the same user differ.
                    if (Config.isDebug) {
                        post = post + "_test";
                    }
                    ADDebugger.LogDeb("替换后的别名为："+post);
                    JPushInterface.setAlias(LoginActivity.this,post, new TagAliasCallback(){

                        @Override
                        public void gotResult(int arg0, String arg1,
                                              Set<String> arg2) {
                            ADDebugger.LogDeb("setAlias done");
                        }

                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                try {
                    // A reply without a "data" entry throws NullPointerException at toString,
                    // which is caught below with the same toast as a JSON error.
                    JSONObject jObj = new JSONObject(map.get("data").toString());
                    // A plain substring test on the whole JSON text: any occurrence of "BizCode",
                    // even inside a value, sends the reply down the business-code branch.
                    if (!jObj.toString().contains("BizCode")) {
                        Gson gm=new Gson();
                        Config.CONFIG=gm.fromJson(jObj.toString(), Configuration.class);
                        Config.ISUNCERTIFIED=false;

                        // A configuration with an empty user token is treated as a failed login
                        // and shows a toast; a null token throws NullPointerException, caught
                        // below.
                        if (null!=Config.CONFIG && !Config.CONFIG.getUserToken().equals("")) {
                            // 更新车信息，当前页面后台会马上更新车信息
                            Config.CAR = new Car(
                                    Config.CONFIG.getDriverData()
                                            .getCarName(), // 车名
                                    Config.CONFIG.getDriverData().getCarOid());
                            // 车ID
                            if (!mShareProfile.getString("profilename", "").equals(n_name)) {
                                // 清楚所有上次用户记录的点单数据
                                SharedPreferences.Editor mEditor = mShareProfile.edit();
                                mEditor.putString("profilerequest", "0");
                                mEditor.putString("profileexchange", "0");
                                mEditor.commit();
                            }
                            // 将登录信息写进本地
                            SharedPreferences.Editor editor = mShareProfile.edit();
                            editor.putString("profilename", n_name);
                            editor.putString("profilepwd", n_pwd);
                            editor.putString("profileautologin", "1");
                            editor.putString("Oid", Config.CONFIG.getDriverData().getCurrentDriverOid());
                            editor.putString("companycode", n_code);

                            editor.putInt("mode", Config.isDebug?1:0);
                            editor.commit();
                            // All deletes and inserts run with auto-commit turned off on one
                            // connection and are committed once after the loop, or rolled back on
                            // an exception; deleting by OId before create keeps a single row per
                            // OId, so two logins both returning OId "r1" still leave one "r1" row.
                            if (Config.CONFIG.getRestaurants().size()>0) {
                                AndroidDatabaseConnection dbconnection = null;
                                dbconnection = new AndroidDatabaseConnection(
                                        getHelper().getWritableDatabase(), true);
                                try {
                                    restDao.setAutoCommit(dbconnection, false);
                                    for (Restaurant rest : Config.CONFIG.getRestaurants()) {
                                        rest.setCompanyCode(n_code);
                                        String oid = rest.getOId();
                                        DeleteBuilder<Restaurant, Integer> dlRest=restDao.deleteBuilder();
                                        dlRest.where().eq("OId", oid);
                                        dlRest.delete();
                                        restDao.create(rest);
                                    }
                                    dbconnection.commit(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    try {
                                        dbconnection.rollback(null);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            // Set only after the restaurant cache is written, for use by the
                            // screens opened next.
                            Config.USERTOKEN=Config.CONFIG.getUserToken();
                            Config.isJustHaveLook=false;
                            // 软件是否续费

                            if(Config.CONFIG.getCarLicense_Code()!=null&&!Config.CONFIG.getCarLicense_Code().isEmpty()
                                    &&Config.CONFIG.getCarLicense_Msg()!=null&&!Config.CONFIG.getCarLicense_Msg().isEmpty()){
                                // "10040" shows a dialog whose "知道了" button opens the main screen
                                // and closes this one, while "去加车" opens the add-car page in
                                // WebDetailActivity with WXPayEntryActivity.TYPE set to XF and
                                // keeps this screen open.
                                if(Config.CONFIG.getCarLicense_Code().equals("10040")){
                                    createXWDialog(Config.CONFIG.getCarLicense_Msg(), "知道了", new ADCustomDialog.onPositiveAction() {

                                                @Override
                                                public void onADDlgPositiveClick() {
                                                    MainTabActivity.ISLOGIN = true;
                                                    startActivity(new Intent(
                                                            LoginActivity.this,
                                                            MainTabActivity.class));
                                                    LoginActivity.this.finish();
                                                }
                                            }, "去加车", new ADCustomDialog.onNegativeAction() {

                                                @Override
                                                public void onADDlgNegativeClick() {
                                                    Intent intent = null;
                                                    intent = new Intent(LoginActivity.this, WebDetailActivity.class);
                                                    intent.putExtra("url", Config.WEB_PAGE_URL+"/page/addcar.html");
                                                    intent.putExtra("data", "license");
                                                    intent.putExtra("title", "软件加车");
                                                    WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                                    startActivity(intent);
                                                }
                                            });
                                }else if(Config.CONFIG.getCarLicense_Code().equals("10039")){
                                    Config.ISUNCERTIFIED = true;
                                    if (Config.ISUNCERTIFIED && !Config.CONFIG.isIsOpenEnterprise()) {
                                        MainTabActivity.ISLOGIN = true;
                                        Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                                        startActivity(intent);
                                    }else{
                                        MainTabActivity.ISLOGIN = true;
                                        Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                                        startActivity(intent);
                                    }
                                    LoginActivity.this.finish();
                                }else{
                                    // Any other license code gets the same dialog as "10040",
                                    // except that the second button opens the renewal page.
                                    createXWDialog(Config.CONFIG.getCarLicense_Msg(), "知道了", new ADCustomDialog.onPositiveAction() {

                                                @Override
                                                public void onADDlgPositiveClick() {
                                                    MainTabActivity.ISLOGIN = true;
                                                    startActivity(new Intent(
                                                            LoginActivity.this,
                                                            MainTabActivity.class));
                                                    LoginActivity.this.finish();
                                                }
                                            }, "去续费", new ADCustomDialog.onNegativeAction() {

                                                @Override
                                                public void onADDlgNegativeClick() {
                                                    Intent intent = null;
                                                    intent = new Intent(LoginActivity.this, WebDetailActivity.class);
                                                    intent.putExtra("url", Config.WEB_PAGE_URL+"/page/renewal.html");
                                                    intent.putExtra("data", "license");
                                                    intent.putExtra("title", "软件续费");
                                                    WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                                    startActivity(intent);
                                                }
                                            });
                                }

                            }else{
                                MainTabActivity.ISLOGIN = true;
                                startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                                // 关掉登录界面不再显示
                                LoginActivity.this.finish();
                            }
                            // Reads "Restaurants" only to log its length; a reply without that
                            // array throws JSONException, caught below.
                            JSONArray array=jObj.getJSONArray("Restaurants");
                            ADDebugger.LogDeb(String.valueOf(array.length()));
                        } else {
                            ADToastL("登录失败，请重新登陆..");

                        }
                    }
                    else {
                        Gson gm=new Gson();
                        // Parsed from the raw data string; a reply whose BizCode is null throws
                        // NullPointerException at equals, caught below.
                        BizData bizData = gm.fromJson(map.get("data").toString(), BizData.class);
                        if (bizData.getBizCode().equals("10039")) {
                            // The same data is also parsed as Configuration, so the popup actions
                            // below can read PFContactPhone and IsOpenEnterprise from
                            // Config.CONFIG.
                            Config.CONFIG = gm.fromJson(map.get("data").toString(), Configuration.class);
                            ListItem item1 = new ListItem();
                            item1.setTitle("申请试用");
                            item1.setShowPic(true);
                            item1.setButtonColor(getResources().getColor(R.color.app_color_deep_green));
                            item1.setAction(new PopupPicDialogCopy.onclickAction() {

                                @Override
                                public void doSth() {
                                    // ACTION_CALL places the call directly instead of opening the
                                    // dialer, which on Android requires the CALL_PHONE permission.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Config.CONFIG.getPFContactPhone()));
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }
                            });

                            ListItem item2 = new ListItem();
                            item2.setTitle("购买许可");
                            item2.setShowPic(false);
                            item2.setButtonColor(getResources().getColor(R.color.app_color_orange));
                            item2.setAction(new PopupPicDialogCopy.onclickAction() {

                                @Override
                                public void doSth() {
                                    Intent intent = null;
                                    intent = new Intent(LoginActivity.this, WebDetailActivity.class);
                                    intent.putExtra("url", Config.WEB_PAGE_URL+"/page/renewal.html");
                                    intent.putExtra("data", "license");
                                    intent.putExtra("title", "软件续费");
                                    WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
                                    startActivity(intent);
                                    LoginActivity.this.finish();
                                }
                            });

                            ListItem item3 = new ListItem();
                            item3.setTitle("稍后购买");
                            item3.setShowPic(false);
                            item3.setButtonColor(getResources().getColor(R.color.app_color_gray_cancel));
                            item3.setAction(new PopupPicDialogCopy.onclickAction() {

                                @Override
                                public void doSth() {
                                    // ISUNCERTIFIED is always true at the check below, so the main
                                    // screen opens only when isIsOpenEnterprise() is true; the
                                    // popup is closed in both cases.
                                    Config.ISUNCERTIFIED = true;

                                    if (Config.ISUNCERTIFIED && !Config.CONFIG.isIsOpenEnterprise()) {
                                    } else {
                                        MainTabActivity.ISLOGIN = true;
                                        Intent intent = new Intent(LoginActivity.this,MainTabActivity.class);
                                        startActivity(intent);
                                        LoginActivity.this.finish();
                                    }
                                    mPop2.closeWin();;
                                }
                            });

                            ArrayList<ListItem> listsource = new ArrayList<ListItem>();
                            listsource.add(item1);
                            listsource.add(item2);
                            listsource.add(item3);

                            // Full-screen popup showing the server's BizMsg with the three actions
                            // above, anchored to root_view.
                            mPop2 = new PopupPicDialogCopy(LoginActivity.this, bizData.getBizMsg());
                            mPop2.setHeight(mScreenHeight);
                            mPop2.setWidth(mScreenWidth);
                            mPop2.setImgHint(getResources().getDrawable(R.drawable.ic_success));
                            mPop2.getContextView().setGravity(Gravity.CENTER);
                            mPop2.setBackgroundDrawable(getResources().
                                    getDrawable(R.drawable.popupmsg_bg));
                            mPop2.setListSource(listsource);
                            mPop2.show(findViewById(R.id.root_view));

                        }else{

                            // Any other business code opens ResetPasswordActivity with the entered
                            // credentials and type "loginactivity"; its result comes back through
                            // onActivityResult with request code 0.
                            Intent mIntent =new Intent(LoginActivity.this, ResetPasswordActivity.class);
                            mIntent.putExtra("code", n_code);
                            mIntent.putExtra("name", n_name);
                            mIntent.putExtra("pwd", n_pwd);
                            mIntent.putExtra("type", LoginActivity.class.getSimpleName().toLowerCase());
                            startActivityForResult(mIntent, 0);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ADToastS("抱歉，数据出错哟...");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    ADToastS("抱歉，数据出错哟...");
                }
            }

            // Failure handling is left to the base task.
            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);
            };

            @Override
            protected void onTimeoutError() {
                AlertUtil.TostTimeOut(LoginActivity.this);
            }

            // Retries only while loginCount is below 3: attempt 1 sets it to 1 and retries,
            // attempt 2 sets 2 and retries, attempt 3 sets 3, and a further failure resets it to
            // 0, so at most three requests are sent.
            @Override
            protected void onFileNotFoundError() {
                // 最多重试3次
                if (loginCount < 3) {
                    doLogin(n_code, n_name, n_pwd);
                } else {
                    loginCount = 0;
                }
            }
        };
        mLoginTask.execute(new String[] { url });
    }

    /**
     * Demo login: drops and recreates the Restaurant table first so no cached real-user rows
     * remain, then requests the demo endpoint and opens the main screen with the returned
     * configuration.
     */
    public void haveLook() {
        // 清除缓存的餐厅数据

        getHelper().DropDBTable(Restaurant.class);
        getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
        // 请求登录
        login lg=new login();
        lg.setIdentifier("");
        lg.setPWD("");
        // Fixed demo company code with empty identifier and password; no device info or restaurant
        // stamp is sent.
        lg.setCxCompanyNumber("001");
        lg.setCurrentAppVersion(ADUtils.getVersionCode(this));
        Gson gs=new Gson();
        String queryString= gs.toJson(lg);
        final String url=ReqUtil.makeRequestUrl(Config.IP_ADDRESS, "/api/User/AppDemoLogin");
        // Unlike the login task, no fourth constructor argument is passed here.
        mCustomerTask = new ADBaseActivity.MyAsyncTask(3, queryString, 1) {


            @Override
            protected void onSuccess(Map<?, ?> map) {
                try {

                    JSONObject jObj = new JSONObject(map.get("data").toString());
                    Gson gm=new Gson();
                    Config.CONFIG=gm.fromJson(jObj.toString(), Configuration.class);
                    // Same delete-then-create batch as the real login, but without stamping a
                    // company code on each row.
                    if (Config.CONFIG.getRestaurants().size()>0) {
                        AndroidDatabaseConnection  dbconnection =null;
                        dbconnection = new AndroidDatabaseConnection(
                                getHelper().getWritableDatabase(), true);
                        try {
                            restDao.setAutoCommit(dbconnection, false);
                            for (Restaurant rest : Config.CONFIG.getRestaurants()) {
                                String oid = rest.getOId();
                                DeleteBuilder<Restaurant, Integer> dlRest=restDao.deleteBuilder();
                                dlRest.where().eq("OId", oid);
                                dlRest.delete();
                                restDao.create(rest);
                            }
                            dbconnection.commit(null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                dbconnection.rollback(null);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // Stores "mode" 2 so the next onCreate discards the demo restaurants, and
                    // isJustHaveLook marks the session as a demo for later screens.
                    Config.USERTOKEN=Config.CONFIG.getUserToken();
                    Config.ISUNCERTIFIED=false;
                    Config.isJustHaveLook=true;
                    mShareProfile.edit().putInt("mode", 2).commit();
                    Config.CAR = new Car(
                            Config.CONFIG.getDriverData()
                                    .getCarName(), // 车名
                            Config.CONFIG.getDriverData().getCarOid());
                    MainTabActivity.ISLOGIN = true;
                    startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                    // 关掉登录界面不再显示
                    LoginActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            };

            // Timeout and failure handling are left to the base task, with no retry.
            @Override
            protected void onTimeoutError() {
                super.onTimeoutError();

            };

            @Override
            protected void onFailure(Map<?, ?> map) {
                super.onFailure(map);

            };

        };
        mCustomerTask.execute(new String[] { url });
    }

    /**
     * Handles any request code, but only a RESULT_OK result: it reads account, CXnumber and pwd,
     * shows the password in the form and logs in again, passing the code without uppercasing it,
     * and this attempt also increments loginCount.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            String id=data.getStringExtra("account");
            String number=data.getStringExtra("CXnumber");
            String pwd=data.getStringExtra("pwd");
            mEditPwd.setText(pwd);
            doLogin(number, id, pwd);
        }
    }


}
