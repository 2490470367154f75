/*
 * Plain data holder for one customer in a stock report: the customer's id and name, three date
 * strings, a warning status string, an int OverDays value and the per-product stock rows. Dates
 * and status are raw strings, so any date arithmetic or status comparison happens in callers.
 */
package com.obverix.models;

import java.util.ArrayList;

public class CustomerStockDetail {
    private String CustomName;//客户名称
    private String RecentDeliveryDate;//上次送货日期
    private String RecentInventoryDate;//上次盘点日期
    private String RecentNextDate;//下次计划盘点或送货日期
    private String WarningStatus;//预警状态
    private String OId;//客户id

    /**
     * Per-product rows for this customer; null until setProdDetails is called, so readers should
     * check before iterating.
     */
    private ArrayList<CustomerStockProduct> ProdDetails;
    /**
     * Primitive int, so it defaults to 0 when never set, and a missing value cannot be told apart
     * from a real zero.
     */
    private int OverDays;

    public String getCustomName() {
        return CustomName;
    }
    public void setCustomName(String customName) {
        CustomName = customName;
    }
    public String getRecentDeliveryDate() {
        return RecentDeliveryDate;
    }

    public void setRecentDeliveryDate(String recentDeliveryDate) {
        RecentDeliveryDate = recentDeliveryDate;
    }
    public String getRecentInventoryDate() {
        return RecentInventoryDate;
    }

    public void setRecentInventoryDate(String recentInventoryDate) {
        RecentInventoryDate = recentInventoryDate;
    }
    public ArrayList<CustomerStockProduct> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<CustomerStockProduct> prodDetails) {
        ProdDetails = prodDetails;
    }

    public String getOId() {
        return OId;
    }
    public void setOId(String oId) {
        OId = oId;
    }
    public String getRecentNextDate() {
        return RecentNextDate;
    }
    public void setRecentNextDate(String recentNextDate) {
        RecentNextDate = recentNextDate;
    }
    public String getWarningStatus() {
        return WarningStatus;
    }
    public void setWarningStatus(String warningStatus) {
        WarningStatus = warningStatus;
    }
    public int getOverDays() {
        return OverDays;
    }
    public void setOverDays(int overDays) {
        OverDays = overDays;
    }

}
