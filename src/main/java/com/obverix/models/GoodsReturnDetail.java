/*
 * Serializable holder for one product row of an activity goods return. The returned quantities are
 * split two ways: packaged versus bulk, and good versus defective, giving four string quantities.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * 活动物品回收详情
 */
public class GoodsReturnDetail implements Serializable {
    private String ProductOid; //商品Oid
    private String ProductName; //商品名称
    private String ProductUnit; //单位
    /**
     * Unit for the bulk quantities, held apart from ProductUnit.
     */
    private String BulkUnit; //散装单位
    /**
     * The four quantities are independent strings. No total or check across them is kept here.
     */
    private String PackageWellQty; //包装：完好品
    private String PackageBadQty; //包装：次品
    private String BulkWellQty; //散装：完好品
    private String BulkBadQty; //散装：次品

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

    public String getBulkUnit() {
        return BulkUnit;
    }

    public void setBulkUnit(String bulkUnit) {
        this.BulkUnit = bulkUnit;
    }

    public String getPackageWellQty() {
        return PackageWellQty;
    }

    public void setPackageWellQty(String packageWellQty) {
        this.PackageWellQty = packageWellQty;
    }

    public String getPackageBadQty() {
        return PackageBadQty;
    }

    public void setPackageBadQty(String packageBadQty) {
        this.PackageBadQty = packageBadQty;
    }

    public String getBulkWellQty() {
        return BulkWellQty;
    }

    public void setBulkWellQty(String bulkWellQty) {
        this.BulkWellQty = bulkWellQty;
    }

    public String getBulkBadQty() {
        return BulkBadQty;
    }

    public void setBulkBadQty(String bulkBadQty) {
        this.BulkBadQty = bulkBadQty;
    }

}
