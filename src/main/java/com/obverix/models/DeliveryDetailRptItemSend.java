/*
 * Read-only delivery line of the detail report, with product, unit, type code and quantity as
 * strings.
 */
package com.obverix.models;

/**
 * 送货明细报表: 送货行(DeliveryDetailRptItem.DeliveryDetail)。DeliveryType 0 日常 / 1 加单 / 2 换货。
 */
public class DeliveryDetailRptItemSend {
	private String ProductName;
	private String ProductUnit;
	/**
	 * A string code, so the 0, 1 and 2 cases are matched as "0", "1" and "2".
	 */
	private String DeliveryType;
	private String DeliveryQty;

	public String getProductName() {
		return ProductName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public String getDeliveryType() {
		return DeliveryType;
	}
	public String getDeliveryQty() {
		return DeliveryQty;
	}
}
