package com.quavovel.baselibrary.frame.net.request;

import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.zchu.rxcache.data.CacheResult;

/**
 * 网络请求回调。requestCode（请求编号）和 loadType（加载方式，如 1 首次加载、2 刷新、3 加载更多）由调用者传给 NetClient（在那里叫 requestId 和 method），原样带回。
 */
public interface NetCallback {
    /**
     * 请求开始
     */
    void onLoadStart(int requestCode, int loadType);

    /**
     * 请求成功，服务端状态为 "10001"
     */
    void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult);

    /**
     * 服务端返回了其他状态
     */
    void onLoadFail(int requestCode, int loadType, ApiException e);

    /**
     * 服务端数据异常或解析失败
     */
    void onServerFail(int requestCode, int loadType, ApiException e);

    /**
     * 网络连接失败、超时或 HTTP 错误。默认不处理（MircoFragment 没有实现它）
     */
    default void onConnectFail(int requestCode, int loadType, ApiException e) {
    }

    /**
     * 未知错误
     */
    void onUnknownError(int requestCode, int loadType, ApiException e);

    /**
     * 请求前发现没有网络
     */
    void onNetworkFail(int requestCode, int loadType);

    /**
     * 请求结束
     */
    void onLoadComplete(int requestCode, int loadType);
}
