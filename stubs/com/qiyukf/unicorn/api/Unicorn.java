// Stand-in for the QiYu customer service SDK, which no registry serves: keeps the user and options locally; the service chat is a fragment that shows its title.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public final class Unicorn {

    private static YSFUserInfo sUserInfo;
    private static YSFOptions sOptions;

    private Unicorn() {
    }

    /** Keeps the options; there is no service to connect to. */
    public static boolean init(Context context, String appKey, YSFOptions options) {
        sOptions = options;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo userInfo) {
        sUserInfo = userInfo;
        return true;
    }

    /** Forgets the user. */
    public static void logout() {
        sUserInfo = null;
    }

    public static void updateOptions(YSFOptions options) {
        sOptions = options;
    }

    /** The chat with the source's shop (or the platform's service, when it names none), titled title. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup container) {
        return ServiceMessageFragment.newInstance(title, source == null ? null : source.shopId);
    }
}
