/*
 * Holds a receipt summary: amount totals, a count and a list of per-payment ReceivedPaymentDetail
 * entries, all as strings. The getters for the online, offline and Donot amounts pass the stored
 * text through CommonUtil.getDecimalN with 2. Every other getter returns the stored value
 * unchanged, so those three getters can return something other than what their setters stored.
 */
package com.obverix.models;

import com.obverix.commonutils.CommonUtil;

import java.util.ArrayList;

public class Received {
    private String TotalAmount;
    private String OnlineAmount;
    private String OfflineAmount;
    private String DonotAmount;
    private String TotalCount;
    /**
     * Not set up at construction, so it stays null until setPaymentDetail runs.
     */
    private ArrayList<ReceivedPaymentDetail> PaymentDetail;
    private String TotalIntegrationAmount;
    private String TotalShouldAmount;

    /**
     * Returns the raw string, unlike the online, offline and Donot amount getters, which send
     * their value through getDecimalN.
     */
    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getOnlineAmount() {
        // The value is formatted on every read and the field itself keeps the raw text, so calling
        // it repeatedly does not compound the formatting.
        return CommonUtil.getDecimalN(2, OnlineAmount);
    }

    public void setOnlineAmount(String onlineAmount) {
        this.OnlineAmount = onlineAmount;
    }

    public String getOfflineAmount() {
        return CommonUtil.getDecimalN(2, OfflineAmount);
    }

    public void setOfflineAmount(String offlineAmount) {
        this.OfflineAmount = offlineAmount;
    }

    public String getDonotAmount() {
        return CommonUtil.getDecimalN(2, DonotAmount);
    }

    public void setDonotAmount(String donotAmount) {
        this.DonotAmount = donotAmount;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        this.TotalCount = totalCount;
    }

    public ArrayList<ReceivedPaymentDetail> getPaymentDetail() {
        return PaymentDetail;
    }

    public void setPaymentDetail(ArrayList<ReceivedPaymentDetail> paymentDetail) {
        this.PaymentDetail = paymentDetail;
    }

    public String getTotalIntegrationAmount() {
        return TotalIntegrationAmount;
    }

    public void setTotalIntegrationAmount(String totalIntegrationAmount) {
        TotalIntegrationAmount = totalIntegrationAmount;
    }

    public String getTotalShouldAmount() {
        return TotalShouldAmount;
    }

    public void setTotalShouldAmount(String totalShouldAmount) {
        TotalShouldAmount = totalShouldAmount;
    }
}
