/*
 * Plain data holder for one delivery inside a DeliveryDetailRpt: date, id, person and confirm
 * status as Strings, plus three separate lists for the sent, recovered and returned lines. Each
 * list has its own element type, so the three kinds of line are never mixed in one collection.
 */
package com.obverix.models;

import java.util.ArrayList;

public class DeliveryDetailRptItem {
    //出库日期
    private String DeliveryDate;
    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    //出库id
    private String DeliveryOid;
    public String getDeliveryOid() {
        return DeliveryOid;
    }

    public void setDeliveryOid(String deliveryOid) {
        DeliveryOid = deliveryOid;
    }

    //出库司机名称
    private String DeliveryMan;
    public String getDeliveryMan() {
        return DeliveryMan;
    }

    public void setDeliveryMan(String deliveryMan) {
        DeliveryMan = deliveryMan;
    }

    //确认状态
    private String ConfirmStatus;
    /**
     * The status is free text, not an enum, so callers must compare it against whatever codes the
     * data source supplies, and handle null.
     */
    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    //送货明细
    private ArrayList<DeliveryDetailRptItemSend> DeliveryDetail;
    /**
     * The field is named DeliveryDetail, the same as the DeliveryDetail class in this package, but
     * its element type is DeliveryDetailRptItemSend, not that class.
     */
    public ArrayList<DeliveryDetailRptItemSend> getDeliveryDetail() {
        return DeliveryDetail;
    }

    public void setDeliveryDetail(ArrayList<DeliveryDetailRptItemSend> deliveryDetail) {
        DeliveryDetail = deliveryDetail;
    }

    //回收明细
    private ArrayList<DeliveryDetailRptItemRecycle> RecoverDetail;
    public ArrayList<DeliveryDetailRptItemRecycle> getRecoverDetail() {
        return RecoverDetail;
    }

    public void setRecoverDetail(ArrayList<DeliveryDetailRptItemRecycle> recoverDetail) {
        RecoverDetail = recoverDetail;
    }

    //退单明细
    private ArrayList<DeliveryDetailRptItemBack> ReturnDetail;
    public ArrayList<DeliveryDetailRptItemBack> getReturnDetail() {
        return ReturnDetail;
    }

    public void setReturnDetail(ArrayList<DeliveryDetailRptItemBack> returnDetail) {
        ReturnDetail = returnDetail;
    }
}
