/*
 * Holds one location fix as strings, with the location library's Address object kept next to them.
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it.
 */
package com.obverix.models;

import com.baidu.location.Address;

import java.io.Serializable;

/**
 * 定位信息。LocationService 从 BDLocation 填写, 再以 JSON 广播(ADUtils.getJsonObject),
 * 接收方用 ADUtils.bindData 还原; MapLocationActivity 把它作为 Intent extra 返回, 所以是 Serializable。
 * 经纬度都是字符串, Lontitude 的拼写与广播的 JSON 键一致。
 */
public class BaiduLocationInfo implements Serializable {
	private String Time;
	private String LocationType;
	/**
	 * Coordinates are stored as text exactly as they were set, so nothing is rounded or parsed
	 * here.
	 */
	private String Latitude;
	private String Lontitude;
	private String Radius;
	private String Province;
	private String City;
	private String District;
	private String Street;
	/**
	 * mAddr is set apart from the Province, City, District and Street strings; nothing here keeps
	 * the two in step.
	 */
	private Address mAddr;

	public void setTime(String time) {
		Time = time;
	}
	public void setLocationType(String locationType) {
		LocationType = locationType;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getLontitude() {
		return Lontitude;
	}
	public void setLontitude(String lontitude) {
		Lontitude = lontitude;
	}
	public void setRadius(String radius) {
		Radius = radius;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getDistrict() {
		return District;
	}
	public void setDistrict(String district) {
		District = district;
	}
	public String getStreet() {
		return Street;
	}
	public void setStreet(String street) {
		Street = street;
	}
	public Address getmAddr() {
		return mAddr;
	}
	public void setmAddr(Address mAddr) {
		this.mAddr = mAddr;
	}
}
