// Stand-in for the QiYu customer service SDK, which no registry serves: no chat service is reached, so there are no conversations and no shop info, and the list never changes.
package com.qiyukf.unicorn.api.pop;

import java.util.ArrayList;
import java.util.List;

public final class POPManager {

    private POPManager() {
    }

    public static List<Session> getSessionList() {
        return new ArrayList<>();
    }

    /** No shop is known; null. */
    public static ShopInfo getShopInfo(String shopId) {
        return null;
    }

    /** There is no conversation to delete. */
    public static void deleteSession(String shopId, boolean clearMsgHistory) {
    }

    /** The list never changes, so a listener is never called and need not be kept. */
    public static void addOnSessionListChangedListener(OnSessionListChangedListener listener, boolean add) {
    }
}
