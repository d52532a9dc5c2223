package com.quavovel.baselibrary.frame.net.request;

/**
 * 服务端返回数据的外层结构，每个接口的 bean 继承它并声明自己的 data
 */
public class NetResult {
    /**
     * 状态码，"10001" 表示成功
     */
    public String status;
    /**
     * 服务端提示信息
     */
    public String msg;
    /**
     * 错误提示方式：0 吐司，1 对话框，2 不提示，3 对话框并在确定后关闭页面
     */
    public int error_type;
}
