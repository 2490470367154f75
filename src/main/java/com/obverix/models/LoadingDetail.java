/*
 * Holds one product line of a loading bill (identifiers, name, unit, four quantities kept as
 * strings and a participation flag) and moves it through a Parcel. Loading and LoadingHis carry it
 * that way inside their ProdTotals lists. writeToParcel and readFromParcel share one order that
 * differs from the declaration order, with ProductUnit placed after the quantities, so both
 * methods must change together.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LoadingDetail implements Parcelable {
    private String ProductOid;
    private String ProductName;
    private String ProductUnit;
    /**
     * Quantities are strings; this class never parses or checks them, so any text, including null,
     * passes through unchanged.
     */
    private String PlanQty;
    private String StockQty;
    private String ToLoadingQty;
    private String SumQty;
    private boolean IsDoesParticipate;

    public LoadingDetail() {

    }

    public LoadingDetail(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<LoadingDetail> CREATOR = new Creator<LoadingDetail>() {
        @Override
        public LoadingDetail[] newArray(int size) {
            return new LoadingDetail[size];
        }

        @Override
        public LoadingDetail createFromParcel(Parcel source) {
            return new LoadingDetail(source);
        }
    };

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

    public String getPlanQty() {
        return PlanQty;
    }

    public void setPlanQty(String planQty) {
        PlanQty = planQty;
    }

    public String getStockQty() {
        return StockQty;
    }

    public void setStockQty(String stockQty) {
        StockQty = stockQty;
    }

    public String getToLoadingQty() {
        return ToLoadingQty;
    }

    public void setToLoadingQty(String toLoadingQty) {
        ToLoadingQty = toLoadingQty;
    }

    public boolean isIsDoesParticipate() {
        return IsDoesParticipate;
    }

    public void setIsDoesParticipate(boolean isDoesParticipate) {
        IsDoesParticipate = isDoesParticipate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSumQty() {
        return SumQty;
    }

    public void setSumQty(String sumQty) {
        SumQty = sumQty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ProductOid);
        dest.writeString(ProductName);
        dest.writeString(PlanQty);
        dest.writeString(StockQty);
        dest.writeString(ToLoadingQty);
        // ProductUnit is written after the quantities here and must be read at the same point in
        // readFromParcel.
        dest.writeString(ProductUnit);
        dest.writeString(SumQty);
        // The flag is sent as one byte, 1 or 0. readFromParcel treats any non-zero byte as true,
        // unlike the int flags in Loading and LoadingHis, which accept only 1.
        dest.writeByte((byte) (IsDoesParticipate ? 1 : 0));

    }

    public void readFromParcel(Parcel in) {
        ProductOid = in.readString();
        ProductName = in.readString();
        PlanQty = in.readString();
        StockQty = in.readString();
        ToLoadingQty = in.readString();
        ProductUnit = in.readString();
        SumQty = in.readString();
        IsDoesParticipate = (in.readByte() != 0);
    }
}
