// Stand-in for the QiYu customer service SDK, which no registry serves: keeps the user and options locally; opening a service chat keeps its session (LocalChats) and gives the chat fragment, where the user writes.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

import com.qiyukf.unicorn.api.pop.LocalChats;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

public final class Unicorn {

    private static YSFUserInfo sUserInfo;
    private static YSFOptions sOptions;

    private Unicorn() {
    }

    /** Keeps the options and starts with no chats; there is no service to connect to. */
    public static boolean init(Context context, String appKey, YSFOptions options) {
        sOptions = options;
        LocalChats.reset();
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

    /** The chat with the source's shop (or the platform's service, when it names none), titled title: its session is kept, with title as the shop's name. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup container) {
        String shopId = source == null ? null : source.shopId;
        LocalChats.open(shopId, title);
        return ServiceMessageFragment.newInstance(title, shopId);
    }
}
