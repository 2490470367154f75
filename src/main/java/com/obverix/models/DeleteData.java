/*
 * Carries just an id and a status string, with plain accessors and nothing else.
 */
package com.obverix.models;

/**
 * 删除
 */
public class DeleteData
{
    /**
     * Both fields stay null until their setters are called.
     */
    private String OId;

    public String getOId()
    {
        return OId;
    }

    public void setOId(String oId)
    {
        OId = oId;
    }

    private String ConfirmedBizErrCodes;//状态

    public String getConfirmedBizErrCodes()
    {
        return ConfirmedBizErrCodes;
    }

    public void setConfirmedBizErrCodes(String confirmedBizErrCodes)
    {
        ConfirmedBizErrCodes = confirmedBizErrCodes;
    }
}
