/*
 * Maps the user's profile: name, sex, birth date, job and coin balance.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * The user's profile, as read and as returned after an update.
 */
public class PersonalInforUpdateBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String name;
        /**
         * Only 0 and 1 are named; other values have no meaning here.
         */
        private int    sex;   //0女 1男
        private String birth; //yyyy-MM-dd
        private String job;
        /**
         * The coin balance is returned with the profile, so one reply can refresh both.
         */
        private double coin;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getJob() {
            return job;
        }

        public double getCoin() {
            return coin;
        }
    }
}
