/*
 * Describes one product planned for a car, with its Oid, name and unit and the quantities to
 * deliver and to wash. Every field is a string that starts null, and unlike the neighbouring
 * Serializable models this class does not implement Serializable.
 */
package com.obverix.models;

public class CarInit {

    // 此条数据Oid
    private String OId;

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    // 商品名称
    private String ProductName;

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    // 商品Oid
    private String ProductOid;

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    // 要配送数量
    private String WillDeliveryQty;

    /**
     * The quantity is text, so code doing arithmetic must parse it and deal with null or
     * non-numeric values.
     */
    public String getWillDeliveryQty() {
        return WillDeliveryQty;
    }

    public void setWillDeliveryQty(String willDeliveryQty) {
        WillDeliveryQty = willDeliveryQty;
    }

    // 要洗涤数量
    private String WillWashQty;

    public String getWillWashQty() {
        return WillWashQty;
    }

    public void setWillWashQty(String willWashQty) {
        WillWashQty = willWashQty;
    }

    // 单位
    private String ProductUnit;

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

}
