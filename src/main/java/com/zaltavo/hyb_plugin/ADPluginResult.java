/*
 * Builds the {"code","msg","data"} object a plugin returns to the page, embedding data as real
 * JSON when it looks like an object or array.
 */
package com.zaltavo.hyb_plugin;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: ADPluginResult
 * @Description: 插件返回给页面的结果 {"code","msg","data"}; sendLocalScript 以 javascript:fn('结果文本') 交给页面。
 *               data 为JSON对象/数组文本时以JSON嵌入(页面 JSON.parse 一次即可),否则为字符串
 */
public class ADPluginResult {

	private JSONObject mPluginResult = new JSONObject();

	public ADPluginResult() {
	}

	public ADPluginResult(String code, String msg, String data) {
		try {
			mPluginResult.put("code", code);
			mPluginResult.put("msg", msg);
			Object value = data;
			String text = data == null ? "" : data.trim();
			// "[1,2]" is stored as a JSON array and "ok" as a string. Text that starts with a
			// brace but fails to parse stays as given. Null data leaves no "data" key, since
			// org.json removes a key that is put with null.
			if (text.startsWith("{") || text.startsWith("[")) {
				try {
					value = new JSONTokener(text).nextValue();
				} catch (Exception e) {
					value = data;
				}
			}
			mPluginResult.put("data", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JSONObject getPluginResult() {
		return mPluginResult;
	}

	public void setPluginResult(JSONObject result) {
		mPluginResult = result;
	}
}
