/*
 * Carries a request failure to NetCallback, keeping the original cause alongside the code and the
 * user-facing msg.
 */
package com.quavovel.baselibrary.frame.net.exception;

/**
 * 交给 NetCallback 的异常，code 决定走哪个失败回调，msg 可直接提示给用户
 */
public class ApiException extends Exception {
    public String code;
    public String msg;

    public ApiException(Throwable cause, String code, String msg) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }
}
