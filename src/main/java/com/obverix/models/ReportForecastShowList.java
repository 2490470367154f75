/*
 * Mutable group of forecast items under one date; both fields start null and are set by whoever
 * builds the group.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 配送预测按配送日期分组后的一组(本地组装, 不来自服务器)。
 */
public class ReportForecastShowList {
	private String Date;
	private ArrayList<ReportForecastItem> ItemList;

	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public ArrayList<ReportForecastItem> getItemList() {
		return ItemList;
	}
	/**
	 * Keeps the given list itself, so later changes to that list show here.
	 */
	public void setItemList(ArrayList<ReportForecastItem> itemList) {
		ItemList = itemList;
	}
}
