// Stand-in for BDLocation of the Baidu location SDK: one location fix. The device delivers none by
// itself; a fix is built with the setters and handed over by LocationClient.deliver. As in the SDK,
// a fix without coordinates reads Double.MIN_VALUE (4.9E-324) and the address parts come from
// getAddress().
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private String time;
	private int locType;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private Address address = new Address();
	private String locationDescribe;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddr(Address address) {
		this.address = address;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public void setLocationDescribe(String describe) {
		this.locationDescribe = describe;
	}

	public String getProvince() {
		return address.province;
	}

	public String getCity() {
		return address.city;
	}

	public String getDistrict() {
		return address.district;
	}

	public String getStreet() {
		return address.street;
	}

	public String getStreetNumber() {
		return address.streetNumber;
	}
}
