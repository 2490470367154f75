/*
 * Holds a customer's stock record: the recent inventory, delivery and next dates, and a list of
 * Products. The class implements Android's Parcelable, so it can pass between components.
 * writeToParcel flattens the fields in a fixed order. CREATOR rebuilds an instance through the
 * Parcel constructor, which calls readFromParcel to read them back in that same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Stock implements Parcelable {
	private String OId;
	private String CustomName;
	private String RecentInventoryDate;
	private String RecentDeliveryDate;
	private String RecentNextDate;
	private ArrayList<Product> ProdDetails;
	
	public String getOId() {
		return OId;
	}
	public void setOId(String oId) {
		OId = oId;
	}
	public String getCustomName() {
		return CustomName;
	}
	public void setCustomName(String customName) {
		CustomName = customName;
	}
	public String getRecentDeliveryDate() {
		return RecentDeliveryDate;
	}
	public void setRecentDeliveryDate(String recentDeliveryDate) {
		RecentDeliveryDate = recentDeliveryDate;
	}
	public String getRecentInventoryDate() {
		return RecentInventoryDate;
	}
	public void setRecentInventoryDate(String recentInventoryDate) {
		RecentInventoryDate = recentInventoryDate;
	}
	public ArrayList<Product> getProdDetails() {
		return ProdDetails;
	}
	public void setProdDetails(ArrayList<Product> prodDetails) {
		ProdDetails = prodDetails;
	}
	/**
	 * Returning 0 reports that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is CustomName, RecentDeliveryDate, RecentInventoryDate, ProdDetails,
		// RecentNextDate, OId. readFromParcel must read in exactly this order, or each value lands
		// in the wrong field. The flags argument is ignored.
		dest.writeString(CustomName);
		dest.writeString(RecentDeliveryDate);
		dest.writeString(RecentInventoryDate);
		// writeList writes each element with writeValue, so every element must be a type a Parcel
		// can write. A null list is written as a null marker.
		dest.writeList(ProdDetails);
		dest.writeString(RecentNextDate);
		dest.writeString(OId);
	}

	/**
	 * Android finds this public static final CREATOR field by its name in order to unmarshal a
	 * Stock, so the field must keep both the name and these modifiers.
	 */
	public static final Parcelable.Creator<Stock> CREATOR = new Creator<Stock>(){
        @Override
        public Stock createFromParcel(Parcel source) {
            Stock mUser = new Stock(source);
            return mUser;
        }
 
        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };
    
	/**
	 * Builds the object straight from a parcel. The parcel must be positioned at data written by
	 * writeToParcel.
	 */
	public Stock(Parcel in) {
		readFromParcel(in);
	}
	/**
	 * A no-argument constructor has to be declared here, because writing the Parcel constructor
	 * removes the default one.
	 */
	public Stock() {
		super();
	}
	
	public void readFromParcel(Parcel in){
		CustomName = in.readString();
		RecentDeliveryDate = in.readString();
		RecentInventoryDate = in.readString();
		// The Product class loader lets the Parcel instantiate the list's elements. The result is
		// a raw ArrayList assigned without any element check.
		ProdDetails = in.readArrayList(Product.class.getClassLoader());
		RecentNextDate = in.readString();
		OId = in.readString();
	}
	
	public String getRecentNextDate() {
		return RecentNextDate;
	}
	
	public void setRecentNextDate(String recentNextDate) {
		RecentNextDate = recentNextDate;
	}
	

}
