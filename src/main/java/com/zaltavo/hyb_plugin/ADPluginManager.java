/*
 * Dispatches a call from script to a plugin class. exec resolves the class by name under
 * ADPluginConfig.PLUGIN_PACKAGE and creates a fresh instance on every call. It injects the
 * ZaltavoHyb context, unpacks the JSON arguments and invokes execute. Any failure, including an
 * unknown class, is printed and swallowed, so callers get no error signal.
 */
package com.zaltavo.hyb_plugin;

import android.webkit.WebView;

import com.zaltavo.hyb_core.ZaltavoHyb;
import com.zaltavo.utils.ADDebugger;

import org.json.JSONObject;

public class ADPluginManager {
	
	private final ZaltavoHyb ctx;
	private final WebView app;
	
	public ADPluginManager(ZaltavoHyb ctx, WebView app){
		this.ctx = ctx;
		this.app = app;
	}
	public void exec(String plaginName,String action,String jsonArgs) {
		
		
		try {
			ADPlugin plugin = getPlugin(plaginName);

			String paramsArgs="";
			
			ADDebugger.LogDeb("jsonArgs--"+jsonArgs);
			
			// jsonArgs must be a JSON object. For {"adparams":{"x":1},"adcallback":"cb"} the
			// plugin gets params {"x":1} as text and a result holding {"adcallback":"cb"}.
			JSONObject jObj=new JSONObject(jsonArgs);
			if(jObj.has("adparams")){
				paramsArgs=jObj.get("adparams").toString();
			}
			if(jObj.has("adcallback")){
				String callback = jObj.getString("adcallback");
				if (!callback.equals("")) {
					//如果存在回调函数
					JSONObject resultObj=new JSONObject();
					resultObj.put("adcallback", callback);
					
					ADPluginResult result=new ADPluginResult();
					result.setPluginResult(resultObj);
					plugin.execute(action, paramsArgs, result);
				}else {
					plugin.execute(action, paramsArgs, null);
				}

			}else {
				plugin.execute(action, paramsArgs, null);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//插件入口PluginName.action
	private Class getClassByName(String clazz) throws ClassNotFoundException {
		Class c = null;
	 
		if (c == null) {
			c = Class.forName(clazz);
			ADDebugger.LogDeb("PluginName--"+c.getSimpleName());
		}
	 
		return c;
	}
	
	/**
	 * Returns null when the class is missing, has no accessible no-arg constructor or is not an
	 * ADPlugin. exec then hits a NullPointerException that its own catch absorbs.
	 */
	private ADPlugin getPlugin(String clazz) {
		try {
			
			ADDebugger.LogDeb("packagename-->"+ADPluginConfig.PLUGIN_PACKAGE);
			
			String packagename = ADPluginConfig.PLUGIN_PACKAGE;
			Class claz = getClassByName(packagename + "." + clazz);
			ADPlugin plugin = (ADPlugin) claz.newInstance();
			plugin.setContext(this.ctx);
			return plugin;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}

}
