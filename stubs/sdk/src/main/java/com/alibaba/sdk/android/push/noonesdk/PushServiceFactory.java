// Stand-in for Aliyun push SDK (com.alibaba.sdk.android.push): hands out the one push service.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static final CloudPushService sService = new CloudPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        sService.setContext(context);
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
