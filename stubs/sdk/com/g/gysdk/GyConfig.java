// Stand-in for GeYan one-click sign-in (com.g.gysdk, not served by any registry): init settings.
package com.g.gysdk;

import android.content.Context;

public class GyConfig {
    final GyCallBack callBack;

    private GyConfig(Builder builder) {
        callBack = builder.callBack;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private GyCallBack callBack;

        Builder(Context context) {
        }

        /**
         * GeYan's builder applies these settings; this stub drops all four and keeps only
         * callBack.
         */
        public Builder preLoginUseCache(boolean useCache) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder eLoginDebug(boolean debug) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder callBack(GyCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public GyConfig build() {
            return new GyConfig(this);
        }
    }
}
