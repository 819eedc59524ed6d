package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Reward of a video check-in. VideoSignActivity overwrites signType with the slot it was opened
 * for and posts the bean on RxBus.
 */
public class VideoSignRewardsBean extends BaseResponseBean {

    private int  signType;
    private Data data;

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public Data getData() {
        return data;
    }

    /**
     * The coins won and the slots as they stand after this check-in, in the same order as
     * SignInDataBean.
     */
    public static class Data {

        private double                     coin;
        private List<SignInDataBean.Data> data;

        public double getCoin() {
            return coin;
        }

        public List<SignInDataBean.Data> getData() {
            return data;
        }
    }
}
