/*
 * One product row of a delivery or return list. It holds name, number, unit and work-unit strings,
 * two int quantities and a float sub-amount, all kept as set with no checks or derived values.
 */
package com.obverix.models;

import java.io.Serializable;

public class DriverReceiveDeliveryReturnDetail implements Serializable {

    private int TotalQty;
    /**
     * The sub-amount is a float, unlike the string amounts of DriverReceive and
     * DriverReceiveDetail, so it carries binary rounding (0.1f is not exactly 0.1). It is read
     * back with no trimming.
     */
    private float SubAmount;
    private String ProductWorkUnit;
    private String ProductName;
    private String ProductUnit;
    private String ProductNumber;
    private int TotalZZQty;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String ProductUnit) {
        this.ProductUnit = ProductUnit;
    }

    public float getSubAmount() {
        return SubAmount;
    }

    public void setSubAmount(float SubAmount) {
        this.SubAmount = SubAmount;
    }

    public int getTotalZZQty() {
        return TotalZZQty;
    }

    public void setTotalZZQty(int TotalZZQty) {
        this.TotalZZQty = TotalZZQty;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String ProductNumber) {
        this.ProductNumber = ProductNumber;
    }

    public String getProductWorkUnit() {
        return ProductWorkUnit;
    }

    public void setProductWorkUnit(String ProductWorkUnit) {
        this.ProductWorkUnit = ProductWorkUnit;
    }

    public int getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(int TotalQty) {
        this.TotalQty = TotalQty;
    }
}
