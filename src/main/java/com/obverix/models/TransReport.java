/*
 * Pairs a total quantity with a list of per-customer TransReportList entries; the list reference
 * is stored and returned as given, without copying.
 */
package com.obverix.models;

import java.util.ArrayList;

public class TransReport {
	private int TotalQty;
	private ArrayList<TransReportList> CusDetail;
	
	public int getTotalQty() {
		return TotalQty;
	}
	public void setTotalQty(int totalQty) {
		TotalQty = totalQty;
	}
	public ArrayList<TransReportList> getCusDetail() {
		return CusDetail;
	}
	public void setCusDetail(ArrayList<TransReportList> cusDetail) {
		CusDetail = cusDetail;
	}
}
