// Stand-in for the qubian ad SDK, which no registry serves: the SDK's start settings (the stand-in needs none of them).
package com.qubian.mob.config;

public class QbInitConfig {

    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder initAgain(boolean initAgain) {
            return this;
        }

        public Builder directDownload(boolean directDownload) {
            return this;
        }

        public QbInitConfig build() {
            return new QbInitConfig();
        }
    }
}
