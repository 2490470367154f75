/*
 * Holds one delivery to a customer, with customer and driver details, photo and signature links,
 * flags and several item lists, and lets Android pass it between components as a Parcel.
 * writeToParcel and readFromParcel walk the same fields in the same order. CREATOR rebuilds an
 * object through the Parcel constructor, which calls readFromParcel. A few fields are left out of
 * the parcel, so a rebuilt copy does not carry them. The getters for Address and
 * ConfirmedBizErrCodes turn null into an empty string, and the other getters return fields as
 * stored, lists included.
 */
package com.obverix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 记录配送商品
 */
public class Transport implements Parcelable {

    private String CustomerName;
    private String CustomerOid;

    /**
     * Never written to or read from the parcel, so any object rebuilt through CREATOR has position
     * 0.
     */
    private int position;
    private String DeliveryNumber;

    private String ContactPhone;//客户联系电话；
    private String ConfirmStatus;//确认状态；

    private String DriverPhone;
    private String DriverName;
    private String PhotoUrl;
    private String SignatureUrl;
    /**
     * Starts as "" rather than null. This initializer also runs before the Parcel constructor
     * body, and readFromParcel never sets Address, so an unparceled copy holds "" instead of the
     * sender's address.
     */
    private String Address = "";
    /**
     * Latitude and Longitude are not parceled, so a copy rebuilt from a Parcel has 0.0 for both.
     */
    private double Latitude;
    private double Longitude;
    private String DeliveryDateTime;

    private String LatestDeliveryDate;//配送日期
    private ArrayList<TransCalulateDetail> CustPrdTotal;//客户计划配送数
    private ArrayList<TransDeliveryDetail> PlanDetail;//实际配送集合
    /**
     * The field has the same name as its element type. A class literal such as OrderDetail.class
     * in readFromParcel is read as a type name, so it still refers to the class and not to this
     * field.
     */
    private ArrayList<OrderDetail> OrderDetail;//物流单详情(客户进货集合)
    private ArrayList<TransRecycleDetail> RecoverDetail;//回收集合
    private ArrayList<TransReturnDetail> ReturnDetail;//退货集合
    private boolean IsStockInit;//是否有库存初始化
    private String ConfirmedBizErrCodes;
    private String CustomerSysName;
    private String OId;
    private boolean IsCanModify;
    private boolean IsPaid;
    private ArrayList<TransFreeDetail> FreeList;
    private ArrayList<TransFreeDetail> FreeProduct;
    private ArrayList<TransOrderList> OrderLists;
    private String RestAppName;
    private String CxAddress;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerOid() {
        return CustomerOid;
    }

    public void setCustomerOid(String customerOid) {
        CustomerOid = customerOid;
    }

    public String getDeliveryNumber() {
        return DeliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        DeliveryNumber = deliveryNumber;
    }

    public String getLatestDeliveryDate() {
        return LatestDeliveryDate;
    }

    public void setLatestDeliveryDate(String latestDeliveryDate) {
        LatestDeliveryDate = latestDeliveryDate;
    }

    public ArrayList<TransCalulateDetail> getCustPrdTotal() {
        return CustPrdTotal;
    }

    public void setCustPrdTotal(ArrayList<TransCalulateDetail> custPrdTotal) {
        CustPrdTotal = custPrdTotal;
    }

    public ArrayList<TransDeliveryDetail> getPlanDetail() {
        return PlanDetail;
    }

    public void setPlanDetail(ArrayList<TransDeliveryDetail> planDetail) {
        PlanDetail = planDetail;
    }

    public ArrayList<TransRecycleDetail> getRecoverDetail() {
        return RecoverDetail;
    }

    public void setRecoverDetail(ArrayList<TransRecycleDetail> recoverDetail) {
        RecoverDetail = recoverDetail;
    }

    public ArrayList<TransReturnDetail> getReturnDetail() {
        return ReturnDetail;
    }

    public void setReturnDetail(ArrayList<TransReturnDetail> ReturnDetail) {
        this.ReturnDetail = ReturnDetail;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        ConfirmStatus = confirmStatus;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public boolean isIsStockInit() {
        return IsStockInit;
    }

    public void setIsStockInit(boolean isStockInit) {
        IsStockInit = isStockInit;
    }

    public String getDeliveryDateTime() {
        return DeliveryDateTime;
    }

    public void setDeliveryDateTime(String deliveryDateTime) {
        DeliveryDateTime = deliveryDateTime;
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getCustomerSysName() {
        return CustomerSysName;
    }

    public void setCustomerSysName(String customerSysName) {
        CustomerSysName = customerSysName;
    }

    /**
     * Returns "" instead of null, so callers can use string methods on the result without a null
     * check. The field itself may still be null, and writeToParcel writes it as stored.
     */
    public String getConfirmedBizErrCodes() {
        if(ConfirmedBizErrCodes != null){
            return ConfirmedBizErrCodes;
        }else{
            return "";
        }

    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    public boolean getIsCanModify() {
        return IsCanModify;
    }

    public void setIsCanModify(boolean isCanModify) {
        IsCanModify = isCanModify;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    /**
     * Follows the same null-to-"" rule as getConfirmedBizErrCodes. setAddress(null) is accepted,
     * and only this getter hides the null.
     */
    public String getAddress() {
        if(Address != null){
            return Address;
        }else {
            return "";
        }

    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getSignatureUrl() {
        return SignatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        SignatureUrl = signatureUrl;
    }

    public ArrayList<TransFreeDetail> getFreeList() {
        return FreeList;
    }

    public void setFreeList(ArrayList<TransFreeDetail> freeList) {
        FreeList = freeList;
    }

    public ArrayList<TransFreeDetail> getFreeProduct() {
        return FreeProduct;
    }

    public void setFreeProduct(ArrayList<TransFreeDetail> freeProduct) {
        FreeProduct = freeProduct;
    }

    public ArrayList<OrderDetail> getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(ArrayList<OrderDetail> orderDetail) {
        OrderDetail = orderDetail;
    }

    public ArrayList<TransOrderList> getOrderLists() {
        return OrderLists;
    }

    public void setOrderLists(ArrayList<TransOrderList> OrderLists) {
        this.OrderLists = OrderLists;
    }

    public boolean isIsPaid() {
        return IsPaid;
    }

    public void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        DriverPhone = driverPhone;
    }

    public String getRestAppName() {
        return RestAppName;
    }

    public void setRestAppName(String restAppName) {
        RestAppName = restAppName;
    }

    public String getCxAddress() {
        return CxAddress;
    }

    public void setCxAddress(String cxAddress) {
        CxAddress = cxAddress;
    }

    /**
     * Used by CREATOR, and it relies on readFromParcel consuming values in exactly the order
     * writeToParcel produced them.
     */
    public Transport(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Leaves every field at its default, with Address as "", for callers that fill the object
     * through setters.
     */
    public Transport() {

    }

    /**
     * Android looks up this public static field by name to rebuild Transport objects from a
     * Parcel. newArray only allocates an array whose slots are all null.
     */
    public static final Creator<Transport> CREATOR = new Creator<Transport>() {
        public Transport[] newArray(int size) {
            return new Transport[size];
        }

        @Override
        public Transport createFromParcel(Parcel source) {

            return new Transport(source);
        }
    };

    /**
     * Returns the same CREATOR instance each time, not a new one.
     */
    public static Creator<Transport> getCreator() {
        return CREATOR;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. If readFromParcel reads in a different
        // sequence, every later value lands in the wrong field or the read runs past the end of
        // the data.
        dest.writeString(CustomerName);
        dest.writeString(CustomerOid);
        dest.writeString(DeliveryNumber);
        dest.writeString(LatestDeliveryDate);
        dest.writeString(DeliveryDateTime);
        dest.writeString(DriverName);
        dest.writeString(DriverPhone);
        dest.writeString(ConfirmStatus);
        dest.writeString(ContactPhone);
        dest.writeString(PhotoUrl);
        dest.writeString(SignatureUrl);
        dest.writeString(OId);
        dest.writeString(CustomerSysName);
        dest.writeString(CxAddress);

        // writeList encodes each element with Parcel's generic value writer, so the elements must
        // be of types a Parcel can write. A null list is written as a marker and read back as
        // null.
        dest.writeList(CustPrdTotal);
        dest.writeList(PlanDetail);
        dest.writeList(OrderDetail);
        dest.writeList(RecoverDetail);
        dest.writeList(ReturnDetail);
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats only 1 as true,
        // so a true value writes 1 and reads back true.
        dest.writeInt(IsStockInit ? 1 : 0);
        dest.writeString(ConfirmedBizErrCodes);
        dest.writeInt(IsCanModify? 1 : 0);
        dest.writeInt(IsPaid? 1 : 0);
        dest.writeString(RestAppName);
        dest.writeList(FreeList);
        dest.writeList(FreeProduct);
        dest.writeList(OrderLists);
    }

    /**
     * Mirrors writeToParcel step for step, so adding a field means adding a write and a read at
     * the same position in both methods. Each readArrayList call is given a class loader, which is
     * used to recreate the list elements.
     */
    public void readFromParcel(Parcel in) {
        this.CustomerName = in.readString();
        this.CustomerOid = in.readString();
        this.DeliveryNumber = in.readString();
        this.LatestDeliveryDate = in.readString();
        this.DeliveryDateTime = in.readString();
        this.DriverName = in.readString();
        this.DriverPhone = in.readString();
        this.ConfirmStatus = in.readString();
        this.ContactPhone = in.readString();
        this.PhotoUrl = in.readString();
        this.SignatureUrl = in.readString();
        this.OId = in.readString();
        this.CustomerSysName = in.readString();
        this.CxAddress = in.readString();
        this.CustPrdTotal = in.readArrayList(TransCalulateDetail.class.getClassLoader());
        this.PlanDetail = in.readArrayList(TransDeliveryDetail.class.getClassLoader());
        this.OrderDetail = in.readArrayList(OrderDetail.class.getClassLoader());
        this.RecoverDetail = in.readArrayList(TransRecycleDetail.class.getClassLoader());
        this.ReturnDetail = in.readArrayList(TransRecycleDetail.class.getClassLoader());
        IsStockInit = in.readInt() == 1;
        this.ConfirmedBizErrCodes = in.readString();
        IsCanModify = in.readInt() == 1;
        IsPaid =  in.readInt() == 1;
        this.RestAppName = in.readString();
        this.FreeList = in.readArrayList(TransFreeDetail.class.getClassLoader());
        this.FreeProduct = in.readArrayList(TransFreeDetail.class.getClassLoader());
        this.OrderLists = in.readArrayList(TransOrderList.class.getClassLoader());
    }
}
