/*
 * Row model for returned items: a name and four counts, each split into used and unused, all kept
 * as strings that start null.
 */
package com.obverix.models;

public class CleanBack {

//    名称
//完好数量(使用)
//        完好数量(未用)
//    核损数量（使用）
//    核损数量(未用)
//

    private String name;

    /**
     * The four count fields line up, in order, with the last four entries of the list above.
     */
    private String wholeuse;

    private String wholeunuse;

    private String bulkuse;

    private String bulkunuse;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWholeuse() {
        return wholeuse;
    }

    public void setWholeuse(String wholeuse) {
        this.wholeuse = wholeuse;
    }

    public String getWholeunuse() {
        return wholeunuse;
    }

    public void setWholeunuse(String wholeunuse) {
        this.wholeunuse = wholeunuse;
    }

    public String getBulkuse() {
        return bulkuse;
    }

    public void setBulkuse(String bulkuse) {
        this.bulkuse = bulkuse;
    }

    public String getBulkunuse() {
        return bulkunuse;
    }

    public void setBulkunuse(String bulkunuse) {
        this.bulkunuse = bulkunuse;
    }
}
