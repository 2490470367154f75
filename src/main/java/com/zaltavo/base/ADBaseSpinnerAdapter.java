/*
 * Spinner adapter that labels each item by calling the item's getter for mFieldName through
 * reflection. The same TextView-rooted layout serves both the closed spinner and its drop-down
 * list.
 */
package com.zaltavo.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltavo.utils.ADUtils;

import java.util.List;

/**
 * @ClassName: ADBaseSpinnerAdapter
 * @Description: 下拉框适配器,每项显示 Model 中 fieldName 属性的值(通过 getXxx 方法取得);
 *               条目布局的根视图须为 TextView
 */
public class ADBaseSpinnerAdapter<T> extends ArrayAdapter<T> {

	private String mFieldName;

	public ADBaseSpinnerAdapter(Context context, int resource, List<T> objects, String fieldName) {
		super(context, resource, objects);
		this.mFieldName = fieldName;
		setDropDownViewResource(resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindText((TextView) super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bindText((TextView) super.getDropDownView(position, convertView, parent), position);
	}

	private View bindText(TextView view, int position) {
		T item = getItem(position);
		Object value = null;
		try {
			// The getter name is "get" plus the field name unchanged: "ActualQty" finds
			// getActualQty, while "actualQty" looks for getactualQty. A failed lookup or a null
			// item is caught and shows empty text.
			value = item.getClass().getMethod(ADUtils.ModelReflector.getGetterName(mFieldName)).invoke(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setText(value == null ? "" : value.toString());
		return view;
	}
}
