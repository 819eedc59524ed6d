// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the X5 WebView, as a FrameLayout that
// holds one platform android.webkit.WebView (which Robolectric runs) and passes every call the
// app makes on to it. The X5 clients and settings are bridged to their android.webkit
// counterparts.
//
// It is a FrameLayout rather than a subclass of android.webkit.WebView because the app reads
// getSettings() as this SDK's WebSettings, a type the platform's getSettings() cannot return.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

public class WebView extends FrameLayout {

    private final android.webkit.WebView mWebView;
    private WebSettings mSettings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages always run on this platform WebView; X5 runs its own core where one is installed.
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        if (mSettings == null) {
            mSettings = new WebSettings(mWebView.getSettings());
        }
        return mSettings;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback == null ? null
                : new android.webkit.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        resultCallback.onReceiveValue(value);
                    }
                });
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /** Clears the views inside the page's WebView; the WebView itself stays in place. */
    @Override
    public void removeAllViews() {
        mWebView.removeAllViews();
    }

    @SuppressWarnings("deprecation")
    public void clearView() {
        mWebView.clearView();
    }

    @SuppressWarnings("deprecation")
    public void freeMemory() {
        mWebView.freeMemory();
    }

    public void destroy() {
        mWebView.destroy();
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Only the title and progress callbacks reach the app's client here; X5 also forwards its
        // other chrome callbacks, such as JavaScript dialogs.
        mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only URL overrides, page start and finish, and the request-based error reach the app's
        // client; events such as SSL errors keep android.webkit's defaults, while X5 forwards
        // them.
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                    android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view,
                                        final android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return request.getUrl();
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }
                }, new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    @Override
                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }
        });
    }
}
