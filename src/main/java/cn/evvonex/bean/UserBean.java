/*
 * Maps the signed-in user's identity, token, profile, coin and balance, and channel ids. Only
 * phone, name, coin and balance have setters, so these are the only values that can be changed on
 * a loaded bean. id, token, profilePath and the channel ids change only when a new bean is parsed.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

/**
 * The signed-in user as the login calls return it. The whole bean is also stored as JSON in the
 * preferences and read back by GlobalInfo.
 */
public class UserBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private long   id;
        /**
         * The session token for this user.
         */
        private String token;
        private String phone;
        private String name;
        private String profilePath;
        private double coin;           //金币
        private double balance;        //余额
        private int    qudaoId;        //渠道id
        /**
         * 0 or less means the user manages no channel.
         */
        private int    managerQudaoId; //管理的渠道id，大于0时为渠道管理者

        public long getId() {
            return id;
        }

        public String getToken() {
            return token;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public double getCoin() {
            return coin;
        }

        /**
         * Lets a new coin total be written into a loaded bean without parsing a new reply.
         */
        public void setCoin(double coin) {
            this.coin = coin;
        }

        public double getBalance() {
            return balance;
        }

        /**
         * Lets a new balance be written into a loaded bean without parsing a new reply.
         */
        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getQudaoId() {
            return qudaoId;
        }

        public int getManagerQudaoId() {
            return managerQudaoId;
        }
    }
}
