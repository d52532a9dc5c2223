// Stand-in for the QiYu customer service SDK, which no registry serves: one conversation with a shop (the stand-in has none).
package com.qiyukf.unicorn.api.pop;

public interface Session {

    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();
}
