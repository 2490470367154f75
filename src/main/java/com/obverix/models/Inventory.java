/*
 * Holds one stock initialisation form for a warehouse keeper: ids, keeper name, last count date,
 * status, form number, two flags, three totals and its InventoryDetail lines. It is Parcelable.
 * writeToParcel and readFromParcel walk the fields in one fixed order, with the list in the middle
 * and each boolean stored as an int 1 or 0. Both methods must change together, or each later field
 * is read from another field's slot. The class is also its own Comparator and puts the newest
 * last-count date first.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 库存初始化
 *
 */
public class Inventory implements Parcelable, Comparator<Inventory> {
    // 单据唯一编号
    private String OId;
    // 仓管员编号
    private String KeeperOid;
    // 仓管员的名称
    private String KeeperName;
    // 最后盘货日期
    private String LastDate;
    // 是否执行初始化
    private boolean IsKeeperStockInit;
    // 是否可以修改
    private boolean IsCanModify;
    // 明细单据
    private ArrayList<InventoryDetail> ProdDetails = new ArrayList<InventoryDetail>();
    // 单据状态
    private String ConfirmStatus;
    // 单据编号
    private String Number;

    //行政确认备注
    private String ConfirmedBizErrCodes;
    //账面总数
    private String BookTotal;
    //实盘总数
    private String CheckTotal;
    //差异总数
    private String DiffTotal;

    /**
     * ProdDetails already holds an empty list from its field initializer. The other strings stay
     * null and both flags stay false.
     */
    public Inventory() {

    }

    /**
     * Reading from the parcel replaces the initial empty list with the list stored in the parcel.
     */
    public Inventory(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getKeeperOid() {
        return KeeperOid;
    }

    public void setKeeperOid(String keeperOid) {
        KeeperOid = keeperOid;
    }

    public String getLastDate() {
        return LastDate;
    }

    public void setLastDate(String lastDate) {
        LastDate = lastDate;
    }

    public ArrayList<InventoryDetail> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<InventoryDetail> prodDetails) {
        ProdDetails = prodDetails;
    }

    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getKeeperName() {
        return KeeperName;
    }

    public void setKeeperName(String keeperName) {
        KeeperName = keeperName;
    }

    public boolean isIsKeeperStockInit() {
        return IsKeeperStockInit;
    }

    public void setIsKeeperStockInit(boolean isKeeperStockInit) {
        IsKeeperStockInit = isKeeperStockInit;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    /**
     * This boolean getter uses the get prefix, unlike isIsKeeperStockInit.
     */
    public boolean getIsCanModify() {
        return IsCanModify;
    }

    public void setIsCanModify(boolean isCanModify) {
        IsCanModify = isCanModify;
    }

    public String getBookTotal() {
        return BookTotal;
    }

    public void setBookTotal(String bookTotal) {
        BookTotal = bookTotal;
    }

    public String getCheckTotal() {
        return CheckTotal;
    }

    public void setCheckTotal(String checkTotal) {
        CheckTotal = checkTotal;
    }

    public String getDiffTotal() {
        return DiffTotal;
    }

    public void setDiffTotal(String diffTotal) {
        DiffTotal = diffTotal;
    }

    // 解析Parcelable
    public static final Parcelable.Creator<Inventory> CREATOR = new Creator<Inventory>() {
        @SuppressWarnings("unchecked")
        @Override
        public Inventory[] newArray(int size) {
            return new Inventory[size];
        }

        @Override
        public Inventory createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so field order follows readFromParcel.
            return new Inventory(source);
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
        // Six strings come first in this order: OId, KeeperOid, KeeperName, LastDate,
        // ConfirmStatus, Number. readFromParcel reads them back in the same sequence.
        dest.writeString(OId);
        dest.writeString(KeeperOid);
        dest.writeString(KeeperName);
        dest.writeString(LastDate);
        dest.writeString(ConfirmStatus);
        dest.writeString(Number);
        // The detail list sits between the six leading strings and the flags. Moving it breaks the
        // reading order.
        dest.writeList(ProdDetails);
        // The flag is stored as an int, 1 for true and 0 for false.
        dest.writeInt(IsKeeperStockInit ? 1 : 0);
        dest.writeString(ConfirmedBizErrCodes);
        // The second flag, IsCanModify, uses the same 1/0 encoding. It sits after
        // ConfirmedBizErrCodes, and readFromParcel expects it there.
        dest.writeInt(IsCanModify ? 1 : 0);
        // The three totals are written last, as strings.
        dest.writeString(BookTotal);
        dest.writeString(CheckTotal);
        dest.writeString(DiffTotal);
    }

    public void readFromParcel(Parcel in) {
        OId = in.readString();
        KeeperOid = in.readString();
        KeeperName = in.readString();
        LastDate = in.readString();
        ConfirmStatus = in.readString();
        Number = in.readString();
        // Uses InventoryDetail's class loader so that the Parcelable lines written by writeList
        // can be rebuilt.
        ProdDetails = in.readArrayList(InventoryDetail.class
                .getClassLoader());
        // Only the value 1 becomes true. Any other int read here gives false.
        IsKeeperStockInit = in.readInt() == 1 ? true : false;
        ConfirmedBizErrCodes = in.readString();
        IsCanModify = in.readInt() == 1 ? true : false;
        BookTotal = in.readString();
        CheckTotal = in.readString();
        DiffTotal = in.readString();
    }

    /**
     * 排序：最后盘货日期较新的排在前面
     */
    @Override
    public int compare(Inventory lhs, Inventory rhs) {
        // Passing rhs first reverses the ascending order of Long.compare. With lhs stamp 200 and
        // rhs stamp 100, Long.compare(100, 200) is negative, so the newer lhs comes first. Equal
        // stamps give 0.
        return Long.compare(ADUtils.convertDateTimeToStamp(rhs.getLastDate()), ADUtils
                .convertDateTimeToStamp(lhs.getLastDate()));
    }
}
