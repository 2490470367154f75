/*
 * Bridges a hybrid web container's plugin call to printing. The printPresentDelivery action parses
 * a JSON prize-exchange record and turns its photo string into a Bitmap when one is present. It
 * then prints a distribution list through PrintHelper, using the shared BaseActivity.mPrintClass
 * and the Config.USE_BIG_SIZE flag that LocationService loads from preferences.
 */
package com.obverix.web.plugin;

import android.graphics.Bitmap;

import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.hyb_plugin.ADPlugin;
import com.zaltavo.hyb_plugin.ADPluginResult;
import com.google.gson.Gson;
import com.obverix.base.BaseActivity;
import com.obverix.commonutils.CommonUtil;
import com.obverix.config.Config;
import com.obverix.models.PrizeExchange;
import com.obverix.printer.miroad.PrintHelper;

public class BluePrintPlugin extends ADPlugin {
	

	@Override
	public void setContext(ZaltavoHyb ctx) {
		super.setContext(ctx);
	}

	@Override
	public void execute(String action, String jsonArray,
			ADPluginResult callback) {
		// Other action names fall through with no effect, and the callback is never invoked.
		if(action.equals("printPresentDelivery")){
			printPresentDelivery(jsonArray);
		}
	}

	public void printPresentDelivery(String presentRecord){
		try {
			Gson gson = new Gson();
			// 解析实体类数据
			PrizeExchange record = gson.fromJson(presentRecord,
					PrizeExchange.class);
			Bitmap bit = null;
			// A null or empty photo string skips conversion, leaving bit null so the list prints
			// without an image.
			if (record.getPhotoUrl() != null && !record.getPhotoUrl().equals("")) {
				bit = CommonUtil.StringToBitmap(record.getPhotoUrl());
			}
			if(bit!=null){
				PrintHelper.printPrizeDistributionList(ctx, record, BaseActivity.mPrintClass, bit, Config.USE_BIG_SIZE);
			}else{
				PrintHelper.printPrizeDistributionList(ctx, record, BaseActivity.mPrintClass, null, Config.USE_BIG_SIZE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	 
}
