/*
 * Holds one staff member's id and display name, both as Strings, with plain getters and setters
 * and no checks.
 */
package com.obverix.models;

public class CxCashierAndFinancial {
    private String OId;//员工id
    private String Name;//员工名称

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
