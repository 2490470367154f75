/*
 * Holds one day of a weekly plan: a date, its list of WeekPlanItem entries, and a map from string
 * keys to further item lists. toModel builds a WeekPlanModel from the date and the list.
 */
package com.obverix.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 *一周计划数据类
 */
public class WeekPlan {
    private Date date;
    private ArrayList<WeekPlanItem> list;
    /**
     * Starts as an empty map, so getDetailMap returns non-null on a new object. setDetailMap can
     * still replace it with null.
     */
    private HashMap<String, ArrayList<WeekPlanItem>> detailMap = new HashMap<String, ArrayList<WeekPlanItem>>();

    public ArrayList<WeekPlanItem> getList() {
        return list;
    }

    public void setList(ArrayList<WeekPlanItem> list) {
        this.list = list;
    }

    public HashMap<String, ArrayList<WeekPlanItem>> getDetailMap() {
        return detailMap;
    }

    public void setDetailMap(HashMap<String, ArrayList<WeekPlanItem>> detailMap) {
        this.detailMap = detailMap;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Only date and list are passed to the model. detailMap is left out, so none of its entries
     * are carried over.
     */
    public WeekPlanModel toModel() {
        WeekPlanModel weekPlanModel = new WeekPlanModel();
        weekPlanModel.setDate(this.date);
        weekPlanModel.setList(this.list);
        return weekPlanModel;
    }
}
