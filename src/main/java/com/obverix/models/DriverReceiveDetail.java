/*
 * Breaks a receive total into delivery, return, free, total, actual and difference amounts, plus a
 * note and a list of difference reasons. The delivery, return, free and total getters drop the
 * last two characters of the stored string. The actual and difference amounts come back exactly as
 * set, so values read from this object can differ in length by field.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverReceiveDetail implements Serializable {

    private String DeliveryAmount;
    private String ReturnAmount;
    private String FreeAmount;
    private String TotalAmount;
    private String ActualAmount;
    private String DiffAmount;
    private String Note;
    private ArrayList<DriverReceiveDiffReason> ReasonDetail;

    /**
     * Example: a stored "1200.0000" reads as "1200.00". Null throws NullPointerException, and a
     * value shorter than two characters throws StringIndexOutOfBoundsException; the same holds for
     * the three trimmed getters below.
     */
    public String getDeliveryAmount() {
        return this.DeliveryAmount.substring(0, this.DeliveryAmount.length() - 2);
    }

    public void setDeliveryAmount(String DeliveryAmount) {
        this.DeliveryAmount = DeliveryAmount;
    }

    public String getReturnAmount() {
        return this.ReturnAmount.substring(0, this.ReturnAmount.length() - 2);
    }

    public void setReturnAmount(String ReturnAmount) {
        this.ReturnAmount = ReturnAmount;
    }

    public String getFreeAmount() {
        return this.FreeAmount.substring(0, this.FreeAmount.length() - 2);
    }

    public void setFreeAmount(String FreeAmount) {
        this.FreeAmount = FreeAmount;
    }

    public String getTotalAmount() {
        return this.TotalAmount.substring(0, this.TotalAmount.length() - 2);
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    /**
     * Not trimmed, so "1200.0000" set here reads back unchanged, unlike the total above.
     */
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
}
