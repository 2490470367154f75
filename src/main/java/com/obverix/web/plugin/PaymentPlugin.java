/*
 * Starts native payment screens when the hybrid web layer asks for them. Both actions pass the
 * JSON "data" field through unchanged as the "data" extra and launch with request code 1, so the
 * hosting activity gets the outcome in onActivityResult. Malformed JSON is only logged and no
 * screen opens.
 */
package com.obverix.web.plugin;

import android.content.Intent;

import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.obverix.activities.enterprise.EnterprisePaymentActivity;
import com.obverix.activities.enterprise.EnterprisePaymentListActivity;
import com.obverix.activities.wxapi.WXPayEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPlugin extends ADPlugin {

	@Override
	public void setContext(ZaltavoHyb ctx) {
		super.setContext(ctx);
	}
	
	@Override
	public void execute(String action, String jsonargs,ADPluginResult callback) {
		if(action.equals("startPayment")){
			startPayment(jsonargs);
		}else if(action.equals("startCartPayment")){
			startCartPayment(jsonargs);
		}
	}
	
	public void startPayment(String jsonArgs){
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String content = jObj.getString("data");
			Intent intent = new Intent(ctx, EnterprisePaymentActivity.class);
			intent.putExtra("data", content);
			// Set before launching so that a later WeChat pay callback screen sees this static
			// order type; startCartPayment does not set it and leaves the last stored value.
			WXPayEntryActivity.TYPE = WXPayEntryActivity.SC_ORDER;
			ctx.startActivityForResult(intent, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void startCartPayment(String jsonArgs){
		try {
			JSONObject jObj = new JSONObject(jsonArgs);
			String content = jObj.getString("data");
			Intent intent = new Intent(ctx, EnterprisePaymentListActivity.class);
			intent.putExtra("data", content);
			ctx.startActivityForResult(intent, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
