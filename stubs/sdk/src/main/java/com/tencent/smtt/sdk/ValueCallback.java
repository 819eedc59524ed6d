// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the callback type that
// WebView.evaluateJavascript hands the script's result to.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
