/*
 * Unchecked, so it can be thrown from inside stream operators; ExceptionEngine copies its code and
 * msg unchanged into an ApiException.
 */
package com.quavovel.baselibrary.frame.net.exception;

/**
 * 服务端返回的状态不是成功时抛出，code 和 msg 为服务端的 status 和 msg
 */
public class ServerException extends RuntimeException {
    public String code;
    public String msg;

    public ServerException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
