/*
 * Read-only return line of the delivery detail report, with every value held as a string.
 */
package com.obverix.models;

/**
 * 送货明细报表: 退货行(DeliveryDetailRptItem.ReturnDetail)。PakeageType 0 散装 / 1 整装。
 */
public class DeliveryDetailRptItemBack {
	private String ProductName;
	private String ProductUnit;
	/**
	 * A string code, so checks against the 0 and 1 values must compare strings, not ints.
	 */
	private String PakeageType;
	private String ReturnQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getPakeageType() {
		return PakeageType;
	}
	public String getReturnQty() {
		return ReturnQty;
	}
}
