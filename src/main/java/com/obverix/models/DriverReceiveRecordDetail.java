/*
 * One payment row of a receive record. It holds ids, customer name, dates, sub-amounts, a note,
 * integration and receivables values, a float should-amount and a list of difference reasons. Only
 * the three sub-amount getters trim, dropping the last two characters of the stored text; the rest
 * return what was set.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverReceiveRecordDetail implements Serializable {

    private String PaymentOid;
    private String CustomerName;
    private String DriverPayment;
    private String ReceiptDate;
    private String SubTotalAmount;
    private String SubActualAmount;
    private String SubDiffAmount;
    private String Note;
    private String IntegrationAmount;
    private String PaidDate;
    private String ReceivablesSummary;
    /**
     * A float, unlike the string sub-amounts, so it is never trimmed and reads as 0.0 when unset.
     */
    private float ShouldAmount;
    /**
     * Public, so callers can replace or edit the list directly without setReasonDetail; both paths
     * reach the same field. Its element type is DriverReceiveRecordDetailDiff, not the
     * DriverReceiveDiffReason used by DriverReceiveDetail and DriverReceivePost, so rows moved
     * between them must be copied field by field.
     */
    public ArrayList<DriverReceiveRecordDetailDiff> ReasonDetail;

    public String getPaymentOid() {
        return PaymentOid;
    }

    public void setPaymentOid(String PaymentOid) {
        this.PaymentOid = PaymentOid;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getDriverPayment() {
        return DriverPayment;
    }

    public void setDriverPayment(String DriverPayment) {
        this.DriverPayment = DriverPayment;
    }

    public String getReceiptDate() {
        return ReceiptDate;
    }

    public void setReceiptDate(String ReceiptDate) {
        this.ReceiptDate = ReceiptDate;
    }

    /**
     * Example: a stored "42.0000" reads as "42.00". Null throws NullPointerException, and text
     * under two characters throws StringIndexOutOfBoundsException, as in the two getters below.
     */
    public String getSubTotalAmount() {
        return SubTotalAmount.substring(0, SubTotalAmount.length() - 2);
    }

    public void setSubTotalAmount(String SubTotalAmount) {
        this.SubTotalAmount = SubTotalAmount;
    }

    public String getSubActualAmount() {
        return SubActualAmount.substring(0, SubActualAmount.length() - 2);
    }

    public void setSubActualAmount(String SubActualAmount) {
        this.SubActualAmount = SubActualAmount;
    }

    public String getSubDiffAmount() {
        return SubDiffAmount.substring(0, SubDiffAmount.length() - 2);
    }

    public void setSubDiffAmount(String SubDiffAmount) {
        this.SubDiffAmount = SubDiffAmount;
    }

    public ArrayList<DriverReceiveRecordDetailDiff> getReasonDetail() {
        return ReasonDetail;
    }

    public void setReasonDetail(ArrayList<DriverReceiveRecordDetailDiff> ReasonDetail) {
        this.ReasonDetail = ReasonDetail;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getIntegrationAmount() {
        return IntegrationAmount;
    }

    public void setIntegrationAmount(String IntegrationAmount) {
        this.IntegrationAmount = IntegrationAmount;
    }

    public String getPaidDate() {
        return PaidDate;
    }

    public void setPaidDate(String PaidDate) {
        this.PaidDate = PaidDate;
    }

    public String getReceivablesSummary() {
        return ReceivablesSummary;
    }

    public void setReceivablesSummary(String ReceivablesSummary) {
        this.ReceivablesSummary = ReceivablesSummary;
    }

    public float getShouldAmount() {
        return ShouldAmount;
    }

    public void setShouldAmount(float ShouldAmount) {
        this.ShouldAmount = ShouldAmount;
    }
}
