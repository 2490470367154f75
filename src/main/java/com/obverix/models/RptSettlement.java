/*
 * Holds one settlement report entry, giving its own id and the id and name of the customer it
 * belongs to.
 */
package com.obverix.models;

public class RptSettlement {
	private String OId;
	private String CustomerOid;
	private String CustomerName;
	public String getCustomerOid() {
		return CustomerOid;
	}
	public void setCustomerOid(String customerOid) {
		CustomerOid = customerOid;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	
}
