/*
 * Collects the values sent for a receive: total, actual and difference amounts, difference reasons
 * with checked flags, a note, the delivery, return and free id lists, a receivables summary and
 * exchange fields. Unlike DriverReceiveDetail, no getter here trims its value, so amounts come
 * back exactly as set. Unlike the other DriverReceive classes, it doesn't implement Serializable,
 * so it can't go through Java object serialization as it stands.
 */
package com.obverix.models;

import java.util.ArrayList;

public class DriverReceivePost {

    private String TotalAmount;
    private String ActualAmount;
    private String DiffAmount;
    private ArrayList<DriverReceiveDiffReason> ReasonDetail;
    private String Note;
    private ArrayList<BaseOid> DeliveryOidDetail;
    private ArrayList<BaseOid> ReturnOidDetail;
    private ArrayList<BaseOid> FreeOidDetail;
    private String ReceivablesSummary;
    /**
     * ExchangeIntegrate and IsExchange are plain ints, so an unset value reads as 0 rather than
     * null, unlike the String fields around them.
     */
    private int ExchangeIntegrate;
    private int IsExchange;
    private String ExchangeMoney;


    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getActualAmount() {
        return ActualAmount;
    }

    public void setActualAmount(String ActualAmount) {
        this.ActualAmount = ActualAmount;
    }

    public String getDiffAmount() {
        return DiffAmount;
    }

    public void setDiffAmount(String DiffAmount) {
        this.DiffAmount = DiffAmount;
    }

    public ArrayList<DriverReceiveDiffReason> getReasonDetail() {
        return ReasonDetail;
    }

    public void setReasonDetail(ArrayList<DriverReceiveDiffReason> ReasonDetail) {
        this.ReasonDetail = ReasonDetail;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public ArrayList<BaseOid> getDeliveryOidDetail() {
        return DeliveryOidDetail;
    }

    public void setDeliveryOidDetail(ArrayList<BaseOid> DeliveryOidDetail) {
        this.DeliveryOidDetail = DeliveryOidDetail;
    }

    public ArrayList<BaseOid> getReturnOidDetail() {
        return ReturnOidDetail;
    }

    public void setReturnOidDetail(ArrayList<BaseOid> ReturnOidDetail) {
        this.ReturnOidDetail = ReturnOidDetail;
    }

    public ArrayList<BaseOid> getFreeOidDetail() {
        return FreeOidDetail;
    }

    public void setFreeOidDetail(ArrayList<BaseOid> FreeOidDetail) {
        this.FreeOidDetail = FreeOidDetail;
    }

    public String getReceivablesSummary() {
        return ReceivablesSummary;
    }

    public void setReceivablesSummary(String ReceivablesSummary) {
        this.ReceivablesSummary = ReceivablesSummary;
    }

    public int getExchangeIntegrate() {
        return ExchangeIntegrate;
    }

    public void setExchangeIntegrate(int ExchangeIntegrate) {
        this.ExchangeIntegrate = ExchangeIntegrate;
    }

    public int getIsExchange() {
        return IsExchange;
    }

    /**
     * The parameter is lower-case, so this bare assignment reaches the field. Renaming the
     * parameter to IsExchange would make the line assign it to itself and leave the field
     * unchanged; setExchangeMoney works the same way.
     */
    public void setIsExchange(int isExchange) {
        IsExchange = isExchange;
    }

    public String getExchangeMoney() {
        return ExchangeMoney;
    }

    public void setExchangeMoney(String exchangeMoney) {
        ExchangeMoney = exchangeMoney;
    }

}
