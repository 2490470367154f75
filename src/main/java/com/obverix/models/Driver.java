/*
 * A driver record persisted with ORMLite: each field marked with DatabaseField becomes a column of
 * the table mapped from this class, and OId is indexed for lookups by driver id. It also
 * implements Serializable so the whole object can be passed or stored in one piece.
 */
package com.obverix.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite needs a no-argument constructor; none is declared, so the implicit default one is used,
 * and adding any other constructor means a no-argument one must be added as well.
 */
@DatabaseTable
public class Driver implements Serializable
{
    @DatabaseField
    private String ConfirmedBizErrCodes;//状态
    @DatabaseField(index = true)
    private String OId;//司机id
    @DatabaseField
    private String UserName;//用户名
    @DatabaseField
    private String Phone;//联系电话
    @DatabaseField
    private String PhotoUrl;//照片
    @DatabaseField
    private String EmployeeName;//名称

    public String getOId()
    {
        return OId;
    }

    public void setOId(String oId)
    {
        OId = oId;
    }

    public String getUserName()
    {
        return UserName;
    }

    public void setUserName(String userName)
    {
        UserName = userName;
    }

    public String getPhone()
    {
        return Phone;
    }

    public void setPhone(String phone)
    {
        Phone = phone;
    }

    public String getPhotoUrl()
    {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl)
    {
        PhotoUrl = photoUrl;
    }

    public String getEmployeeName()
    {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName)
    {
        EmployeeName = employeeName;
    }

    public String getConfirmedBizErrCodes()
    {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes)
    {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }
}
