// Stand-in for Pangle ads SDK (com.bytedance.sdk.openadsdk): the description of an ad request.
// The stand-in ads do not depend on it; it only keeps what the app sets.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mImageWidth;
    private int mImageHeight;
    private int mAdCount;
    private int mOrientation;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
