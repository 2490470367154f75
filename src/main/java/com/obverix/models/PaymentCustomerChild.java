/*
 * Per-customer payment row holding an identifier, a name, and unpaid, online and offline amounts
 * as doubles.
 */
package com.obverix.models;

//////////////////每个item//////
public class PaymentCustomerChild {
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

    public double getUnPayAmount() {
        return UnPayAmount;
    }

    public void setUnPayAmount(double unPayAmount) {
        this.UnPayAmount = unPayAmount;
    }

    public double getOnlineAmount() {
        return OnlineAmount;
    }

    public void setOnlineAmount(double onlineAmount) {
        this.OnlineAmount = onlineAmount;
    }

    public double getOffLineAmount() {
        return OffLineAmount;
    }

    public void setOffLineAmount(double offLineAmount) {
        this.OffLineAmount = offLineAmount;
    }

    /**
     * These fields are public and also have accessors, so they can be changed either way. The
     * strings start empty and the amounts at 0.0, so a fresh row returns null only if null is set
     * explicitly.
     */
    public String CustomerOid = "";
    public String CustomerName = "";
    public double UnPayAmount = 0.0;
    public double OnlineAmount = 0.0;
    public double OffLineAmount = 0.0;
}
