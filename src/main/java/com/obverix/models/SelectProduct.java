/*
 * Tracks the quantities chosen for one product: a total, a bad count and a good count. Each
 * quantity is a String, so callers must parse it before doing any arithmetic. The class implements
 * Serializable, so one selection can be passed around as a single value.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 单品的数量
 * */
public class SelectProduct implements Serializable{
	private String OId;
	private String Number;
	private String Name;
	/**
	 * The quantity strings start at "0", so an untouched product reads as zero and not null.
	 * Parsing them only fails if a caller sets them to something that is not a number.
	 */
	private String Value = "0";
	/**
	 * ChargeType is an int and defaults to 0 when it is never set.
	 */
	private int ChargeType;
	private String ProductUnit;
	private String BadValue="0";
	private String WellValue="0";
	public int getChargeType() {
		return ChargeType;
	}
	public void setChargeType(int chargeType) {
		ChargeType = chargeType;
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
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	public String getValue() {
		return Value;
	}
	public void setValue(String value) {
		Value = value;
	}
	public String getBadValue() {
		return BadValue;
	}
	public void setBadValue(String badValue) {
		BadValue = badValue;
	}
	public String getWellValue() {
		return WellValue;
	}
	public void setWellValue(String wellValue) {
		WellValue = wellValue;
	}
	
	
}
