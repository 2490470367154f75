/*
 * Serializable bag of app-wide settings. It holds update info (latest version, force flag, two
 * download addresses and a push timestamp), the user token, the current user's role, name and Oid,
 * driver data, lists of restaurants, drivers, merchants and warehouses, and several feature
 * switches and contact details. It only stores values: getters return the stored objects and lists
 * directly, with no copying or checks. Fields without an initialiser start as null, 0 or false,
 * while the two download addresses start with fixed values.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Configuration implements Serializable {

	/**  更新配置本地版本
     */
	public int getLatestAppVersion() {
		// Returns 0 when no version has been set.
		return LatestAppVersion;
	}

	public void setLatestAppVersion(int latestAppVersion) {
		LatestAppVersion = latestAppVersion;
	}

	/**  是否强制更新
     */
	public boolean isIsForceUpdate() {
		return IsForceUpdate;
	}

	public void setIsForceUpdate(boolean isForceUpdate) {
		IsForceUpdate = isForceUpdate;
	}

	/**  配送员端更新地址
     */
	public String getApkUrl_Driver() {
		// Returns the built-in default address until a setter replaces it, and returns null only
		// if null was set.
		return ApkUrl_Driver;
	}

	public void setApkUrl_Driver(String apkUrl_Driver) {
		ApkUrl_Driver = apkUrl_Driver;
	}

	/**  门店端更新地址
     */
	public String getApkUrl_Rest() {
		return ApkUrl_Rest;
	}

	public void setApkUrl_Rest(String apkUrl_Rest) {
		ApkUrl_Rest = apkUrl_Rest;
	}

	/**  更新配置推送时间
     */
	public long getRestLastestTimestamp() {
		return RestLastestTimestamp;
	}

	public void setRestLastestTimestamp(long restLastestTimestamp) {
		RestLastestTimestamp = restLastestTimestamp;
	}

	/**  Token 用户凭证， 重要
     */
    private String UserToken;

    /**
     * Serializing this object writes the token along with every other field.
     */
    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }


	/**  门店备选数据
     */
	private ArrayList<Restaurant> Restaurants;

	/**
	 * Every Restaurant, Driver, Businessman and WarehouseList in these lists, and the DriverData
	 * object, must be serializable, or writing the Configuration throws NotSerializableException.
	 */
	public ArrayList<Restaurant> getRestaurants() {
		return Restaurants;
	}

	public void setRestaurants(ArrayList<Restaurant> restaurants) {
		Restaurants = restaurants;
	}

	/**  服务器地址
     */
	private String PhotoUrl;

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape; adding or
     * removing a field changes it, and older serialized copies then fail to load with
     * InvalidClassException.
     */
    private long RestLastestTimestamp;

	/**  最新版本
     */
	private int LatestAppVersion;

	/**  是强制更新
     */
	private boolean IsForceUpdate;

	/**  配送员端更新地址
     */
	private String ApkUrl_Driver = "http://updates.example/HLW2/apk/andriod/obverix.apk";

	/**  门店端更新地址
     */
	private String ApkUrl_Rest = "http://updates.example/HLW2/apk/andriod/rantplus.apk";

	/**  当前用户角色
     */
	private int CurrentUserRoles;

	public int getCurrentUserRoles() {
		return CurrentUserRoles;
	}

	public void setCurrentUserRoles(int currentUserRoles) {
		CurrentUserRoles = currentUserRoles;
	}

	/**  当前员工姓名
     */
	private String CurrentEmployeeName;

	public String getCurrentEmployeeName() {
		return CurrentEmployeeName;
	}

	public void setCurrentEmployeeName(String currentEmployeeName) {
		CurrentEmployeeName = currentEmployeeName;
	}

	/**  当前用户ID
     */
	private String CurrentUserOid;

	public String getCurrentUserOid() {
		return CurrentUserOid;
	}

	public void setCurrentUserOid(String currentUserOid) {
		CurrentUserOid = currentUserOid;
	}

	/**  当前配送员信息
     */
	private DriverData DriverData;

	/**
	 * The field has the same name as its type, as WarehouseList does. In a type position such as
	 * this return type the name still means the class, but in an expression DriverData refers to
	 * the field.
	 */
	public DriverData getDriverData() {
		return DriverData;
	}

	public void setDriverData(DriverData driverData) {
		DriverData = driverData;
	}

	/**  所属配送员列表
     */
	private ArrayList<Driver> Drivers;

	public ArrayList<Driver> getDrivers() {
		return Drivers;
	}

	public void setDrivers(ArrayList<Driver> drivers) {
		Drivers = drivers;
	}

	/** 商家列表
     */
	private ArrayList<Businessman> BusinessMen;
	public ArrayList<Businessman> getBusinessMen() {
		return BusinessMen;
	}

	public void setBusinessMen(ArrayList<Businessman> businessMen) {
		BusinessMen = businessMen;
	}

	/** 是否开启配送追踪
     */
	private boolean IsVehicleTrail;
	public boolean isIsVehicleTrail() {
		return IsVehicleTrail;
	}

	public void setIsVehicleTrail(boolean isVehicleTrail) {
		IsVehicleTrail = isVehicleTrail;
	}

	/** 接收接口调用状态
     */
	private String CarLicense_Code;

	/**
	 * The status code and its message are two independent strings, each null until set.
	 */
	public String getCarLicense_Code() {
		return CarLicense_Code;
	}

	public void setCarLicense_Code(String carLicense_Code) {
		CarLicense_Code = carLicense_Code;
	}

	/** 接收接口调用说明
     */
	private String CarLicense_Msg;

	public String getCarLicense_Msg() {
		return CarLicense_Msg;
	}

	public void setCarLicense_Msg(String carLicense_Msg) {
		CarLicense_Msg = carLicense_Msg;
	}

	/** 平台联系电话
     */
	private String PFContactPhone;

	public String getPFContactPhone() {
		return PFContactPhone;
	}

	public void setPFContactPhone(String pFContactPhone) {
		PFContactPhone = pFContactPhone;
	}

	/** 乡村代表公司名称
     */
	private String CXCompanyName;

	public String getCXCompanyName() {
		return CXCompanyName;
	}

	public void setCXCompanyName(String cXCompanyName) {
		CXCompanyName = cXCompanyName;
	}

	/** 库房信息
     */
	private ArrayList<WarehouseList> WarehouseList;

	public ArrayList<WarehouseList> getWarehouseList() {
		return WarehouseList;
	}

	public void setWarehouseList(ArrayList<WarehouseList> warehouseList) {
		WarehouseList = warehouseList;
	}

	/** 第三方用户是否开通了企业信息
     */
	private boolean IsOpenEnterprise;

	public boolean isIsOpenEnterprise() {
		return IsOpenEnterprise;
	}

	public void setIsOpenEnterprise(boolean isOpenEnterprise) {
		IsOpenEnterprise = isOpenEnterprise;
	}

	/** 城投用户是否开通了企业信息
     */
	private boolean IsOpenCTEnterprise;

	public boolean isIsOpenCTEnterprise() {
		return IsOpenCTEnterprise;
	}

	public void setIsOpenCTEnterprise(boolean isOpenCTEnterprise) {
		IsOpenCTEnterprise = isOpenCTEnterprise;
	}

	/** 是否开放送物品时电子签收单
	 */
	private String IsDeliverySignature;

	/**
	 * Held as a string rather than a boolean, so callers test its text and must handle null.
	 */
	public String getIsDeliverySignature() {
		return IsDeliverySignature;
	}

	public void setIsDeliverySignature(String isDeliverySignature) {
		IsDeliverySignature = isDeliverySignature;
	}

}
