package cn.evvonex.bean;

import cn.evvonex.base.BaseNewComerBenefitsMultiItemBean;
import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Newcomer benefit games: those the user may still play, those already rewarded, and those this
 * phone can no longer take part in. Each list's entries carry their own row type.
 */
public class NewcomerBenefitsGameInfoBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<AllowDetail>  allowList;  //可参与
        private List<MyRewards>    myRewards;  //已领取
        private List<ForbidDetail> forbidList; //该手机已玩过

        public List<AllowDetail> getAllowList() {
            return allowList;
        }

        public List<MyRewards> getMyRewards() {
            return myRewards;
        }

        public List<ForbidDetail> getForbidList() {
            return forbidList;
        }
    }

    /**
     * A game the user may play (row type 1). progress is not sent by the server: the list sets it
     * while the game downloads.
     */
    public static class AllowDetail implements BaseNewComerBenefitsMultiItemBean {

        private long   platformId;
        private String platformName;
        private String logoUrl;
        private double taskIncome;
        private String taskDescription;
        private String downloadUrl;
        private String packageName;
        private int    status;   //0立即参与 1领取红包 2已领取
        private int    progress; //下载进度 0-100

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public double getTaskIncome() {
            return taskIncome;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        @Override
        public void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public long basePlatformId() {
            return platformId;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * A game whose reward the user has received (row type 3). A click opens its detail.
     */
    public static class MyRewards implements BaseNewComerBenefitsMultiItemBean {

        private long   platformId;
        private String platformName;
        private String logoUrl;
        private double taskIncome;
        private String taskDescription;

        public String getPlatformName() {
            return platformName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public double getTaskIncome() {
            return taskIncome;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        /**
         * Nothing is downloaded from this row, so the progress is dropped.
         */
        @Override
        public void setProgress(int progress) {
        }

        @Override
        public long basePlatformId() {
            return platformId;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    /**
     * A game this phone has already played and so cannot take part in (row type 5).
     */
    public static class ForbidDetail implements BaseNewComerBenefitsMultiItemBean {

        private long   platformId;
        private String platformName;
        private String logoUrl;
        private double taskIncome;

        public String getPlatformName() {
            return platformName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public double getTaskIncome() {
            return taskIncome;
        }

        /**
         * Nothing is downloaded from this row, so the progress is dropped.
         */
        @Override
        public void setProgress(int progress) {
        }

        @Override
        public long basePlatformId() {
            return platformId;
        }

        @Override
        public int getItemType() {
            return 5;
        }
    }
}
