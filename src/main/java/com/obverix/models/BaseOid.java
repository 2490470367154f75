/*
 * Serializable holder for a single OId string, null until set and stored without checks.
 */
package com.obverix.models;

import java.io.Serializable;

public class BaseOid implements Serializable {

    private String OId;

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }
}
