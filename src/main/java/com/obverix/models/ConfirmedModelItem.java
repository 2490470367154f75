/*
 * Plain data holder for one line under ConfirmedModel, pairing an item name and int count with a
 * box type and int box count, plus three number-named fields kept as strings. No getter or setter
 * here validates or converts anything.
 */
package com.obverix.models;

public class ConfirmedModelItem
{
    private String itemName;
    private int itemNum;
    private String boxtype;
    private int boxNum;
    /**
     * booknum, countnum and differentnum are Strings rather than ints, so any arithmetic on them
     * needs parsing in callers, which must also cope with null or non-numeric text.
     */
    private String booknum;
    private String countnum;
    private String differentnum;

    public String getItemName()
    {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getItemNum() { return itemNum; }

    public void setItemNum(int itemNum) { this.itemNum = itemNum; }

    public String getBoxtype() {
        return boxtype;
    }
    public void setBoxtype(String boxtype)
    {
        this.boxtype = boxtype;
    }

    public int getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
    }

    public String getBooknum() {
        return booknum;
    }

    public void setBooknum(String booknum) {
        this.booknum = booknum;
    }

    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }

    public String getDifferentnum() {
        return differentnum;
    }

    public void setDifferentnum(String differentnum) {
        this.differentnum = differentnum;
    }
}
