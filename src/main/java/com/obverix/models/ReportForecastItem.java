/*
 * One product in a delivery forecast: name, delivery date, type code and planned quantity, all
 * strings.
 */
package com.obverix.models;

/**
 * 配送预测的一个产品(ReportForecast.ProdDetails)。DeliveryType 0 日常 / 1 加单 / 2 换货。
 */
public class ReportForecastItem {
	private String ProductName;
	private String DeliveryDate;
	/**
	 * A string code, matched as "0", "1" or "2".
	 */
	private String DeliveryType;
	private String PlanQty;

	public String getProductName() {
		return ProductName;
	}
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public String getDeliveryType() {
		return DeliveryType;
	}
	public String getPlanQty() {
		return PlanQty;
	}
}
