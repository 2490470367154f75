/*
 * One day of a weekly plan: a java.util.Date and that day's items, set through setters only.
 */
package com.obverix.models;

import java.util.ArrayList;
import java.util.Date;

/**
 * 一周计划中某一天的数据(WeekPlan.toModel 生成): 日期和当天的计划项。
 */
public class WeekPlanModel {
	private Date date;
	private ArrayList<WeekPlanItem> list;

	public void setDate(Date date) {
		this.date = date;
	}
	public void setList(ArrayList<WeekPlanItem> list) {
		this.list = list;
	}
}
