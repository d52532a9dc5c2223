// Stand-in for the qubian ad SDK, which no registry serves: which splash ad to load and where (the stand-in's splash shows nothing).
package com.qubian.mob.config;

import android.view.ViewGroup;

public class QbSplashConfig {

    public static class Builder {

        public Builder codeId(String codeId) {
            return this;
        }

        public Builder container(ViewGroup container) {
            return this;
        }

        public Builder clickType(int clickType) {
            return this;
        }

        public Builder vPlus(boolean vPlus) {
            return this;
        }

        public QbSplashConfig build() {
            return new QbSplashConfig();
        }
    }
}
