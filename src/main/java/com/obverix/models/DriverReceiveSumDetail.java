/*
 * Read-only summary row of a receipt settlement: product name, two unit names, two total
 * quantities and a subtotal amount.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 收款结算合计的一行(DriverReceive.SumDetail)。
 * Serializable, 因为所在的 DriverReceive 随 Bundle 传递。
 */
public class DriverReceiveSumDetail implements Serializable {
	private String ProductName;
	private String ProductUnit;
	private String ProductWorkUnit;
	/**
	 * Both totals and SubAmount are strings, so any sum across rows needs parsing first.
	 */
	private String TotalQty;
	private String TotalZZQty;
	private String SubAmount;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getProductWorkUnit() {
		return ProductWorkUnit;
	}
	public String getTotalQty() {
		return TotalQty;
	}
	public String getTotalZZQty() {
		return TotalZZQty;
	}
	public String getSubAmount() {
		return SubAmount;
	}
}
