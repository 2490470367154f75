/*
 * One payment history entry with its paid date, payment type and amount, all kept as strings.
 */
package com.obverix.models;

/**
 * 支付历史记录的每个单项
 * 
 * 
 */
public class PaymentRecordDetail {

	private String PaidDate;
	private String TotalAmount;
	private String PaidType;

	public String getPaidDate() {
		return PaidDate;
	}

	public void setPaidDate(String paidDate) {
		PaidDate = paidDate;
	}

	public String getPaidType() {
		return PaidType;
	}

	public void setPaidType(String paidType) {
		PaidType = paidType;
	}

	public String getTotalAmount() {
		// Returns the stored amount minus its last two characters, so "8.50" gives "8."; a null
		// value or one shorter than two characters throws.
		return TotalAmount.substring(0, TotalAmount.length() - 2);
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

}
