// Stand-in for the NetEase IM SDK (nimlib, under QiYu), which no registry serves: a chat message as a notification hands it over.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Only the session id is offered; the NIM SDK's message also carries its content, sender and time.
 */
public interface IMMessage extends Serializable {

    /** The id of the conversation (shop) the message belongs to. */
    String getSessionId();
}
