// Stand-in for Aliyun one-tap phone number auth SDK (com.mobile.auth.gatewayauth): the look of the
// auth page. The stand-in never shows an auth page, so the builder only accepts the settings.
package com.mobile.auth.gatewayauth;

import android.widget.ImageView;

public class AuthUIConfig {

    private AuthUIConfig() {
    }

    public static class Builder {

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNavTextSize(int size) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setWebNavTextColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavReturnImgPath(String path) {
            return this;
        }

        public Builder setNavReturnImgHeight(int height) {
            return this;
        }

        public Builder setNavReturnImgWidth(int width) {
            return this;
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnScaleType(ImageView.ScaleType scaleType) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setWebNavColor(int color) {
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return this;
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return this;
        }

        public Builder setPrivacyState(boolean state) {
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return this;
        }

        public Builder setStatusBarColor(int color) {
            return this;
        }

        public Builder setLightColor(boolean lightColor) {
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            return this;
        }

        /**
         * Each call returns a new, empty config, so no setting made on this builder reaches any
         * page; in the SDK, the config carries these settings to its auth page.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
