/*
 * Plain holder for one entry in InventoryConfirm's list: status code, keeper, the person who
 * counted, date and product lines. It has the same fields as InventoryConfirmDetail but lacks the
 * three quantity sums.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 库存盘点
 *
 */
public class InventoryConfirmList {
    /**
     * An int code that reads 0 until it is set. No values are defined for it here.
     */
    private int ConfirmStatus; //处理状态
    private String KeeperUser; //仓管员名称
    private String CheckMan;//盘点人员
    private String CheckDate;//盘点日期
    /**
     * Stays null until it is set, because no constructor creates a list.
     */
    private ArrayList<InventoryConfirmProduct> ProductDetail;//品项详情

    public String getCheckDate() {
        return CheckDate;
    }

    public void setCheckDate(String checkDate) {
        CheckDate = checkDate;
    }

    public String getCheckMan() {
        return CheckMan;
    }

    public void setCheckMan(String checkMan) {
        CheckMan = checkMan;
    }

    public int getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public String getKeeperUser() {
        return KeeperUser;
    }

    public void setKeeperUser(String keeperUser) {
        KeeperUser = keeperUser;
    }

    public ArrayList<InventoryConfirmProduct> getProductDetail() {
        return ProductDetail;
    }

    public void setProductDetail(ArrayList<InventoryConfirmProduct> productDetail) {
        ProductDetail = productDetail;
    }

}
