/*
 * Selectable product with an id, a name and a no-charge flag, all read-only.
 */
package com.obverix.models;

/**
 * 可选产品(GetProductAndRouteList 返回的 ProductList), 缓存在 Config.PRODUCT_TYPES。
 */
public class ProductType {
	private String Oid;
	private String Name;
	/**
	 * A primitive, so it reads false when never set.
	 */
	private boolean IsUnCharge;

	public String getOid() {
		return Oid;
	}
	public String getName() {
		return Name;
	}
	public boolean isIsUnCharge() {
		return IsUnCharge;
	}
}
