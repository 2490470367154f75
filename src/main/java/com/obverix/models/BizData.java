/*
 * Serializable pair of a business code and a message, both strings that start null; nothing here
 * reads or interprets the code.
 */
package com.obverix.models;

import java.io.Serializable;

public class BizData implements Serializable {

    private String BizCode;
    private String BizMsg;

    public String getBizCode() {
        return BizCode;
    }

    public void setBizCode(String bizCode) {
        this.BizCode = bizCode;
    }

    public String getBizMsg() {
        return BizMsg;
    }

    public void setBizMsg(String bizMsg) {
        this.BizMsg = bizMsg;
    }

}
