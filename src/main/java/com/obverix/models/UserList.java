package com.obverix.models;

/**
 * 收款员等人员(GetProductAndRouteList 返回的 UserList), 缓存在 Config.USER_LIST。
 */
public class UserList {
	private String OId;
	private String Name;

	public String getOId() {
		return OId;
	}
	public String getName() {
		return Name;
	}
}
