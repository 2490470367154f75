/*
 * Mutable product line of a restaurant application: every field has a getter and setter, so an
 * entry can be built from a chosen product, edited, then sent.
 */
package com.obverix.models;

/**
 * 餐厅申请中的产品行: 服务器返回的 RestListDetail.ProductEntries, 或从 ProductType 选出;
 * 随 RestApplyPostData 一起提交。
 */
public class ProductApplyType {
	private String ProductOid;
	private String ProductName;
	private String UnitPrice;
	private String PlanQty;
	/**
	 * A primitive, so it is false unless set; the isIs getter name comes from adding "is" to the
	 * field name.
	 */
	private boolean IsUnCharge;

	public String getProductOid() {
		return ProductOid;
	}
	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getPlanQty() {
		return PlanQty;
	}
	public void setPlanQty(String planQty) {
		PlanQty = planQty;
	}
	public boolean isIsUnCharge() {
		return IsUnCharge;
	}
	public void setIsUnCharge(boolean isUnCharge) {
		IsUnCharge = isUnCharge;
	}
}
