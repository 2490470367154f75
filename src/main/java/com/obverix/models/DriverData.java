/*
 * Plain Serializable holder for a driver's id together with route, car, token, contact and licence
 * fields and several on or off switches, with no logic of its own.
 */
package com.obverix.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields stops older serialized copies from being read back.
 */
public class DriverData implements Serializable {

    private String CurrentDriverOid;
    public String getCurrentDriverOid() {
        return CurrentDriverOid;
    }

    public void setCurrentDriverOid(String currentDriverOid) {
        CurrentDriverOid = currentDriverOid;
    }

    private String RouteOid;
    public String getRouteOid() {
        return RouteOid;
    }

    public void setRouteOid(String routeOid) {
        RouteOid = routeOid;
    }

    private String CarOid;
    public String getCarOid() {
        return CarOid;
    }

    public void setCarOid(String carOid) {
        CarOid = carOid;
    }

    private String CarName;
    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }
    
    /**
     * This switch is a String, not a boolean, so it is tested by comparing text and may be null.
     */
    private String CanExchangeGood;
    public String getCanExchangeGood() {
        return CanExchangeGood;
    }

    public void setCanExchangeGood(String canExchangeGood) {
        CanExchangeGood = canExchangeGood;
    }

    /**
     * Boolean fields default to false when never set, so an absent value and an explicit false
     * look the same.
     */
    private boolean IsRouteEnabled;
    public boolean isIsRouteEnabled() {
        return IsRouteEnabled;
    }

    public void setIsRouteEnabled(boolean isRouteEnabled) {
        IsRouteEnabled = isRouteEnabled;
    }

    private boolean IsPlanEnabled;
    public boolean isIsPlanEnabled() {
        return IsPlanEnabled;
    }

    public void setIsPlanEnabled(boolean isPlanEnabled) {
        IsPlanEnabled = isPlanEnabled;
    }

    /**
     * Unlike the boolean switches beside it, this one is a String, so callers compare text and
     * must allow for null.
     */
    private String IsCxStockEnabled;
    public String getIsCxStockEnabled() {
        return IsCxStockEnabled;
    }

    public void setIsCxStockEnabled(String isCxStockEnabled) {
        IsCxStockEnabled = isCxStockEnabled;
    }

    /**
     * Stored as plain text and not marked transient, so it travels with any serialized copy of
     * this object.
     */
    private String UserToken;
    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    /**
     * The licence code is a String, not a number, so any check on it compares text; the message
     * beside it is kept separately.
     */
    private String CarLicense_Code;
    public String getCarLicense_Code() {
        return CarLicense_Code;
    }

    public void setCarLicense_Code(String carLicense_Code) {
        CarLicense_Code = carLicense_Code;
    }

    private String CarLicense_Msg;
    public String getCarLicense_Msg() {
        return CarLicense_Msg;
    }

    public void setCarLicense_Msg(String carLicense_Msg) {
        CarLicense_Msg = carLicense_Msg;
    }

    private boolean IsHandsel;
    public boolean isIsHandsel() {
        return IsHandsel;
    }

    public void setIsHandsel(boolean isHandsel) {
        IsHandsel = isHandsel;
    }

    private String ContactPhone;

    public String getContactPhone()
    {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone)
    {
        ContactPhone = contactPhone;
    }

    /**
     * Another String-typed switch; the name is spelled as it stands, and renaming the accessors
     * would change the property name that callers use.
     */
    private String IsDeliverySeleteProduct;

    public String getIsDeliverySeleteProduct()
    {
        return IsDeliverySeleteProduct;
    }

    public void setIsDeliverySeleteProduct(String isDeliverySeleteProduct)
    {
        IsDeliverySeleteProduct = isDeliverySeleteProduct;
    }
}
