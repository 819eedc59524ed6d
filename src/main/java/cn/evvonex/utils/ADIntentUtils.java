/*
 * Checks whether a URL uses an http or https scheme and stores a jump listener; the constructor
 * keeps nothing from its activity.
 */
package cn.evvonex.utils;

import android.app.Activity;
import android.net.Uri;

/**
 * 网页链接的跳转辅助：判断地址能否由 WebView 自己加载，并持有跳转结果的回调
 */
public class ADIntentUtils {

    private WebviewJumpListener mJumpListener;

    public ADIntentUtils(Activity activity) {
    }

    public void setIsJumpListener(WebviewJumpListener listener) {
        mJumpListener = listener;
    }

    /**
     * WebView 自身能加载的地址（http、https）
     */
    public boolean isAcceptedScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public interface WebviewJumpListener {
        /**
         * @param isJump 是否已跳转到外部应用；false 时由 WebView 自己加载 url
         */
        void isJump(boolean isJump, String url);
    }
}
