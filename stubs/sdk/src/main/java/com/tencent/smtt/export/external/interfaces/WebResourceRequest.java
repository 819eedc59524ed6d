// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the request a WebViewClient error
// callback is about. The stand-in WebView fills it from android.webkit's request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
