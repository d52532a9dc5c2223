// Stand-in for the Umeng share SDK, which no registry serves: sign-in settings; the stand-in signs in afresh every time, so there is nothing to set.
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
