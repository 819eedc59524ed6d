// Stand-in for Umeng share/login SDK (com.umeng.socialize): the outcome of a sign-in
// (UMShareAPI.getPlatformInfo) or of removing one (UMShareAPI.deleteOauth).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    /** action is UMShareAPI.ACTION_GET_PROFILE or UMShareAPI.ACTION_DELETE. */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
