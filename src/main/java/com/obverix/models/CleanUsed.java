/*
 * Row model comparing booked and washed amounts for one item: a name, the booked count, the washed
 * count and their difference, all strings that start null.
 */
package com.obverix.models;

public class CleanUsed {

//    使用物品名称
//    预订数量
//    已洗涤数量
//    差额

    private String name;

    private String booknum;

    private String cleannum;

    /**
     * diffnum is stored, not computed; nothing here keeps it equal to booknum minus cleannum.
     */
    private String diffnum;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBooknum() {
        return booknum;
    }

    public void setBooknum(String booknum) {
        this.booknum = booknum;
    }

    public String getCleannum() {
        return cleannum;
    }

    public void setCleannum(String cleannum) {
        this.cleannum = cleannum;
    }

    public String getDiffnum() {
        return diffnum;
    }

    public void setDiffnum(String diffnum) {
        this.diffnum = diffnum;
    }
}
