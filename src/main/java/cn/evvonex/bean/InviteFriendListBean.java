/*
 * Maps one page of invited friends from the server reply; each Data entry has the friend's id,
 * name and registration time.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * A page of the friends the user has invited.
 */
public class InviteFriendListBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private long   id;
        private String name;
        /**
         * Kept as text and shown as sent; it is not parsed into a date.
         */
        private String regDate; //注册时间

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRegDate() {
            return regDate;
        }
    }
}
