/*
 * One stop on a vehicle trace: restaurant name, address and date as text, plus a coordinate pair.
 */
package com.obverix.models;

/**
 * 车辆轨迹上的一个点(送达的餐厅), Gson 按名填充。
 */
public class CarTraceMap {
	private String RestaurantName;
	private String Address;
	private String Date;
	/**
	 * Primitive doubles, so a point whose coordinates were never set reads as 0.0 rather than
	 * null.
	 */
	private double Latitude;
	private double Longitude;

	public String getRestaurantName() {
		return RestaurantName;
	}
	public String getAddress() {
		return Address;
	}
	public String getDate() {
		return Date;
	}
	public double getLatitude() {
		return Latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
}
