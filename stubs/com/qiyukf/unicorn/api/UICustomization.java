// Stand-in for the QiYu customer service SDK, which no registry serves: the chat's look.
package com.qiyukf.unicorn.api;

/**
 * The SDK's class has many more look settings.
 */
public class UICustomization {

    /** The user's own avatar URL. */
    public String rightAvatar;
}
