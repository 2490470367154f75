/*
 * Splash screen that prepares the app and then routes the user to login, password reset or the
 * main tabs. onCreate restores the cache, starts the map and push SDKs, requests storage and
 * phone-state permissions, may rebuild the restaurant table, copies saved settings into Config and
 * fades in the splash image. onPrepareData and onRequestPermissionsResult both call prepareLogin,
 * which checks the bundled district data and then either opens LoginActivity or starts doLogin.
 * The async login callbacks pick the next screen from the server's business code and car license
 * code.
 */
package com.obverix.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltavo.base.ADBaseActivity;
import com.zaltavo.cache.ADCacheStorage;
import com.zaltavo.permission.ADPermissionsManager;
import com.zaltavo.permission.ADPermissionsResultAction;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obverix.activities.R;
import com.obverix.activities.mine.ResetPasswordActivity;
import com.obverix.activities.office.WebDetailActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.ReqUtil;
import com.obverix.config.Config;
import com.obverix.db.DBAssetsHelper;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.Restaurant;
import com.obverix.widgets.PopupPicDialogCopy;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashActivity extends BaseActivity implements Animation.AnimationListener {

	private ImageView mImgAdv;
	private Animation mAniAlphaIn;
	private SharedPreferences mShareProfile;
	/**
	 * Filled only by the permission-granted callback, so a login sent before permissions are
	 * granted carries an empty device description.
	 */
	private String mDeviceInfo = "";
	private ADBaseActivity.MyAsyncTask doLoginTask;
	/**
	 * Counts login attempts since the last prepareLogin; onFileNotFoundError reads it to limit
	 * retries.
	 */
	private int loginCount = 0;
	private PopupPicDialogCopy mPop2;
	private boolean mPmsSTORAGEGrant = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ADCacheStorage.restoreCache(Config.FILE_CACHE);
		SDKInitializer.initialize(getApplicationContext());
		if (Config.isDebug) {
			JPushInterface.setDebugMode(false);
		} else {
			JPushInterface.setDebugMode(false);
		}
		JPushInterface.init(FlashActivity.this);

		ADPermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
				this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE },
				new ADPermissionsResultAction() {
					@Override
					public void onGranted() {
						mPmsSTORAGEGrant = true;
						Config.FILE_DATABASE.mkdirs();
						Config.FILE_LOG.mkdirs();
						if (Config.FILE_DATABASE.exists()) {
							Config.DATABASE_PATH = Config.FILE_DATABASE
									.getAbsolutePath();
						}
						// Built from the manufacturer, model, SDK level, IMEI, RAM and screen
						// size, with height written before width; doLogin sends it to the server
						// unchanged.
						mDeviceInfo += "生产商:" + android.os.Build.MANUFACTURER + " 机型:" + android.os.Build.MODEL + " 系统版本:" + android.os.Build.VERSION.SDK_INT
								+ " IMEI:" + ADUtils.getIMEI(FlashActivity.this)
								+ " 运行内存(参考):" + ADUtils.getRamMemory(FlashActivity.this) + " 分辨率:"
								+ FlashActivity.this.mScreenHeight
								+ "x" + FlashActivity.this.mScreenWidth;
						Config.DEVICE_FACTORY = android.os.Build.MANUFACTURER;
						Config.DEVICE_TYPE = android.os.Build.MODEL;
					}

					@Override
					public void onDenied(String permission) {
						mPmsSTORAGEGrant = false;
					}
				});

		mShareProfile = getSharedPreferences(
				"share_obverix", 0);
		// The table checks below run only when the SDK is below 23 or the grant flag was already
		// true by this point.
		boolean has_permission = false;
		if (Build.VERSION.SDK_INT >= 23 && !mPmsSTORAGEGrant){
			has_permission = true;
		}

		if (!has_permission) {
			// Rebuilding drops the table and its cached restaurant rows; they come back on the
			// next successful login, which sends the restaurant timestamp read from this table.
			if (getHelper().tableIsExist(Restaurant.class.getSimpleName().toLowerCase())) {
				// Rebuild the restaurant table when it lacks the LastDriverOid column
				if (!getHelper().checkColumnExists(getHelper().getWritableDatabase(), Restaurant.class.getSimpleName().toLowerCase(), "LastDriverOid")) {
					getHelper().DropDBTable(Restaurant.class);
					getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
				}
			}
			// Rebuild the restaurant table when the stored data came from another server mode
			int mode = mShareProfile.getInt("mode", -1);
			if (mode != -1) {
				boolean lastsource;
				if (mode == 2) {
					getHelper().DropDBTable(Restaurant.class);
					getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
				}else{
					if (mode == 1) {
						lastsource = true;
					} else {
						lastsource = false;
					}
					// Example: stored 0 (release data) while Config.isDebug is true gives false !=
					// true, so the table is dropped and recreated.
					if (lastsource != Config.isDebug) {
						getHelper().DropDBTable(Restaurant.class);
						getHelper().createTable(getHelper().getConnectionSource(), Restaurant.class);
					}
				}
			}
		}
		// Saved settings override the Config values; only isNotShowButtonWithoutMyPower defaults
		// to true, and the font size keeps its current Config value when unset.
		Config.isShowPic = mShareProfile.getBoolean(Config.SETTING_SHOW_PIC_ENABLE, false);
		Config.isPrintStock = mShareProfile.getBoolean(Config.SETTING_PRINT_STOCK, false);
		Config.MAIN_PAGE_FONT_SIZE = mShareProfile.getInt(Config.SETTING_MAIN_PAGE_FONT, Config.MAIN_PAGE_FONT_SIZE);
		Config.BLUESCANSERVICESTART = mShareProfile.getBoolean(Config.SETTING_BLUETOOTHSCAN_ENABLE, false);
		Config.USE_BIG_SIZE = mShareProfile.getBoolean(Config.SETTING_PRINT_LARGE_FONT, false);
		Config.HAS_RETURN = mShareProfile.getBoolean(Config.SETTING_HAS_RETURN, false);
		Config.isNotShowDeliveryList = mShareProfile.getBoolean(Config.SETTING_IS_NOT_SHOW_DELIVERYLIST, false);
		Config.isNotShowButtonWithoutMyPower = mShareProfile.getBoolean(Config.SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER, true);
		
		mImgAdv = (ImageView) findViewById(R.id.img_advertisement);
		mImgAdv.setImageResource(R.drawable.flash_bg);
		// Fades from transparent to opaque over 1500 ms; the listener methods are empty, so
		// navigation does not wait for the animation.
		mAniAlphaIn = new AlphaAnimation(0.0f, 1.0f);
		mAniAlphaIn.setDuration(1500L);
		mAniAlphaIn.setAnimationListener(FlashActivity.this);

		mImgAdv.startAnimation(mAniAlphaIn);
		// In debug builds a saved "ip_url" replaces the server address that doLogin uses; an empty
		// saved value falls back to the test host.
		if (Config.isDebug) {
			String portname = mShareProfile.getString("ip_url", "");
			if (!portname.equals("")) {
				Config.IP_ADDRESS = portname;
			} else {
				Config.IP_ADDRESS = "https://apitest.service.example";
			}
		}
	}

	@Override
	public void onPrepareData() {
		prepareLogin();
	}
	/**
	 * Checks both permissions again rather than trusting mPmsSTORAGEGrant, since the grant may
	 * arrive later through onRequestPermissionsResult.
	 */
	public void prepareLogin(){
		boolean has_permission = ADPermissionsManager.getInstance().
				hasAllPermissions(FlashActivity.this, 
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE });
		if (has_permission) {
		checkDB("2878");
		// Resetting here gives each prepareLogin a fresh budget of three attempts for the retry in
		// onFileNotFoundError.
		loginCount = 0;
		String name = mShareProfile.getString("profilename", "");
		String pwd =mShareProfile.getString("profilepwd", "");
		String code = mShareProfile.getString("companycode", "");
		// "0" or a missing key opens the login screen, "1" logs in with the saved credentials and
		// an upper-cased company code, and any other value leaves the splash open.
		if (mShareProfile.getString("profileautologin", "0").equals("0")) {
			startActivity(new Intent(FlashActivity.this,
	    				LoginActivity.class));
	    		finish();
	    	}else if(mShareProfile.getString("profileautologin", "0").equals("1")){
		doLogin(name, pwd, code.toUpperCase());}
		}else {
			ADToastS("您尚未打开相关权限!");
		}
	}
	/**
	 * Deletes only the direct children of the directory; java.io.File.delete does not remove a
	 * subdirectory that still has contents.
	 */
	private static void deleteFilesByDirectory(File directory) {    
	    if (directory != null && directory.exists() && directory.isDirectory()) {    
	        for (File item : directory.listFiles()) {    
	            item.delete();    
	        }    
	    }    
	}  

	// Clears the external database files when the bundled district data lacks the given id
	private void checkDB(String id) {
		DBAssetsHelper dbhelper = new DBAssetsHelper(FlashActivity.this);
    	SQLiteDatabase mDatabase = dbhelper.openDatabase(FlashActivity.this);
    	Cursor cursor = mDatabase.rawQuery("select * from DISTRICTINFO where id=?", new String[]{id});
    	// No matching row triggers the deletion; the cursor and database are closed on both
    	// branches before returning.
    	if (0 == cursor.getCount()) {
    		cursor.close();
    		mDatabase.close();
    		deleteFilesByDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/data/data/netbowldatabase"));
    	}else {
    		cursor.close();
    		mDatabase.close();
    	}
	}

	public void doLogin(final String name, final String pwd, final String companycode) {
		
		// Passes the previous task to cancelTask before a new one is created, which matters for
		// retries and for repeated prepareLogin calls.
		cancelTask(doLoginTask);
		String url = ReqUtil.makeRequestUrl(Config.IP_ADDRESS,
				"/api/User/Login");

		LoginActivity.login mlogin = new LoginActivity.login();
		mlogin.setIdentifier(name);
		mlogin.setPWD(pwd);
		mlogin.setCxCompanyNumber(companycode);
		mlogin.setCurrentAppVersion(ADUtils.getVersionCode(FlashActivity.this));
		mlogin.setEndInfo(mDeviceInfo);
		ADDebugger.LogDeb("restaurant stamp--"+getHelper().getRestaurantStamp(companycode));
		// Sends the stored restaurant stamp for this company with the login request.
		mlogin.setRestTimestamp(getHelper().getRestaurantStamp(companycode));

		loginCount++;
		doLoginTask = new ADBaseActivity.MyAsyncTask(3, (new Gson()).toJson(mlogin),
				2, 60000) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				Config.DEVICE_INFO[0] = android.os.Build.MANUFACTURER;
				Config.DEVICE_INFO[1] = android.os.Build.MODEL;
				
				Config.COMPANYCODE = companycode;
				// Push alias built from company code and user name
				String companycode2 = companycode.toLowerCase() + "_"
						+ name.toLowerCase();
				for (String s : LoginActivity.SS) {
					companycode2 = companycode2.replace(s, "_");
				}
				if (Config.isDebug) {
					companycode2 += "_test";
				}
				JPushInterface.setAlias(FlashActivity.this, companycode2, new TagAliasCallback() {
					
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						ADDebugger.LogDeb("setAlias done");
					}
				});
				try {
					JSONObject jObj = new JSONObject(map.get("data").toString());
					// The whole response text is searched, so "BizCode" anywhere in the data is
					// treated as a business error instead of a configuration.
					if (jObj.toString().contains("BizCode")) {
						try {
							String code = jObj.getString("BizCode");
							String msg = jObj.getString("BizMsg");
							if (msg != null && code != null) {
								// Code 10007 passes the credentials on to the password reset
								// screen, with type "flashactivity" to mark where the request came
								// from; any other code shows the message and returns to login.
								if (code.equals("10007")) {
									Intent mIntent = new Intent(FlashActivity.this, ResetPasswordActivity.class);
									mIntent.putExtra("code", companycode);
									mIntent.putExtra("name", name);
									mIntent.putExtra("pwd", pwd);
									mIntent.putExtra("type", FlashActivity.class.getSimpleName().toLowerCase());
									startActivity(mIntent);
									finish();
								} else {
									ADToastL(msg);
									startActivity(new Intent(FlashActivity.this, LoginActivity.class));
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (!jObj.toString().isEmpty()) {
						Config.CONFIG = (new Gson()).fromJson(jObj.toString(),
								Configuration.class);
						Config.ISUNCERTIFIED = false;
						// An empty user token counts as a failed login, and the splash stays open
						// with a toast.
						if (Config.CONFIG != null&&!Config.CONFIG.getUserToken().equals("")) {
							Config.CAR = new Car(Config.CONFIG.getDriverData().getCarName(), Config.CONFIG.getDriverData().getCarOid());
							
							if (Config.CONFIG.getRestaurants().size() > 0) {
								// The writes use one connection with auto-commit off, so every
								// restaurant row is committed together or rolled back together
								// when any step throws.
								AndroidDatabaseConnection dbconnection = new AndroidDatabaseConnection(
										getHelper().getWritableDatabase(), true);
								try {
									restDao.setAutoCommit(dbconnection, false);
									for (Restaurant rest : Config.CONFIG
											.getRestaurants()) {
										rest.setCompanyCode(companycode);
										// The row with the same OId is deleted before the insert,
										// so a repeated restaurant replaces the stored copy
										// instead of duplicating it.
										DeleteBuilder<Restaurant, Integer> dlRest = restDao
												.deleteBuilder();
										String oid = rest.getOId();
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
							Config.USERTOKEN = Config.CONFIG.getUserToken();
							// A license code and message that are both non-empty pick a dialog or
							// route below; if either is empty, the normal main-tab path runs and
							// the server mode is saved.
							if (!Config.CONFIG.getCarLicense_Code().isEmpty() && !Config.CONFIG.getCarLicense_Msg().isEmpty()) {
								// 10040 shows a dialog: the positive button continues to the main
								// tabs and the negative button opens the add-car web page after
								// setting the WeChat payment type.
								if (Config.CONFIG.getCarLicense_Code().equals("10040")) {
									createXWDialog(Config.CONFIG.getCarLicense_Msg(), "知道了",
											new ADCustomDialog.onPositiveAction() {
												@Override
												public void onADDlgPositiveClick() {
													MainTabActivity.ISLOGIN = true;
													startActivity(new Intent(FlashActivity.this, MainTabActivity.class));
													finish();
												}
											},
											"去加车", new ADCustomDialog.onNegativeAction() {
												@Override
												public void onADDlgNegativeClick() {
													Intent intent = new Intent(FlashActivity.this, WebDetailActivity.class);
													intent.putExtra("url", Config.WEB_PAGE_URL + "/page/addcar.html");
													intent.putExtra("data", "license");
													intent.putExtra("title", "软件加车");
													WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
													startActivity(intent);
													finish();
												}
											});
								}else if (Config.CONFIG.getCarLicense_Code().equals("10039")) {
									Intent intent = null;
									if (!Config.CONFIG.isIsOpenEnterprise()) {
										Config.ISUNCERTIFIED = true;
										MainTabActivity.ISLOGIN = true;
										intent = new Intent(FlashActivity.this, MainTabActivity.class);
										startActivity(intent);
									}else{
										Config.ISUNCERTIFIED = true;
										MainTabActivity.ISLOGIN = true;
										intent = new Intent(FlashActivity.this, MainTabActivity.class);
										startActivity(intent);
									}
									finish();
								}else {
									// Any other license code shows its message with the same
									// choice, except that the negative button opens the renewal
									// page.
									createXWDialog(Config.CONFIG.getCarLicense_Msg(), "知道了",
											new ADCustomDialog.onPositiveAction() {
								
														@Override
														public void onADDlgPositiveClick() {
															MainTabActivity.ISLOGIN = true;
															startActivity(new Intent(FlashActivity.this, MainTabActivity.class));
															finish();
														}
													},
											"去续费", new ADCustomDialog.onNegativeAction() {
												
												@Override
												public void onADDlgNegativeClick() {
													Intent intent = new Intent(FlashActivity.this, WebDetailActivity.class);
													intent.putExtra("url", Config.WEB_PAGE_URL + "/page/renewal.html");
													intent.putExtra("data", "license");
													intent.putExtra("title", "软件续费");
													WXPayEntryActivity.TYPE = WXPayEntryActivity.XF;
													startActivity(intent);
													finish();
												}
											});
								}
							}else {
								Config.isJustHaveLook = false;
								// Only this path writes "mode", which the next onCreate compares
								// with the build to decide whether to rebuild the restaurant
								// table.
								mShareProfile.edit().putInt("mode", Config.isDebug ? 1 :0).commit();
								MainTabActivity.ISLOGIN = true;
								startActivity(new Intent(FlashActivity.this, MainTabActivity.class));
								finish();
							}
						}else{
							ADToastL("登陆失败!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ADToastS("抱歉，数据出错咯...");
				}catch(NullPointerException e){
					e.printStackTrace();
					ADToastS("抱歉，数据出错咯...");
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				startActivity(new Intent(FlashActivity.this, LoginActivity.class));
				finish();
			}

			@Override
			protected void onTimeoutError() {
				// A timeout only shows a toast, with no retry or navigation, so the splash stays
				// on screen.
				ADToastL(getADString(R.string.msg_network_timeout));
			}

			@Override
			protected void onFileNotFoundError() {
				// loginCount already counts the current attempt, so the calls run 1, 2, 3 and the
				// third error resets the count without retrying, for three attempts in all.
				if (loginCount < 3) {
					doLogin(name, pwd, companycode);
				}else{
					loginCount = 0;
				}
			}
		};
		doLoginTask.execute(url);
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void onStop() {
		super.onStop();
		// Hands any pending login task to cancelTask once the splash is no longer visible.
		cancelTask(doLoginTask);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the results to the permission manager before retrying the login path, which
		// checks the permissions again.
		ADPermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
		ADDebugger.LogDeb("onRequestPermissionsResult");
		prepareLogin();
	}
}
