/*
 * Holds one commodity line in a shipping summary: its name, unit and quantity, all kept as
 * Strings.
 */
package com.obverix.models;

public class StoreDeliveryCountList {
	private String Name;
	private String Unit;
	private String Qty;

	public String getName() {
		return Name;
	}

	public String getUnit() {
		return Unit;
	}

	public String getQty() {
		return Qty;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public void setQty(String qty) {
		Qty = qty;
	}

}
