// Stand-in for the QiYu customer service SDK, which no registry serves: told when the conversation list changes.
package com.qiyukf.unicorn.api.pop;

import java.util.List;

public interface OnSessionListChangedListener {

    void onSessionUpdate(List<Session> sessions);

    void onSessionDelete(String contactId);
}
