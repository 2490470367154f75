/*
 * Holds the header of one exchange search result: customer name, creation date and confirmation
 * status, all as Strings, along with its product lines.
 */
package com.obverix.models;

import java.util.ArrayList;

public class SearchExchange {
	private String CustmorName;
	private String CreateDate;
	private String ComfirmStatus;
	/**
	 * The getter hands back this same list object, so a caller that edits it changes this result.
	 * The list is null until it is set.
	 */
	private ArrayList<SearchExchangeItem> ProductDetail;
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getCustmorName() {
		return CustmorName;
	}
	public void setCustmorName(String custmorName) {
		CustmorName = custmorName;
	}
	public String getComfirmStatus() {
		return ComfirmStatus;
	}
	public void setComfirmStatus(String comfirmStatus) {
		ComfirmStatus = comfirmStatus;
	}
	public ArrayList<SearchExchangeItem> getProductDetail() {
		return ProductDetail;
	}
	public void setProductDetail(ArrayList<SearchExchangeItem> productDetail) {
		ProductDetail = productDetail;
	}
}
