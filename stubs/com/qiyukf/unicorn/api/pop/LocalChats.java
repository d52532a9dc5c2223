// Stand-in for the QiYu customer service SDK, which no registry serves: the stand-in's own chat store (no class of the SDK). It keeps, for this run, each opened chat as a session with its shop's info and the messages the user sent, newest first, and tells the session-list listeners of each change. Nobody answers on the agent's side, so nothing is ever unread.
package com.qiyukf.unicorn.api.pop;

import java.util.ArrayList;
import java.util.List;

public final class LocalChats {

    /** The session id of the platform's own service (a consult naming no shop). */
    public static final String PLATFORM_ID = "gzypykjyxgs";

    private static final List<Chat> sChats = new ArrayList<>();
    private static final List<OnSessionListChangedListener> sListeners = new ArrayList<>();

    private LocalChats() {
    }

    /** One chat: its session and its shop's info. The app gives no avatar, so there is none. */
    static final class Chat implements Session, ShopInfo {
        final String contactId;
        String name;
        String content = "";
        long time = System.currentTimeMillis();
        final List<String> messages = new ArrayList<>();

        Chat(String contactId) {
            this.contactId = contactId;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return 0;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return null;
        }
    }

    /** A newly started client has no chats and no listeners. */
    public static void reset() {
        sChats.clear();
        sListeners.clear();
    }

    /** The session id of the chat with this shop: the shop's id, or the platform's for none. */
    public static String sessionId(String shopId) {
        return shopId == null ? PLATFORM_ID : shopId;
    }

    /** Keeps a session for the chat with this shop (or the platform's service), named name. */
    public static void open(String shopId, String name) {
        String id = sessionId(shopId);
        Chat chat = find(id);
        if (chat == null) {
            chat = new Chat(id);
            sChats.add(0, chat);
        }
        chat.name = name;
        notifyUpdate();
    }

    /** The user's messages in this session, oldest first. */
    public static List<String> messages(String id) {
        Chat chat = find(id);
        return chat == null ? new ArrayList<>() : new ArrayList<>(chat.messages);
    }

    /** The user sends text in this open session: it becomes the session's content and time, and the session the newest. */
    public static void send(String id, String text) {
        Chat chat = find(id);
        chat.messages.add(text);
        chat.content = text;
        chat.time = System.currentTimeMillis();
        sChats.remove(chat);
        sChats.add(0, chat);
        notifyUpdate();
    }

    static Chat find(String id) {
        for (Chat chat : sChats) {
            if (chat.contactId.equals(id)) {
                return chat;
            }
        }
        return null;
    }

    static List<Session> sessions() {
        return new ArrayList<>(sChats);
    }

    static void delete(String id) {
        Chat chat = find(id);
        if (chat == null) {
            return;
        }
        sChats.remove(chat);
        for (OnSessionListChangedListener listener : new ArrayList<>(sListeners)) {
            listener.onSessionDelete(id);
        }
    }

    static void listen(OnSessionListChangedListener listener, boolean add) {
        if (add) {
            sListeners.add(listener);
        } else {
            sListeners.remove(listener);
        }
    }

    private static void notifyUpdate() {
        for (OnSessionListChangedListener listener : new ArrayList<>(sListeners)) {
            listener.onSessionUpdate(sessions());
        }
    }
}
