/*
 * List adapter over a raw ArrayList: the row count and items come from mSource, item ids are just
 * the positions, and getView hands each row to the subclass's getItemView. setDataSource replaces
 * the list and notifies the list view; a null source shows as an empty list.
 */
package com.obverix.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用列表适配器：持有数据源，子类在 getItemView 中生成每一行
 */
@SuppressWarnings("rawtypes")
public abstract class BaseCommonAdapter extends BaseAdapter {

	/** 数据源 */
	public ArrayList mSource;

	/** 设置数据源并刷新 */
	public void setDataSource(ArrayList source) {
		mSource = source;
		refresh();
	}

	/** 刷新列表 */
	protected void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSource == null ? 0 : mSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	/** 生成第 position 行 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
