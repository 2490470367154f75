/*
 * Holds one driver-receive result: a raw total amount, an amount breakdown in DriverReceiveDetail,
 * and lists of sum, trade, recover-total, delivery and return rows. Delivery and return rows share
 * one row type. Only getTotalAmount changes data on the way out. Every other getter hands back the
 * stored reference, so edits to a returned list show in this object.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverReceive implements Serializable {

    private String TotalAmount;
    private DriverReceiveDetail AmountDetail;
    private ArrayList<DriverReceiveSumDetail> SumDetail;
    private ArrayList<DriverReceiveTrade> TradeDetail;
    private ArrayList<DriverReceiveRecoverTotal> RecoverTotal;
    private ArrayList<DriverReceiveDeliveryReturnDetail> DeliveryDetail;
    private ArrayList<DriverReceiveDeliveryReturnDetail> ReturnDetail;

    /**
     * The setter stores the string raw and this getter trims its last two characters, so a stored
     * "350.0000" reads back as "350.00". A null value throws NullPointerException, and a
     * one-character value throws StringIndexOutOfBoundsException. Passing the result back to the
     * setter loses two more characters on the next read.
     */
    public String getTotalAmount() {
        return this.TotalAmount.substring(0, this.TotalAmount.length() - 2);
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public ArrayList<DriverReceiveSumDetail> getSumDetail() {
        return SumDetail;
    }

    public void setSumDetail(ArrayList<DriverReceiveSumDetail> SumDetail) {
        this.SumDetail = SumDetail;
    }

    public ArrayList<DriverReceiveTrade> getTradeDetail() {
        return TradeDetail;
    }

    public void setTradeDetail(ArrayList<DriverReceiveTrade> TradeDetail) {
        this.TradeDetail = TradeDetail;
    }

    public DriverReceiveDetail getAmountDetail() {
        return AmountDetail;
    }

    public void setAmountDetail(DriverReceiveDetail AmountDetail) {
        this.AmountDetail = AmountDetail;
    }

    public ArrayList<DriverReceiveRecoverTotal> getRecoverTotal() {
        return RecoverTotal;
    }

    public void setRecoverTotal(ArrayList<DriverReceiveRecoverTotal> RecoverTotal) {
        this.RecoverTotal = RecoverTotal;
    }

    public ArrayList<DriverReceiveDeliveryReturnDetail> getDeliveryDetail() {
        return DeliveryDetail;
    }

    public void setDeliveryDetail(ArrayList<DriverReceiveDeliveryReturnDetail> DeliveryDetail) {
        this.DeliveryDetail = DeliveryDetail;
    }

    public ArrayList<DriverReceiveDeliveryReturnDetail> getReturnDetail() {
        return ReturnDetail;
    }

    public void setReturnDetail(ArrayList<DriverReceiveDeliveryReturnDetail> ReturnDetail) {
        this.ReturnDetail = ReturnDetail;
    }
}
