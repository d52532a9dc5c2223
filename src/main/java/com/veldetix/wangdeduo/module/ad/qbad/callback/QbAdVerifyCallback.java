/*
 * Reports a finished reward video to a backend in one of two forms: a signed GET keyed by the app
 * user ID, or a JSON POST keyed by a separate fyw_id. Both fall back to the device's unique ID
 * when no user is logged in or the ID is empty. Both take the base URL from a system property with
 * a built-in default and send asynchronously on a fresh OkHttpClient. Their callbacks run on an
 * OkHttp background thread, not the main thread.
 */
package com.veldetix.wangdeduo.module.ad.qbad.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.ad.qbad.QbAdConstants;
import com.veldetix.wangdeduo.module.user.UserInfoManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QbAdVerifyCallback {

    private static final String   TAG                   = QbAdVerifyCallback.class.getSimpleName();

    public interface VerifyCallback {
        void success();
    }

    public static void RewardAdCallback(Context context, String orderNo){
        StringBuffer buffer = new StringBuffer();
        String uid = null;
        if (UserInfoManager.getInstance(context).getUserBean()!=null){
            uid = UserInfoManager.getInstance(context).getUserBean().uid;
        }
        // The sign is the SHA-256 hex digest of the order number alone, so the server can
        // recompute it from the orderNo parameter.
        String sign = EncryptUtils.encryptSHA256ToString(ConvertUtils.string2Bytes(orderNo));
        // Builds the base URL plus the callback path, then adds userKey, positionId (the reward
        // placement), orderNo and sign as query parameters.
        buffer
              .append(System.getProperty(AppApplication.BASE_URL_PROPERTY, "http://app.qubiankeji.com:8084/") + "back/callbackUrlTest")
              .append("?userKey="+ (TextUtils.isEmpty(uid)?DeviceUtils.getUniqueDeviceId():uid))
              .append("&positionId="+ QbAdConstants.QB_REWARD_ID)
              .append("&orderNo="+orderNo)
              .append("&sign="+sign);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(buffer.toString()).get().build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "RewardAdCallback onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only logs the body; RewardAdCallback gives its caller no result either way.
                    String string = response.body().string();
                    Log.d(TAG, "RewardAdCallback onResponse=>" + string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void PostFywRewardAdCallback(Context context, String orderNo, final VerifyCallback verifyCallback){
        String fyw_id = null;
        if (UserInfoManager.getInstance(context).getUserBean()!=null){
            fyw_id = UserInfoManager.getInstance(context).getUserBean().fyw_id;
        }
        PostFywRewardAdBody body = new PostFywRewardAdBody();
        body.setUserId(TextUtils.isEmpty(fyw_id)?DeviceUtils.getUniqueDeviceId():fyw_id);
        // Time is the current time in the utility library's default string format.
        body.setTime(TimeUtils.getNowString());
        body.setOrderNo(orderNo);
        body.setExtraData("");

        // Gson serialises the body's fields as JSON; extraData is sent as an empty string.
        String json = new Gson().toJson(body);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
              .url(System.getProperty(AppApplication.BASE_URL_PROPERTY, "https://api.rewards.example/") + "api/task/qb_rewardvideo/callback")
              .post(requestBody)
              .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "PostFywRewardAdCallback onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    Log.d(TAG, "PostFywRewardAdCallback onResponse=>" + string);
                    // success fires for any HTTP response the server returns, whatever its status
                    // code, and never on a network failure or when reading the body throws.
                    if (verifyCallback!=null)
                        verifyCallback.success();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
