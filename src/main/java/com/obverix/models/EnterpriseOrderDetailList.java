/*
 * One product line of an enterprise order: id, name, place, specification, image path, quantity,
 * price and amount, held as plain values and returned as set. Unlike the DriverReceive models, it
 * doesn't implement Serializable.
 */
package com.obverix.models;

public class EnterpriseOrderDetailList {

    /*
     CommodityOid	商品Oid
     Name	商品名称
     ProductPlace	产地
     Specification	规格
     ImgUrl	主图图片路径
     BuyQty	购买数量
     Price	售价
     Amount	金额
     */
    private String CommodityOid;
    private String Name;
    private String ProductPlace;
    private String Specification;
    private String ImgUrl;
    /**
     * BuyQty is an int while Price and Amount are strings, so any quantity-times-price check must
     * parse the strings first. An unset quantity reads as 0, and an unset price or amount reads as
     * null.
     */
    private int BuyQty;
    private String Price;
    private String Amount;

    public String getCommodityOid() {
        return CommodityOid;
    }

    public void setCommodityOid(String commodityOid) {
        CommodityOid = commodityOid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getProductPlace() {
        return ProductPlace;
    }

    public void setProductPlace(String productPlace) {
        ProductPlace = productPlace;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String specification) {
        Specification = specification;
    }

    public int getBuyQty() {
        return BuyQty;
    }

    public void setBuyQty(int buyQty) {
        BuyQty = buyQty;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

}
