/*
 * Holds one row of store delivery data as plain strings plus an integer flag. Setters fill it and
 * getters read it back, with no checking or conversion in between. Dates and quantity are kept as
 * text, so any date comparison or arithmetic has to parse them first.
 */
package com.obverix.models;

public class StoreDeliveryList{
	
	private String CustomerName;
	private String OrderDate;
	private String ShipDate;
	private String Name;
	private String Unit;
	/**
	 * Quantity is text, not a number, so summing rows means parsing each value and handling null
	 * or non-numeric entries.
	 */
	private String Qty;
	private String OId;
	private String ConfirmType;
	private String PaymentType;
	private String DeliveryOId;
	/**
	 * Stored as an int rather than a boolean, so callers decide which values count as true; it is
	 * 0 when never set.
	 */
	private int IsCanUpdate;
	
	public String getCustomerName() {
		return CustomerName;
	}

	public String getOrderDate() {
		return OrderDate;
	}

	public String getShipDate() {
		return ShipDate;
	}

	public String getName() {
		return Name;
	}

	public String getUnit() {
		return Unit;
	}

	public String getQty() {
		return Qty;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public void setOrderDate(String orderDate) {
		OrderDate = orderDate;
	}

	public void setShipDate(String shipDate) {
		ShipDate = shipDate;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public void setQty(String qty) {
		Qty = qty;
	}

	public String getOId() {
		return OId;
	}

	public void setOId(String OId) {
		this.OId = OId;
	}

	public String getConfirmType() {
		return ConfirmType;
	}

	public String getPaymentType() {
		return PaymentType;
	}
	
	public void setConfirmType(String confirmType) {
		ConfirmType = confirmType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getDeliveryOId() {
		return DeliveryOId;
	}

	public void setDeliveryOId(String deliveryOId) {
		DeliveryOId = deliveryOId;
	}

	public int getIsCanUpdate() {
		return IsCanUpdate;
	}

	public void setIsCanUpdate(int isCanUpdate) {
		IsCanUpdate = isCanUpdate;
	}
}
