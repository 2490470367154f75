/*
 * Date picker dialog reduced to year and month. It opens on day 1, hides the calendar view, and
 * hides the platform's day column when a view with the system id name "day" is found; if none is
 * found, the day column stays visible.
 */
package com.obverix.widgets;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 只选年、月的日期对话框（隐藏"日"，回调中的日固定为 1）
 */
public class MonthPickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MonthPickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, 1);
		setTitle("选择月份");
		getDatePicker().setCalendarViewShown(false);
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
