/*
 * Product line of an extra-order request lookup: name, unit, added quantity and allowed quantity,
 * all strings.
 */
package com.obverix.models;

/**
 * 加单申请查询的产品行(SearchRequest.ProductDetail)。
 */
public class SearchRequestItem {
	private String ProductName;
	private String ProductUnit;
	private String AddQty;
	private String AlloweQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getAddQty() {
		return AddQty;
	}
	public String getAlloweQty() {
		return AlloweQty;
	}
}
