/*
 * Holds one product line of a stock check: product identity and unit, the booked quantity, the
 * counted quantity and their difference, plus charge type, error codes and an id. It only stores
 * values, and no method computes or checks any of them.
 */
package com.obverix.models;

public class WarehouseInventoryList {
    private String ProductName;
    private String ProductOid;
    private String ProductNumber;
    /**
     * BookQty, CheckQty and DiffQty are set separately, and nothing here derives DiffQty from the
     * other two. Setting one count therefore leaves the difference as it was, and whoever fills
     * the object decides how DiffQty relates to the others. As ints, all three can hold negative
     * values.
     */
    private int BookQty;
    private int CheckQty;
    private int DiffQty;
    private String ProductUnit;

    private String ChargeType;
    private String ConfirmedBizErrCodes;
    private String OId;

    public String getProductOid() {
        return ProductOid;
    }

    public void setProductOid(String productOid) {
        ProductOid = productOid;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getBookQty() {
        return BookQty;
    }

    public void setBookQty(int bookQty) {
        BookQty = bookQty;
    }

    public int getCheckQty() {
        return CheckQty;
    }

    public void setCheckQty(int checkQty) {
        CheckQty = checkQty;
    }

    public int getDiffQty() {
        return DiffQty;
    }

    public void setDiffQty(int diffQty) {
        DiffQty = diffQty;
    }

    public String getProductUnit() {
        return ProductUnit;
    }

    public void setProductUnit(String productUnit) {
        ProductUnit = productUnit;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String OId) {
        this.OId = OId;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String productNumber) {
        ProductNumber = productNumber;
    }
}
