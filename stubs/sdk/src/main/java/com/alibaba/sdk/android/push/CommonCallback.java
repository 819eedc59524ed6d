// Stand-in for Aliyun push SDK (com.alibaba.sdk.android.push): the outcome of registering for
// push.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
