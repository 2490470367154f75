/*
 * Plain holder for one product row of a stock count, with int book, counted and difference
 * quantities and the product name, id and unit.
 */
package com.obverix.models;

/**
 * 库存盘点详情
 *
 */
public class InventoryConfirmProduct {
    /**
     * The quantities are primitive ints, so each reads 0 until it is set.
     */
    private int BookQty; //账面数量
    private int CheckQty;//实盘数量
    /**
     * Stored as given. No check ties it to BookQty and CheckQty.
     */
    private int DiffQty;//差异量
    private String ProductName;
    private String ProductOid;
    private String ProductUnit;

    public int getBookQty() {
        return BookQty;
    }

    public void setBookQty(int bookQty) {
        BookQty = bookQty;
    }

    public int getCheckQty() {
        return CheckQty;
    }

    public void setCheckQty(int checkQty) {
        CheckQty = checkQty;
    }

    public int getDiffQty() {
        return DiffQty;
    }

    public void setDiffQty(int diffQty) {
        DiffQty = diffQty;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

}
