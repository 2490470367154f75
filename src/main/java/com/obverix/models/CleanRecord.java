/*
 * Serializable record of one inventory count for a car. It holds identifiers, the count date, the
 * confirmation status, user and date, the count type, and three item lists (intact, damage-checked
 * and retained-sample goods), each with its own total. It is a plain data holder whose getters
 * hand back the stored objects themselves, so changing a returned list changes the record. For
 * Java serialization to succeed, every GoodsInventoryDetail, GoodsReturnDetail and
 * GoodsInventoryTotal it holds must itself be serializable.
 */
package com.obverix.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CleanRecord implements Serializable {


    // 此条数据Oid
    private String OId = "";

    /**
     * Until setOId is called, this returns an empty string rather than null, so a fresh record can
     * be read without a null check.
     */
    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }
    private String Number;

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    // 清点日期
    private String InventoryDate;

    public String getInventoryDate() {
        return InventoryDate;
    }

    public void setInventoryDate(String inventoryDate) {
        InventoryDate = inventoryDate;
    }

    // 确认状态  0：未确认，1：已确认
    private String ConfrimStatus;

    /**
     * Status is text, so compare it as a string, e.g. "1".equals(getConfrimStatus()); a fresh
     * record returns null here.
     */
    public String getConfrimStatus() {
        return ConfrimStatus;
    }

    public void setConfrimStatus(String confrimStatus) {
        ConfrimStatus = confrimStatus;
    }

    // 车辆名称
    private String CarName;

    public String getCarName() {
        return CarName;
    }

    public void setCarName(String carName) {
        CarName = carName;
    }

    // 车辆内洗涤包总数量
    private String CarTotalQty;

    public String getCarTotalQty() {
        return CarTotalQty;
    }

    public void setCarTotalQty(String carTotalQty) {
        CarTotalQty = carTotalQty;
    }

    // 清点类型 1：工厂清点，2：上门清点
    private String InventoryType;

    /**
     * Type codes are strings too and start null; an unknown code passes through unchecked.
     */
    public String getInventoryType() {
        return InventoryType;
    }

    public void setInventoryType(String inventoryType) {
        InventoryType = inventoryType;
    }

    // 完好商品清单
    private ArrayList<GoodsInventoryDetail> InventoryWellDetail;

    /**
     * The list is null until one is set, so callers iterating it need a null check.
     */
    public ArrayList<GoodsInventoryDetail> getInventoryWellDetail() {
        return InventoryWellDetail;
    }

    public void setInventoryWellDetail(ArrayList<GoodsInventoryDetail> inventoryWellDetail) {
        InventoryWellDetail = inventoryWellDetail;
    }

    // 核损商品清单
    private ArrayList<GoodsInventoryDetail> InventoryBadDetail;

    public ArrayList<GoodsInventoryDetail> getInventoryBadDetail() {
        return InventoryBadDetail;
    }

    public void setInventoryBadDetail(ArrayList<GoodsInventoryDetail> inventoryBadDetail) {
        InventoryBadDetail = inventoryBadDetail;
    }

    // 留样商品清单
    private ArrayList<GoodsReturnDetail> ReturnDetail;

    public ArrayList<GoodsReturnDetail> getReturnDetail() {
        return ReturnDetail;
    }

    public void setReturnDetail(ArrayList<GoodsReturnDetail> returnDetail) {
        ReturnDetail = returnDetail;
    }

    // 完好清单合计
    private GoodsInventoryTotal WellTotal;

    /**
     * Totals are stored separately from the lists; nothing here recomputes WellTotal when
     * InventoryWellDetail changes.
     */
    public GoodsInventoryTotal getWellTotal() {
        return WellTotal;
    }

    public void setWellTotal(GoodsInventoryTotal wellTotal) {
        WellTotal = wellTotal;
    }

    // 核损清单合计
    private GoodsInventoryTotal BadTotal;

    public GoodsInventoryTotal getBadTotal() {
        return BadTotal;
    }

    public void setBadTotal(GoodsInventoryTotal badTotal) {
        BadTotal = badTotal;
    }

    // 留样清单合计
    private GoodsInventoryTotal ReturnTotal;

    public GoodsInventoryTotal getReturnTotal() {
        return ReturnTotal;
    }

    public void setReturnTotal(GoodsInventoryTotal returnTotal) {
        ReturnTotal = returnTotal;
    }

    /**
     * Like OId, this starts as an empty string rather than null.
     */
    private String ConfirmedBizErrCodes = "";

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }

    // 确认用户
    private String ConfrimUser;

    public String getConfrimUser() {
        return ConfrimUser;
    }

    public void setConfrimUser(String confrimUser) {
        ConfrimUser = confrimUser;
    }

    // 确认日期
    private String ConfrimDate;

    /**
     * The date is kept as text, and no format is enforced here.
     */
    public String getConfrimDate() {
        return ConfrimDate;
    }

    public void setConfrimDate(String confrimDate) {
        ConfrimDate = confrimDate;
    }
}
