// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the chrome client the app subclasses.
// The stand-in WebView forwards android.webkit's title and progress callbacks to it.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
