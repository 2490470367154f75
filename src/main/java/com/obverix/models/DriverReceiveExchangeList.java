/*
 * Groups three lists of BaseOid ids for delivery, return and free items. The getters return the
 * stored lists themselves. DriverReceivePost has the same three names and types, so an instance's
 * lists can be handed straight to that class's setters.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverReceiveExchangeList implements Serializable {

    private ArrayList<BaseOid> DeliveryOidDetail;
    private ArrayList<BaseOid> ReturnOidDetail;
    private ArrayList<BaseOid> FreeOidDetail;

    public ArrayList<BaseOid> getDeliveryOidDetail() {
        return DeliveryOidDetail;
    }

    public void setDeliveryOidDetail(ArrayList<BaseOid> DeliveryOidDetail) {
        this.DeliveryOidDetail = DeliveryOidDetail;
    }

    public ArrayList<BaseOid> getFreeOidDetail() {
        return FreeOidDetail;
    }

    public void setFreeOidDetail(ArrayList<BaseOid> FreeOidDetail) {
        this.FreeOidDetail = FreeOidDetail;
    }

    public ArrayList<BaseOid> getReturnOidDetail() {
        return ReturnOidDetail;
    }

    public void setReturnOidDetail(ArrayList<BaseOid> ReturnOidDetail) {
        this.ReturnOidDetail = ReturnOidDetail;
    }

}
