/*
 * Holds one product line of a stock initialisation form: book, counted and difference quantities,
 * product name, id, status and unit, all as strings. It is Parcelable so that Inventory can carry
 * a list of these lines. writeToParcel and readFromParcel handle the seven strings in the same
 * order. A field added to one method must go at the same place in the other, or later values shift
 * into the wrong fields.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 库存初始化详情
 *
 */
public class InventoryDetail implements Parcelable {
    /**
     * All quantities are kept as text. DiffQty is stored as given, not computed from the other
     * two.
     */
    private String BookQty; //账面数量
    private String CheckQty;//实盘数量
    private String DiffQty;//差异量
    private String ProductName;//品项名称
    private String ProductOid;//品项编号
    /**
     * Initialisation status held as an uncoded string.
     */
    private String StockStatus;//初始化状态
    private String ProductUnit;//品项单位

    public String getBookQty() {
        return BookQty;
    }

    public void setBookQty(String bookQty) {
        this.BookQty = bookQty;
    }

    public String getCheckQty() {
        return CheckQty;
    }

    public void setCheckQty(String checkQty) {
        this.CheckQty = checkQty;
    }

    public String getDiffQty() {
        return DiffQty;
    }

    public void setDiffQty(String diffQty) {
        DiffQty = diffQty;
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

    public String getStockStatus() {
        return StockStatus;
    }

    public void setStockStatus(String stockStatus) {
        StockStatus = stockStatus;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

    // ----------------解析实现Parcelable----------------
    // 实现Parcelable接口需要实现一个这个东西
    public static final Parcelable.Creator<InventoryDetail> CREATOR = new Creator<InventoryDetail>() {
        @SuppressWarnings("unchecked")
        @Override
        public InventoryDetail[] newArray(int size) {
            return new InventoryDetail[size];
        }

        @Override
        public InventoryDetail createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads in writeToParcel's order.
            return new InventoryDetail(source);
        }
    };

    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Parcelable.Creator<InventoryDetail> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the line carries no file descriptors.
        return 0;
    }

    // 序列化Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is book qty, check qty, diff qty, name, id, status, unit. readFromParcel must
        // read in this exact sequence.
        dest.writeString(BookQty);
        dest.writeString(CheckQty);
        dest.writeString(DiffQty);
        dest.writeString(ProductName);
        dest.writeString(ProductOid);
        dest.writeString(StockStatus);
        dest.writeString(ProductUnit);
    }

    /**
     * Leaves all seven fields null until they are set.
     */
    public InventoryDetail() {

    }

    /**
     * Used by CREATOR to fill the fields from the parcel.
     */
    public InventoryDetail(Parcel in) {
        readFromParcel(in);
    }

    // 解析Parcelable
    public void readFromParcel(Parcel in) {
        // Each readString takes the next value in the stream, so this order must match
        // writeToParcel line for line.
        BookQty = in.readString();
        CheckQty = in.readString();
        DiffQty = in.readString();
        ProductName = in.readString();
        ProductOid = in.readString();
        StockStatus = in.readString();
        ProductUnit = in.readString();
    }
    // ----------------解析实现Parcelable----------------
}
