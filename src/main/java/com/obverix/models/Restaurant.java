/*
 * Describes one customer outlet for the client and stores part of it in a local database table
 * through ORMLite. Only the fields marked with @DatabaseField are written to or read from that
 * table. The other fields hold extra details that other code sets in memory and reads back. The
 * class implements Serializable, so a whole instance can be passed as one value. Because no
 * serialVersionUID is declared, adding or removing a field changes the computed stream version,
 * and instances written before the change will no longer read back.
 */
package com.obverix.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * With no table name given, ORMLite takes the table name from the class. Each annotated field
 * without a columnName becomes a column named after the field itself, so renaming one of these
 * fields renames its column.
 */
@DatabaseTable
public class Restaurant implements Serializable {
	@DatabaseField
	private String CompanyCode;
	@DatabaseField
	private String RouteOid;
	@DatabaseField
	private String DriverOid;
	@DatabaseField
	private String LastDriverOid;
	/**
	 * CompanyName, OId and ContactPhone are the only columns given an index. That makes lookups by
	 * company name, id or phone cheaper than lookups on the other columns.
	 */
	@DatabaseField(index = true)
	private String CompanyName;
	@DatabaseField(index = true)
	private String OId;
	@DatabaseField(index =true)
	private String ContactPhone;
	@DatabaseField
	private String Address;
	@DatabaseField
	private String Contact;
	@DatabaseField
	private String PhotoUrl;
	@DatabaseField
	private String Province;
	@DatabaseField
	private String City;
	@DatabaseField
	private String County;
	/**
	 * TimeStamp is a primitive long, so a row that never had it set is stored as 0 rather than
	 * null.
	 */
	@DatabaseField
	private long TimeStamp;
	/**
	 * IsForbid is a primitive boolean and defaults to false, both in a new object and in any row
	 * where it was never set.
	 */
	@DatabaseField
	private boolean IsForbid;
	@DatabaseField
	private String PinYinShortCode;

	/**
	 * From here down, none of the fields are persisted. An object loaded from the table has them
	 * null, or 0 for position, until code fills them in. They are still included in Java
	 * serialization, because none is marked transient.
	 */
	private int position;
	private String CategoryName;
	private String CategoryOid;
	private String DishCategoryName;
	private String DishCategoryOid;
	private String Number;
	private String RouteName;
	private String WeixinPhotoUrl;
	private String DriverName;
	private String DriverPhone;
	private String DriverPhotoUrl;
	private String ServiceName;
	private String ServicePhone;
	private String ServicePhotoUrl;
	private String LegalName;
	private String LegalCode;
	private String DailyTraffic;
	private String CompanyName2CT;
	private String TelePhone;
	private String Latitude;
	private String Longitude;
	private String BusinessManEmployeeName;
	private String BusinessManOid;
	private String UserName;
	private String Deposite;
	private String ProductOid;
	private String UnitPrice;
	private String Sort;
	
	/**
	 * position is the only int among the non-persisted fields, so it reads 0 on a freshly loaded
	 * or constructed object.
	 */
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}

	public String getContactPhone() {
		return ContactPhone;
	}
	public void setContactPhone(String contactPhone) {
		ContactPhone = contactPhone;
	}
	public String getCategoryName() {
		return CategoryName;
	}
	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	public String getCategoryOid() {
		return CategoryOid;
	}
	public void setCategoryOid(String categoryOid) {
		CategoryOid = categoryOid;
	}
	public String getDishCategoryName() {
		return DishCategoryName;
	}
	public void setDishCategoryName(String dishCategoryName) {
		DishCategoryName = dishCategoryName;
	}
	public String getDishCategoryOid() {
		return DishCategoryOid;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setDishCategoryOid(String dishCategoryOid) {
		DishCategoryOid = dishCategoryOid;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getRouteOid() {
		return RouteOid;
	}
	public void setRouteOid(String routeOid) {
		RouteOid = routeOid;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getDriverOid() {
		return DriverOid;
	}
	public void setDriverOid(String driverOid) {
		DriverOid = driverOid;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public String getWeixinPhotoUrl() {
		return WeixinPhotoUrl;
	}
	public void setWeixinPhotoUrl(String weixinPhotoUrl) {
		WeixinPhotoUrl = weixinPhotoUrl;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public String getDriverPhone() {
		return DriverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		DriverPhone = driverPhone;
	}
	public String getDriverPhotoUrl() {
		return DriverPhotoUrl;
	}
	public void setDriverPhotoUrl(String driverPhotoUrl) {
		DriverPhotoUrl = driverPhotoUrl;
	}
	public String getServiceName() {
		return ServiceName;
	}
	public void setServiceName(String serviceName) {
		ServiceName = serviceName;
	}
	public String getServicePhone() {
		return ServicePhone;
	}
	public void setServicePhone(String servicePhone) {
		ServicePhone = servicePhone;
	}
	public String getServicePhotoUrl() {
		return ServicePhotoUrl;
	}
	public void setServicePhotoUrl(String servicePhotoUrl) {
		ServicePhotoUrl = servicePhotoUrl;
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
	public String getCounty() {
		return County;
	}
	public void setCounty(String county) {
		County = county;
	}
	public String getLegalName() {
		return LegalName;
	}
	public void setLegalName(String legalName) {
		LegalName = legalName;
	}
	public String getLegalCode() {
		return LegalCode;
	}
	public void setLegalCode(String legalCode) {
		LegalCode = legalCode;
	}
	public String getDailyTraffic() {
		return DailyTraffic;
	}
	public void setDailyTraffic(String dailyTraffic) {
		DailyTraffic = dailyTraffic;
	}
	public String getPinYinShortCode() {
		return PinYinShortCode;
	}
	public void setPinYinShortCode(String pinYinShortCode) {
		PinYinShortCode = pinYinShortCode;
	}
	/**
	 * The doubled "Is" comes from the JavaBeans rule for a boolean field named IsForbid. Any code
	 * that finds properties by reflection depends on this exact name.
	 */
	public boolean isIsForbid() {
		return IsForbid;
	}
	public void setIsForbid(boolean isForbid) {
		IsForbid = isForbid;
	}
	public String getCompanyCode() {
		return CompanyCode;
	}
	public void setCompanyCode(String companyCode) {
		CompanyCode = companyCode;
	}
	public long getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(long timeStamp) {
		TimeStamp = timeStamp;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getBusinessManEmployeeName() {
		return BusinessManEmployeeName;
	}
	public void setBusinessManEmployeeName(String businessManEmployeeName) {
		BusinessManEmployeeName = businessManEmployeeName;
	}
	public String getBusinessManOid() {
		return BusinessManOid;
	}
	public void setBusinessManOid(String businessManOid) {
		BusinessManOid = businessManOid;
	}
	public String getCompanyName2CT() {
		return CompanyName2CT;
	}
	public void setCompanyName2CT(String companyName2CT) {
		CompanyName2CT = companyName2CT;
	}
	public String getTelePhone() {
		return TelePhone;
	}
	public void setTelePhone(String telePhone) {
		TelePhone = telePhone;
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
	public String getDeposite() {
		return Deposite;
	}
	public void setDeposite(String deposite) {
		Deposite = deposite;
	}
	public String getProductOid() {
		return ProductOid;
	}
	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	public String getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	/**
	 * LastDriverOid is stored in its own column, separate from DriverOid, so both values can be
	 * kept on the same row.
	 */
	public String getLastDriverOid() {
		return LastDriverOid;
	}
	public void setLastDriverOid(String lastDriverOid) {
		LastDriverOid = lastDriverOid;
	}
	
	
}
