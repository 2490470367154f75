/*
 * Holds one product line of a Recycle record: name, id, unit and two quantities, ShouldQty and
 * ConfirmQty, all as strings. It is Parcelable so Recycle can write its product list and read it
 * back. The Parcel order starts with ConfirmQty, which is not the order the fields are declared
 * in, and readFromParcel must follow that same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RecycleDetail implements Parcelable {
    private String ProductName;
    private String ProductOid;
    /**
     * ShouldQty and ConfirmQty are separate strings; nothing in this class compares them or checks
     * that either one is numeric.
     */
    private String ShouldQty;
    private String ConfirmQty;
    private String ProductUnit;

    public RecycleDetail() {
    }

    public RecycleDetail(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getConfirmQty() {
        return ConfirmQty;
    }

    public void setConfirmQty(String confirmQty) {
        this.ConfirmQty = confirmQty;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        this.ProductOid = productOid;
    }

    public String getShouldQty() {
        return ShouldQty;
    }

    public void setShouldQty(String shouldQty) {
        this.ShouldQty = shouldQty;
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
     * Rebuilding goes through the Parcel constructor into readFromParcel; Recycle's readArrayList
     * relies on this CREATOR being reachable through RecycleDetail's class loader.
     */
    public static final Creator<RecycleDetail> CREATOR = new Creator<RecycleDetail>() {
        @Override
        public RecycleDetail[] newArray(int size) {
            return new RecycleDetail[size];
        }

        @Override
        public RecycleDetail createFromParcel(Parcel source) {
            return new RecycleDetail(source);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // ConfirmQty is written first, ahead of the declaration order; changing this order without
        // the same change in readFromParcel would swap values between fields.
        parcel.writeString(this.ConfirmQty);
        parcel.writeString(this.ProductName);
        parcel.writeString(this.ProductOid);
        parcel.writeString(this.ShouldQty);
        parcel.writeString(this.ProductUnit);
    }

    /**
     * Mirrors writeToParcel field for field: ConfirmQty, name, id, ShouldQty, unit.
     */
    public void readFromParcel(Parcel parcel) {
        this.ConfirmQty = parcel.readString();
        this.ProductName = parcel.readString();
        this.ProductOid = parcel.readString();
        this.ShouldQty = parcel.readString();
        this.ProductUnit = parcel.readString();
    }
}
