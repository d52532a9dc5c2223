// Stand-in for the QiYu customer service SDK, which no registry serves: the page a consultation starts from and the shop it goes to.
package com.qiyukf.unicorn.api;

/**
 * The SDK's class has more fields, like groupId.
 */
public class ConsultSource {

    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;
    public String shopId;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}
