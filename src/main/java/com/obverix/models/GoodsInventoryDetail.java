/*
 * Serializable holder for one product row of an activity goods stock count. It carries product id,
 * name and unit, the book quantity, the counted quantity, the difference and a participation flag.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 活动物品盘点详情
 *
 */
public class GoodsInventoryDetail implements Serializable {
    private String ProductOid; //商品Oid
    private String ProductName; //商品名称
    private String ProductUnit; //单位
    private String BookQty; //账面数量
    private String InventoryQty; //盘点数量
    /**
     * Stored as given. This class does not compute it from BookQty and InventoryQty.
     */
    private String DiffQty; //差异量
    /**
     * A primitive boolean, so it reads false until it is set.
     */
    private boolean IsDoesParticipate; //库存盘点是否参与营业

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        this.ProductOid = productOid;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        this.ProductUnit = productUnit;
    }

    public String getBookQty() {
        return BookQty;
    }

    public void setBookQty(String bookQty) {
        this.BookQty = bookQty;
    }

    public String getInventoryQty() {
        return InventoryQty;
    }

    public void setInventoryQty(String inventoryQty) {
        this.InventoryQty = inventoryQty;
    }

    public String getDiffQty() {
        return DiffQty;
    }

    public void setDiffQty(String diffQty) {
        this.DiffQty = diffQty;
    }

    /**
     * Boolean getter that adds the is prefix to the whole field name.
     */
    public boolean isIsDoesParticipate() {
        return IsDoesParticipate;
    }

    public void setIsDoesParticipate(boolean isDoesParticipate) {
        IsDoesParticipate = isDoesParticipate;
    }

}
