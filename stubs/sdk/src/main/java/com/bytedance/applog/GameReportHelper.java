// Stand-in for ByteDance AppLog (com.bytedance.applog): game event reporting. Nothing is sent;
// the event is only written to the log.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.d(TAG, "register event: method=" + method + ", success=" + isSuccess);
    }
}
