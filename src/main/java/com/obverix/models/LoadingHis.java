/*
 * Holds one past loading bill (bill number and date, route, vehicle, confirmation status, date and
 * user, error codes, a modify flag and a list of LoadingDetail) and moves it through a Parcel with
 * matching writeToParcel and readFromParcel. It also acts as its own Comparator, so a list of
 * these records can be ordered by bill date with any instance as the sorter. The ordering rests on
 * ADUtils.convertDateTimeToStamp turning each BillDate string into a long stamp.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 历史配送数据
 */
public class LoadingHis implements Parcelable, Comparator {
    private String BillNumber;
    private String BillDate;
    private String RouteName;
    private String CarName;
    private String ConfirmStatus;
    private String ConfirmDate;
    private String ConfirmUser;
    /**
     * Kept as one string; this class does not split or interpret the codes.
     */
    private String ConfirmedBizErrCodes;
    private String OId;
    private ArrayList<LoadingDetail> ProdTotals;
    private boolean IsCanModify;

    public LoadingHis() {

    }

    public LoadingHis(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<LoadingHis> CREATOR = new Creator<LoadingHis>() {
        @Override
        public LoadingHis[] newArray(int size) {
            return new LoadingHis[size];
        }

        @Override
        public LoadingHis createFromParcel(Parcel source) {
            return new LoadingHis(source);
        }
    };

    public String getBillNumber() {
        return BillNumber;
    }

    public void setBillNumber(String billNumber) {
        BillNumber = billNumber;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public static Creator<LoadingHis> getCreator() {
        return CREATOR;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public ArrayList<LoadingDetail> getProdTotals() {
        return ProdTotals;
    }

    public void setProdTotals(ArrayList<LoadingDetail> prodTotals) {
        ProdTotals = prodTotals;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    public boolean getIsCanModify() {
        return IsCanModify;
    }

    public void setIsCanModify(boolean isCanModify) {
        IsCanModify = isCanModify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(BillNumber);
        dest.writeString(BillDate);
        dest.writeString(RouteName);
        dest.writeString(CarName);
        dest.writeString(ConfirmStatus);
        // ConfirmDate and ConfirmUser are parcelled between ConfirmStatus and OId, though their
        // accessors sit at the end of the class.
        dest.writeString(ConfirmDate);
        dest.writeString(ConfirmUser);
        dest.writeString(OId);
        // writeList stores each LoadingDetail with its class so readArrayList can rebuild it
        // through LoadingDetail's class loader; a null list reads back as null.
        dest.writeList(ProdTotals);
        dest.writeString(ConfirmedBizErrCodes);
        // The flag goes last as an int, 1 or 0. readFromParcel gives true only for 1, so it must
        // stay the final item on both sides.
        dest.writeInt(IsCanModify ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        BillNumber = in.readString();
        BillDate = in.readString();
        RouteName = in.readString();
        CarName = in.readString();
        ConfirmStatus = in.readString();
        ConfirmDate = in.readString();
        ConfirmUser = in.readString();
        OId = in.readString();
        // Must come after OId and before ConfirmedBizErrCodes, exactly where writeToParcel put the
        // list; a shifted read would misalign every later field.
        ProdTotals = in.readArrayList(LoadingDetail.class.getClassLoader());
        ConfirmedBizErrCodes = in.readString();
        IsCanModify = (in.readInt() == 1 ? true : false);
    }


    /**
     * Sorts newest bill date first, because the right-hand stamp comes first in the comparison.
     * For example, with right stamp 2000 and left stamp 1000 the result is positive, so the left item
     * sorts after the right one. Both arguments must be LoadingHis, or the cast throws
     * ClassCastException. The long stamps are compared directly, with no cast to int.
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        // compare reads only its two arguments and never this instance's own fields, so an
        // instance made with the no-argument constructor works as the sorter.
        LoadingHis detailL = (LoadingHis) lhs;
        LoadingHis detailR = (LoadingHis) rhs;
        // Both dates are converted again on every call. Equal stamps give 0, so bills with the
        // same date keep whatever relative order the sort gives equal items.
        return Long.compare(ADUtils.convertDateTimeToStamp(detailR.getBillDate()), ADUtils.convertDateTimeToStamp(detailL.getBillDate()));
    }

    public String getConfirmDate() {
        return ConfirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        ConfirmDate = confirmDate;
    }

    public String getConfirmUser() {
        return ConfirmUser;
    }

    public void setConfirmUser(String confirmUser) {
        ConfirmUser = confirmUser;
    }
}
