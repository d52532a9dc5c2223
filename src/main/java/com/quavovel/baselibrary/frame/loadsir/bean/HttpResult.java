/*
 * Generic holder that pairs a string result code with a response payload of any type, both set by
 * the constructor.
 */
package com.quavovel.baselibrary.frame.loadsir.bean;

public class HttpResult<T> {
    /**
     * 状态码,用于全局处理状态逻辑跳转,后台最好能同意格式
     */
    public String resultCode;
    /**
     * 响应数据
     */
    public T data;

    public HttpResult(String resultCode, T data) {
        this.resultCode = resultCode;
        this.data = data;
    }

}
