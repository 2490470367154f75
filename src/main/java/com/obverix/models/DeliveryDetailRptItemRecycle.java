/*
 * Read-only recovery line of the delivery detail report: product name, unit and recovered
 * quantity, all strings.
 */
package com.obverix.models;

/**
 * 送货明细报表: 回收行(DeliveryDetailRptItem.RecoverDetail)。
 */
public class DeliveryDetailRptItemRecycle {
	private String ProductName;
	private String ProductUnit;
	private String RecoverQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getRecoverQty() {
		return RecoverQty;
	}
}
