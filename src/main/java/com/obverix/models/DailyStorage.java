/*
 * Plain data holder for one inbound stock document, shaped like DailyDelivery without the modify
 * lock: an int type code, the person recorded, a date, notes, a document number, an id and a list
 * of DailyStorageList lines.
 */
package com.obverix.models;

import java.util.ArrayList;

public class DailyStorage {
    private int StockType;
    public int getStockType()
    {
        return StockType;
    }

    public void setStockType(int stockType)
    {
        StockType = stockType;
    }

    private String StockMan;

    public String getStockMan()
    {
        return StockMan;
    }

    public void setStockMan(String stockMan)
    {
        StockMan = stockMan;
    }

    //入库日期
    private String StockDate;
    public String getStockDate()
    {
        return StockDate;
    }

    public void setStockDate(String stockDate)
    {
        StockDate = stockDate;
    }


    //备注
    private String Notes;
    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }


    /**
     * Product lines of this document; the setter keeps the caller's list reference, so later edits
     * to that list show through getProductDetail.
     */
    private ArrayList<DailyStorageList> ProductDetail;
    public ArrayList<DailyStorageList> getProductDetail() {
        return ProductDetail;
    }

    public void setProductDetail(ArrayList<DailyStorageList> productDetail) {
        ProductDetail = productDetail;
    }

    //单据编号
    private String Number;
    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }


    private String OId;
    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }
}
