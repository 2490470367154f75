/*
 * Contract for native plugins: setContext gives the host, and execute runs a named action with
 * JSON parameters.
 */
package com.zaltavo.hyb_plugin;

import com.zaltavo.hyb_core.ZaltavoHyb;

/**
 * @ClassName: ADIPlagin
 * @Description: 插件接口
 */
public interface ADIPlagin {

	void execute(String action, String params, ADPluginResult callbackContext);

	void setContext(ZaltavoHyb ctx);
}
