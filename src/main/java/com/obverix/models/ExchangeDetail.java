/*
 * Holds one product line of a declaration form: declared and approved quantities plus product
 * name, id and unit, all as strings. It is Parcelable so that Exchange can carry a list of these
 * lines. writeToParcel and readFromParcel handle the five strings in the same order. Changing one
 * method without the other shifts values into the wrong fields.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 品项申报详情
 *
 */
public class ExchangeDetail implements Parcelable {
    /**
     * Quantities are kept as text. Nothing in this class parses or checks them.
     */
    private String ApplicateQty;// 申报量
    private String ApprovedQty;//批准量
    private String ProductName;// 品项名称
    private String ProductOid;// 品项编号
    private String ProductUnit;// 品项单位

    /**
     * Leaves every field null until a setter is called.
     */
    public ExchangeDetail() {

    }

    /**
     * Used by CREATOR. It fills the fields from the parcel in writeToParcel's order.
     */
    public ExchangeDetail(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getApplicateQty() {
        return ApplicateQty;
    }

    public void setApplicateQty(String applicateQty) {
        ApplicateQty = applicateQty;
    }

    public String getApprovedQty() {
        return ApprovedQty;
    }

    public void setApprovedQty(String approvedQty) {
        ApprovedQty = approvedQty;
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

    // 解析Parcelable
    public static final Parcelable.Creator<ExchangeDetail> CREATOR = new Creator<ExchangeDetail>() {
        @SuppressWarnings("unchecked")
        @Override
        public ExchangeDetail[] newArray(int size) {
            return new ExchangeDetail[size];
        }

        @Override
        public ExchangeDetail createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so reading follows readFromParcel's fixed
            // order.
            return new ExchangeDetail(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // 序列化Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (declared qty, approved qty, name, id, unit) must match readFromParcel one
        // for one.
        dest.writeString(ApplicateQty);
        dest.writeString(ApprovedQty);
        dest.writeString(ProductName);
        dest.writeString(ProductOid);
        dest.writeString(ProductUnit);
    }

    public void readFromParcel(Parcel in) {
        ApplicateQty = in.readString();
        ApprovedQty = in.readString();
        ProductName = in.readString();
        ProductOid = in.readString();
        ProductUnit = in.readString();
    }

    public static Parcelable.Creator<ExchangeDetail> getCreator() {
        return CREATOR;
    }

}
