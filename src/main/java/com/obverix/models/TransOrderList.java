/*
 * Wraps an order number and a list of TransOrderListItem entries so the whole order can be passed
 * as a Parcelable. The number is written first and the list second through writeList.
 * readFromParcel restores them in that order, using the item class's loader to recreate the list
 * elements.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TransOrderList implements Parcelable{
	private String Number;
	private ArrayList<TransOrderListItem> List;
	
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	
	public ArrayList<TransOrderListItem> getList() {
		return List;
	}
	public void setList(ArrayList<TransOrderListItem> list) {
		List = list;
	}
	
	  @Override  
	    public void writeToParcel(Parcel dest, int flags) {  
	      dest.writeString(Number);
	      dest.writeList(List);
	  }  
	    
	    public static final Parcelable.Creator<TransOrderList> CREATOR = new Parcelable.Creator<TransOrderList>() {  
	        @Override  
	        public TransOrderList[] newArray(int size) {  
	            return new TransOrderList[size];  
	        }  
	                  
	        @Override  
	        public TransOrderList createFromParcel(Parcel source) {  
	            return new TransOrderList(source);  
	        }  
	    };  
	      
	    public TransOrderList(){
	    	
	    }
	      
	    public TransOrderList(Parcel in){  
	        readFromParcel(in);  
	    }
	  
	    public void readFromParcel(Parcel in) {  
	    	Number = in.readString();
	    	// The class loader lets readArrayList rebuild the item objects, and the list it
	    	// returns is a new ArrayList instance, not the one that was written.
	    	List = in.readArrayList(TransOrderListItem.class.getClassLoader());
	      }
	    
	    @Override  
	    public int describeContents() {  
	        return 0;  
	    }  
	  
	    /**
	     * Returns the same static CREATOR for callers that prefer a method to the field.
	     */
	    public static Parcelable.Creator<TransOrderList> getCreator() {  
	        return CREATOR;  
	}
}
