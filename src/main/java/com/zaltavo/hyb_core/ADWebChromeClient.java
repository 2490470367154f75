/*
 * Turns page prompt() calls whose default value starts with "adhyb:" into native plugin calls. For
 * "adhyb:Camera.take" the plugin is "Camera" and the action "take", and the prompt message passes
 * through as JSON parameters; other prompts get the default handling.
 */
package com.zaltavo.hyb_core;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaltavo.hyb_plugin.ADPluginManager;
import com.zaltavo.utils.ADDebugger;

/**
 * @ClassName: ADWebChromeClient
 * @Description: 页面调用原生插件的通道: 页面执行
 *               prompt(JSON.stringify({adparams: 参数, adcallback: "回调函数名"}), "adhyb:插件名.方法名"),
 *               在UI线程交给 ADPluginManager.exec(插件名, 方法名, JSON参数); 结果由插件经 sendLocalScript 回调页面
 */
public class ADWebChromeClient extends WebChromeClient {

	private static final String BRIDGE_PREFIX = "adhyb:";

	private ZaltavoHyb mContext;
	private WebView mWebView;

	public ADWebChromeClient(ZaltavoHyb context, WebView webView) {
		this.mContext = context;
		this.mWebView = webView;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (defaultValue == null || !defaultValue.startsWith(BRIDGE_PREFIX)) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		String entry = defaultValue.substring(BRIDGE_PREFIX.length());
		int dot = entry.indexOf('.');
		ADDebugger.LogDeb("plugin call--" + entry);
		// Confirming at once returns "" to the page's prompt, so the page is not left waiting;
		// results arrive later through the plugin.
		result.confirm("");
		// A dot must follow a non-empty plugin name; otherwise nothing is called.
		if (dot > 0) {
			new ADPluginManager(mContext, mWebView).exec(entry.substring(0, dot), entry.substring(dot + 1),
					message == null || message.equals("") ? "{}" : message);
		}
		return true;
	}
}
