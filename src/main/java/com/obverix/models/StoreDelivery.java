/*
 * Holds a store's shipping summary: a count of orders waiting to ship, the list of orders and the
 * list of per-commodity quantity totals.
 */
package com.obverix.models;

import java.util.ArrayList;

public class StoreDelivery {

	/**
	 * ToShipCount is an int, so it reads 0 until set. Nothing here works it out from OrderList.
	 */
	private int ToShipCount;
	private ArrayList<StoreDeliveryList> OrderList;
	private ArrayList<StoreDeliveryCountList> CommodityList;

	public int getToShipCount() {
		return ToShipCount;
	}

	public ArrayList<StoreDeliveryList> getOrderList() {
		return OrderList;
	}
	
	public ArrayList<StoreDeliveryCountList> getCommodityList() {
		return CommodityList;
	}

	public void setToShipCount(int toShipCount) {
		ToShipCount = toShipCount;
	}

	public void setOrderList(ArrayList<StoreDeliveryList> orderList) {
		OrderList = orderList;
	}

	public void setCommodityList(ArrayList<StoreDeliveryCountList> commodityList) {
		CommodityList = commodityList;
	}

}
