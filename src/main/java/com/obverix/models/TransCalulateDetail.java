/*
 * Carries one product's delivery quantity, name, id and unit, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the four strings in a fixed order. CREATOR
 * builds a new instance through the Parcel constructor, and readFromParcel reads the strings back
 * in that same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransCalulateDetail implements Parcelable{
	
	private String DeliveryQty;
	private String ProductName;
	private String ProductOid;
	private String ProductUnit;
	
	public String getDeliveryQty() {
		return DeliveryQty;
	}
	public void setDeliveryQty(String deliveryQty) {
		DeliveryQty = deliveryQty;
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
	
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	
	public TransCalulateDetail(){
		
	}
	
	public TransCalulateDetail(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DeliveryQty);
		dest.writeString(ProductName);
		dest.writeString(ProductOid);
		dest.writeString(ProductUnit);
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public,
	 * static and named CREATOR.
	 */
	public static final Parcelable.Creator<TransCalulateDetail> CREATOR = new Parcelable.Creator<TransCalulateDetail>() {
		@Override
		public TransCalulateDetail[] newArray(int size) {
			return new TransCalulateDetail[size];
		}
		
		@Override
		public TransCalulateDetail createFromParcel(Parcel source) {
			return new TransCalulateDetail(source);
		}
	}; 
	
	  
	public void readFromParcel(Parcel in) {  
	  		DeliveryQty = in.readString();
	  		ProductName = in.readString();
	  		ProductOid = in.readString();
	  		ProductUnit = in.readString();
	  }  
}
