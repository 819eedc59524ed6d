package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * The video check-in slots. The screens use the first two entries.
 */
public class SignInDataBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One slot: its sign type, how often it was used today out of its limit, and its reward
     * range.
     */
    public static class Data {

        private int    type;
        private int    limit;
        private int    current;
        private double minCoin;
        private double maxCoin;

        public int getType() {
            return type;
        }

        public int getLimit() {
            return limit;
        }

        public int getCurrent() {
            return current;
        }

        public double getMinCoin() {
            return minCoin;
        }

        public double getMaxCoin() {
            return maxCoin;
        }
    }
}
