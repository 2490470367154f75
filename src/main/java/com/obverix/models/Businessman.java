/*
 * Record with an Oid, user name, phone, photo URL, employee name and a confirmed error-code
 * string, stored by ORMLite as one table row per object and serializable with Java serialization.
 */
package com.obverix.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Businessman implements Serializable {

    /**
     * index = true makes ORMLite create a database index on this column, which speeds up queries
     * that filter by OId; it does not make the values unique.
     */
    @DatabaseField(index = true)
    private String OId;

    @DatabaseField
    private String UserName;

    @DatabaseField
    private String Phone;

    @DatabaseField
    private String PhotoUrl;//照片Url

    @DatabaseField
    private String EmployeeName;//名字
    /**
     * Held as one string; any separators or list inside it are left to callers to handle.
     */
    @DatabaseField
    private String ConfirmedBizErrCodes;

    /**
     * ORMLite builds objects from rows through a no-argument constructor, so this one must stay if
     * other constructors are added.
     */
    public Businessman() {
        super();
    }

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public String getConfirmedBizErrCodes() {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes) {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }
}
