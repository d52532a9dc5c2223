// Stand-in for the QiYu customer service SDK, which no registry serves: who the signed-in user is.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {

    public String userId;
    public String authToken;
    /** Extra user fields as a JSON array of {key, value} objects. */
    public String data;
}
