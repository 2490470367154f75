/*
 * Name and Oid pair with a forbid flag. The empty constructor leaves null, null and false for
 * setters to fill. IsForbid has no setter and is set only through the three-argument constructor.
 */
package com.obverix.models;

/**
 * 通用的 名称 + Oid 类型项: 服务器的结算方式(SettlementType)、核算分组(AccountingGroup),
 * 也用于本地的选项(如 "全部" 为 Oid "0", 打印字号)。
 */
public class BaseType {
	private String Name;
	private String Oid;
	private boolean IsForbid;

	public BaseType() {
	}

	public BaseType(String name, String oid, boolean isForbid) {
		Name = name;
		Oid = oid;
		IsForbid = isForbid;
	}

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOid() {
		return Oid;
	}
	public void setOid(String oid) {
		Oid = oid;
	}
	public boolean isIsForbid() {
		return IsForbid;
	}
}
