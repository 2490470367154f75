/*
 * Holds the header of one request search result: customer name, creation date and confirmation
 * status as Strings, along with its product lines.
 */
package com.obverix.models;

import java.util.ArrayList;

public class SearchRequest {
	private String CustmorName;
	private String CreateDate;
	private String ComfirmStatus;
	/**
	 * The list is shared by reference with whoever sets or gets it, and it is null until
	 * setProductDetail is called.
	 */
	private ArrayList<SearchRequestItem> ProductDetail;
	public String getCustmorName() {
		return CustmorName;
	}
	public void setCustmorName(String custmorName) {
		CustmorName = custmorName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getComfirmStatus() {
		return ComfirmStatus;
	}
	public void setComfirmStatus(String comfirmStatus) {
		ComfirmStatus = comfirmStatus;
	}
	public ArrayList<SearchRequestItem> getProductDetail() {
		return ProductDetail;
	}
	public void setProductDetail(ArrayList<SearchRequestItem> productDetail) {
		ProductDetail = productDetail;
	}
	
	
}
