/*
 * Holds one product's stock entry as strings: its id, name, number, unit and the quantity still to
 * be delivered. The values are set and read without conversion.
 */
package com.obverix.models;

public class TransDeliveryStock {
	
	private String ProductOid;
	private String ProductName;
	/**
	 * Text rather than a number, so a null or empty value must be handled before parsing it for
	 * any comparison.
	 */
	private String WillDeliveryQty;
	private String ProductUnit;
	private String ProductNumber;
	
	public String getProductOid() {
		return ProductOid;
	}
	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getWillDeliveryQty() {
		return WillDeliveryQty;
	}
	public void setWillDeliveryQty(String willDeliveryQty) {
		WillDeliveryQty = willDeliveryQty;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	public String getProductNumber() {
		return ProductNumber;
	}
	public void setProductNumber(String productNumber) {
		ProductNumber = productNumber;
	}
	

}
