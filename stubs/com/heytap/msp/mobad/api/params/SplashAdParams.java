// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.params;

public class SplashAdParams {
    /**
     * SplashAd here never reads this, unlike the OPPO SDK, which ends the splash fetch after it.
     */
    public long fetchTimeout;
    public String title = "";
    public String desc = "";

    public static class Builder {
        private final SplashAdParams params = new SplashAdParams();

        public Builder setFetchTimeout(long fetchTimeout) {
            params.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            params.desc = desc;
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}
