/*
 * Describes one returned product: its id, name, unit, package type, counts of good and bad items,
 * and a selection flag. It travels between Android components as a Parcelable. writeToParcel
 * writes six strings and then the int flag. CREATOR calls the Parcel constructor, which hands off
 * to readFromParcel to read the same seven values in the same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransReturnDetail implements Parcelable{
	
	private String ProductOid;
	private String ProductName;
	private String ProductUnit;
	
	private String PakeageType;
	/**
	 * WellQty and BadQty are separate strings, so a total returned amount means parsing both, e.g.
	 * "3" and "1" give 4.
	 */
	private String WellQty;
	private String BadQty;
	public int IsSelect;
	
	public String getProductOid() {
		return ProductOid;
	}
	public void setProductOid(String productOid) {
		ProductOid = productOid;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	public String getPakeageType() {
		return PakeageType;
	}
	public void setPakeageType(String pakeageType) {
		PakeageType = pakeageType;
	}
	public String getWellQty() {
		return WellQty;
	}
	public void setWellQty(String wellQty) {
		WellQty = wellQty;
	}
	public String getBadQty() {
		return BadQty;
	}
	public void setBadQty(String badQty) {
		BadQty = badQty;
	}
	public int getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ProductOid);
		dest.writeString(ProductName);
		dest.writeString(ProductUnit);
		dest.writeString(PakeageType);
		dest.writeString(WellQty);
		dest.writeString(BadQty);
		dest.writeInt(IsSelect);
	}
	
	public static final Parcelable.Creator<TransReturnDetail> CREATOR = new Parcelable.Creator<TransReturnDetail>() {  
        @Override  
        public TransReturnDetail[] newArray(int size) {  
            return new TransReturnDetail[size];  
        }  
                  
        @Override  
        public TransReturnDetail createFromParcel(Parcel source) {  
            return new TransReturnDetail(source);  
        }  
    };  
    
    public TransReturnDetail(){
    	
    }
      
    public TransReturnDetail(Parcel in){  
        readFromParcel(in);  
    }
    
    /**
     * Reads in write order, with the int last because writeToParcel writes it after the six
     * strings.
     */
    public void readFromParcel(Parcel in) {  
    	ProductOid = in.readString();
    	ProductName = in.readString();
    	ProductUnit = in.readString();
    	PakeageType = in.readString();
    	WellQty = in.readString();
    	BadQty = in.readString();
    	IsSelect = in.readInt();
      }
}
