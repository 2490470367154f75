/*
 * Holds a group order's total amount and its detail rows, both returned exactly as set. Unlike the
 * DriverReceive getters, getTotalAmount does no trimming.
 */
package com.obverix.models;

import java.util.ArrayList;

public class EnterpriseGroupOrderDetail {

    /*
     TotalAmount	受付总金额
     List	受付明细列表
     */
    private String TotalAmount;
    private ArrayList<EnterpriseGroupOrderDetailList> List;

    public ArrayList<EnterpriseGroupOrderDetailList> getList() {
        return List;
    }

    public void setList(ArrayList<EnterpriseGroupOrderDetailList> list) {
        List = list;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        TotalAmount = totalAmount;
    }
}
