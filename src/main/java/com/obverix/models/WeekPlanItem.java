/*
 * Holds one product row of a weekly plan: product id and name, the date of an adjustment, the
 * planned quantity and the adjusted quantity, through plain getters and setters.
 */
package com.obverix.models;

import java.util.Date;

/**
 *一周计划数据类
 */
public class WeekPlanItem {
    /**
     * A mutable Date. The getter returns the stored instance, so changing that object changes this
     * item.
     */
    private Date AdjustDate;
    private String ProductName;
    /**
     * Both quantities are Strings, so any numeric parsing or arithmetic happens outside this
     * class.
     */
    private String PlanQty;
    private String AdjustQty;
    private String ProductOid;

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    public Date getAdjustDate() {
        return AdjustDate;
    }

    public void setAdjustDate(Date adjustDate) {
        AdjustDate = adjustDate;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getPlanQty() {
        return PlanQty;
    }

    public void setPlanQty(String planQty) {
        PlanQty = planQty;
    }

    public String getAdjustQty() {
        return AdjustQty;
    }

    public void setAdjustQty(String adjustQty) {
        AdjustQty = adjustQty;
    }
}
