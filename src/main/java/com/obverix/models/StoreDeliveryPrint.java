/*
 * Groups the data for one printed delivery: customer fields, a delivery time, a number, an address
 * and a list of line items of the inner listdetail type. The list setter and getter pass the
 * reference straight through, so changes to the returned list show in this object too.
 */
package com.obverix.models;

import java.util.ArrayList;

public class StoreDeliveryPrint {
	private String CustomerOid;
	private String DeliveryManPhone;
	private String CustomerSysName;
	private String CustomerName;
	private String DeliveryDateTime;
	private String Number;
	private String CxAddress;
	/**
	 * Null until setList is called; getList then returns the same reference that was passed in,
	 * not a copy.
	 */
	private ArrayList<listdetail> List;
	
	public ArrayList<listdetail> getList() {
		return List;
	}
	public String getCustomerOid() {
		return CustomerOid;
	}
	public String getDeliveryManPhone() {
		return DeliveryManPhone;
	}
	public String getCustomerSysName() {
		return CustomerSysName;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public String getDeliveryDateTime() {
		return DeliveryDateTime;
	}
	public String getNumber() {
		return Number;
	}
	public void setCustomerOid(String customerOid) {
		CustomerOid = customerOid;
	}
	public void setDeliveryManPhone(String deliveryManPhone) {
		DeliveryManPhone = deliveryManPhone;
	}
	public void setCustomerSysName(String customerSysName) {
		CustomerSysName = customerSysName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public void setDeliveryDateTime(String deliveryDateTime) {
		DeliveryDateTime = deliveryDateTime;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public void setList(ArrayList<listdetail> list) {
		List = list;
	}
	
	public String getCxAddress() {
		return CxAddress;
	}
	public void setCxAddress(String cxAddress) {
		CxAddress = cxAddress;
	}
	/**
	 * A non-static inner class, so each listdetail can only be created through an existing
	 * StoreDeliveryPrint instance, e.g. print.new listdetail().
	 */
	public class listdetail{
		private String ProductName;
		private String ProductUnit;
		private String Qty;
		
		/**
		 * Amount and price are floats while Qty stays a String, so computing a line value means
		 * parsing Qty before multiplying.
		 */
		private float ActualAmount;
		private float Price;
		
		public String getProductName() {
			return ProductName;
		}
		public String getProductUnit() {
			return ProductUnit;
		}
		public String getQty() {
			return Qty;
		}
		public void setProductName(String productName) {
			ProductName = productName;
		}
		public void setProductUnit(String productUnit) {
			ProductUnit = productUnit;
		}
		public void setQty(String qty) {
			Qty = qty;
		}
		public float getActualAmount() {
			return ActualAmount;
		}
		public void setActualAmount(float actualAmount) {
			ActualAmount = actualAmount;
		}
		public float getPrice() {
			return Price;
		}
		public void setPrice(float price) {
			Price = price;
		}
	}
}
