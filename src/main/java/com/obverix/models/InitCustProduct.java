/*
 * Plain holder for one product's starting quantity in a customer's stock initialisation, with
 * product name, id and unit, all as strings. InitCustomer keeps a list of these.
 */
package com.obverix.models;

/**
 * 客户初始品项详情
 *
 */
public class InitCustProduct {
    /**
     * Starting quantity, kept as text and never parsed here.
     */
    private String InitiQty;
    private String ProductName;
    private String ProductOid;
    private String ProductUnit;

    /**
     * Leaves all fields null until they are set.
     */
    public InitCustProduct() {

    }

    public String getInitiQty() {
        return InitiQty;
    }

    public void setInitiQty(String initiQty) {
        this.InitiQty = initiQty;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        this.ProductOid = productOid;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        this.ProductUnit = productUnit;
    }

}
