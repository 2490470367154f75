/*
 * Describes one customer site: ids, name, photo address, contact phone, coordinates, street
 * address, latest delivery date and two flags, plus a position value set by the caller. It
 * implements Serializable, so Java serialization can write it whole. Every field is a String,
 * boolean or int, which that serialization handles directly.
 */
package com.obverix.models;

import java.io.Serializable;

public class TransRestaurant implements Serializable{

	private String CustomerOid;
	private String CustomerName;
	private String PhotoUrl;
	private boolean IsStockInit;
	private String ContactPhone;
	private String LatestDeliveryDate;
	private String OId;
	/**
	 * Coordinates are strings, so map or distance code has to parse them. Double.parseDouble
	 * throws on a null or empty value.
	 */
	private String Latitude;
	private String Longitude;
	private String Address;
	private int position;
	private boolean IsSignIn;
	
	public String getCustomerOid() {
		return CustomerOid;
	}
	public void setCustomerOid(String customerOid) {
		CustomerOid = customerOid;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	/**
	 * Named isIsStockInit, while the sign-in flag uses getIsSignIn, so the two boolean accessors
	 * use different prefixes.
	 */
	public boolean isIsStockInit() {
		return IsStockInit;
	}
	public void setIsStockInit(boolean isStockInit) {
		IsStockInit = isStockInit;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getLatestDeliveryDate() {
		return LatestDeliveryDate;
	}
	public void setLatestDeliveryDate(String latestDeliveryDate) {
		LatestDeliveryDate = latestDeliveryDate;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public boolean getIsSignIn() {
		return IsSignIn;
	}
	public void setIsSignIn(boolean isSignIn) {
		IsSignIn = isSignIn;
	}
	
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	
}
