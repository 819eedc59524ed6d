/*
 * Holds one page of the user's DuoYou awards: a list with an icon, title, member income, award
 * text, period and creation time for each award. The fields have no setters and are filled from
 * JSON.
 */
package cn.evvonex.bean;

import java.util.List;

/**
 * A page of the user's awards on the DuoYou platform.
 */
public class DuoYouAwardsBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String product_icon;
        private String title;
        private double member_income; //会员收益
        /**
         * Unix time in seconds, as text.
         */
        private String created;
        private String award_content; //奖励内容
        private int    period;        //期数

        public String getProduct_icon() {
            return product_icon;
        }

        public String getTitle() {
            return title;
        }

        public double getMember_income() {
            return member_income;
        }

        /**
         * The seconds arrive as a string, so a caller has to parse them to a number before
         * building a date.
         */
        public String getCreated() {
            return created;
        }

        public String getAward_content() {
            return award_content;
        }

        public int getPeriod() {
            return period;
        }
    }
}
