/*
 * Customer restaurant record: the server fields are read-only and only the sort position can
 * change, and Serializable lets the whole object be put in an Intent.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 我的客户列表中的餐厅。作为 Intent extra("data") 传给 RestAddMaintainActivity, 所以是 Serializable。
 * position 只在本地用于拖动排序, 服务器不发送。
 */
public class NewRestaurant implements Serializable {
	private String OId;
	private String CustomerName;
	private String UserName;
	private String ContactPhone;
	private String PhotoUrl;
	private String Province;
	private String City;
	private String County;
	private String Address;
	/**
	 * An int, so it is 0 until setPosition is called; it is the only field with a setter, so
	 * reordering changes nothing else in the record.
	 */
	private int position;

	public String getOId() {
		return OId;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public String getUserName() {
		return UserName;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public String getProvince() {
		return Province;
	}
	public String getCity() {
		return City;
	}
	public String getCounty() {
		return County;
	}
	public String getAddress() {
		return Address;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
}
