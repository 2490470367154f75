/*
 * Summarises a driver's receive records: total, actual, difference and should-pay amounts,
 * quantities, integration and open-payment values, plus per-payment rows. Four getters (total,
 * actual, difference, should-pay) return the stored string minus its last two characters.
 * TotalQty, HastePayQty, OpenPayment, TotalIntegrationAmount and TotalShouldAmount come back as
 * set. The setters store raw text, so a value read from a trimmed getter and set again loses two
 * more characters on the next read.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverReceiveRecord implements Serializable {

    private String TotalAmount;
    private String ActualAmount;
    private String DiffAmount;
    private String TotalQty;
    private String ShouldPayAmount;
    private String HastePayQty;
    private String TotalIntegrationAmount;
    private String OpenPayment;
    private String TotalShouldAmount;
    private ArrayList<DriverReceiveRecordDetail> PaymentDetail;

    public String getTotalAmount() {
        // Example: "86.5000" set here reads as "86.50". A null field throws NullPointerException,
        // and a field under two characters throws StringIndexOutOfBoundsException; the three
        // trimmed getters below behave the same.
        return TotalAmount.substring(0, TotalAmount.length() - 2);
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getActualAmount() {
        return ActualAmount.substring(0, ActualAmount.length() - 2);
    }

    public void setActualAmount(String ActualAmount) {
        this.ActualAmount = ActualAmount;
    }

    public String getDiffAmount() {
        return DiffAmount.substring(0, DiffAmount.length() - 2);
    }

    public void setDiffAmount(String DiffAmount) {
        this.DiffAmount = DiffAmount;
    }

    public String getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(String TotalQty) {
        this.TotalQty = TotalQty;
    }

    public String getShouldPayAmount() {
        return ShouldPayAmount.substring(0, ShouldPayAmount.length() - 2);
    }

    public void setShouldPayAmount(String ShouldPayAmount) {
        this.ShouldPayAmount = ShouldPayAmount;
    }

    public ArrayList<DriverReceiveRecordDetail> getPaymentDetail() {
        return PaymentDetail;
    }

    public void setPaymentDetail(ArrayList<DriverReceiveRecordDetail> PaymentDetail) {
        this.PaymentDetail = PaymentDetail;
    }

    public String getHastePayQty() {
        return HastePayQty;
    }

    public void setHastePayQty(String HastePayQty) {
        this.HastePayQty = HastePayQty;
    }

    public String getOpenPayment() {
        return OpenPayment;
    }

    public void setOpenPayment(String OpenPayment) {
        this.OpenPayment = OpenPayment;
    }

    public String getTotalIntegrationAmount() {
        return TotalIntegrationAmount;
    }

    public void setTotalIntegrationAmount(String TotalIntegrationAmount) {
        this.TotalIntegrationAmount = TotalIntegrationAmount;
    }

    /**
     * Not trimmed, unlike getShouldPayAmount above, so its text comes back exactly as set.
     */
    public String getTotalShouldAmount() {
        return TotalShouldAmount;
    }

    public void setTotalShouldAmount(String TotalShouldAmount) {
        this.TotalShouldAmount = TotalShouldAmount;
    }
}
