// Stand-in for WXAPIFactory of the WeChat SDK (share and pay: billing / sign-in service). WeChat is not
// installed here, and the handle answers as the SDK does then: not installed, API level 0 (so the app
// finds WeChat pay unsupported), registerApp and sendReq refused, no answer to hand to the handler.
// Nothing is ever paid. The requests the app tried to send are kept in `sent` where a test can read them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}

			public int getWXAppSupportAPI() {
				return 0;
			}

			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
