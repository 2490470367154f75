/*
 * Holds one product to load: its name, a PlanQty string and a DeliveryType string. Each getter and
 * setter passes its value through unchanged, with no parsing or checking.
 */
package com.obverix.models;

public class RestLoadingProduct {
    private String ProductName;
    /**
     * The planned quantity is text and is not checked to be numeric.
     */
    private String PlanQty;
    private String DeliveryType;

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.DeliveryType = deliveryType;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getPlanQty() {
        return PlanQty;
    }

    public void setPlanQty(String planQty) {
        this.PlanQty = planQty;
    }

}
