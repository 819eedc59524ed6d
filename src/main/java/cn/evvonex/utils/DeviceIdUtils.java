/*
 * Builds device identifiers from ANDROID_ID and the IMEIs of each SIM slot, and falls back to
 * ANDROID_ID when no IMEI can be read. getDeviceIds is the shared source. getUUID hashes
 * ANDROID_ID together with its joined result. getOneDeviceId returns the first IMEI and
 * getYuelanLocalDeviceIds returns all of them. Model and OS version are read straight from Build.
 */
package cn.evvonex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 设备标识。IMEI needs READ_PHONE_STATE (callers request it first) and is not readable by apps
 * from Android 10 on; then only ANDROID_ID is used.
 */
public class DeviceIdUtils {

    /**
     * 由 ANDROID_ID 与 IMEI 生成的设备 UUID，同一设备上不变
     */
    public static String getUUID(Context context) {
        // The source changes whenever the readable IMEIs change, e.g. "abc" alone before the
        // permission is granted and "abc111,222" after it, so the resulting UUID changes too.
        String source = getAndroidId(context) + getDeviceIds(context);
        // nameUUIDFromBytes makes a name-based version 3 UUID from an MD5 hash, so the same source
        // string always gives the same UUID.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * 各卡槽的 IMEI，以 "," 连接；读不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIds(Context context) {
        List<String> ids = new ArrayList<>();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Each SIM slot is read in turn; an empty id, or one already seen in another
                    // slot, is skipped.
                    for (int slot = 0; slot < manager.getPhoneCount(); slot++) {
                        // getImei is used from Android 8.0 on, and the per-slot getDeviceId on 6.0
                        // and 7.x.
                        String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? manager.getImei(slot) : manager.getDeviceId(slot);
                        if (!TextUtils.isEmpty(id) && !ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                } else if (!TextUtils.isEmpty(manager.getDeviceId())) {
                    // Before Android 6.0 there is no per-slot call, so only one id is read.
                    ids.add(manager.getDeviceId());
                }
            } catch (SecurityException e) {
                // No permission, or Android 10 and later: no IMEI.
            }
        }
        // An empty list joins to "", which callers treat as having no IMEI.
        return TextUtils.join(",", ids);
    }

    /**
     * 一个设备号：第一个 IMEI，没有时为 ANDROID_ID
     */
    public static String getOneDeviceId(Context context) {
        String ids = getDeviceIds(context);
        // Takes the text before the first comma, e.g. "111,222" gives "111".
        return TextUtils.isEmpty(ids) ? getAndroidId(context) : ids.split(",")[0];
    }

    /**
     * 上报自有平台的本机设备号：全部 IMEI，没有时为 ANDROID_ID
     */
    public static String getYuelanLocalDeviceIds(Context context) {
        String ids = getDeviceIds(context);
        return TextUtils.isEmpty(ids) ? getAndroidId(context) : ids;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so string concatenation never adds the text "null".
        return androidId == null ? "" : androidId;
    }
}
