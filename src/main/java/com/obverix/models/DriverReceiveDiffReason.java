/*
 * One selectable difference reason: an id, its text, and a checked flag kept as a string rather
 * than a boolean. It has the same three fields as DriverReceiveRecordDetailDiff, yet the two types
 * can't share a list.
 */
package com.obverix.models;

import java.io.Serializable;

public class DriverReceiveDiffReason implements Serializable {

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
