/*
 * One total row of a delivery record: product id, name, unit and quantity as strings, shared by
 * several total lists.
 */
package com.obverix.models;

/**
 * 送货记录合计的一行(DeliveryTotal / RecoverTotal / SZReturnTotal / ZZReturnTotal)。
 */
public class TransTotalDetail {
	private String ProductOid;
	private String ProductName;
	private String ProductUnit;
	private String Qty;

	public String getProductOid() {
		return ProductOid;
	}
	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getQty() {
		return Qty;
	}
}
