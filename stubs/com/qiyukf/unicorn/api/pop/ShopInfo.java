// Stand-in for the QiYu customer service SDK, which no registry serves: a shop's name and avatar.
package com.qiyukf.unicorn.api.pop;

public interface ShopInfo {

    String getName();

    String getAvatar();
}
