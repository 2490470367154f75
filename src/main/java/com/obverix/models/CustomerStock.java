/*
 * Top-level result of a customer stock query: a list of per-customer details, a list of subtotal
 * rows and an overall total kept as a String. The setters store the caller's lists directly
 * without copying, and the total is not computed from the lists.
 */
package com.obverix.models;

import java.util.ArrayList;

public class CustomerStock {
    private ArrayList<CustomerStockDetail> CusDetails;
    private String TotalQty;//总计库存
    private ArrayList<CustomerStockCount> SubtotalDetails;//小计库存
    public String getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(String totalQty) {
        TotalQty = totalQty;
    }
    public ArrayList<CustomerStockCount> getSubtotalDetails() {
        return SubtotalDetails;
    }

    public void setSubtotalDetails(ArrayList<CustomerStockCount> subtotalDetails) {
        SubtotalDetails = subtotalDetails;
    }
    public ArrayList<CustomerStockDetail> getCusDetails() {
        return CusDetails;
    }

    public void setCusDetails(ArrayList<CustomerStockDetail> cusDetails) {
        CusDetails = cusDetails;
    }

}
