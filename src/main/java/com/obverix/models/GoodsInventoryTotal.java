/*
 * Serializable holder for the totals of an activity goods stock count: book, counted, difference
 * and bulk totals, each kept as a string.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 活动物品盘点总计
 *
 */
public class GoodsInventoryTotal implements Serializable {
    private String BookTotalQty; //账面数量
    private String InvTotalQty; //盘点数量
    /**
     * Stored as given and not derived from the other totals in this class.
     */
    private String DiffTotalQty; //差异量
    /**
     * Set separately from the other three totals.
     */
    private String BulkTotalQty; //散装总量

    public String getBookTotalQty() {
        return BookTotalQty;
    }

    public void setBookTotalQty(String bookTotalQty) {
        BookTotalQty = bookTotalQty;
    }

    public String getInvTotalQty() {
        return InvTotalQty;
    }

    public void setInvTotalQty(String invTotalQty) {
        InvTotalQty = invTotalQty;
    }

    public String getDiffTotalQty() {
        return DiffTotalQty;
    }

    public void setDiffTotalQty(String diffTotalQty) {
        DiffTotalQty = diffTotalQty;
    }

    public String getBulkTotalQty() {
        return BulkTotalQty;
    }

    public void setBulkTotalQty(String bulkTotalQty) {
        this.BulkTotalQty = bulkTotalQty;
    }

}
