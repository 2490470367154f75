/*
 * Plain holder for a printed free-of-charge slip: restaurant name, slip number, date, total amount
 * and the list of products on it.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 已印刷单据
 *
 */
public class FreePrintRecord {
    private String RestaurantName; //餐厅名称
    private String FreeNo; //免费单编号
    private String FreeDate; //免费单日期
    /**
     * The total is kept as text. No arithmetic is done on it here.
     */
    private String Amount; //免费单总价
    private ArrayList<FreeProduct> Products; //品项详情

    /**
     * Starts the four text fields as empty strings, so reading them before any setter returns ""
     * instead of null. Products is left null.
     */
    public FreePrintRecord() {
        RestaurantName = "";
        FreeNo = "";
        FreeDate = "";
        Amount = "";
    }

    public String getFreeDate() {
        return FreeDate;
    }

    public void setFreeDate(String freeDate) {
        this.FreeDate = freeDate;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public ArrayList<FreeProduct> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<FreeProduct> products) {
        Products = products;
    }

    public String getRestaurantName() {
        return RestaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.RestaurantName = restaurantName;
    }

    public String getFreeNo() {
        return FreeNo;
    }

    public void setFreeNo(String freeNo) {
        this.FreeNo = freeNo;
    }

}
