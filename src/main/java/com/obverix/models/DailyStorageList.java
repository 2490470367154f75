/*
 * Plain data holder for one product line of an inbound document: product id, name, packing unit
 * and an int quantity, mirroring DailyDeliveryList field for field.
 */
package com.obverix.models;

public class DailyStorageList {
    private String ProductOid;
    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    private String ProductName;
    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    //数量
    private int StockQty;
    /**
     * Primitive int, so a line whose quantity was never set reads as 0.
     */
    public int getStockQty() {
        return StockQty;
    }

    public void setStockQty(int stockQty) {
        StockQty = stockQty;
    }

    //包装单位
    private String ProductUnit;
    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }
}
