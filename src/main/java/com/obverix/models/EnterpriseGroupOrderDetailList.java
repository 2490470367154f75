/*
 * One goods line of a group order: name, image URL, price and amount as strings, quantity as an
 * int.
 */
package com.obverix.models;

/**
 * 企业团购订单的商品行(EnterpriseGroupOrderDetail.List)。
 */
public class EnterpriseGroupOrderDetailList {
	private String Name;
	private String ImgUrl;
	/**
	 * An int, so a quantity that was never set reads as 0.
	 */
	private int Qty;
	private String Price;
	private String Amount;

	public String getName() {
		return Name;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public int getQty() {
		return Qty;
	}
	public String getPrice() {
		return Price;
	}
	public String getAmount() {
		return Amount;
	}
}
