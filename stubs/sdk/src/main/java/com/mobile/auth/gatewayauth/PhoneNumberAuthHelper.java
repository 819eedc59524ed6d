// Stand-in for Aliyun one-tap phone number auth SDK (com.mobile.auth.gatewayauth): one-tap sign-in
// by the SIM's phone number. This device has no carrier network to take a number from, so the
// stand-in never gets a token. Both requests answer through onTokenFailed, on the main looper,
// with a TokenRet as JSON:
// - checkEnvAvailable: CODE_ENV_NO_MOBILE_NETWORK, "600008" (mobile data cannot be used). The app
//   shows a notice for it and does not leave the page.
// - getLoginToken: CODE_NO_SIM_SIGNAL, "600015" (no SIM signal or mobile network). The app shows
//   a notice and falls back to binding by SMS code (RebindPhoneActivity).
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {

    static final String CODE_ENV_NO_MOBILE_NETWORK = "600008";
    static final String CODE_NO_SIM_SIGNAL = "600015";

    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Reporter mReporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> mRegisterViews = new LinkedHashMap<>();
    private TokenResultListener mListener;
    private AuthUIConfig mUIConfig;
    private String mSdkInfo;

    /** The logger switch of the SDK. */
    public static class Reporter {
        private boolean mLoggerEnable;

        public void setLoggerEnable(boolean enable) {
            mLoggerEnable = enable;
        }
    }

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String info) {
        mSdkInfo = info;
    }

    public void checkEnvAvailable(int type) {
        fail(CODE_ENV_NO_MOBILE_NETWORK, "mobile data cannot be used on this device");
    }

    public void getLoginToken(Context context, int timeout) {
        fail(CODE_NO_SIM_SIGNAL, "no SIM signal or mobile network on this device");
    }

    /** No auth page is ever shown, so there is nothing to close. */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        mRegisterViews.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        mRegisterViews.clear();
    }

    /** No XML views are registered by the stand-in. */
    public void removeAuthRegisterXmlConfig() {
    }

    private void fail(String code, String msg) {
        TokenRet ret = new TokenRet();
        ret.setCode(code);
        ret.setMsg(msg);
        final String json = JSON.toJSONString(ret);
        if (mReporter.mLoggerEnable) Log.d(TAG, "onTokenFailed " + json);
        final TokenResultListener listener = mListener;
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(json);
            }
        });
    }
}
