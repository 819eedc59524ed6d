// Stand-in for Tencent X5 WebView SDK (com.tencent.smtt): the settings of the stand-in WebView.
// Every setter is passed on to the android.webkit.WebSettings of the platform WebView inside it.
package com.tencent.smtt.sdk;

public class WebSettings {

    /** Same value as the platform's cache mode of the same name. */
    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    public enum LayoutAlgorithm {
        NARROW_COLUMNS
    }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setBlockNetworkImage(boolean flag) {
        mSettings.setBlockNetworkImage(flag);
    }
}
