// Stand-in for Aliyun one-tap phone number auth SDK (com.mobile.auth.gatewayauth): receives the
// results, each a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
