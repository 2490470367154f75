/*
 * Plain holder for a stock count confirmation result: a list of InventoryConfirmList entries and
 * an int count.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 库存盘点
 *
 */
public class InventoryConfirm {
    private ArrayList<InventoryConfirmList> CheckStockConfrimDetail;
    /**
     * Set on its own. Nothing here keeps it in step with the size of the list.
     */
    private int TotalQty; //申报单的数量

    public ArrayList<InventoryConfirmList> getCheckStockConfrimDetail() {
        return CheckStockConfrimDetail;
    }

    public void setCheckStockConfrimDetail(ArrayList<InventoryConfirmList> checkStockConfrimDetail) {
        CheckStockConfrimDetail = checkStockConfrimDetail;
    }

    public int getTotalQty() {
        return TotalQty;
    }

    public void setTotalQty(int totalQty) {
        TotalQty = totalQty;
    }

}
