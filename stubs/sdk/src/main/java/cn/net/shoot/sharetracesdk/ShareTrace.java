// Stand-in for ShareTrace SDK (cn.net.shoot.sharetracesdk): install attribution. There is no
// attribution server, so no install data is ever found: the query answers onError with
// CODE_NO_DATA, on the main looper.
package cn.net.shoot.sharetracesdk;

import android.os.Handler;
import android.os.Looper;

public class ShareTrace {

    static final int CODE_NO_DATA = -1;

    private ShareTrace() {
    }

    public static void getInstallTrace(final ShareTraceInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(CODE_NO_DATA, "no install data");
            }
        });
    }
}
