/*
 * Prize delivery slip read from JSON: header text fields, a signature image string, and a list of
 * prize lines of the nested PrizeDetail type.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 奖品配送单(网页插件 printPresentDelivery 传来的 JSON)。PhotoUrl 是签名图片的 Base64 字符串。
 */
public class PrizeExchange {
	private String Date;
	private String CustomerName;
	private String DeliveryMan;
	private String DeliveryDate;
	private String PhotoUrl;
	/**
	 * No default list is created, so this stays null until filled and callers check before
	 * iterating.
	 */
	private ArrayList<PrizeDetail> CommodityList;

	public String getDate() {
		return Date;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public String getDeliveryMan() {
		return DeliveryMan;
	}
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public ArrayList<PrizeDetail> getCommodityList() {
		return CommodityList;
	}

	/**
	 * 兑换的奖品: 名称与数量。
	 */
	public static class PrizeDetail {
		private String Name;
		/**
		 * Quantity is a string, as in the other line types.
		 */
		private String Qty;

		public String getName() {
			return Name;
		}
		public String getQty() {
			return Qty;
		}
	}
}
