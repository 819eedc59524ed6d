/*
 * Runs once per process before any activity starts. It keeps the application context in a static
 * field for code that has no Context of its own, installs the logcat adapter for Logger, registers
 * with Alibaba Cloud push and starts the mini-game SDK with the app's image loader.
 */
package cn.evvonex;

import android.app.Application;
import android.content.Context;

import cn.evvonex.listener.CmGameImageLoader;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.cmcm.cmgame.CmGameSdk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * @Description 应用入口：保存全局 Context，初始化日志、推送和小游戏 SDK
 */
public class MyApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line has run, getAppContext returns null.
        appContext = getApplicationContext();
        // Logger is set up before initPush so that the push callbacks can already log.
        Logger.addLogAdapter(new AndroidLogAdapter());
        initPush();
        CmGameSdk.initCmGameSdk(this, new CmGameImageLoader());
    }

    /**
     * 阿里云推送：注册后 MainActivity 上报 deviceId
     */
    private void initPush() {
        PushServiceFactory.init(this);
        // Both outcomes are only logged, so a failed registration does not stop startup.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
