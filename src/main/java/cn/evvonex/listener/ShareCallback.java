/*
 * Base for share results with empty handlers, so subclasses override only the outcomes they need.
 */
package cn.evvonex.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @Description 第三方分享回调
 */
public abstract class ShareCallback {
    public void onSuccess(SHARE_MEDIA share_media) { }
    public void onError(SHARE_MEDIA share_media, Throwable t) { }
    public void onCancel(SHARE_MEDIA share_media) { }
}
