/*
 * Lets a hybrid web page drive native Android behaviour. execute receives an action name and a
 * JSON argument string and hands them to one handler per action. Handlers open activities, show
 * dialogs, toggle the host's progress dialog, or read values from Config and return them to the
 * page through ctx.sendLocalScript, using a function name taken from the arguments. Activity
 * classes come either from the request's "target" field, resolved under
 * com.obverix.activities.office, or from a fixed table of names in startSBController. JSON errors
 * are caught and printed in every handler that parses input, so a malformed request usually does
 * nothing instead of crashing.
 */
package com.obverix.web.plugin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zaltavo.hyb_core.ADBaseWebActivity;
import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADCustomDialog;
import com.google.gson.Gson;
import com.obverix.activities.LoginActivity;
import com.obverix.activities.R;
import com.obverix.activities.driver.DriverReceiveActivity;
import com.obverix.activities.mall.ShopCartActivity;
import com.obverix.activities.office.DailyDeliveryActivity;
import com.obverix.activities.office.DailyStorageActivity;
import com.obverix.activities.office.RestApplyActivity;
import com.obverix.activities.office.WarehouseInventoryActivity;
import com.obverix.commonutils.CXUserRole;
import com.obverix.commonutils.CommonUtil;
import com.obverix.commonutils.DialogUtil;
import com.obverix.config.Config;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用插件
 * */
public class CommonPlugin extends ADPlugin {

	public CommonPlugin() {
	}

	@Override
	public void setContext(ZaltavoHyb ctx) {
		super.setContext(ctx);
	}

	/**
	 * Matches the action with equals, so action must not be null. An unknown action falls through
	 * with no effect. Only getToken uses the callback argument, and it reads its function name
	 * from the callback's own payload.
	 */
	@Override
	public void execute(String action, String jsonargs, ADPluginResult callback) {
		if (action.equals("makeDialog")) {
			makeDialog(jsonargs);
		}
		else if(action.equals("makeDialog2")){
			makeDialog2(jsonargs);
		}
		else if (action.equals("startController")) {
			startController(jsonargs);
		}
		else if (action.equals("startWebPage")) {
			startWebpage(jsonargs);
		}
		else if (action.equals("getToken")) {
			getToken(callback);
		}
		else if (action.equals("showProgress")) {
			showProgress();
		}
		else if (action.equals("hideProgress")) {
			hideProgress();
		}
		else if (action.equals("finishController")) {
			finishController();
		}
		else if (action.equals("startPaymentPage")) {
			startPaymentPage(jsonargs);
		}
		else if (action.equals("makeDialogRenew")) {
			makeDialogRenew(jsonargs);
		}
		else if (action.equals("getAccountType")) {
			getAccountType(jsonargs);
		}
		else if (action.equals("hasRole")) {
			hasRole(jsonargs);
		}
		else if (action.equals("startSBController")) {
			startSBController(jsonargs);
		}
		else if (action.equals("logout")) {
			Logout();
		}
		else if (action.equals("finish")) {
			finishPage();
		}else if (action.equals("shareGoodsLink")) {
			shareGoodsLink(jsonargs);
		}else if (action.equals("getsetting")) {
			getSetting(jsonargs);
		}else if (action.equals("redirectUrl")) {
			redirectUrl(jsonargs);
		}else if (action.equals("makephonecall")) {
			makePhoneCall(jsonargs);
		}
		
	}

	/**
	 * If parsing fails or "content" is missing, content stays "" and an empty toast is still
	 * shown.
	 */
	public void makeToast(String jsonArgs) {
		String content = "";
		try {
			JSONObject jobj = new JSONObject(jsonArgs);
			content = jobj.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Toast.makeText(ctx, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The payload must be a JSONObject, or the cast throws ClassCastException. The JS function
	 * name is read from "adcallback" and removed, so the name is not echoed back, and a msg field
	 * is added. If "adcallback" is missing, method stays "" and nothing is sent.
	 */
	public void sendInfo(ADPluginResult result) {
		JSONObject obj = (JSONObject) result.getPluginResult();
		String method = "";
		try {
			method = obj.getString("adcallback");
			obj.remove("adcallback");
			obj.put("msg", "this is js callback!");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!method.equals(""))
			ctx.sendLocalScript(method, result);
	}

	/**
	 * url:{页面路径}
	 * target:{跳转的Controller名}
	 * data：{传入的参数值}
	 * 
	 * */
	public void startController(String jsonArgs) {
		// "url", "data", "target" and "title" are required: a missing one makes getString throw,
		// which lands in the outer catch, so no activity starts. Example: target "Web", type "2",
		// url "/order/list" opens com.obverix.activities.office.WebActivity with url
		// Config.CX_MALL_ORDER_ADDRESS + "/order/list".
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String url = jObj.getString("url");
			String data = jObj.getString("data");
			String target = jObj.getString("target");
			String title = jObj.getString("title");
			String type = "";
			// "type" is optional. If it is absent, the inner catch leaves it "" and the default
			// Config.WEB_PAGE_URL base is used.
			try{
				type = jObj.getString("type");
			}catch(Exception ex){
				ex.printStackTrace();
			}

			// Page names come without the suffix, so "Web" becomes "WebActivity" before the class
			// lookup.
			target = target + "Activity";

			// Throws ClassNotFoundException when no such activity exists in the office package.
			// That is caught below, and nothing opens.
			Class clz = getClassByName("com.obverix.activities.office." + target);
			String baseurl = "";
			if(type!=null && type.equals("1")){
                baseurl =  Config.MALL_ADDRESS;
			} else if(type!=null && type.equals("2")){
				baseurl = Config.CX_MALL_ORDER_ADDRESS ;
			}
			else{
                baseurl =  Config.WEB_PAGE_URL;
			}

			Intent intent = new Intent(ctx, clz);
			intent.putExtra("url", baseurl + url);
			intent.putExtra("data", data);
			intent.putExtra("title", title);
			intent.putExtra("baseUrl", Config.IP_ADDRESS);
			intent.putExtra("type", type);

			ctx.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 重定向给定url
	 * url:{跳转的Url url}
	 * target:{跳转的Controller名}
	 * data：{传入的参数值}
	 *
	 * */
	public void redirectUrl(String jsonArgs) {
		// Works like startController, but the url is passed exactly as given, with no base address
		// in front and no "type" extra. The "type" value is read but not used.
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String url = jObj.getString("url");
			String data = jObj.getString("data");
			String target = jObj.getString("target");
			String title = jObj.getString("title");
			try{
				jObj.getString("type");
			}catch(Exception ex){
				ex.printStackTrace();
			}

			target = target + "Activity";

			Class clz = getClassByName("com.obverix.activities.office." + target);

			Intent intent = new Intent(ctx, clz);
			intent.putExtra("url", url);
			intent.putExtra("data", data);
			intent.putExtra("title", title);
			intent.putExtra("baseUrl", Config.IP_ADDRESS);
			ctx.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 启动原生功能的activity
	 * @param jsonArgs
	 */
	public void startSBController(String jsonArgs) {
		// Opens a fixed native screen chosen by "name". A missing "name" or "data" throws
		// JSONException, and nothing opens.
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String activityname = jObj.getString("name");
			JSONObject dataobj = new JSONObject();
			// "data" may arrive as a nested object or as a string. A string is parsed only when it
			// starts with "{" after trimming. Otherwise dataobj stays empty, so any branch below
			// that reads a field throws and opens nothing. ShopCart reads no fields and still
			// opens.
			if(!(jObj.get("data") instanceof String))
				dataobj = jObj.getJSONObject("data");
			else if(jObj.getString("data").trim().startsWith("{"))
				dataobj = new JSONObject(jObj.getString("data"));

			// Names are compared exactly, and an unknown name does nothing. "status" is read as an
			// int for IntoStock, OutStock and DeliveryRule, but as a string for RestApplyView.
			if(activityname.equals("Collect")){
				Intent intent = new Intent(ctx, DriverReceiveActivity.class);
				intent.putExtra("CustomerName", dataobj.getString("name"));
				intent.putExtra("CustomerOid",dataobj.getString("oid"));
				intent.putExtra("needCheck","0");
				ctx.startActivity(intent);
			}
			else if(activityname.equals("RestApplyView")){
				Intent intent = new Intent(ctx, RestApplyActivity.class);
				intent.putExtra("CustomerStatus", dataobj.getString("status"));
				intent.putExtra("CustomerOid",dataobj.getString("oid"));
				ctx.startActivity(intent);
			}
			else if(activityname.equals("Inventory")){
				Intent intent = new Intent(ctx, WarehouseInventoryActivity.class);
				intent.putExtra("RecordOid", dataobj.getString("oid"));
				ctx.startActivity(intent);
			}
			else if(activityname.equals("IntoStock")){
				Intent intent = new Intent(ctx, DailyStorageActivity.class);
				intent.putExtra("RecordOid", dataobj.getString("oid"));
				intent.putExtra("RecordType",dataobj.getInt("status"));
				ctx.startActivity(intent);
			}
			else if (activityname.equals("OutStock")){
				Intent intent = new Intent(ctx, DailyDeliveryActivity.class);
				intent.putExtra("RecordOid", dataobj.getString("oid"));
				intent.putExtra("RecordType", dataobj.getInt("status"));
				ctx.startActivity(intent);
			}
			else if (activityname.equals("DeliveryRule")){
				Intent intent = new Intent(ctx, DailyDeliveryActivity.class);
				intent.putExtra("RecordOid", dataobj.getString("oid"));
				intent.putExtra("RecordType", dataobj.getInt("status"));
				ctx.startActivity(intent);
			}
			else if (activityname.equals("ShopCart")){
				Intent intent = new Intent(ctx, ShopCartActivity.class);
				ctx.startActivity(intent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拨打电话
	 * @param jsonArgs
	 */
	private void makePhoneCall(String jsonArgs) {

		try {
			JSONObject obj = new JSONObject(jsonArgs);
			// "data" holds a JSON string that is parsed again to reach "number".
			final String phonenumber = new JSONObject(obj.getString("data")).getString("number");
			// An empty number, or the literal text "null" in any letter case, shows an information
			// dialog instead of offering a call.
			if ((!phonenumber.equals("")) && ! phonenumber.equalsIgnoreCase("null")) {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx);
				mBuilder.setTitle("温馨提示");
				mBuilder.setMessage("确定拨打该号码？");
				mBuilder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials without a further confirmation screen. Without call
						// permission, startActivity throws SecurityException, which is caught and
						// turned into a toast asking the user to enable it.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenumber));
						try { //判断是否有权限
							ctx.startActivity(intent);
						}catch (SecurityException ex){
							ex.printStackTrace();
							ctx.ADToastS("请确认是否开启打电话权限");
						}
					}
				});
				// A null listener means "取消" only dismisses the dialog.
				mBuilder.setNeutralButton("取消", null);
				mBuilder.create().show();
			}
			else {
				makeDialog(new JSONObject().put("msg", "没有对应的电话号码，请联系客服人员").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void startPaymentPage(String jsonArgs) {
		try {
			// In look-only mode no page opens. Instead, a dialog offers to go to LoginActivity,
			// and its cancel action is null.
			if(Config.isJustHaveLook){
				DialogUtil.createCustomDialog(ctx,
						"您尚未正式登录，是否返回登录界面？", "登录",
						new ADCustomDialog.onPositiveAction() {
							@Override
							public void onADDlgPositiveClick() {
								  ctx.startActivity(new Intent(ctx,LoginActivity.class));
							}
						}, "取消", null);
			}else {
				// Outside look-only mode this branch behaves like redirectUrl: the url is taken as
				// given, and the target gets the "Activity" suffix.
				JSONObject jObj = new JSONObject(jsonArgs);
				String url = jObj.getString("url");
				String data = jObj.getString("data");
				String target = jObj.getString("target");
				String title = jObj.getString("title");

				target = target + "Activity";

				Class clz = getClassByName("com.obverix.activities.office." + target);

				Intent intent = new Intent(ctx, clz);
				intent.putExtra("url", url);
				intent.putExtra("data", data);
				intent.putExtra("title", title);
				intent.putExtra("baseUrl", Config.IP_ADDRESS);

				ctx.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void startWebpage(String jsonArgs) {
		// Loads into the host's current web view instead of opening an activity, so ctx must be an
		// ADBaseWebActivity. Example: url "page.html" and data "5" give
		// "page.html?usertoken=<token>&data=5&baseUrl=<ip>". The "?" is always added, so url is
		// expected to carry no query part of its own.
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String url = jObj.getString("url");
			String data = jObj.getString("data");
			url = url + "?usertoken=" + Config.USERTOKEN + "&data="
					+ data + "&baseUrl=" + Config.IP_ADDRESS;
			((ADBaseWebActivity) ctx).getViewManager().getCurrent().loadUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//退出登录
	public void Logout(){
		ADBaseWebActivity ctx1 = (ADBaseWebActivity)ctx;
		// Clearing "profileautologin" to "0" in the "share_obverix" preferences stops automatic
		// login on the next start. commit writes synchronously, before the login screen is opened.
		SharedPreferences shared_obverix = ctx.getSharedPreferences("share_obverix", Context.MODE_PRIVATE);
		SharedPreferences.Editor eShared_obverix = shared_obverix.edit();
		eShared_obverix.putString("profileautologin", "0");
		eShared_obverix.commit();
		ctx.startActivity(new Intent(ctx,LoginActivity.class));
		//清除用户自定义别名 ,TagAliasCallback是一个回调函数，在清除结果时使用
		JPushInterface.setAlias(ctx,"", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String s, Set<String> set) {
				ADDebugger.LogDeb("cleanAlias done");
			}
		});
		// Finishing after starting LoginActivity leaves the login screen in front, with this page
		// removed.
		ctx.finish();
	}

	//关闭页面
	public void finishPage(){
		ctx.finish();
	}

	//通用弹窗
	public void makeDialog(String msg) {
		// A visible progress spinner is dismissed first, so the message is not shown while the
		// spinner is still up.
		if (ctx.mProgressDialog != null && ctx.mProgressDialog.isShowing()) {
			ctx.mProgressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String content = "";
		try {
			JSONObject jobj = new JSONObject(msg);
			// If "msg" is missing, content stays "" and an empty dialog is shown. makePhoneCall
			// uses this with a built {"msg": ...} object.
			content = jobj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确定", null);
		builder.setMessage(content).create().show();
	}
	//返回状态的弹窗
	public void makeDialog2(String msg) {
		if (ctx.mProgressDialog != null && ctx.mProgressDialog.isShowing()) {
			ctx.mProgressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		String content = "";
		try {
			JSONObject jobj = new JSONObject(msg);
			content = jobj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Each button replies to a fixed JS function, "confirm" or "cancel", so the page must
		// define both. Both send the same "1"/"success" result. Closing with the back key calls
		// neither one.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				ADPluginResult result = new ADPluginResult("1","success", "");
				ctx.sendLocalScript("confirm", result);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				ADPluginResult result = new ADPluginResult("1","success", "");
				ctx.sendLocalScript("cancel", result);
			}
		});
		builder.setTitle("温馨提示");
		builder.setMessage(content).create().show();

	}
	public void makeDialogAddCar(String json) {
	}

	public void makeDialogRenew(String json) {
		String content = "";
		try {
			JSONObject jobj = new JSONObject(json);
			content = jobj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ADCustomDialog dialog = new ADCustomDialog(ctx);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		dialog.setCancelable(false);
		dialog.init();
		dialog.getTitleView().setTextColor(
				ctx.getResources().getColor(R.color.app_color_orange));
		  Drawable drawable= ctx.getResources().getDrawable(R.drawable.ic_xiaowan);
		  // setCompoundDrawables draws using the bounds already set, so without this 128×128 bound
		  // the icon would not appear.
		  drawable.setBounds(0, 0, 128, 128);
		dialog.getTitleView().setCompoundDrawables(drawable,null,null,null);
		dialog.setTitle("小碗提示");
		dialog.getMsgView().setTextColor(
				ctx.getResources().getColor(R.color.ad_color_gray));
		dialog.setMsg(content);
		dialog.setPositiveButton("确定",new ADCustomDialog.onPositiveAction() {
			@Override
			public void onADDlgPositiveClick() {
			}
		});
		dialog.getPositiveButton().setBackgroundResource(R.drawable.app_btn_bg);
		dialog.setNegativeButton("续费",new ADCustomDialog.onNegativeAction() {
			@Override
			public void onADDlgNegativeClick() {
			}
		});
		dialog.getNegativeButton().setBackgroundResource(R.drawable.app_btn_bg_green);
		dialog.show();
	}

	private void showProgress() {
		// Unlike makeDialog, this does not check for null, so mProgressDialog must already exist.
		// The isShowing check keeps a second show from being issued.
		if (!ctx.mProgressDialog.isShowing())
			ctx.mProgressDialog.show();
	}

	private void hideProgress() {
		// mProgressDialog must not be null here either. Hiding an already hidden dialog is
		// skipped.
		if (ctx.mProgressDialog.isShowing())
			ctx.mProgressDialog.dismiss();
	}

	private void finishController() {
		ctx.finish();
	}

	public void getToken(ADPluginResult callback) {
		String method = "";
		try {
			// The callback name comes from the callback's own payload under "adcallback". If it is
			// missing, method stays "" and is still passed to sendLocalScript.
			JSONObject data = new JSONObject(callback.getPluginResult().toString());
			method = data.getString("adcallback");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String tokenJson =  Config.CONFIG.getUserToken();
		ADPluginResult result = new ADPluginResult("1","success",tokenJson);
		ctx.sendLocalScript(method, result);
	}

	public void getSetting(String jsonArgs) {
		String method = "";
		String settingContent = "";
		// Reads the JS function name from "callback" and returns current settings as one JSON
		// string. If parsing fails, both the name and the content stay "".
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			method = jObj.getString("callback");
			//读取本地
			AppSetting setting = new AppSetting();
			// Flags are encoded as "1"/"0" strings rather than booleans. isNeedSign is copied from
			// Config as it is, without conversion.
			setting.setIsDebug(Config.isDebug?"1":"0");
			setting.setIsOpenPrinter(Config.BLUESCANSERVICESTART?"1":"0");
			setting.setIsNeedSign(Config.CONFIG.getIsDeliverySignature());
			setting.setIsHandsel(Config.CONFIG.getDriverData().isIsHandsel()?"1":"0");
			setting.setVersion(String.valueOf(ADUtils.getVersionCode(ctx)));
			setting.setUserToken(Config.USERTOKEN);
			// Gson names the JSON keys after the AppSetting fields: isDebug, isOpenPrinter,
			// isNeedSign, IsHandsel, UserToken and Version. Key case therefore depends on the
			// field names.
			settingContent = new Gson().toJson(setting).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ADPluginResult result = new ADPluginResult("1","success",settingContent);
		ctx.sendLocalScript(method, result);
	}
	/**
	 * Plain holder serialized by Gson in getSetting. Renaming a field changes the JSON key the
	 * page reads.
	 */
	class AppSetting{
		public AppSetting(){
			super();
		}
		private String isDebug;
		private String isOpenPrinter;
		private String isNeedSign;//订单是否需要签名
        private String IsHandsel; //是否能够赠送
        private String UserToken; //用户Token
        private String Version; //版本号
		public String getIsDebug() {
			return isDebug;
		}
		public void setIsDebug(String isDebug) {
			this.isDebug = isDebug;
		}
		public String getIsOpenPrinter() {
			return isOpenPrinter;
		}
		public void setIsOpenPrinter(String isOpenPrinter) {
			this.isOpenPrinter = isOpenPrinter;
		}
		public String getIsNeedSign() {
			return isNeedSign;
		}
		public void setIsNeedSign(String isNeedSign) {
			this.isNeedSign = isNeedSign;
		}

        public String getIsHandsel() {
            return IsHandsel;
        }

        public void setIsHandsel(String isHandsel) {
            IsHandsel = isHandsel;
        }

        public String getUserToken() {
            return UserToken;
        }

        public void setUserToken(String userToken) {
            UserToken = userToken;
        }

		public String getVersion() {
			return Version;
		}

		public void setVersion(String version) {
			Version = version;
		}
	}

	public void hasRole(String jsonArgs) {
		String method = "";
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			method = jObj.getString("callback");
			// Sends "1" when CXUserRole.hasRoles accepts the current user's roles against
			// Operation, Manager and OfficeClerk, otherwise "0". Nothing is sent if "callback" is
			// missing.
			String hasrule = "0";
			if (CXUserRole.hasRoles(Config.CONFIG.getCurrentUserRoles(),
					CXUserRole.Operation, CXUserRole.Manager,
					CXUserRole.OfficeClerk))
				hasrule = "1";
			ADPluginResult result = new ADPluginResult("1", "success", hasrule);
			ctx.sendLocalScript(method, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void shareGoodsLink(String jsonArgs) {
		try {
			// Checks that the messaging app is installed before parsing anything. If it is not, a
			// notice is shown and the arguments are never read.
			IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID");//参数为微信的appId
			if(msgApi.isWXAppInstalled()) {
				JSONObject jObj = new JSONObject(jsonArgs);
				JSONObject jsonData = new JSONObject(jObj.getString("data"));
				String title = jsonData.getString("title");
				String desc = jsonData.getString("desc");
				String webpageurl = jsonData.getString("url");
				// "scene" arrives as a string and is parsed to an int. A non-numeric value throws
				// NumberFormatException, which the JSONException catch below does not handle.
				int scene = Integer.parseInt(jsonData.getString("scene"));
				String base64 = jsonData.getString("thumbstr");

				// "thumbstr" is turned into a Bitmap by CommonUtil.StringToBitmap and used as the
				// share thumbnail.
				Bitmap bit = CommonUtil.StringToBitmap(base64);

				SendMessageToWX.Req sendReq = new SendMessageToWX.Req();
				WXMediaMessage wxMsg = new WXMediaMessage();

				wxMsg.title = title;
				wxMsg.description = desc;
				wxMsg.setThumbImage(bit);

				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = webpageurl;

				wxMsg.mediaObject = webpage;

				sendReq.message = wxMsg;
				sendReq.scene = scene;
				msgApi.sendReq(sendReq);
			}
			else{
				// The progress spinner is dismissed before the notice dialog, as in makeDialog.
				if (ctx.mProgressDialog != null && ctx.mProgressDialog.isShowing()) {
					ctx.mProgressDialog.dismiss();
				}
				// The cancel label is null, so only the confirm button is shown, and its action
				// does nothing.
				setDialog("未安装微信，不能进行分享", "温馨提示", "确定",null, new Dialogaction() {
					@Override
					public void doConfirm() {

					}

					@Override
					public void doCancel() {

					}
				});
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Button callbacks for setDialog: doConfirm runs for the positive button and doCancel for the
	 * negative one.
	 */
	public interface Dialogaction{
		void doConfirm();
		void doCancel();
	}

	/**
	 * A button is added only when its label is non-null and non-empty, so a null label hides that
	 * button. action may be null, and then the buttons only dismiss.
	 */
	public void setDialog(String content, String title, final String confirmWord, final String cancelWord, final Dialogaction action){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if(confirmWord!=null && !confirmWord.isEmpty()) {
			builder.setPositiveButton(confirmWord, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					if (action != null) {
						action.doConfirm();
					}
				}
			});
		}
		if(cancelWord!=null && !cancelWord.isEmpty()) {
			builder.setNegativeButton(cancelWord, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					if (action != null) {
						action.doCancel();
					}
				}
			});
		}
		builder.setTitle(title);
		builder.setMessage(content).create().show();
	}

	public void getAccountType(String jsonArgs) {
		String method = "";
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			method = jObj.getString("callback");
			// Config.ACCOUNT_GROUP is converted to a JSON array string by ADUtils.getJsonArray and
			// returned to the "callback" function.
			String jsonresult = ADUtils.getJsonArray(Config.ACCOUNT_GROUP);
			ADPluginResult result = new ADPluginResult("1", "success", jsonresult);
			ctx.sendLocalScript(method, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the class by its full name with Class.forName and logs its simple name. When the class
	 * is absent, ClassNotFoundException goes to the caller, which catches it and opens nothing.
	 */
	private Class getClassByName(String clazz) throws ClassNotFoundException {
		Class c = null;
		if (null == null) {
			c = Class.forName(clazz);
			ADDebugger.LogDeb("PluginName--"+c.getSimpleName());
			return c;
		}
		return c;
	}
}
