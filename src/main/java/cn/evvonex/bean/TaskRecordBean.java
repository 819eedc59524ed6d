/*
 * Maps one page of the task reward log, each entry with a description, a creation time and an
 * amount.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * A page of the user's task reward log.
 */
public class TaskRecordBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String content;    //任务说明
        private String createTime;
        /**
         * A double, so it can be formatted with decimals.
         */
        private double money;      //奖励

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getMoney() {
            return money;
        }
    }
}
