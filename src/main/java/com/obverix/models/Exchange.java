/*
 * Holds one product declaration form, with its header fields and its list of ExchangeDetail lines,
 * and lets it pass between Android components as a Parcel. writeToParcel and readFromParcel handle
 * the fields in one fixed order: seven strings, then the detail list. A field added to one method
 * must be added at the same position in the other, or every later value lands in the wrong field.
 * The class is also its own Comparator and orders forms by declaration date, newest first.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 品项申报
 *
 */
public class Exchange implements Parcelable, Comparator<Exchange> {
    private String OId;// 品项申报编号
    private String ApplicateDate;// 申报日期
    private String ApplicateNumber;// 申报单号
    private String ConfirmStatus;// 单据状态
    private String CustomerName;// 客户名称
    private String CustomerOid;// 客户编号
    private String Reason;// 申报原因
    /**
     * Stays null until it is set or read from a parcel, because the no-argument constructor does
     * not create a list.
     */
    private ArrayList<ExchangeDetail> ProdDetails;// 详情数组

    public Exchange() {

    }

    /**
     * Used by CREATOR to rebuild a form, filling every field through readFromParcel.
     */
    public Exchange(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getApplicateDate() {
        return ApplicateDate;
    }

    public void setApplicateDate(String applicateDate) {
        ApplicateDate = applicateDate;
    }

    public String getApplicateNumber() {
        return ApplicateNumber;
    }

    public void setApplicateNumber(String applicateNumber) {
        ApplicateNumber = applicateNumber;
    }

    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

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

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public ArrayList<ExchangeDetail> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<ExchangeDetail> prodDetails) {
        ProdDetails = prodDetails;
    }

    // 解析Parcelable
    public static final Parcelable.Creator<Exchange> CREATOR = new Creator<Exchange>() {
        @SuppressWarnings("unchecked")
        @Override
        public Exchange[] newArray(int size) {
            return new Exchange[size];
        }

        @Override
        public Exchange createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which reads fields back in the order
            // writeToParcel wrote them.
            return new Exchange(source);
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the form carries no file descriptors.
        return 0;
    }

    // 序列化Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OId);
        dest.writeString(ApplicateDate);
        dest.writeString(ApplicateNumber);
        dest.writeString(ConfirmStatus);
        dest.writeString(CustomerName);
        dest.writeString(CustomerOid);
        dest.writeString(Reason);
        // Written last. readFromParcel reads it last as well, after the seven strings.
        dest.writeList(ProdDetails);
    }

    public void readFromParcel(Parcel in) {
        OId = in.readString();
        ApplicateDate = in.readString();
        ApplicateNumber = in.readString();
        ConfirmStatus = in.readString();
        CustomerName = in.readString();
        CustomerOid = in.readString();
        Reason = in.readString();
        // Passes ExchangeDetail's class loader so the Parcelable elements stored by writeList can
        // be rebuilt. The result comes back as a raw ArrayList.
        ProdDetails = in.readArrayList(ExchangeDetail.class
                .getClassLoader());
    }

    /**
     * Returns the same static CREATOR instance on every call.
     */
    public static Parcelable.Creator<Exchange> getCreator() {
        return CREATOR;
    }

    // -----------------------排序-----------------------
    @Override
    public int compare(Exchange lhs, Exchange rhs) {
        // Both dates become long values through ADUtils.convertDateTimeToStamp and are compared as
        // numbers rather than as text.
        long ltime = ADUtils.convertDateTimeToStamp(lhs.getApplicateDate()
                .toString());
        long rtime = ADUtils.convertDateTimeToStamp(rhs.getApplicateDate()
                .toString());

        // Reverses natural order. With lhs stamp 200 and rhs stamp 100 the result is -1, so lhs
        // sorts first. Equal stamps give 0 and keep no preferred order.
        if (ltime > rtime) {
            return -1;// 日期较新的排在前面（降序）
        } else if (ltime < rtime) {
            return 1;
        }
        return 0;
    }
    // -----------------------排序-----------------------
}
