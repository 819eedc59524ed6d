/*
 * Maps the list of games the user has joined onto Data entries. Each entry is a MultiItemEntity
 * from the BaseRecyclerViewAdapterHelper library, whose adapter calls getItemType to choose a row
 * layout. An entry carries the ids needed to open the game again, together with earnings, days
 * left and the session number.
 */
package cn.evvonex.bean;

import cn.evvonex.base.BaseResponseBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The games the user has taken part in.
 */
public class ParticipationRecordBean extends BaseResponseBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data implements MultiItemEntity {

        /**
         * platformId, activityId and platformType together name the game and its activity, like
         * the matching fields of GameListBean.Data.
         */
        private long   platformId;
        private int    activityId;
        private int    platformType;
        private String logoUrl;
        private String name;
        /**
         * Earned so far, compared with taskTotalMoney, the total that can be earned.
         */
        private double winMoney;       //累计赚取
        /**
         * Days left until the activity ends, as sent by the server.
         */
        private int    endDays;        //剩余天数
        private double taskTotalMoney;
        private int    qishu;          //期数

        public long getPlatformId() {
            return platformId;
        }

        public int getActivityId() {
            return activityId;
        }

        public int getPlatformType() {
            return platformType;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return name;
        }

        public double getWinMoney() {
            return winMoney;
        }

        public int getEndDays() {
            return endDays;
        }

        public double getTaskTotalMoney() {
            return taskTotalMoney;
        }

        public int getQishu() {
            return qishu;
        }

        /**
         * Fixed item type 1, the only type the record adapter binds.
         */
        @Override
        public int getItemType() {
            return 1;
        }
    }
}
