/*
 * The gateway's reply envelope. code is an Integer so a reply without one reads as null; data is
 * the business result as JSON text, parsed again by the caller.
 */
package com.velvalix.app.model;

public class RspBean {
    private Integer code;
    private String msg;
    private String data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
