// Stand-in for the QiYu customer service SDK, which no registry serves: one conversation with a shop (or the platform's service), as LocalChats keeps it.
package com.qiyukf.unicorn.api.pop;

public interface Session {

    String getContactId();

    String getContent();

    long getTime();

    int getUnreadCount();
}
