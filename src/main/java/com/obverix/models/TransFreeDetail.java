/*
 * Represents one selectable item with unit price text, quantity, number, name and id, and can be
 * sent between Android components as a Parcelable. writeToParcel writes five strings and then the
 * IsSelect int. CREATOR calls the Parcel constructor, which delegates to readFromParcel to read
 * the values in the same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransFreeDetail implements Parcelable{
	private String PriceUnit;
	private String Qty;
	private String Number;
	private String Name;
	private String OId;
	/**
	 * A public field that also has a getter and setter; it is the only int in the parcel and is
	 * written last.
	 */
	public int IsSelect;
	
	public String getPriceUnit() {
		return PriceUnit;
	}
	public void setPriceUnit(String priceUnit) {
		PriceUnit = priceUnit;
	}
	public String getQty() {
		return Qty;
	}
	public void setQty(String qty) {
		Qty = qty;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public int getIsSelect() {
		return IsSelect;
	}
	public void setIsSelect(int isSelect) {
		IsSelect = isSelect;
	} 
	
	  @Override  
	    public void writeToParcel(Parcel dest, int flags) {  
		  dest.writeString(PriceUnit);
		  dest.writeString(Qty);
		  dest.writeString(Number);
		  dest.writeString(Name);
		  dest.writeString(OId);
		  dest.writeInt(IsSelect);
	  }  
	    
	    public static final Parcelable.Creator<TransFreeDetail> CREATOR = new Parcelable.Creator<TransFreeDetail>() {  
	        @Override  
	        public TransFreeDetail[] newArray(int size) {  
	            return new TransFreeDetail[size];  
	        }  
	                  
	        @Override  
	        public TransFreeDetail createFromParcel(Parcel source) {  
	            return new TransFreeDetail(source);  
	        }  
	    };  
	      
	    /**
	     * Kept alongside the Parcel constructor so instances can be built empty and then filled
	     * through the setters.
	     */
	    public TransFreeDetail(){
	    	
	    }
	      
	    public TransFreeDetail(Parcel in){  
	        readFromParcel(in);  
	    }
	    
	    /**
	     * Must read in the exact order writeToParcel wrote; a mismatch would read, say, Qty's text
	     * into PriceUnit and make the IsSelect read start at the wrong position.
	     */
	    public void readFromParcel(Parcel in) {  
	    	PriceUnit = in.readString();
	    	Qty = in.readString();
	    	Number = in.readString();
	    	Name = in.readString();
	    	OId = in.readString();
	    	IsSelect = in.readInt();
	      }
	    
	    @Override  
	    public int describeContents() {  
	        return 0;  
	    }
}
