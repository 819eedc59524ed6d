package cn.evvonex.bean;

import cn.evvonex.base.BaseNewComerBenefitsMultiItemBean;
import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Latest newcomer rewards received by all users.
 */
public class NewcomerBenefitsReceiveRecordBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One received reward (row type 7).
     */
    public static class Data implements BaseNewComerBenefitsMultiItemBean {

        private String profilePath;
        private String name;
        private String platformName;
        private double taskIncome;
        private String created;      //yyyy-MM-dd HH:mm

        public String getProfilePath() {
            return profilePath;
        }

        public String getName() {
            return name;
        }

        public String getPlatformName() {
            return platformName;
        }

        public double getTaskIncome() {
            return taskIncome;
        }

        public String getCreated() {
            return created;
        }

        /**
         * A record row opens nothing.
         */
        @Override
        public long basePlatformId() {
            return 0;
        }

        /**
         * Nothing is downloaded from this row, so the progress is dropped.
         */
        @Override
        public void setProgress(int progress) {
        }

        @Override
        public int getItemType() {
            return 7;
        }
    }
}
