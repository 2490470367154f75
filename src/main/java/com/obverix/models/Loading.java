/*
 * Carries one loading bill between Android components through a Parcel: bill number and dates,
 * vehicle, confirmation status, a stock-init flag, error codes and two nested lists of
 * LoadingDetail and RestLoading. CREATOR builds each instance through the Parcel constructor,
 * which hands off to readFromParcel. writeToParcel and readFromParcel must walk the fields in the
 * same order, and that order is not the declaration order (CarOid comes before OId, Restaurants
 * before ProdTotals). Any added field has to go into both methods at the same position.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Loading implements Parcelable {
    private String billNumber;
    private String BillDate;
    private String LatestLoadDate;
    private String CarName;
    private String ConfirmStatus;
    private String OId;
    private String CarOid;
    private ArrayList<LoadingDetail> ProdTotals;
    private ArrayList<RestLoading> Restaurants;
    private boolean IsStockInit;
    private String ConfirmedBizErrCodes;

    public Loading() {

    }

    public Loading(Parcel source) {
        readFromParcel(source);
    }

    public static final Creator<Loading> CREATOR = new Creator<Loading>() {
        @Override
        public Loading[] newArray(int size) {
            return new Loading[size];
        }

        @Override
        public Loading createFromParcel(Parcel source) {
            return new Loading(source);
        }
    };

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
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

    public ArrayList<RestLoading> getRestaurants() {
        return Restaurants;
    }

    public void setRestaurants(ArrayList<RestLoading> restaurants) {
        Restaurants = restaurants;
    }

    /**
     * Static accessor that hands back the same CREATOR object the Parcel framework uses.
     */
    public static Creator<Loading> getCreator() {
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

    public boolean isIsStockInit() {
        return IsStockInit;
    }

    public void setIsStockInit(boolean isStockInit) {
        IsStockInit = isStockInit;
    }

    public String getCarOid() {
        return CarOid;
    }

    public void setCarOid(String carOid) {
        CarOid = carOid;
    }

    public String getLatestLoadDate() {
        return LatestLoadDate;
    }

    public void setLatestLoadDate(String latestLoadDate) {
        LatestLoadDate = latestLoadDate;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents flag, such as one for file descriptors, applies to
        // these fields.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(billNumber);
        dest.writeString(BillDate);
        dest.writeString(LatestLoadDate);
        dest.writeString(CarName);
        dest.writeString(ConfirmStatus);
        dest.writeString(CarOid);
        dest.writeString(OId);
        // The boolean travels as an int, 1 for true and 0 for false.
        dest.writeInt(IsStockInit ? 1 : 0);

        // Restaurants goes before ProdTotals, the reverse of the field order. writeList stores
        // each element with its class so readArrayList can rebuild it, and a null list is written
        // as a marker that reads back as null.
        dest.writeList(Restaurants);
        dest.writeList(ProdTotals);
        dest.writeString(ConfirmedBizErrCodes);

    }

    public void readFromParcel(Parcel in) {
        billNumber = in.readString();
        BillDate = in.readString();
        LatestLoadDate = in.readString();
        CarName = in.readString();
        ConfirmStatus = in.readString();
        CarOid = in.readString();
        OId = in.readString();
        // Only the value 1 gives true; 0 or any other int read at this position gives false.
        IsStockInit = (in.readInt() == 1 ? true : false);
        // The element class loader lets the parcel locate RestLoading and LoadingDetail when it
        // recreates each element; this read must stay ahead of the ProdTotals read to mirror
        // writeToParcel.
        Restaurants = in.readArrayList(RestLoading.class.getClassLoader());

        ProdTotals = in.readArrayList(LoadingDetail.class.getClassLoader());

        // Read last because writeToParcel writes it last; moving either side shifts every later
        // value.
        ConfirmedBizErrCodes = in.readString();
    }

}
