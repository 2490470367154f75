/*
 * Product line of an exchange request lookup: name, unit, requested quantity and allowed quantity,
 * all strings.
 */
package com.obverix.models;

/**
 * 换货申请查询的产品行(SearchExchange.ProductDetail)。
 */
public class SearchExchangeItem {
	private String ProductName;
	private String ProductUnit;
	private String ExchangeQty;
	private String AlloweQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getExchangeQty() {
		return ExchangeQty;
	}
	public String getAlloweQty() {
		return AlloweQty;
	}
}
