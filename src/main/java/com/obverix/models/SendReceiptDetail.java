/*
 * Holds one row of a send receipt: the date, the product and its unit, and the quantities
 * delivered, recovered and returned as packaged or bulk.
 */
package com.obverix.models;

public class SendReceiptDetail {
	private String Date;
	private String ProductName;
	private String ProductUnit;
	/**
	 * ChargeType is a String here, while the selection classes hold it as an int. Code that
	 * compares the two must convert one of them.
	 */
	private String ChargeType;
	/**
	 * ManageStock and every quantity are kept as raw Strings, with no parsing or defaults, so each
	 * is null until set.
	 */
	private String ManageStock;
	private String DeliveryQty;
	private String RecoverQty;
	private String PackageReturnQty;
	private String BulkReturnQty;
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	public String getChargeType() {
		return ChargeType;
	}
	public void setChargeType(String chargeType) {
		ChargeType = chargeType;
	}
	public String getManageStock() {
		return ManageStock;
	}
	public void setManageStock(String manageStock) {
		ManageStock = manageStock;
	}
	public String getDeliveryQty() {
		return DeliveryQty;
	}
	public void setDeliveryQty(String deliveryQty) {
		DeliveryQty = deliveryQty;
	}
	public String getRecoverQty() {
		return RecoverQty;
	}
	public void setRecoverQty(String recoverQty) {
		RecoverQty = recoverQty;
	}
	public String getPackageReturnQty() {
		return PackageReturnQty;
	}
	public void setPackageReturnQty(String packageReturnQty) {
		PackageReturnQty = packageReturnQty;
	}
	public String getBulkReturnQty() {
		return BulkReturnQty;
	}
	public void setBulkReturnQty(String bulkReturnQty) {
		BulkReturnQty = bulkReturnQty;
	}
	
	
}
