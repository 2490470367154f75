/*
 * Holds the delivery number, dates, customer name and status of one delivery report, and also acts
 * as a comparator that orders reports with the newest DeliveryDate first. compare reads only its
 * two arguments, so any instance can be passed to a sort, even an empty one from the no-argument
 * constructor.
 */
package com.obverix.models;

import com.zaltavo.utils.ADUtils;

import java.util.Comparator;

/**
 *
 * 物流配送状态类（配送已确认，配送汇总以及查看配送结果）
 */
public class TransportReport implements Comparator<TransportReport>{
    /**
     * These fields are package-private, so classes in com.obverix.models can read them directly
     * without the getters.
     */
    String DeliveryNumber;
    /**
     * The only field compare uses, which turns it into a time stamp through
     * ADUtils.convertDateTimeToStamp.
     */
    String DeliveryDate;
    String ConfirmDate;
    String CustomName;
    String DeliveryStatus;

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public String getDeliveryNumber() {
        return DeliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        DeliveryNumber = deliveryNumber;
    }

    public String getDeliveryStatus() {
        return DeliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        DeliveryStatus = deliveryStatus;
    }

    public String getConfirmDate() {
        return ConfirmDate;
    }

    public void setConfirmDate(String confirmDate) {
        ConfirmDate = confirmDate;
    }

    public String getCustomName() {
        return CustomName;
    }

    public void setCustomName(String customName) {
        CustomName = customName;
    }

    public TransportReport() {

    }

    /**
     * Passing the stamps to Long.compare in reversed order gives descending order. With lhs at
     * 5000 and rhs at 3000, Long.compare(3000, 5000) is negative, so lhs sorts first. Long.compare
     * also avoids the overflow that a subtraction cast to int could hit.
     */
    @Override
    public int compare(TransportReport lhs, TransportReport rhs) {
        long stamp1 = ADUtils.convertDateTimeToStamp(lhs.getDeliveryDate());
        long stamp2 = ADUtils.convertDateTimeToStamp(rhs.getDeliveryDate());
        return Long.compare(stamp2, stamp1);
    }
}
