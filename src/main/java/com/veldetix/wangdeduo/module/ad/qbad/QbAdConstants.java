/*
 * Identifiers for the Qb ad app and its placements; the reward ID tags reward video requests and
 * callbacks.
 */
package com.veldetix.wangdeduo.module.ad.qbad;

public interface QbAdConstants {
    String QB_APP_ID = "YOUR_QB_APP_ID";
    String QB_SPLASH_ID = "YOUR_QB_SPLASH_ID";
    String QB_REWARD_ID = "YOUR_QB_REWARD_ID";
    String QB_INSERT_ID = "YOUR_QB_INSERT_ID";
}
