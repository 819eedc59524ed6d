// Stand-in for Umeng share/login SDK (com.umeng.socialize): WeChat sign-in. No WeChat app is
// involved: getPlatformInfo answers, on the main looper, with this device's local account, a
// random open id made once and kept in the app's SharedPreferences. Its map has the keys uid,
// openid, unionid, name, gender, iconurl and accessToken. deleteOauth has nothing to revoke and
// reports completion; the account stays the same.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;
    public static final int ACTION_DELETE = 1;

    private static final String PREFS = "umeng_socialize_standin";
    private static final String KEY_OPEN_ID = "open_id";

    private static UMShareAPI sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPEN_ID, null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_OPEN_ID, openId).apply();
        }

        final Map<String, String> data = new HashMap<>();
        data.put("uid", openId);
        data.put("openid", openId);
        data.put("unionid", "u" + openId.substring(1));
        data.put("name", "微信用户" + openId.substring(openId.length() - 4));
        data.put("gender", "男");
        data.put("iconurl", "");
        data.put("accessToken", "at" + openId.substring(1));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }

    /** The stand-in sign-in opens no other activity, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
