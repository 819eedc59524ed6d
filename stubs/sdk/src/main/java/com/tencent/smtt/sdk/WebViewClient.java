// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the page client the app subclasses.
// The stand-in WebView forwards android.webkit's page callbacks to it.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebViewClient {

    /** Returning false lets the WebView load the url itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
