/*
 * Maps one page of games from the server reply onto a list of Data entries. Each entry also serves
 * the home list through BaseHomeMultiItemBean: basePlatformId, baseActivityId and platformtype
 * return the same values as getId, getActivityId and getPlatformType. A fixed item type tells the
 * list which row layout to use.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseHomeMultiItemBean;
import cn.evvonex.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the app's own games (home list, tag list, search).
 */
public class GameListBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One game. Serializable because TaskProgressActivity receives it as an Intent extra.
     */
    public static class Data implements BaseHomeMultiItemBean, Serializable {

        /**
         * The value basePlatformId returns.
         */
        private long   id;             //平台id
        private int    activityId;
        private int    platformType;
        private String name;
        private String logoUrl;
        private String description;
        private double taskTotalMoney; //任务总奖励（元）
        /**
         * The session number of the game's activity.
         */
        private int    sessionNumber;  //期数
        private int    num;            //参与人数
        private String apkSize;        //MB
        private String apkDownloadUrl;
        /**
         * Includes seconds, unlike GameDetailInfoBean.Platform.taskEndTime, which is a date only.
         */
        private String taskEndTime;    //yyyy-MM-dd HH:mm:ss

        public long getId() {
            return id;
        }

        public int getActivityId() {
            return activityId;
        }

        public int getPlatformType() {
            return platformType;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getDescription() {
            return description;
        }

        public double getTaskTotalMoney() {
            return taskTotalMoney;
        }

        public int getSessionNumber() {
            return sessionNumber;
        }

        public int getNum() {
            return num;
        }

        public String getApkSize() {
            return apkSize;
        }

        public String getApkDownloadUrl() {
            return apkDownloadUrl;
        }

        public String getTaskEndTime() {
            return taskEndTime;
        }

        /**
         * These three methods only forward to the fields, so code that holds the base interface
         * sees the same ids as code that holds Data.
         */
        @Override
        public long basePlatformId() {
            return id;
        }

        @Override
        public int baseActivityId() {
            return activityId;
        }

        @Override
        public int platformtype() {
            return platformType;
        }

        /**
         * Fixed item type 1, the app's own games. DuoYouGamesBean.Data uses 2.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
