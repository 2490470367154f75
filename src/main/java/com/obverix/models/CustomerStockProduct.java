/*
 * Plain data holder for one product's stock figures inside a customer stock report: name, unit and
 * four quantity values, all stored as Strings with no checks.
 */
package com.obverix.models;

public class CustomerStockProduct {
    private String ProductName;//商品名称
    private String ProductUnit;//商品单位
    private String Exception;//超出/不足值
    /**
     * Quantities are text, so comparing InstantStock with SafetyStock or MaxStock needs parsing
     * first, and callers must cope with null or empty values.
     */
    private String MaxStock;//最大库存
    private String SafetyStock;//安全库存
    private String InstantStock;//即时库存
    public String getProductName() {
        return ProductName;
    }
    public void setProductName(String productName) {
        ProductName = productName;
    }
    public String getProductUnit() {
        return ProductUnit;
    }
    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }
    public String getException() {
        return Exception;
    }
    public void setException(String exception) {
        Exception = exception;
    }
    public String getMaxStock() {
        return MaxStock;
    }
    public void setMaxStock(String maxStock) {
        MaxStock = maxStock;
    }
    public String getSafetyStock() {
        return SafetyStock;
    }
    public void setSafetyStock(String safetyStock) {
        SafetyStock = safetyStock;
    }
    public String getInstantStock() {
        return InstantStock;
    }
    public void setInstantStock(String instantStock) {
        InstantStock = instantStock;
    }

}
