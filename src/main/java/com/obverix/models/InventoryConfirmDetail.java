/*
 * Plain holder for one stock count record. It carries int sums of book, counted and difference
 * quantities, the keeper, the person who counted, the date, a status code, and the
 * InventoryConfirmProduct lines.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 库存盘点
 *
 */
public class InventoryConfirmDetail {
    /**
     * An int status code. This class gives its values no meaning.
     */
    private int ConfirmStatus; //处理状态
    /**
     * The three sums are stored as given. Nothing here adds them up from ProductDetail, and each
     * reads 0 until it is set.
     */
    private int BookQtySum; //账面盘点量总和
    private int CheckQtySum;//实际盘点量总和
    private int DiffQtySum;//差异量总和
    private String KeeperUser; //仓管员名称
    private String CheckMan;//盘点人员
    private String CheckDate;//盘点日期
    /**
     * Stays null until it is set.
     */
    private ArrayList<InventoryConfirmProduct> ProductDetail;//品项详情

    public int getBookQtySum() {
        return BookQtySum;
    }

    public void setBookQtySum(int bookQtySum) {
        BookQtySum = bookQtySum;
    }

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

    public int getCheckQtySum() {
        return CheckQtySum;
    }

    public void setCheckQtySum(int checkQtySum) {
        CheckQtySum = checkQtySum;
    }

    public int getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public int getDiffQtySum() {
        return DiffQtySum;
    }

    public void setDiffQtySum(int diffQtySum) {
        DiffQtySum = diffQtySum;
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
