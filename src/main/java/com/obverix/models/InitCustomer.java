/*
 * Plain holder for a customer's stock initialisation: the customer's name and id plus the list of
 * InitCustProduct starting quantities.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 客户库存初始化
 *
 */
public class InitCustomer {
    private String CustomerName;
    private String CustomerOid;
    private ArrayList<InitCustProduct> ProDetails;

    /**
     * Starts with an empty list, so getProDetails returns a usable list until setProDetails
     * replaces it with whatever value it is given.
     */
    public InitCustomer() {
        ProDetails = new ArrayList<InitCustProduct>();
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerOid() {
        return CustomerOid;
    }

    public void setCustomerOid(String customerOid) {
        CustomerOid = customerOid;
    }

    public ArrayList<InitCustProduct> getProDetails() {
        return ProDetails;
    }

    public void setProDetails(ArrayList<InitCustProduct> proDetails) {
        ProDetails = proDetails;
    }

}
