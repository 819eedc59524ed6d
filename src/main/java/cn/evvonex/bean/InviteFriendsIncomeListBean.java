/*
 * Maps one page of income records earned through invited friends, each with a description, an
 * amount and a creation time.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * A page of the rewards earned through invited friends.
 */
public class InviteFriendsIncomeListBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String content;      //收益说明
        /**
         * A string, so no arithmetic is done on the amount.
         */
        private String changeBefore; //收益，原样显示
        private String createTime;

        public String getContent() {
            return content;
        }

        public String getChangeBefore() {
            return changeBefore;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
