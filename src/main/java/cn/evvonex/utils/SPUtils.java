/*
 * Stores strings in one private SharedPreferences file named by SP_NAME, opened through the
 * application context on every call.
 */
package cn.evvonex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SPUtils {

    private static final String SP_NAME = "evvonex_sp";

    private static SharedPreferences getSP() {
        return CommonUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putSPString(String key, String value) {
        // apply writes to disk in the background, but getSPString sees the new value at once.
        getSP().edit().putString(key, value).apply();
    }

    public static String getSPString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public static void clearSPFromKey(String key) {
        getSP().edit().remove(key).apply();
    }
}
