/*
 * One subtotal line of a customer's stock, with name, unit and quantity all kept as strings.
 */
package com.obverix.models;

/**
 * 客户库存小计的一行(CustomerStock.SubtotalDetails)。
 */
public class CustomerStockCount {
	private String ProductName;
	private String ProductUnit;
	/**
	 * A String, so callers parse it before any arithmetic.
	 */
	private String StockQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getStockQty() {
		return StockQty;
	}
}
