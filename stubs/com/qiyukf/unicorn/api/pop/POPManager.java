// Stand-in for the QiYu customer service SDK, which no registry serves: the chats kept locally (LocalChats): the sessions newest first, their shops' info, deleting a session, and listeners told of each change.
package com.qiyukf.unicorn.api.pop;

import java.util.List;

public final class POPManager {

    private POPManager() {
    }

    /** The kept sessions, newest first. */
    public static List<Session> getSessionList() {
        return LocalChats.sessions();
    }

    /** The shop of a kept session; null for one never opened. */
    public static ShopInfo getShopInfo(String shopId) {
        return LocalChats.find(shopId);
    }

    /** Removes the session and its messages, and tells the listeners. */
    public static void deleteSession(String shopId, boolean clearMsgHistory) {
        // clearMsgHistory is ignored: messages always go, though the SDK keeps them when it is
        // false.
        LocalChats.delete(shopId);
    }

    /** Adds the listener (add true) or removes it (false). */
    public static void addOnSessionListChangedListener(OnSessionListChangedListener listener, boolean add) {
        LocalChats.listen(listener, add);
    }
}
