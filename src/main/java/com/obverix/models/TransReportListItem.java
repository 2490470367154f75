/*
 * Keeps one report record, its delivery date, record type, confirm status and confirm date, as
 * plain strings with no parsing.
 */
package com.obverix.models;

public class TransReportListItem {
	private String DeliveryDate;
	private String RecordType;
	/**
	 * Status and date are independent strings that nothing here keeps consistent; a status can be
	 * set while ConfirmDate stays null.
	 */
	private String ConfrimStatus;
	private String ConfirmDate;
	
	public String getDeliveryDate() {
		return DeliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		DeliveryDate = deliveryDate;
	}
	public String getRecordType() {
		return RecordType;
	}
	public void setRecordType(String recordType) {
		RecordType = recordType;
	}
	public String getConfrimStatus() {
		return ConfrimStatus;
	}
	public void setConfrimStatus(String confrimStatus) {
		ConfrimStatus = confrimStatus;
	}
	public String getConfirmDate() {
		return ConfirmDate;
	}
	public void setConfirmDate(String confirmDate) {
		ConfirmDate = confirmDate;
	}
}
