/*
 * One settlement row: business type code, delivery date, pay date, payment type and amount, all
 * strings.
 */
package com.obverix.models;

/**
 * 结算明细的一行。BusinessType 0 送货 / 1 退货 / 2 赠送; PayDate 以 "000" 开头表示未确认。
 */
public class Settlement {
	private String BusinessType;
	private String DeliveryDate;
	/**
	 * A string, so the unconfirmed case is a startsWith("000") test, not a date parse.
	 */
	private String PayDate;
	private String PaymentType;
	private String Amount;

	public String getBusinessType() {
		return BusinessType;
	}
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public String getPayDate() {
		return PayDate;
	}
	public String getPaymentType() {
		return PaymentType;
	}
	public String getAmount() {
		return Amount;
	}
}
