// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the error a WebViewClient error
// callback reports. The stand-in WebView fills it from android.webkit's error.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int getErrorCode();

    CharSequence getDescription();
}
