/*
 * Runs WeChat authorization through the Umeng share SDK for a single activity and reports the
 * outcome through one callback. The caller sets a callback, calls authWeChat, and passes its
 * activity's onActivityResult through this helper to UMShareAPI. On success the callback receives
 * a ThirdLoginData built from the SDK's result map. Errors and cancellation both go to onFail with
 * the SDK's action code.
 */
package cn.evvonex.umeng;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * @Description 友盟第三方登录（微信授权）
 */
public class ThirdLoginHelper {
    private final Activity mActivity;
    private ThirdLoginCallback mCallback;

    public ThirdLoginHelper(Activity activity) {
        mActivity = activity;
    }

    public void setCallback(ThirdLoginCallback callback) {
        mCallback = callback;
    }

    /**
     * 微信授权并获取用户资料，结果交给回调
     */
    public void authWeChat() {
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The callback is read when the result arrives, so one set after authWeChat still
                // receives it; with none set, the result is dropped.
                if (mCallback != null) {
                    // A key missing from the SDK map gives a null field in ThirdLoginData.
                    mCallback.onSucceed(platform, new ThirdLoginData(data.get("openid"), data.get("name"),
                            data.get("gender"), data.get("iconurl"), data.get("unionid")));
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (mCallback != null) {
                    mCallback.onFail(platform, action);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Cancellation is reported the same way as an error, so the callback cannot tell
                // the two apart.
                if (mCallback != null) {
                    mCallback.onFail(platform, action);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除微信授权，下次登录重新授权
     */
    public void deleteWeChatAuth() {
        // With a null listener, nothing reports whether the authorization was removed.
        UMShareAPI.get(mActivity).deleteOauth(mActivity, SHARE_MEDIA.WEIXIN, null);
    }

    public interface ThirdLoginCallback {
        void onSucceed(SHARE_MEDIA platform, ThirdLoginData thirdLoginData);

        void onFail(SHARE_MEDIA platform, int errorCode);
    }
}
