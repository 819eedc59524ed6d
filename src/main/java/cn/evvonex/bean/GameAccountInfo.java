package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * The user's account in one game. It is also posted as a sticky RxBus event; after a failed
 * request an empty instance is posted, so listeners still run.
 */
public class GameAccountInfo extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<String> accountInfo; //账号信息，每行一条
        private List<Long>   myAwards;    //已领取奖励的任务id

        public List<String> getAccountInfo() {
            return accountInfo;
        }

        public List<Long> getMyAwards() {
            return myAwards;
        }
    }
}
