// Stand-in for Tencent of the Tencent QQ open SDK (QQ share). QQ is not installed here, so a share
// goes nowhere and no result comes back; the last share request is kept where a test can read it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, Object listener) {
		lastShare = params;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
