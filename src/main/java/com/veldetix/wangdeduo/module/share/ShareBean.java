package com.veldetix.wangdeduo.module.share;

//分享信息
public final class ShareBean {

    //分享内容类型
    public int type;
    //分享标题
    public String title;
    //分享描述
    public String describe;
    //链接
    public String url;
    //图片
    public String image;
    //文本内容
    public String text;
    //页面地址
    public String page;

}
