/*
 * Holds a receipt record summary: a total amount, a count and a list of ReceivedRecordList rows.
 * Only getTotalAmount changes its value on the way out, by sending it through
 * CommonUtil.getDecimalN with 2.
 */
package com.obverix.models;

import com.obverix.commonutils.CommonUtil;

import java.util.ArrayList;

public class ReceivedRecord {
    private String TotalAmount;
    private String TotalCount;
    /**
     * Stays null until setReceiptDetail runs; the list reference is stored and returned as is.
     */
    private ArrayList<ReceivedRecordList> ReceiptDetail;

    public String getTotalAmount() {
        return CommonUtil.getDecimalN(2, TotalAmount);
    }

    public void setTotalAmount(String totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(String totalCount) {
        this.TotalCount = totalCount;
    }

    public ArrayList<ReceivedRecordList> getReceiptDetail() {
        return ReceiptDetail;
    }

    public void setReceiptDetail(ArrayList<ReceivedRecordList> receiptDetail) {
        this.ReceiptDetail = receiptDetail;
    }

}
