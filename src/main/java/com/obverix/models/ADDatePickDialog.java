/*
 * Thin DatePickerDialog subclass that passes every argument straight to the platform constructor,
 * so the listener receives the chosen date unchanged.
 */
package com.obverix.models;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框(起止日期筛选用)。monthOfYear 与 DatePickerDialog 一样从 0 开始。
 */
public class ADDatePickDialog extends DatePickerDialog {

	public ADDatePickDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}
}
