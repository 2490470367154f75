/*
 * Holds one payment row for the Received summary: date, payment and customer ids, the customer
 * name and several amounts. Every field is a string, and each getter and setter passes its value
 * through unchanged. Unlike the amount getters in Received, nothing here goes through getDecimalN,
 * so any formatting must be done by the caller.
 */
package com.obverix.models;

public class ReceivedPaymentDetail {
    private String PaymentDate;
    private String PaymentOid;
    private String CustomerOid;
    private String CustomerName;
    /**
     * The amount fields from here to TotalAmount store whatever text they were given; no number
     * check or rounding happens here.
     */
    private String ActualAmount;
    private String DriverPayment;
    private String IntegrationAmount;
    private String DifferenceAmount;
    private String ReceivablesSummary;
    private String HandleAmount;
    /**
     * This TotalAmount belongs to one payment row and is separate from the TotalAmount field in
     * Received.
     */
    private String TotalAmount;

    /**
     * The getters and setters come in a different order from the field declarations; nothing
     * depends on that order.
     */
    public String getPaymentOid() {
        return PaymentOid;
    }

    public void setPaymentOid(String paymentOid) {
        this.PaymentOid = paymentOid;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.PaymentDate = paymentDate;
    }

    public String getCustomerOid() {
        return CustomerOid;
    }

    public void setCustomerOid(String customerOid) {
        this.CustomerOid = customerOid;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getActualAmount() {
        return ActualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.ActualAmount = actualAmount;
    }

    public String getDriverPayment() {
        return DriverPayment;
    }

    public void setDriverPayment(String driverPayment) {
        this.DriverPayment = driverPayment;
    }

    public String getDifferenceAmount() {
        return DifferenceAmount;
    }

    public void setDifferenceAmount(String differenceAmount) {
        this.DifferenceAmount = differenceAmount;
    }

    public String getHandleAmount() {
        return HandleAmount;
    }

    public void setHandleAmount(String handleAmount) {
        this.HandleAmount = handleAmount;
    }

    public String getReceivablesSummary() {
        return ReceivablesSummary;
    }

    public void setReceivablesSummary(String receivablesSummary) {
        this.ReceivablesSummary = receivablesSummary;
    }

    public String getIntegrationAmount() {
        return IntegrationAmount;
    }

    public void setIntegrationAmount(String integrationAmount) {
        IntegrationAmount = integrationAmount;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }
}
