/*
 * A difference reason attached to a payment row: an id, reason text, and a checked flag held as a
 * string. Its fields match DriverReceiveDiffReason, but the types are distinct, so a list of one
 * can't be assigned to the other.
 */
package com.obverix.models;

import java.io.Serializable;

public class DriverReceiveRecordDetailDiff implements Serializable {

    private String ReasonOid;
    private String Reason;
    private String IsChecked;

    public String getReasonOid() {
        return ReasonOid;
    }

    public void setReasonOid(String ReasonOid) {
        this.ReasonOid = ReasonOid;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(String IsChecked) {
        this.IsChecked = IsChecked;
    }
}
