/*
 * Read-only product line of one trade in a receipt; quantity, price, amount and trade amount all
 * stay strings.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 收款单中一笔交易的产品行(DriverReceiveTrade.ProductDetail)。
 * Serializable, 因为所在的 DriverReceiveTrade 随 Bundle 传递。
 */
public class DriverReceiveProduct implements Serializable {
	private String ProductName;
	private String ProductUnit;
	/**
	 * Quantity, price and both amounts are strings, so callers parse them before any arithmetic.
	 */
	private String Qty;
	private String Price;
	private String Amount;
	private String TradeAmount;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getQty() {
		return Qty;
	}
	public String getPrice() {
		return Price;
	}
	public String getAmount() {
		return Amount;
	}
	public String getTradeAmount() {
		return TradeAmount;
	}
}
