// Stand-in for the QiYu customer service SDK, which no registry serves: the SDK's options.
package com.qiyukf.unicorn.api;

/**
 * The SDK's options hold much more.
 */
public class YSFOptions {

    public UICustomization uiCustomization;
}
