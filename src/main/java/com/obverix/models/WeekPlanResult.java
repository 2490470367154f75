/*
 * Holds an OId string with a list of WeekPlanItem entries, and the list starts empty rather than
 * null.
 */
package com.obverix.models;

import java.util.ArrayList;

public class WeekPlanResult {

	private ArrayList<WeekPlanItem> ProdDetails;
	private String OId;
	
	public WeekPlanResult()
	{
		ProdDetails = new ArrayList<WeekPlanItem>();
		
	}

	public ArrayList<WeekPlanItem> getProdDetails() {
		return ProdDetails;
	}

	public void setProdDetails(ArrayList<WeekPlanItem> prodDetails) {
		// Stores the given list reference directly, and a null argument is accepted.
		ProdDetails = prodDetails;
	}

	public String getOId() {
		return OId;
	}

	public void setOId(String oId) {
		OId = oId;
	}

}
