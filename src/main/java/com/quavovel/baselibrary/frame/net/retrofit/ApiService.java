/*
 * Builds the Retrofit client lazily on the first create call and caches the interface proxy until
 * init is called again. init stores the interface class and base URL and drops any cached proxy,
 * so the next create rebuilds against the new address. create throws if init never ran. Every
 * request passes through TokenInterceptor, which reads the saved token at call time.
 */
package com.quavovel.baselibrary.frame.net.retrofit;

import android.text.TextUtils;

import com.quavovel.baselibrary.utils.SPUtils;
import com.quavovel.baselibrary.utils.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 持有唯一的 Retrofit 及接口实例。应用启动时调用一次 init 传入接口类和服务器地址，之后通过 create 取接口实例。
 */
public class ApiService {
    /**
     * 登录 token 在 SharedPreferences 中的 key，每个请求以同名请求头带上
     */
    private static final String KEY_TOKEN = "token";
    /**
     * Timeouts in seconds for the OkHttp client: connect here, read and write below.
     */
    private static final long CONNECT_TIMEOUT = 15;
    private static final long READ_WRITE_TIMEOUT = 30;

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance to other threads.
     */
    private static volatile ApiService sInstance;
    private Class<?> mApiClass;
    private String mBaseUrl;
    /**
     * Cached proxy from retrofit.create; it is null until the first create after each init.
     */
    private Object mApi;

    private ApiService() {
    }

    public static ApiService getInstance() {
        if (sInstance == null) {
            synchronized (ApiService.class) {
                if (sInstance == null) {
                    sInstance = new ApiService();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param apiClass Retrofit 接口类
     * @param baseUrl  服务器地址，必须以 "/" 结尾
     */
    public synchronized void init(Class<?> apiClass, String baseUrl) {
        mApiClass = apiClass;
        mBaseUrl = baseUrl;
        // Clearing the proxy forces create to build a new client, so a changed base URL takes
        // effect.
        mApi = null;
    }

    /**
     * @return init 传入的接口类的实例
     */
    public synchronized Object create() {
        if (mApi == null) {
            if (mApiClass == null || mBaseUrl == null) {
                throw new IllegalStateException("ApiService.init must be called before create");
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .build();
            // Gson converts response bodies into beans, and the RxJava2 adapter lets interface
            // methods return Observable types.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mBaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            mApi = retrofit.create(mApiClass);
        }
        return mApi;
    }

    /**
     * 已登录时给每个请求加上 token 请求头
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The token is read on every request rather than once, so logging in or out takes
            // effect without rebuilding the client; an empty value adds no header.
            String token = SPUtils.getInstance(Utils.getContext()).getString(KEY_TOKEN, "");
            if (!TextUtils.isEmpty(token)) {
                // header replaces any existing header of the same name instead of adding a second
                // one.
                request = request.newBuilder().header(KEY_TOKEN, token).build();
            }
            return chain.proceed(request);
        }
    }
}
