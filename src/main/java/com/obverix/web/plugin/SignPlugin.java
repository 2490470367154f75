/*
 * Shows a full-screen signature pad when the web layer calls showSignView and returns the drawn
 * image to the page. The script function name from "callback" is kept in a field. When PopupSign
 * reports completion through dosth, the pad's bitmap is converted to a string and sent to that
 * function.
 */
package com.obverix.web.plugin;

import android.graphics.Bitmap;

import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.zaltavo.utils.ADDebugger;
import com.obverix.activities.R;
import com.obverix.commonutils.CommonUtil;
import com.obverix.widgets.PopupSign;

import org.json.JSONException;
import org.json.JSONObject;

public class SignPlugin extends ADPlugin implements PopupSign.doDimss{

	private PopupSign mSignView;
	private String callBack;
	
	@Override
	public void setContext(ZaltavoHyb ctx) {
		super.setContext(ctx);
	}
	
	@Override
	public void execute(String action, String jsonargs, ADPluginResult callback) {
		if(action.equals("showSignView")){
			showSignView(jsonargs);
		}
	}
	
	public void showSignView(String jsonArgs){
		ADDebugger.LogDeb("showSignView");
		try {
			JSONObject jobj = new JSONObject(jsonArgs);
			callBack = jobj.getString("callback");
			
			int mScreenWidth = ctx.getWindowManager().getDefaultDisplay().getWidth();
			int mScreenHeight = ctx.getWindowManager().getDefaultDisplay().getHeight();
			
			
			// The drawing bitmap is 168 pixels shorter than the height dimension, so with a
			// 500-pixel dimension it is 332 tall while the panel set below gets 416.
			Bitmap mBitmap = Bitmap.createBitmap((int)(ctx.getResources().getDimension(R.dimen.dialog_sign_img_width)), 
					(int)(ctx.getResources().getDimension(R.dimen.dialog_sign_img_height)-84-84),
					Bitmap.Config.ARGB_8888);
			mSignView = new PopupSign(ctx, mBitmap, this);
			mSignView.setWidth(mScreenWidth);
			mSignView.setHeight(mScreenHeight);
			mSignView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.popupmsg_bg));
			
			// Panel height is the pixel size minus 84. For example, 500 -
			// 84 = 416.
			mSignView.mPanelRoot.getLayoutParams().height = ctx.getResources().getDimensionPixelSize(R.dimen.dialog_sign_img_height)-84;
			
			mSignView.show(ctx.getContentView());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dosth() {
		// If no pad was ever shown, an empty string is sent as the result.
		String BitStr = "";
		if(mSignView != null){
			BitStr = CommonUtil.convertBitmapToString(mSignView.getContentBitmap());
		}
		
		ADPluginResult result = new ADPluginResult("1", "success", BitStr);
		// callBack holds the value from the most recent showSignView, so the result goes to that
		// call's function.
		ctx.sendLocalScript(callBack, result);
	}

	@Override
	public void doCancel() {}

	@Override
	public void doDismiss() {}

}
