/*
 * Holds one customer's part of a report: name, id, quantity text and a list of TransReportListItem
 * details.
 */
package com.obverix.models;

import java.util.ArrayList;

public class TransReportList {
	private String CustomerName;
	private String CustomerOid;
	private String CustomerQty;
	/**
	 * Stored and returned as the same reference, so edits to the returned list change this entry.
	 */
	private ArrayList<TransReportListItem> ProDetails;
	/**
	 * Set by the caller rather than derived from the other fields, and 0 when never set.
	 */
	private int position;
	
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getCustomerQty() {
		return CustomerQty;
	}
	public void setCustomerQty(String customerQty) {
		CustomerQty = customerQty;
	}
	public ArrayList<TransReportListItem> getProDetails() {
		return ProDetails;
	}
	public void setProDetails(ArrayList<TransReportListItem> proDetails) {
		ProDetails = proDetails;
	}
	public String getCustomerOid() {
		return CustomerOid;
	}
	public void setCustomerOid(String customerOid) {
		CustomerOid = customerOid;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
