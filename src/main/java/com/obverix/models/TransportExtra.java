/*
 * Holds one spare delivery line, with its customer, delivery number, quantity and product, all
 * stored as strings, and parcels it so it can be passed between Android components. writeToParcel
 * writes the six fields in a fixed order. readFromParcel, reached through CREATOR and the Parcel
 * constructor, reads them back in that same order.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 备用交货车量数据
 */
public class  TransportExtra implements Parcelable{

    private String CustomerName;
    private String CustomerOid;

    private String DeliveryNumber;
    /**
     * Kept as a String, so nothing checks that it is numeric when it is set or parceled.
     */
    private String DeliveryQty;
    private String ProductName;
    private String ProductOid;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerOid() {
        return CustomerOid;
    }

    public void setCustomerOid(String customerOid) {
        CustomerOid = customerOid;
    }

    public String getDeliveryNumber() {
        return DeliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        DeliveryNumber = deliveryNumber;
    }

    public String getDeliveryQty() {
        return DeliveryQty;
    }

    public void setDeliveryQty(String deliveryQty) {
        DeliveryQty = deliveryQty;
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

    public TransportExtra(Parcel in) {
        readFromParcel(in);
    }

    public TransportExtra() {

    }

    /**
     * Android looks up this static field to rebuild objects. createFromParcel goes through the
     * Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<TransportExtra> CREATOR = new Creator<TransportExtra>() {
        public TransportExtra[] newArray(int size) {
            return new TransportExtra[size];
        }

        @Override
        public TransportExtra createFromParcel(Parcel source) {

            return new TransportExtra(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence must match readFromParcel exactly. Reordering one side only would shift
        // each later string into the wrong field, for example ProductName into DeliveryQty.
        dest.writeString(CustomerName);
        dest.writeString(CustomerOid);
        dest.writeString(DeliveryNumber);
        dest.writeString(DeliveryQty);
        dest.writeString(ProductName);
        dest.writeString(ProductOid);
    }

    public void readFromParcel(Parcel in) {
        this.CustomerName = in.readString();
        this.CustomerOid = in.readString();
        this.DeliveryNumber = in.readString();
        this.DeliveryQty = in.readString();
        this.ProductName = in.readString();
        this.ProductOid = in.readString();
    }
}
