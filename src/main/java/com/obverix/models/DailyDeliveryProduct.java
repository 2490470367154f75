/*
 * A product and its planned quantity for one day of a delivery plan, both strings.
 */
package com.obverix.models;

/**
 * 送货计划中某天的一个产品(TransportPlan.ProdDetails)。
 */
public class DailyDeliveryProduct {
	private String ProductName;
	private String PlanQty;

	public String getProductName() {
		return ProductName;
	}
	public String getPlanQty() {
		return PlanQty;
	}
}
