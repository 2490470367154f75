/*
 * Stock product with an id, a name, a unit and an int type code.
 */
package com.obverix.models;

/**
 * 库存产品(实时库存/入库/出库的产品来源)。ProductType: 0 通用 1 原材料 2 办公用品 3 电商 4 日常。
 */
public class StockProductData {
	private String ProductOid;
	private String ProductName;
	private String ProductUnit;
	/**
	 * An int, compared numerically; a value never set reads as 0, the first listed type.
	 */
	private int ProductType;

	public String getProductOid() {
		return ProductOid;
	}
	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public int getProductType() {
		return ProductType;
	}
}
