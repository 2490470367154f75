/*
 * Holds one product line of a weekly sending, with the product's OId, its name and its delivery
 * quantity, all kept as strings.
 */
package com.obverix.models;

public class WeeklySendingDetail {
	
	private String ProductOid;
	/**
	 * Stored as text, and this class does no numeric check or parsing on it.
	 */
	private String DeliveryQty;
	private String ProductName;
	
	public WeeklySendingDetail()
	{
		
	}

	public String getDeliveryQty() {
		return DeliveryQty;
	}

	public void setDeliveryQty(String deliveryQty) {
		DeliveryQty = deliveryQty;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getProductOid() {
		return ProductOid;
	}

	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	
}
