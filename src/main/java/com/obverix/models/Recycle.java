/*
 * Holds one recovery record: ids, status, date, number, route, car, error codes, a modify flag and
 * a list of RecycleDetail product lines. It can be written to a Parcel and rebuilt from one, and
 * it is also a Comparator that orders records by RecoverDate, newest first. The Parcel format
 * depends on order: writeToParcel and readFromParcel handle the ten fields in the same order, with
 * the product list written as a list and the flag as an int. compare reads only its two arguments,
 * so any Recycle instance works as the comparator.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.Comparator;

public class Recycle implements Parcelable, Comparator<Recycle> {
    private String OId;
    private String ConfirmStatus;
    /**
     * Starts as an empty list, but readFromParcel and setProdDetails replace the reference, so
     * callers cannot count on it being non-null after either one.
     */
    private ArrayList<RecycleDetail> ProdDetails = new ArrayList<>();
    private String RecoverDate;
    private String RecoverNumber;
    private String RouteName;
    private String RouteOid;
    private String CarName;
    private String ConfirmedBizErrCodes;
    /**
     * A primitive boolean, so it defaults to false; the inline note says true means the record can
     * be modified.
     */
    private boolean IsCanModify;//为true，则可修改

    public Recycle() {
    }

    public Recycle(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.ConfirmStatus = confirmStatus;
    }

    public ArrayList<RecycleDetail> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<RecycleDetail> prodDetails) {
        this.ProdDetails = prodDetails;
    }

    public String getRecoverDate() {
        return RecoverDate;
    }

    public void setRecoverDate(String recoverDate) {
        this.RecoverDate = recoverDate;
    }

    public String getRecoverNumber() {
        return RecoverNumber;
    }

    public void setRecoverNumber(String recoverNumber) {
        RecoverNumber = recoverNumber;
    }

    public String getRouteName() {
        return RouteName;
    }

    public void setRouteName(String routeName) {
        RouteName = routeName;
    }

    public String getRouteOid() {
        return RouteOid;
    }

    public void setRouteOid(String routeOid) {
        RouteOid = routeOid;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        this.CarName = carName;
    }

    /**
     * Named getIsCanModify rather than isCanModify; code that looks up the getter by name must use
     * this form.
     */
    public boolean getIsCanModify() {
        return IsCanModify;
    }

    public void setIsCanModify(boolean IsCanModify) {
        this.IsCanModify = IsCanModify;
    }

    public static final Creator<Recycle> CREATOR = new Creator<Recycle>() {
        @Override
        public Recycle[] newArray(int size) {
            return new Recycle[size];
        }

        @Override
        public Recycle createFromParcel(Parcel source) {
            return new Recycle(source);
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.OId);
        parcel.writeString(this.ConfirmStatus);
        // writeList writes each RecycleDetail element; readFromParcel reads the list back with
        // RecycleDetail's class loader so the Parcelable elements can be rebuilt.
        parcel.writeList(this.ProdDetails);
        parcel.writeString(this.RecoverDate);
        parcel.writeString(this.RecoverNumber);
        parcel.writeString(this.RouteName);
        parcel.writeString(this.RouteOid);
        parcel.writeString(this.CarName);
        parcel.writeString(this.ConfirmedBizErrCodes);
        // A Parcel is not handed the boolean directly here; true becomes 1 and false becomes 0,
        // and readFromParcel treats only 1 as true.
        parcel.writeInt(this.IsCanModify ? 1 : 0);
    }

    public void readFromParcel(Parcel parcel) {
        this.OId = parcel.readString();
        this.ConfirmStatus = parcel.readString();
        // Replaces the default empty list with the list read from the Parcel.
        this.ProdDetails = parcel.readArrayList(RecycleDetail.class.getClassLoader());
        this.RecoverDate = parcel.readString();
        this.RecoverNumber = parcel.readString();
        this.RouteName = parcel.readString();
        this.RouteOid = parcel.readString();
        this.CarName = parcel.readString();
        this.ConfirmedBizErrCodes = parcel.readString();
        this.IsCanModify = parcel.readInt() == 1;
    }

    /**
     * Converts both RecoverDate strings with ADUtils.convertDateTimeToStamp and compares the
     * resulting longs in reverse. For example, ltime 2000 and rtime 1000 give -1, so lhs is placed
     * first and later dates sort ahead of earlier ones. Equal stamps give 0, which leaves their
     * relative order to the sort.
     */
    @Override
    public int compare(Recycle lhs, Recycle rhs) {
        long ltime = ADUtils.convertDateTimeToStamp(lhs.getRecoverDate());
        long rtime = ADUtils.convertDateTimeToStamp(rhs.getRecoverDate());
        if (ltime > rtime) {
            return -1;
        } else if (ltime < rtime) {
            return 1;
        } else {
            return 0;
        }
    }
}
