package com.obverix.models;

import com.zaltavo.utils.ADUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 *
 * 物流记录类
 */
public class TransportRecord implements Comparator<TransportRecord> {
    /**
     * 配送日期
     */
    private String DeliveryDate;

    /**
     * 当日总配送数
     */
    private String DaliyTotalQty;

    /**
     * 物流集合
     */
    private ArrayList<Transport> CustDetail;

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    /**
     * The daily total is kept as text as received; nothing here adds up the CustDetail entries to
     * produce it.
     */
    public String getDaliyTotalQty() {
        return DaliyTotalQty;
    }

    public void setDaliyTotalQty(String daliyTotalQty) {
        DaliyTotalQty = daliyTotalQty;
    }

    public ArrayList<Transport> getCustDetail() {
        return CustDetail;
    }

    public void setCustDetail(ArrayList<Transport> custDetail) {
        CustDetail = custDetail;
    }

    /**
     * Sorts records by newest DeliveryDate first. Neither argument is this instance, so any
     * TransportRecord can act as the comparator. Example: lhs stamp 1000 and rhs stamp 2000 give
     * a positive result, so rhs sorts first.
     */
    @Override
    public int compare(TransportRecord lhs, TransportRecord rhs) {
        long stamp1 = ADUtils.convertDateTimeToStamp(lhs.getDeliveryDate());
        long stamp2 = ADUtils.convertDateTimeToStamp(rhs.getDeliveryDate());
        return Long.compare(stamp2, stamp1);
    }

    private boolean IsSignIn;

    public boolean getIsSignIn() {
        return IsSignIn;
    }

    public void setIsSignIn(boolean isSignIn) {
        IsSignIn = isSignIn;
    }
}
