/*
 * Plain data holder for a delivery report: four total quantities kept as Strings and a list of
 * DeliveryDetailRptItem records. The totals are stored as given, not computed from the records, so
 * nothing here keeps them consistent with the list.
 */
package com.obverix.models;

import java.util.ArrayList;

public class DeliveryDetailRpt {
    private String DeTotalQty;
    private String PackageTotalQty;
    private String BulkTotalQty;
    private String RecoverTotalQty;

    public String getDeTotalQty() {
        return DeTotalQty;
    }

    public void setDeTotalQty(String deTotalQty) {
        DeTotalQty = deTotalQty;
    }

    public String getPackageTotalQty() {
        return PackageTotalQty;
    }

    public void setPackageTotalQty(String packageTotalQty) {
        PackageTotalQty = packageTotalQty;
    }

    public String getBulkTotalQty() {
        return BulkTotalQty;
    }

    public void setBulkTotalQty(String bulkTotalQty) {
        BulkTotalQty = bulkTotalQty;
    }

    public String getRecoverTotalQty() {
        return RecoverTotalQty;
    }

    public void setRecoverTotalQty(String recoverTotalQty) {
        RecoverTotalQty = recoverTotalQty;
    }

    /**
     * Null until setDeliveryRecords is called; the setter stores the caller's list as is.
     */
    private ArrayList<DeliveryDetailRptItem> DeliveryRecords;

    public ArrayList<DeliveryDetailRptItem> getDeliveryRecords() {
        return DeliveryRecords;
    }

    public void setDeliveryRecords(ArrayList<DeliveryDetailRptItem> deliveryRecords) {
        DeliveryRecords = deliveryRecords;
    }
}
