// Stand-in for the qubian ad SDK, which no registry serves: which reward video to load and for whom.
package com.qubian.mob.config;

import com.qubian.mob.QbManager;

public class QbRewardVideoConfig {

    public final String codeId;

    private QbRewardVideoConfig(Builder builder) {
        codeId = builder.codeId;
    }

    public static class Builder {

        private String codeId;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** The user to reward; the stand-in's reward goes through the app's own callbacks. */
        public Builder userId(String userId) {
            return this;
        }

        /** Extra data for the ad server's reward callback; the stand-in has no ad server. */
        public Builder callExtraData(String callExtraData) {
            return this;
        }

        /** The stand-in always plays the video as soon as it is ready. */
        public Builder playNow(boolean playNow) {
            return this;
        }

        /** The stand-in shows no video, so its orientation does not matter. */
        public Builder orientation(QbManager.Orientation orientation) {
            return this;
        }

        public QbRewardVideoConfig build() {
            return new QbRewardVideoConfig(this);
        }
    }
}
