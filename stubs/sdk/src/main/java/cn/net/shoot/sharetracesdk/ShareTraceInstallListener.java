// Stand-in for ShareTrace SDK (cn.net.shoot.sharetracesdk): the answer to an install-data query.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String msg);
}
