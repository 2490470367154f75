/*
 * Holds the details of a completed payment: trade number, amount as a string, an int payment way,
 * a list of BaseOid entries, and string trade way, trade type, open id and business id. It only
 * stores values; no field is checked or derived, and every field stays null or 0 until set.
 */
package com.obverix.models;

import java.util.ArrayList;

public class PaymentSuccess {

	private String TradeNumber;
	private String PayAmount;
	private int PaymentWay;
	private ArrayList<BaseOid> PaymentOidDetail;
	/**
	 * Public as well as reachable through getTradeWay and setTradeWay, so it can be changed
	 * directly. It is a String here, while PaymentWeb keeps its TradeWay as an int.
	 */
	public String TradeWay;
	public String getTradeWay() {
		return TradeWay;
	}
	public void setTradeWay(String tradeWay) {
		TradeWay = tradeWay;
	}
	public String getTradeNumber() {
		return TradeNumber;
	}
	public void setTradeNumber(String tradeNumber) {
		TradeNumber = tradeNumber;
	}
	public String getPayAmount() {
		return PayAmount;
	}
	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}
	public int getPaymentWay() {
		return PaymentWay;
	}
	public void setPaymentWay(int paymentWay) {
		PaymentWay = paymentWay;
	}
	public ArrayList<BaseOid> getPaymentOidDetail() {
		return PaymentOidDetail;
	}
	public void setPaymentOidDetail(ArrayList<BaseOid> paymentOidDetail) {
		PaymentOidDetail = paymentOidDetail;
	}
	
	
	/**
	 * Declared among the accessors rather than with the other fields; it is still private and
	 * starts as null.
	 */
	private String OpenID;
	public String getOpenID() {
		return OpenID;
	}
	public void setOpenID(String openID) {
		OpenID = openID;
	}
	private String TradeType;
	public String getTradeType() {
		return TradeType;
	}
	public void setTradeType(String tradeType) {
		TradeType = tradeType;
	}
	
	private String BusinessID;
	public String getBusinessID() {
		return BusinessID;
	}
	public void setBusinessID(String businessID) {
		BusinessID = businessID;
	}
	
}
