/*
 * Plain data holder for one product line in a daily goods plan: plan and product identifiers, a
 * number, product name and unit, and four quantities. Every field, the quantities included, is a
 * String, so comparing the planned quantity against the stock levels requires callers to parse the
 * text first and to handle null.
 */
package com.obverix.models;

public class CustomerDailyGoods {
    //计划ID
    private String PlanOid;
    public String getPlanOid() {
        return PlanOid;
    }
    /**
     * The parameter is lower camel case, so the bare PlanOid on the left resolves to the field;
     * every setter in this class relies on that difference in case instead of using this.
     */
    public void setPlanOid(String planOid) {
        PlanOid = planOid;
    }

    //编号
    private String Number;
    public String getNumber() {
        return Number;
    }
    public void setNumber(String number) {
        Number = number;
    }

    //商品ID
    private String ProductOid;
    public String getProductOid() {
        return ProductOid;
    }
    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    //商品名称
    private String ProductName;
    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    /**
     * Holds the product's unit as plain text, with no fixed set of values checked here.
     */
    private String ProductUnit;
    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

    //计划数量
    private String PlanQty;
    public String getPlanQty() {
        return PlanQty;
    }

    public void setPlanQty(String planQty) {
        PlanQty = planQty;
    }
    //即时库存
    private String StockQty;
    public String getStockQty() {
        return StockQty;
    }

    public void setStockQty(String stockQty) {
        StockQty = stockQty;
    }
    //安全库存
    private String SafeStockQty;
    public String getSafeStockQty() {
        return SafeStockQty;
    }
    public void setSafeStockQty(String safeStockQty) {
        SafeStockQty = safeStockQty;
    }
    //最大库存
    private String MaxStockQty;
    public String getMaxStockQty() {
        return MaxStockQty;
    }

    public void setMaxStockQty(String maxStockQty) {
        MaxStockQty = maxStockQty;
    }

}
