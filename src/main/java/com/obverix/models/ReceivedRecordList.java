/*
 * Holds one receipt row: id, date, the ReceiptMan value, driver pay type and amount, all as
 * strings. getAmount sends the stored text through CommonUtil.getDecimalN with 2, while every
 * other getter returns its value unchanged.
 */
package com.obverix.models;

import com.obverix.commonutils.CommonUtil;

public class ReceivedRecordList {
    private String ReceiptOid;
    private String ReceiptDate;
    private String ReceiptMan;
    private String DriverPayType;
    private String Amount;

    public String getReceiptOid() {
        return ReceiptOid;
    }

    public void setReceiptOid(String receiptOid) {
        this.ReceiptOid = receiptOid;
    }

    public String getReceiptDate() {
        return ReceiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.ReceiptDate = receiptDate;
    }

    public String getReceiptMan() {
        return ReceiptMan;
    }

    public void setReceiptMan(String receiptMan) {
        this.ReceiptMan = receiptMan;
    }

    public String getDriverPayType() {
        return DriverPayType;
    }

    public void setDriverPayType(String driverPayType) {
        DriverPayType = driverPayType;
    }

    public String getAmount() {
        // Formats on each read and leaves the field as set, so setAmount followed by getAmount may
        // not return the same string.
        return CommonUtil.getDecimalN(2, Amount);
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }
}
