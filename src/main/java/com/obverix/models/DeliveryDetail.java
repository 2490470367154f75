/*
 * One product line of a delivery, holding five String fields and implementing Android's Parcelable
 * so it can be passed between components inside a Parcel. writeToParcel and readFromParcel handle
 * the same five fields in the same order, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 送货详细
 */
public class DeliveryDetail implements Parcelable
{
    private String ActualQty;//实送数量

    public String getActualQty()
    {
        return ActualQty;
    }

    public void setActualQty(String actualQty)
    {
        ActualQty = actualQty;
    }

    private String DeliveryType;//出库类型

    public String getDeliveryType()
    {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType)
    {
        DeliveryType = deliveryType;
    }

    private String PlanQty;//数量

    public String getPlanQty()
    {
        return PlanQty;
    }

    public void setPlanQty(String planQty)
    {
        PlanQty = planQty;
    }

    private String ProductName;//产品名称

    public String getProductName()
    {
        return ProductName;
    }

    public void setProductName(String productName)
    {
        ProductName = productName;
    }

    private String ProductOid;//产品id

    public String getProductOid()
    {
        return ProductOid;
    }

    public void setProductOid(String productOid)
    {
        ProductOid = productOid;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Parcel data is read back by position, not by name, so this order must match
        // readFromParcel exactly; a new field has to be added at the same place in both methods.
        parcel.writeString(ActualQty);
        parcel.writeString(DeliveryType);
        parcel.writeString(PlanQty);
        parcel.writeString(ProductName);
        parcel.writeString(ProductOid);
    }

    /**
     * Leaves every field null, for building instances directly rather than from a Parcel.
     */
    public DeliveryDetail() {}
    public DeliveryDetail(Parcel in)
    {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel parcel)
    {
        ActualQty = parcel.readString();
        DeliveryType = parcel.readString();
        PlanQty = parcel.readString();
        ProductName = parcel.readString();
        ProductOid = parcel.readString();
    }

    /**
     * Android reads this static field to recreate objects: newArray returns an array of nulls of
     * the given size, and createFromParcel hands the Parcel to the constructor above.
     */
    public static final Parcelable.Creator<DeliveryDetail> CREATOR = new Creator<DeliveryDetail>()
    {

        @Override
        public DeliveryDetail[] newArray(int size)
        {
            return new DeliveryDetail[size];
        }

        @Override
        public DeliveryDetail createFromParcel(Parcel source)
        {
            return new DeliveryDetail(source);
        }
    };
}
