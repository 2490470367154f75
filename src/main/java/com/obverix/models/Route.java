/*
 * Holds one delivery route with the vehicle assigned to it, plus two flags, and can turn itself
 * into a Car carrying only that vehicle's id and name.
 */
package com.obverix.models;

public class Route {
	private String OId;
	private String CarOid;
	private String CarName;
	private String Name;
	private String Number;
	/**
	 * Both flags are primitive booleans, so they read false until set.
	 */
	private boolean IsStockInit;
	private boolean IsMy;
	
	
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getCarName() {
		return CarName;
	}
	public void setCarName(String carName) {
		CarName = carName;
	}
	public String getCarOid() {
		return CarOid;
	}
	public void setCarOid(String carOid) {
		CarOid = carOid;
	}
	
	/**
	 * 把线路对象转为车辆对象
	 * */
	public Car toCar(){
		// Only CarName and CarOid are copied across. Every other Car field keeps whatever the Car
		// constructor gives it, and each call returns a new Car.
		Car car = new Car();
		car.setCarName(CarName);
		car.setCarOid(CarOid);
		return car;
	}
	public boolean isIsStockInit() {
		return IsStockInit;
	}
	public void setIsStockInit(boolean isStockInit) {
		IsStockInit = isStockInit;
	}
	public boolean isIsMy() {
		return IsMy;
	}
	public void setIsMy(boolean isMy) {
		IsMy = isMy;
	}
	
	

}
