/*
 * Describes one customer's daily delivery plan: customer id and name, need date, delivery type,
 * id, error codes and a list of CustomerDailyGoods. It only stores and returns values, with no
 * parsing or checks.
 */
package com.obverix.models;

import java.util.ArrayList;

/**
 * 客户日配送计划planDetailList
 */
public class TransportPlanDetail {
    private String CustomerName;
    /**
     * NeedDate and DeliveryType are kept as raw strings, and no date parsing or value check
     * happens here.
     */
    private String NeedDate;
    private String DeliveryType;

    private String OId;
    private String ConfirmedBizErrCodes;
    private String CustomerOid;

    public String getCustomerOid() {
        return CustomerOid;
    }

    public void setCustomerOid(String customerOid) {
        CustomerOid = customerOid;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getNeedDate() {
        return NeedDate;
    }

    public void setNeedDate(String needDate) {
        NeedDate = needDate;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public ArrayList<CustomerDailyGoods> getProDetail() {
        return ProDetail;
    }

    public void setProDetail(ArrayList<CustomerDailyGoods> proDetail) {
        ProDetail = proDetail;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    /**
     * Null until setProDetail is called. getProDetail returns the stored list itself, so changes
     * made through that list are seen by this object.
     */
    private ArrayList<CustomerDailyGoods> ProDetail;
}
