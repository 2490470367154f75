/*
 * Summary of customer payments: a customer count, unpaid and paid totals as doubles, and a list of
 * PaymentCustomerChild rows. The totals and the list are set independently, and nothing here adds
 * up the rows.
 */
package com.obverix.models;

import java.util.ArrayList;

public class PaymentCustomer {


    private int CustomerQty = 0;
    private double UnPayTotalAmount = 0.0;
    private double HasTotalPayAmount = 0.0;

    public int getCustomerQty() {
        return CustomerQty;
    }

    public void setCustomerQty(int customerQty) {
        this.CustomerQty = customerQty;
    }

    public double getUnPayTotalAmount() {
        return UnPayTotalAmount;
    }

    public void setUnPayTotalAmount(double unPayTotalAmount) {
        this.UnPayTotalAmount = unPayTotalAmount;
    }

    public double getHasTotalPayAmount() {
        return HasTotalPayAmount;
    }

    public void setHasTotalPayAmount(double hasTotalPayAmount) {
        this.HasTotalPayAmount = hasTotalPayAmount;
    }



    public ArrayList<PaymentCustomerChild> getCusDetails() {
        return CusDetails;
    }

    public void setCusDetails(ArrayList<PaymentCustomerChild> cusDetails) {
        this.CusDetails = cusDetails;
    }

    /**
     * Starts as null, not an empty list, so callers of getCusDetails must handle null until
     * setCusDetails runs.
     */
    private ArrayList<PaymentCustomerChild> CusDetails = null;
}
