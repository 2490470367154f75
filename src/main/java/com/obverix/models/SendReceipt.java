/*
 * Holds a send receipt as four total quantities plus the per-product detail rows.
 */
package com.obverix.models;

import java.util.ArrayList;

public class SendReceipt {
	/**
	 * Each total is kept as a String exactly as it was set. Nothing here works it out from
	 * TradeDetail, so nothing ties the totals to the detail rows.
	 */
	private String DeliveryTotalQty;
	private String RecoverTotalQty;
	private String PackageReturnTotalQty;
	private String BulkReturnTotalQty;
	/**
	 * The detail list is stored and returned by reference and is null until it is set.
	 */
	private ArrayList<SendReceiptDetail> TradeDetail;
	public String getDeliveryTotalQty() {
		return DeliveryTotalQty;
	}
	public void setDeliveryTotalQty(String deliveryTotalQty) {
		DeliveryTotalQty = deliveryTotalQty;
	}
	public String getRecoverTotalQty() {
		return RecoverTotalQty;
	}
	public void setRecoverTotalQty(String recoverTotalQty) {
		RecoverTotalQty = recoverTotalQty;
	}
	public ArrayList<SendReceiptDetail> getTradeDetail() {
		return TradeDetail;
	}
	public void setTradeDetail(ArrayList<SendReceiptDetail> tradeDetail) {
		TradeDetail = tradeDetail;
	}
	public String getPackageReturnTotalQty() {
		return PackageReturnTotalQty;
	}
	public void setPackageReturnTotalQty(String packageReturnTotalQty) {
		PackageReturnTotalQty = packageReturnTotalQty;
	}
	public String getBulkReturnTotalQty() {
		return BulkReturnTotalQty;
	}
	public void setBulkReturnTotalQty(String bulkReturnTotalQty) {
		BulkReturnTotalQty = bulkReturnTotalQty;
	}
	
	
}
