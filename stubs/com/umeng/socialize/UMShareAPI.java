// Stand-in for the Umeng share SDK, which no registry serves: every platform counts as installed, and a sign-in answers as a signed-in account whose ids come from the platform and this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action number reported with a user-info answer. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * The config is ignored in this stub, while the Umeng SDK applies it to later sign-ins.
     */
    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /**
     * Answers onStart, then onComplete with the account's data: "uid" is the unionid on WeChat
     * and the openid on QQ, as those platforms report it.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String id = platform.name().toLowerCase() + "_" + (device == null ? "device" : device);
        final Map<String, String> data = new HashMap<>();
        data.put("openid", id + "_openid");
        data.put("unionid", id + "_unionid");
        data.put("uid", platform == SHARE_MEDIA.QQ ? id + "_openid" : id + "_unionid");
        // The name is made up and the icon URL and gender are left empty in this stub, while the
        // Umeng SDK fills them from the signed-in account's profile.
        data.put("name", platform + "用户");
        data.put("iconurl", "");
        data.put("gender", "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** No platform app is opened, so no result comes back to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held per activity. */
    public void release() {
    }
}
