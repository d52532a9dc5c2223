/*
 * Process-wide holder for login state. The token persists through SPUtils under the key token,
 * while the saved user bean lives only in memory. Logout clears both and posts a NOTIFY_LOGOUT
 * TypeEvent on the default EventBus.
 */
package com.veldetix.wangdeduo.module.user;

import android.content.Context;
import android.text.TextUtils;

import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.user.bean.SavedUserBean;
import com.quavovel.baselibrary.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class UserInfoManager {

    /**
     * Static and replaced on every getInstance call, so the single instance uses the SPUtils from
     * the latest context.
     */
    private static SPUtils mSPUtils;
    private SavedUserBean mSavedUserBean;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance(Context context) {
        mSPUtils = SPUtils.getInstance(context);
        // The Holder class creates one instance on first access; class initialisation makes that
        // creation happen only once.
        return Holder.instance;
    }

    public void saveToken(String token) {
        mSPUtils.putString("token", token).apply();
    }

    /**
     * @return 如果是没Token, 返回空值
     */
    public String getToken() {
        return mSPUtils.getString("token", "");
    }

    /**
     * 清除Token
     */
    public void clearToken() {
        mSPUtils.remove("token").apply();
    }

    public boolean isLogin() {
        // A token that is null or empty counts as logged out.
        return !TextUtils.isEmpty(getToken());
    }

    public void saveUserBean(SavedUserBean bean) {
        mSavedUserBean = bean;
    }

    public SavedUserBean getUserBean() {
        return mSavedUserBean;
    }

    private static class Holder {
        private static UserInfoManager instance = new UserInfoManager();
    }

    public void dealWithLogout() {
        clearToken();
        clearUserInfo();
        // The event is posted after both clears, so subscribers already see the logged-out state.
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGOUT));
    }

    public void clearUserInfo() {
        mSavedUserBean = null;
    }

    public void dealWithLogin() {

    }

}
