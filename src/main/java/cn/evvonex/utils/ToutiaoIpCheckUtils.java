/*
 * Keeps one process-wide ToutiaoIpCheckBean.Data in a lazily created singleton; the instance is
 * built when Holder is first loaded.
 */
package cn.evvonex.utils;

import cn.evvonex.bean.ToutiaoIpCheckBean;

public class ToutiaoIpCheckUtils {

    private ToutiaoIpCheckBean.Data data;

    private ToutiaoIpCheckUtils() {
    }

    private static class Holder {
        private static final ToutiaoIpCheckUtils instance = new ToutiaoIpCheckUtils();
    }

    public static ToutiaoIpCheckUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Never returns null: after reset() or before any setData, it creates and keeps an empty Data.
     */
    public ToutiaoIpCheckBean.Data getData() {
        if (data == null) {
            data = new ToutiaoIpCheckBean.Data();
        }
        return data;
    }

    public void setData(ToutiaoIpCheckBean.Data data) {
        this.data = data;
    }

    public void reset() {
        data = null;
    }
}
