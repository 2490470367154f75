/*
 * Plain data holder for one outbound stock document: an int type code, the person recorded, a date
 * string, notes, a document number, an id, a modify lock and the list of product lines. It has no
 * behaviour; callers fill it through the setters and read the same values back.
 */
package com.obverix.models;

import java.util.ArrayList;

public class DailyDelivery {

    /**
     * Kept as an int whose codes are assigned elsewhere; an unset value reads as 0.
     */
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


    //日期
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


    private ArrayList<DailyDeliveryList> ProductDetail;
    public ArrayList<DailyDeliveryList> getProductDetail() {
        return ProductDetail;
    }

    public void setProductDetail(ArrayList<DailyDeliveryList> productDetail) {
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


    //出库ID
    private String OId;
    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }


    //是否不能修改
    private int IsCanNotModify;

    /**
     * The lock is an int rather than a boolean, so callers compare it against numeric values, and
     * an object where it was never set reports 0.
     */
    public int getIsCanNotModify() {
        return IsCanNotModify;
    }

    public void setIsCanNotModify(int isCanNotModify) {
        IsCanNotModify = isCanNotModify;
    }
}
