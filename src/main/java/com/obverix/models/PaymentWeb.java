/*
 * Parameters for a web payment request: a double amount, int codes for payment way, trade way and
 * operation type, a car count, a number of order days and an open id string. Values are only
 * stored; the int fields default to 0 and OpenID to null until set.
 */
package com.obverix.models;

public class PaymentWeb {

    /**
     * A double, so the amount is binary floating point and this class does no rounding to cents.
     */
    private double PayAmount;
    private int PaymentWay;
    private int TradeWay;
    private int CarCount;
    private int OrderDays;
    private String OpenID;

    private int OperationType;

    public double getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(double payAmount) {
        PayAmount = payAmount;
    }

    public int getPaymentWay() {
        return PaymentWay;
    }

    public void setPaymentWay(int paymentWay) {
        PaymentWay = paymentWay;
    }

    public int getTradeWay() {
        return TradeWay;
    }

    public void setTradeWay(int tradeWay) {
        TradeWay = tradeWay;
    }

    public int getCarCount() {
        return CarCount;
    }

    public void setCarCount(int carCount) {
        CarCount = carCount;
    }

    public int getOrderDays() {
        return OrderDays;
    }

    public void setOrderDays(int orderDays) {
        OrderDays = orderDays;
    }

    public String getOpenID() {
        return OpenID;
    }

    public void setOpenID(String openID) {
        OpenID = openID;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }
}
