/*
 * Holds one warehouse stock-check record, with its id, number, status, checker, check date and
 * notes, together with the list of WarehouseInventoryList lines counted in it. It is a plain
 * holder with no logic.
 */
package com.obverix.models;

import java.util.ArrayList;

public class WarehouseInventory {
    private String OId;
    private String Number;
    /**
     * An int here, so its values are numeric codes. No range is enforced.
     */
    private int ConfirmStatus;
    private String CheckMan;
    private String CheckDate;
    private String Notes;
    /**
     * Null until setProductDetail is called. The getter hands out the stored list itself rather
     * than a copy made here.
     */
    private ArrayList<WarehouseInventoryList> ProductDetail;

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public int getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(int confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public String getCheckMan() {
        return CheckMan;
    }

    public void setCheckMan(String checkMan) {
        CheckMan = checkMan;
    }

    public String getCheckDate() {
        return CheckDate;
    }

    public void setCheckDate(String checkDate) {
        CheckDate = checkDate;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public ArrayList<WarehouseInventoryList> getProductDetail() {
        return ProductDetail;
    }

    public void setProductDetail(ArrayList<WarehouseInventoryList> productDetail) {
        ProductDetail = productDetail;
    }
}
