/*
 * Read-only snapshot of an applied restaurant for editing: status, company and contact details, an
 * address split into province, city and county, coordinates, money terms, ids of related records,
 * a delivery schedule, and the product lines.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 待审核/已申请餐厅的详情(RestApplyActivity 编辑时读取), Gson 按名填充。
 */
public class RestListDetail {
	private String OId;
	private String Status;
	private String CompanyName;
	private String Contact;
	private String ContactPhone;
	private String TelePhone;
	private String UserName;
	private String Province;
	private String City;
	private String County;
	private String Address;
	/**
	 * Coordinates are strings here, unlike CarTraceMap's doubles, so they must be parsed before
	 * any map use.
	 */
	private String Latitude;
	private String Longitude;
	private String Deposite;
	private String ContractPrice;
	/**
	 * Each field ending in Oid holds the id of another record, not a display name.
	 */
	private String BusinessManOid;
	private String RouteOid;
	private String CashierOid;
	private String SettlementOid;
	private String AccountingGroupOid;
	private String NextDate;
	private String Frequency;
	/**
	 * Entries are the mutable ProductApplyType, so editing one changes the same object this detail
	 * holds.
	 */
	private ArrayList<ProductApplyType> ProductEntries;

	public String getOId() {
		return OId;
	}
	public String getStatus() {
		return Status;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public String getContact() {
		return Contact;
	}
	public String getContactPhone() {
		return ContactPhone;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public String getUserName() {
		return UserName;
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
	public String getLatitude() {
		return Latitude;
	}
	public String getLongitude() {
		return Longitude;
	}
	public String getDeposite() {
		return Deposite;
	}
	public String getContractPrice() {
		return ContractPrice;
	}
	public String getBusinessManOid() {
		return BusinessManOid;
	}
	public String getRouteOid() {
		return RouteOid;
	}
	public String getCashierOid() {
		return CashierOid;
	}
	public String getSettlementOid() {
		return SettlementOid;
	}
	public String getAccountingGroupOid() {
		return AccountingGroupOid;
	}
	public String getNextDate() {
		return NextDate;
	}
	public String getFrequency() {
		return Frequency;
	}
	/**
	 * Returns the list itself, not a copy, or null if none was set.
	 */
	public ArrayList<ProductApplyType> getProductEntries() {
		return ProductEntries;
	}
}
