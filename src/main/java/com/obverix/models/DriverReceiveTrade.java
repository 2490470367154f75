/*
 * One trade with its id, date string, type, payment type, products and two further ids. The class
 * is also its own Comparator, ordering trades by the timestamp ADUtils.convertDateToStamp makes
 * from each TradeDate. Because compare reads only its arguments, any instance, even an empty one,
 * can be passed to a sort.
 */
package com.obverix.models;

import com.zaltavo.utils.ADUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class DriverReceiveTrade implements Serializable, Comparator<DriverReceiveTrade> {

    private String TradeOid;
    private String TradeDate;
    private String TradeType;
    private String PaymentType;
    private ArrayList<DriverReceiveProduct> ProductDetail;
    private String CommonOid;
    private String DNumber;

    public String getTradeOid() {
        return TradeOid;
    }

    public void setTradeOid(String TradeOid) {
        this.TradeOid = TradeOid;
    }

    public String getTradeDate() {
        return TradeDate;
    }

    public void setTradeDate(String TradeDate) {
        this.TradeDate = TradeDate;
    }

    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String TradeType) {
        this.TradeType = TradeType;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public ArrayList<DriverReceiveProduct> getProductDetail() {
        return ProductDetail;
    }

    public void setProductDetail(ArrayList<DriverReceiveProduct> ProductDetail) {
        this.ProductDetail = ProductDetail;
    }

    public String getCommonOid() {
        return CommonOid;
    }

    public void setCommonOid(String CommonOid) {
        this.CommonOid = CommonOid;
    }

    public String getDNumber() {
        return DNumber;
    }

    public void setDNumber(String DNumber) {
        this.DNumber = DNumber;
    }

    @Override
    public int compare(DriverReceiveTrade lhs, DriverReceiveTrade rhs) {
        long ltime = ADUtils.convertDateToStamp(lhs.getTradeDate());
        long rtime = ADUtils.convertDateToStamp(rhs.getTradeDate());

        if (ltime > rtime) {
            return 1;
        } else if (ltime < rtime) {
            return -1;
        }
        return 0;
    }
}
