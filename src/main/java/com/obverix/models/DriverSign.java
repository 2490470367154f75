/*
 * Write-only sign-in record: customer id, restaurant name, date, address and coordinates are set
 * one by one, then serialized.
 */
package com.obverix.models;

/**
 * 司机签到数据, Gson 序列化为 /api/Driver/DriverSignIn 的请求体。
 */
public class DriverSign {
	private String CustomerOid;
	private String RestaurantName;
	private String Date;
	private String Address;
	/**
	 * Coordinates are strings here, unlike the doubles in CarTraceMap, so a location must be
	 * turned into text before it is set.
	 */
	private String Latitude;
	private String Longitude;

	public void setCustomerOid(String customerOid) {
		CustomerOid = customerOid;
	}
	public void setRestaurantName(String restaurantName) {
		RestaurantName = restaurantName;
	}
	public void setDate(String date) {
		Date = date;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
}
