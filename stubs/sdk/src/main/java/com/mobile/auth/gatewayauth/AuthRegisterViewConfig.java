// Stand-in for Aliyun one-tap phone number auth SDK (com.mobile.auth.gatewayauth): an extra view
// for the auth page. The stand-in never shows an auth page, so it is only kept.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    private View mView;
    private int mRootViewId;

    private AuthRegisterViewConfig() {
    }

    public static class Builder {
        private final AuthRegisterViewConfig mConfig = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            mConfig.mView = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            mConfig.mRootViewId = rootViewId;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return mConfig;
        }
    }
}
