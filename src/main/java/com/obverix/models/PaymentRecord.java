/*
 * Payment history summary: a total count and total amount kept as strings, plus the list of
 * PaymentRecordDetail entries.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 支付记录
 * 
 * 
 */
public class PaymentRecord {

	private String TotalQty;
	private ArrayList<PaymentRecordDetail> PaymentDetail;
	private String TotalAmount;

	public String getTotalQty() {
		return TotalQty;
	}

	public void setTotalQty(String totalQty) {
		TotalQty = totalQty;
	}

	public ArrayList<PaymentRecordDetail> getPaymentDetail() {
		return PaymentDetail;
	}

	public void setPaymentDetail(
			ArrayList<PaymentRecordDetail> paymentDetail) {
		PaymentDetail = paymentDetail;
	}

	public String getTotalAmount() {
		// Drops the last two characters of the stored string, so "12.00" becomes "12.". A null
		// value throws NullPointerException, and a string shorter than two characters throws
		// StringIndexOutOfBoundsException.
		return TotalAmount.substring(0, TotalAmount.length() - 2);
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

}
