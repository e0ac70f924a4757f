/*
 * A checked exception that carries a result code and a message. The message is also the
 * exception's own message, so getLocalizedMessage returns it when the exception is rewrapped.
 */
package com.velvalix.app.exception;

public class ApiException extends Exception {
    private int code;
    private String errMsg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.errMsg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
