/*
 * Read-only holder for one suggestion entry, giving an object id and a display name.
 */
package com.obverix.models;

/**
 * 送货员/餐厅的简要信息(业绩查询的联想列表), Gson 按名填充。
 */
public class BasicRestaurant {
	private String OId;
	private String Name;

	public String getOId() {
		return OId;
	}
	public String getName() {
		return Name;
	}
}
