package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * Result of the ad network check. The app keeps its data in ToutiaoIpCheckUtils but reads no
 * field of it.
 */
public class ToutiaoIpCheckBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
    }
}
