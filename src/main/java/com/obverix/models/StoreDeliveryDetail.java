/*
 * Holds one store delivery order: its id, customer, address, shipper, mall order number, the
 * order, ship-order and ship dates, and its commodity lines.
 */
package com.obverix.models;

import java.util.ArrayList;

public class StoreDeliveryDetail {
	private String OId;
	private String CustomerName;
	private String Address;
	private String ShipMan;
	private String MallOrderNumber;
	/**
	 * The three dates are kept as unparsed Strings, so any ordering or comparison between them is
	 * left to the caller.
	 */
	private String ShipOrderDate;
	private String OrderDate;
	private String ShipDate;
	/**
	 * The commodity list is stored and returned by reference and is null until it is set.
	 */
	private ArrayList<StoreDeliveryDetailList> CommodityList;

	public String getOId() {
		return OId;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public String getAddress() {
		return Address;
	}

	public String getShipMan() {
		return ShipMan;
	}

	public String getMallOrderNumber() {
		return MallOrderNumber;
	}

	public String getShipOrderDate() {
		return ShipOrderDate;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getShipDate() {
		return ShipDate;
	}

	public ArrayList<StoreDeliveryDetailList> getCommodityList() {
		return CommodityList;
	}

	/**
	 * The parameter has the same name as the field, so this. is needed. Without it the assignment
	 * would write the parameter to itself and leave the field unchanged.
	 */
	public void setOId(String OId) {
		this.OId = OId;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setShipMan(String shipMan) {
		ShipMan = shipMan;
	}

	public void setMallOrderNumber(String mallOrderNumber) {
		MallOrderNumber = mallOrderNumber;
	}

	public void setShipOrderDate(String shipOrderDate) {
		ShipOrderDate = shipOrderDate;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public void setShipDate(String shipDate) {
		ShipDate = shipDate;
	}

	public void setCommodityList(ArrayList<StoreDeliveryDetailList> commodityList) {
		CommodityList = commodityList;
	}
	


}
