/*
 * Turns any Throwable raised during a request into an ApiException with a local error code and a
 * message ready to show the user. The checks run from most to least specific, and the first
 * matching branch wins. Anything that matches no branch becomes the unknown error.
 */
package com.quavovel.baselibrary.frame.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * 把请求过程中的异常转换成 ApiException
 */
public class ExceptionEngine {
    /**
     * HTTP 错误码
     */
    private static final String HTTP_ERROR = "-5000";
    /**
     * 连接超时
     */
    private static final String TIMEOUT_ERROR = "-5010";
    /**
     * 数据解析错误
     */
    private static final String PARSE_ERROR = "-5100";
    /**
     * 网络连接失败
     */
    private static final String NETWORK_ERROR = "-5200";
    /**
     * 未知错误
     */
    private static final String UNKNOWN_ERROR = "-5300";

    public static ApiException convertException(Throwable e) {
        // An ApiException passes through unchanged, so converting an already converted error gives
        // back the same object.
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof ServerException) {
            //服务端返回的状态和信息原样传递
            ServerException serverException = (ServerException) e;
            return new ApiException(e, serverException.code, serverException.msg);
        } else if (e instanceof HttpException) {
            // Non-2xx responses land here, with the HTTP status appended; for example, a 404 gives
            // "网络错误(404)".
            return new ApiException(e, HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof MalformedJsonException) {
            // This branch must stay above the IOException branch: Gson's MalformedJsonException is
            // an IOException and would otherwise be reported as a network failure.
            return new ApiException(e, PARSE_ERROR, "数据解析错误");
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is also an IOException, so this test must come before the
            // general IOException branch.
            return new ApiException(e, TIMEOUT_ERROR, "网络连接超时，请稍后重试");
        } else if (e instanceof IOException) {
            //连接失败、域名解析失败等
            return new ApiException(e, NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        return new ApiException(e, UNKNOWN_ERROR, "未知错误");
    }
}
