/*
 * Holds a stock entry for one product: id, name, unit, and three quantity strings, MaxStockQty,
 * BeforeStockQty and AfterStockQty. Each getter and setter passes its value through unchanged,
 * with no parsing, check or arithmetic.
 */
package com.obverix.models;

public class RefStock {
    private String ProductOid;
    private String ProductName;
    private String ProductUnit;
    /**
     * All three quantities stay as text; nothing here checks that BeforeStockQty or AfterStockQty
     * stays within MaxStockQty.
     */
    private String MaxStockQty;
    private String BeforeStockQty;
    private String AfterStockQty;

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        this.ProductOid = productOid;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        this.ProductUnit = productUnit;
    }

    public String getMaxStockQty() {
        return MaxStockQty;
    }

    public void setMaxStockQty(String maxStockQty) {
        this.MaxStockQty = maxStockQty;
    }

    public String getBeforeStockQty() {
        return BeforeStockQty;
    }

    public void setBeforeStockQty(String beforeStockQty) {
        this.BeforeStockQty = beforeStockQty;
    }

    public String getAfterStockQty() {
        return AfterStockQty;
    }

    public void setAfterStockQty(String afterStockQty) {
        this.AfterStockQty = afterStockQty;
    }
}
