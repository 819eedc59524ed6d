// Stand-in for Aliyun push SDK (com.alibaba.sdk.android.push): the push service. No push server
// is reached: register() succeeds on the main looper, and getDeviceId() gives this install's
// device id, a random id made once and kept in the app's SharedPreferences (kept in memory only
// until the service has a Context from PushServiceFactory.init or register).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {

    private static final String PREFS = "alibaba_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private Context mContext;
    private String mDeviceId;

    public CloudPushService() {
    }

    /** Called by PushServiceFactory.init. */
    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void register(Context context, final CommonCallback callback) {
        setContext(context);
        final String deviceId = getDeviceId();
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceId);
            }
        });
    }

    public synchronized String getDeviceId() {
        if (mContext != null) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_DEVICE_ID, null);
            if (stored == null) {
                stored = mDeviceId != null ? mDeviceId : newId();
                prefs.edit().putString(KEY_DEVICE_ID, stored).apply();
            }
            mDeviceId = stored;
        } else if (mDeviceId == null) {
            mDeviceId = newId();
        }
        return mDeviceId;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
