/*
 * Holds the fields of an apply request: company names, contacts and phones, location, money
 * fields, linked ids, scheduling values, a status, an OId and a list of ProductApplyType entries.
 * Every value is stored as given and returned unchanged; nothing is checked, trimmed or derived
 * here. The numbers, such as coordinates and amounts, are all strings, and the product list is
 * kept by reference. Nothing has a default, so any field left unset stays null.
 */
package com.obverix.models;

import java.util.ArrayList;

public class RestApplyPostData {
    /**
     * CompanyName and CompanyName2CT are independent fields; neither setter touches the other.
     */
    private String CompanyName;
    private String CompanyName2CT;
    private String Contact;
    /**
     * ContactPhone and TelePhone are kept as separate strings, and no format or length is checked.
     */
    private String ContactPhone;
    private String TelePhone;
    /**
     * Fields ending in Oid hold id strings as given; this class does not look up or check whether
     * the referenced record exists.
     */
    private String BusinessManOid;
    /**
     * Province, City and County are free text, and setting one does not clear or check the others.
     */
    private String Province;
    private String City;
    private String County;
    /**
     * Latitude and Longitude are strings, so any range check or numeric use must parse them first.
     */
    private String Latitude;
    private String Longitude;
    private String Address;
    /**
     * Deposite and ContractPrice hold amounts as text, with no rounding or getDecimalN formatting,
     * unlike some getters in the Received classes.
     */
    private String Deposite;
    private String ContractPrice;
    private String RouteOid;
    private String UserName;
    private String CashierOid;
    /**
     * NextDate and Frequency are stored exactly as given; nothing here computes one from the
     * other.
     */
    private String NextDate;
    private String Frequency;
    private String SettlementOid;
    private String AccountingGroupOid;
    /**
     * Not created here; it stays null until setProductEntries runs, and the getter returns that
     * same list reference.
     */
    private ArrayList<ProductApplyType> ProductEntries;
    private String Status;
    /**
     * OId stays null until setOId runs.
     */
    private String OId;

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        this.CompanyName = companyName;
    }

    public String getCompanyName2CT() {
        return CompanyName2CT;
    }

    public void setCompanyName2CT(String companyName2CT) {
        this.CompanyName2CT = companyName2CT;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        this.Contact = contact;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.ContactPhone = contactPhone;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        this.TelePhone = telePhone;
    }

    public String getBusinessManOid() {
        return BusinessManOid;
    }

    public void setBusinessManOid(String businessManOid) {
        this.BusinessManOid = businessManOid;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        this.Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        this.City = city;
    }

    public String getCounty() {
        return County;
    }

    public void setCounty(String county) {
        this.County = county;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        this.Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        this.Longitude = longitude;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getDeposite() {
        return Deposite;
    }

    public void setDeposite(String deposite) {
        this.Deposite = deposite;
    }

    public String getRouteOid() {
        return RouteOid;
    }

    public void setRouteOid(String routeOid) {
        this.RouteOid = routeOid;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getCashierOid() {
        return CashierOid;
    }

    public void setCashierOid(String cashierOid) {
        this.CashierOid = cashierOid;
    }

    public String getNextDate() {
        return NextDate;
    }

    public void setNextDate(String nextDate) {
        this.NextDate = nextDate;
    }

    public String getFrequency() {
        return Frequency;
    }

    public void setFrequency(String frequency) {
        this.Frequency = frequency;
    }

    public String getSettlementOid() {
        return SettlementOid;
    }

    public void setSettlementOid(String settlementOid) {
        this.SettlementOid = settlementOid;
    }

    public String getAccountingGroupOid() {
        return AccountingGroupOid;
    }

    public void setAccountingGroupOid(String accountingGroupOid) {
        this.AccountingGroupOid = accountingGroupOid;
    }

    public ArrayList<ProductApplyType> getProductEntries() {
        return ProductEntries;
    }

    public void setProductEntries(ArrayList<ProductApplyType> productEntries) {
        this.ProductEntries = productEntries;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getOId() {
        return OId;
    }

    /**
     * The parameter OId hides the field, so the this. prefix is what makes the assignment reach
     * the field.
     */
    public void setOId(String OId) {
        this.OId = OId;
    }

    /**
     * Declared last, though the field sits right after Deposite; the order of members does not
     * affect anything in this class.
     */
    public String getContractPrice() {
        return ContractPrice;
    }

    public void setContractPrice(String contractPrice) {
        ContractPrice = contractPrice;
    }
}
