package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Withdrawal records: the user's own history, and the latest withdrawals shown on the home page.
 */
public class ExchangeHistoryBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String orderId;     //订单号
        private int    type;        //10微信 20支付宝
        private double money;
        private int    status;      //0审批中 1提款成功 2提款失败
        private String createTime;  //yyyy-MM-dd HH:mm
        private String name;
        private String profilePath;

        public String getOrderId() {
            return orderId;
        }

        public int getType() {
            return type;
        }

        public double getMoney() {
            return money;
        }

        public int getStatus() {
            return status;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public String getProfilePath() {
            return profilePath;
        }
    }
}
