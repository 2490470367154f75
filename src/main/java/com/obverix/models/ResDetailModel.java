/*
 * Holds a date string with its list of ResDetailModelItem entries and a selection flag. Values are
 * stored and returned as given, with nothing built or checked here.
 */
package com.obverix.models;

import java.util.ArrayList;

public class ResDetailModel {
    private String dateStr;
    private ArrayList<ResDetailModelItem> item;
    /**
     * A Boolean wrapper that starts null, so unboxing it before setIsSelected runs throws a
     * NullPointerException.
     */
    private Boolean isSelected;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public ArrayList<ResDetailModelItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<ResDetailModelItem> item) {
        this.item = item;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
