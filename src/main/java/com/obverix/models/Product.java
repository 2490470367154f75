/*
 * Holds one product's name, unit and several quantity figures as strings, and lets Android pass it
 * between components by writing it to and rebuilding it from a Parcel. The setters and getters
 * store and return values unchanged, with no parsing or checks. The Parcel methods must stay in
 * step: writeToParcel writes the six fields in one order, and readFromParcel reads them back in
 * that same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {
    private String ProductName;
    /**
     * Quantities are kept as text, so any arithmetic on them happens outside this class, after
     * parsing.
     */
    private String PlanQty;
    private String MaxStock;
    private String SafetyStock;
    private String InstantStock;
    private String ProductUnit;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getPlanQty() {
        return PlanQty;
    }

    public void setPlanQty(String planQty) {
        this.PlanQty = planQty;
    }

    public String getMaxStock() {
        return MaxStock;
    }

    public void setMaxStock(String maxStock) {
        this.MaxStock = maxStock;
    }

    public String getSafetyStock() {
        return SafetyStock;
    }

    public void setSafetyStock(String safetyStock) {
        this.SafetyStock = safetyStock;
    }

    public String getInstantStock() {
        return InstantStock;
    }

    public void setInstantStock(String instantStock) {
        this.InstantStock = instantStock;
    }

    public String getProductUnit() {
        return this.ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        this.ProductUnit = productUnit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances; createFromParcel goes through the Parcel
     * constructor, which hands off to readFromParcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {

        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order written here is the wire format: a field added or moved must get the same
        // change in readFromParcel, or every later field is read into the wrong slot.
        parcel.writeString(this.ProductName);
        parcel.writeString(this.PlanQty);
        parcel.writeString(this.MaxStock);
        parcel.writeString(this.SafetyStock);
        parcel.writeString(this.InstantStock);
        parcel.writeString(this.ProductUnit);
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public Product() {
    }

    public Product(Parcel parcel) {
        readFromParcel(parcel);
    }

    public void readFromParcel(Parcel parcel) {
        // Reads in exactly the order writeToParcel wrote: name, plan, max, safety, instant, unit.
        this.ProductName = parcel.readString();
        this.PlanQty = parcel.readString();
        this.MaxStock = parcel.readString();
        this.SafetyStock = parcel.readString();
        this.InstantStock = parcel.readString();
        this.ProductUnit = parcel.readString();
    }
}
