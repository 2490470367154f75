// Stand-in for PayTask of the Alipay SDK (billing). No payment is ever made here: pay answers at once
// with the result of a user who left the cashier without paying (resultStatus 6001), in the
// resultStatus={..};result={..};memo={..} form the app's PayResult parses.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}
