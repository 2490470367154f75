/*
 * Holds one product line of an order (order and product identifiers, product number, name and
 * unit, a float price, an int delivery status and quantity, and a float actual amount) and carries
 * it through a Parcel. CREATOR goes through the Parcel constructor to readFromParcel, which reads
 * the values in exactly the order writeToParcel writes them. That order puts ProductNumber ahead
 * of ProductName, the reverse of the declarations, so both methods must stay in step when a field
 * is added.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {
    private String OrderOid;
    private String ProductOid;
    private String ProductName;
    private String ProductNumber;
    private String ProductUnit;
    /**
     * Price and ActualAmount are single-precision floats, so decimal amounts such as 0.1 are held
     * only approximately; this class does no rounding.
     */
    private float Price;
    /**
     * Stored as a raw int; nothing in this class gives its values a meaning or checks their range.
     */
    private int DeliveryStatus;
    private int Qty;
    private float ActualAmount;

    public OrderDetail() {

    }

    public OrderDetail(Parcel source) {
        readFromParcel(source);
    }


    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }

        @Override
        public OrderDetail createFromParcel(Parcel source) {
            return new OrderDetail(source);
        }
    };

    public String getOrderOid() {
        return OrderOid;
    }

    public void setOrderOid(String orderOid) {
        OrderOid = orderOid;
    }

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String productNumber) {
        ProductNumber = productNumber;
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

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getDeliveryStatus() {
        return DeliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        DeliveryStatus = deliveryStatus;
    }

    public int getQty() {
        return Qty;
    }

    public void setQty(int qty) {
        Qty = qty;
    }

    public float getActualAmount() {
        return ActualAmount;
    }

    public void setActualAmount(float actualAmount) {
        ActualAmount = actualAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderOid);
        dest.writeString(ProductOid);
        dest.writeString(ProductNumber);
        dest.writeString(ProductName);
        dest.writeString(ProductUnit);
        dest.writeFloat(Price);
        dest.writeInt(DeliveryStatus);
        dest.writeInt(Qty);
        dest.writeFloat(ActualAmount);

    }

    public void readFromParcel(Parcel in) {
        OrderOid = in.readString();
        ProductOid = in.readString();
        ProductNumber = in.readString();
        ProductName = in.readString();
        ProductUnit = in.readString();
        // Each value is read with the typed call matching its write. Reading a float where an int
        // was written would reinterpret the same four bytes and yield a wrong number rather than
        // an error.
        Price = in.readFloat();
        DeliveryStatus = in.readInt();
        Qty = in.readInt();
        ActualAmount = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
