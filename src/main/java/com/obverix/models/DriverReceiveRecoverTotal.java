/*
 * One product total in a recover list: name, number and unit strings, an int quantity and a float
 * sub-amount, all stored and returned unchanged. It has the fields of
 * DriverReceiveDeliveryReturnDetail minus the work unit and the second quantity, so rows can't be
 * shared between those lists.
 */
package com.obverix.models;

import java.io.Serializable;

public class DriverReceiveRecoverTotal implements Serializable {

    private int TotalQty;
    private float SubAmount;
    private String ProductName;
    private String ProductNumber;
    private String ProductUnit;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String ProductName) {
        this.ProductName = ProductName;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String ProductNumber) {
        this.ProductNumber = ProductNumber;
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

    public int getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(int TotalQty) {
        this.TotalQty = TotalQty;
    }
}
