/*
 * Describes one product to be recovered, with its name, id, recover quantity and unit, plus a
 * selection flag, and moves between Android components as a Parcelable. writeToParcel writes four
 * strings and then the int flag. CREATOR uses the Parcel constructor, which calls readFromParcel
 * to read the values back in that order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransRecycleDetail implements Parcelable{
	private String ProductName;
	private String ProductOid;
	private String RecoverQty;
	private String ProductUnit;
	/**
	 * A public field with a matching getter and setter; it stays 0 until set, and that 0 survives
	 * a parcel round trip.
	 */
	public int IsSelect;
	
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
	public String getRecoverQty() {
		return RecoverQty;
	}
	public void setRecoverQty(String recoverQty) {
		RecoverQty = recoverQty;
	}
	public int getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	}
	
	
	public String getProductUnit() {
		return ProductUnit;
	}
	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}
	/**
	 * The sequence ProductName, ProductOid, RecoverQty, ProductUnit, IsSelect is the parcel
	 * format, and readFromParcel must follow it step for step.
	 */
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
		dest.writeString(ProductName);
		dest.writeString(ProductOid);
		dest.writeString(RecoverQty);
		dest.writeString(ProductUnit);
		dest.writeInt(IsSelect);
  }  
    
    public static final Parcelable.Creator<TransRecycleDetail> CREATOR = new Parcelable.Creator<TransRecycleDetail>() {  
        @Override  
        public TransRecycleDetail[] newArray(int size) {  
            return new TransRecycleDetail[size];  
        }  
                  
        @Override  
        public TransRecycleDetail createFromParcel(Parcel source) {  
            return new TransRecycleDetail(source);  
        }  
    };  
      
    public TransRecycleDetail(){
    	
    }
      
    public TransRecycleDetail(Parcel in){  
        readFromParcel(in);  
    }
    
    public void readFromParcel(Parcel in) {  
    	ProductName = in.readString();
    	ProductOid = in.readString();
    	RecoverQty = in.readString();
    	ProductUnit = in.readString();
    	IsSelect = in.readInt();
      }
    
    
    @Override  
    public int describeContents() {  
        return 0;  
    }  
}
