/*
 * Holds one send record: a WeekDay string, an OId, an IsSend flag and a list of
 * WeeklySendingDetail products, each read and written through plain getters and setters.
 */
package com.obverix.models;

import java.util.ArrayList;

public class WeeklySending {
	
	private String WeekDay;
	private String OId;
	private boolean IsSend;
	private ArrayList<WeeklySendingDetail> Products;
	
	public WeeklySending()
	{
		// The list starts empty, so getProducts returns null only after setProducts is given null.
		Products = new ArrayList<WeeklySendingDetail>();
	}

	public String getWeekDay() {
		return WeekDay;
	}

	public void setWeekDay(String weekDay) {
		WeekDay = weekDay;
	}

	public String getOId() {
		return OId;
	}

	public void setOId(String oId) {
		OId = oId;
	}

	public boolean isIsSend() {
		return IsSend;
	}

	public void setIsSend(boolean isSend) {
		IsSend = isSend;
	}

	public ArrayList<WeeklySendingDetail> getProducts() {
		return Products;
	}

	public void setProducts(ArrayList<WeeklySendingDetail> products) {
		Products = products;
	}
	
	
}
