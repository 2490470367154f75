/*
 * Groups one delivery date with its total quantity, an id, error codes and a list of
 * DailyDeliveryProduct lines. It is a plain holder with getters and setters and does no checks or
 * conversion.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 写入配送物流planDetail
 */
public class TransportPlan {
    private String DeliveryDate;
    /**
     * The total is a String, and nothing here sums it from ProdDetails, so the two values can
     * disagree.
     */
    private String DateTotalQty;

    private String OId;
    private String ConfirmedBizErrCodes;

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDateTotalQty() {
        return DateTotalQty;
    }

    public void setDateTotalQty(String dateTotalQty) {
        DateTotalQty = dateTotalQty;
    }

    public ArrayList<DailyDeliveryProduct> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<DailyDeliveryProduct> prodDetails) {
        ProdDetails = prodDetails;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    /**
     * Declared after the accessors, which has no effect. It stays null until setProdDetails is
     * called.
     */
    private ArrayList<DailyDeliveryProduct> ProdDetails;
}
