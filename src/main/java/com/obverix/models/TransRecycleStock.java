/*
 * Holds one product's recovery stock entry as strings that are set and returned unchanged: its id,
 * name, number, unit and recovered quantity.
 */
package com.obverix.models;

public class TransRecycleStock {
	private String ProductOid;
	private String ProductName;
	/**
	 * Stored as text, so callers parsing it for totals must cope with null or non-numeric values.
	 */
	private String RecoverQty;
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
	public String getRecoverQty() {
		return RecoverQty;
	}
	public void setRecoverQty(String recoverQty) {
		RecoverQty = recoverQty;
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
