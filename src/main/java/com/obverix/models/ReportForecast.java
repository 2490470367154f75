/*
 * Groups a CustomName and an OId with two lists, ProdDetails of ReportForecastItem and showList of
 * ReportForecastShowList. The class only stores references; neither list is created here, so both
 * stay null until their setter runs.
 */
package com.obverix.models;

import java.util.ArrayList;

public class ReportForecast {
    private String CustomName;
    private ArrayList<ReportForecastItem> ProdDetails;
    private String OId;
    /**
     * The only field here whose name starts with a lowercase letter; code that maps fields by name
     * will see it as showList.
     */
    private ArrayList<ReportForecastShowList> showList;

    public String getCustomName() {
        return CustomName;
    }

    public void setCustomName(String customName) {
        this.CustomName = customName;
    }

    public ArrayList<ReportForecastItem> getProdDetails() {
        return ProdDetails;
    }

    public void setProdDetails(ArrayList<ReportForecastItem> prodDetails) {
        this.ProdDetails = prodDetails;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public ArrayList<ReportForecastShowList> getShowList() {
        return showList;
    }

    public void setShowList(ArrayList<ReportForecastShowList> showList) {
        this.showList = showList;
    }
}
