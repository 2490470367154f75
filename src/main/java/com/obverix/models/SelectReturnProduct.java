/*
 * Describes one product that can be chosen for a return. It holds the product's id, number, name,
 * unit, charge type and package type. The class implements Serializable, so it can be passed
 * around as one value.
 */
package com.obverix.models;

import java.io.Serializable;

public class SelectReturnProduct implements Serializable{
	private String OId;
	private String Number;
	private String Name;
	/**
	 * Both type codes are ints and default to 0. This class carries no quantity, unlike
	 * SelectProduct.
	 */
	private int ChargeType;
	private int PakeageType;
	private String ProductUnit;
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
	public int getPakeageType() {
		return PakeageType;
	}
	public void setPakeageType(int pakeageType) {
		PakeageType = pakeageType;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	
	
}
