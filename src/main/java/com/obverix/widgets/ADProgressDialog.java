/*
 * Indeterminate progress dialog with a fixed loading message that a tap outside cannot dismiss.
 */
package com.obverix.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时显示的等待框
 */
public class ADProgressDialog extends ProgressDialog {

	public ADProgressDialog(Context context) {
		super(context);
		setMessage("正在加载，请稍后...");
		setIndeterminate(true);
		// Only outside touches are blocked; the dialog stays cancelable, so Back can still close
		// it.
		setCanceledOnTouchOutside(false);
	}
}
