/*
 * Describes one product line of a delivery with actual and planned quantities, a type, ids, a unit
 * and a selection flag, and is passed between Android components as a Parcelable. writeToParcel
 * writes seven strings followed by one int. The Parcel constructor hands off to readFromParcel,
 * which reads them back in the identical sequence.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransDeliveryDetail implements Parcelable{

	private String ActualQty;
	private String DeliveryType;
	private String PlanQty;
	private String ProductName;
	private String ProductOid;
	private String DeliveryPlanOid;
	private String ProductUnit;
	/**
	 * Public as well as exposed by a getter and setter, so code may change it directly; its value
	 * is carried through the parcel after all the strings.
	 */
	public int IsSelect;
	
	public String getActualQty() {
		return ActualQty;
	}
	public void setActualQty(String actualQty) {
		ActualQty = actualQty;
	}
	public String getDeliveryType() {
		return DeliveryType;
	}
	public void setDeliveryType(String deliveryType) {
		DeliveryType = deliveryType;
	}
	public String getPlanQty() {
		return PlanQty;
	}
	public void setPlanQty(String planQty) {
		PlanQty = planQty;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductOid() {
		return ProductOid;
	}
	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	public String getDeliveryPlanOid() {
		return DeliveryPlanOid;
	}
	public void setDeliveryPlanOid(String deliveryPlanOid) {
		DeliveryPlanOid = deliveryPlanOid;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	public int getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}
	
	
	public TransDeliveryDetail(){
		
	}
	
	public TransDeliveryDetail(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ActualQty);
		dest.writeString(DeliveryType);
		dest.writeString(PlanQty);
		dest.writeString(ProductName);
		dest.writeString(ProductOid);
		dest.writeString(DeliveryPlanOid);
		dest.writeString(ProductUnit);
		dest.writeInt(IsSelect);
	}
	
	public static final Parcelable.Creator<TransDeliveryDetail> CREATOR = new Parcelable.Creator<TransDeliveryDetail>() {
		@Override
		public TransDeliveryDetail[] newArray(int size) {
			return new TransDeliveryDetail[size];
		}
		
		@Override
		public TransDeliveryDetail createFromParcel(Parcel source) {
			return new TransDeliveryDetail(source);
		}
	}; 
	
	  
	public void readFromParcel(Parcel in) {  
		  		ActualQty = in.readString();
		  		DeliveryType = in.readString();
		  		PlanQty = in.readString();
		  		ProductName = in.readString();
		  		ProductOid = in.readString();
		  		DeliveryPlanOid = in.readString();
		  		ProductUnit = in.readString();
		  		IsSelect = in.readInt();
	  }
}
