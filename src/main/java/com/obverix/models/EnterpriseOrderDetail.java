package com.obverix.models;

import java.util.ArrayList;

/**
 * 团购订单详情
 */
public class EnterpriseOrderDetail {

    /*
    Number	订单编号
    Amount	订单金额
    OrderItem	订单商品子表
        └CommodityOid	商品Oid
        └Name	商品名称
        └ProductPlace	产地
        └Specification	规格
        └ImgUrl	主图图片路径
        └BuyQty	购买数量
        └Price	售价
        └Amount	金额
    OrderDate	下单时间
    OrderSts	订单状态
    PaymentType	支付方式
     */
    private String Number;
    /**
     * Amount is text, so any arithmetic on it needs parsing first.
     */
    private String Amount;
    /**
     * The element type EnterpriseOrderDetailList holds the sub-fields listed above under
     * OrderItem.
     */
    private ArrayList<EnterpriseOrderDetailList> OrderItem;
    private String OrderDate;
    private String OrderSts;
    private String PaymentType;

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public ArrayList<EnterpriseOrderDetailList> getOrderItem() {
        return OrderItem;
    }

    /**
     * The lowercase parameter keeps this a field assignment. Naming it OrderItem would assign the
     * parameter to itself. The other setters here rely on the same case difference.
     */
    public void setOrderItem(ArrayList<EnterpriseOrderDetailList> orderItem) {
        OrderItem = orderItem;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getOrderSts() {
        return OrderSts;
    }

    public void setOrderSts(String orderSts) {
        OrderSts = orderSts;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

}
