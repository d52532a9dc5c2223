/*
 * Wraps the Unicorn customer-service SDK: it opens chats, reports the signed-in user, and reads,
 * deletes and watches the session list. Sessions from POPManager are turned into ConversationBean
 * objects, so callers never handle SDK types. Shop name and avatar are filled only when POPManager
 * has shop info for the contact id. setUserInfo reports the user to the SDK and logout clears it.
 */
package com.veldetix.wangdeduo.module.im;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.pop.OnSessionListChangedListener;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.qiyukf.unicorn.api.pop.ShopInfo;
import com.quavovel.baselibrary.utils.Utils;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public final class QiYuUtils {
    private QiYuUtils() {

    }

    public static void startChatActivity(Context context) {
        // The empty contact id makes ChatActivity open the session without a shop id.
        startChatActivity(context, "", "网得多");
    }

    public static void startChatActivity(Context context, String contactId, String title) {
        // ChatActivity.start takes the title before the contact id, the reverse of this method's
        // argument order.
        ChatActivity.start(context, title, contactId);
    }

    /**
     * 自己的账号ID，备注名和个人头像
     * 设置用户信息
     */
    public static void setUserInfo(UserBean.DataBean data) {
        YSFUserInfo userInfo = new YSFUserInfo();
        // The user id comes from the passed profile, but the token comes from UserInfoManager.
        userInfo.userId = data.uid;
        userInfo.authToken = UserInfoManager.getInstance(Utils.getContext()).getToken();
        // Extra profile fields go as a JSON array of key/value objects in the order real_name,
        // mobile_phone, avatar. toString turns it into a string such as
        // [{"key":"real_name","value":...}, ...].
        JsonArray array = new JsonArray();

        JsonObject name = new JsonObject();
        name.addProperty("key", "real_name");
        name.addProperty("value", data.nickname);

        JsonObject mobilePhone = new JsonObject();
        mobilePhone.addProperty("key", "mobile_phone");
        mobilePhone.addProperty("value", data.phone);

        JsonObject avatar = new JsonObject();
        avatar.addProperty("key", "avatar");
        avatar.addProperty("value", data.avatar);

        array.add(name);
        array.add(mobilePhone);
        array.add(avatar);

        userInfo.data = array.toString();
        Unicorn.setUserInfo(userInfo);
    }

    public static List<ConversationBean> getConversationList() {
        List<ConversationBean> resultList = new ArrayList<>();
        // Sessions are mapped in the SDK's order. The same mapping is repeated in the listener
        // below, so both must change together.
        List<Session> list = POPManager.getSessionList();
        for (int i = 0; i < list.size(); i++) {
            ConversationBean bean = new ConversationBean();
            Session session = list.get(i);
            ShopInfo shopInfo = POPManager.getShopInfo(session.getContactId());
            bean.contactId = session.getContactId();
            bean.content = session.getContent();
            bean.time = session.getTime();
            bean.unreadCount = session.getUnreadCount();
            if (shopInfo != null) {
                bean.name = shopInfo.getName();
                bean.avatar = shopInfo.getAvatar();
            }
            resultList.add(bean);
        }
        return resultList;
    }

    public static void deleteConversation(String contactId) {
        POPManager.deleteSession(contactId, true);
    }

    public static void addOnConversationListChangedListener(final OnConversationListChangedListener listener, boolean isFirstFetch) {
        // Each call registers a new wrapper with POPManager, and isFirstFetch is passed through
        // unchanged.
        POPManager.addOnSessionListChangedListener(new OnSessionListChangedListener() {

            @Override
            public void onSessionUpdate(List<Session> list) {
                // A null session list is forwarded as a null conversation list, not an empty one.
                if (list == null) {
                    if (listener != null) {
                        listener.onConversationUpdate(null);
                    }
                    return;
                }
                List<ConversationBean> resultList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ConversationBean bean = new ConversationBean();
                    Session session = list.get(i);
                    ShopInfo shopInfo = POPManager.getShopInfo(session.getContactId());
                    bean.contactId = session.getContactId();
                    bean.content = session.getContent();
                    bean.time = session.getTime();
                    bean.unreadCount = session.getUnreadCount();
                    if (shopInfo != null) {
                        bean.name = shopInfo.getName();
                        bean.avatar = shopInfo.getAvatar();
                    }
                    resultList.add(bean);
                }
                // A null listener is tolerated: the list is still built but delivered nowhere.
                if (listener != null) {
                    listener.onConversationUpdate(resultList);
                }
            }

            @Override
            public void onSessionDelete(String contactId) {
                if (listener != null) {
                    listener.onConversationDelete(contactId);
                }
            }
        }, isFirstFetch);
    }

    /**
     * 清空用户资料
     */
    public static void logout() {
        Unicorn.logout();
    }
}
