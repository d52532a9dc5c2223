/*
 * Receives converted session lists, possibly null, and deletions by contact id.
 */
package com.veldetix.wangdeduo.module.im;

import java.util.List;

public interface OnConversationListChangedListener {
    void onConversationUpdate(List<ConversationBean> conversationBeanList);

    void onConversationDelete(String contactId);
}
