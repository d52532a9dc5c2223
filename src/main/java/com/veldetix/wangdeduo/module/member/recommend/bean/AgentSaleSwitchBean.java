package com.veldetix.wangdeduo.module.member.recommend.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

/**
 * 代理商订货单开启状态（Api.getAgentSaleSwitchInfo），调用方只用到请求结果
 */
public final class AgentSaleSwitchBean extends NetResult {
}
