/*
 * Maps the server reply for one game's detail onto plain fields: Data holds a Platform, a list of
 * Task categories and a card name, each Task holds TaskEntry items, and each TaskEntry holds rank
 * reward ranges and leaderboard rows. The four Parcelable classes each write their fields in
 * writeToParcel and read them back in a Parcel constructor. Because a Task's parcel nests
 * TaskEntry parcels, which nest RankAwardInfo and AwardUserList parcels, any change to one class's
 * fields must be made in both of its methods. If the two orders differ, every later read in the
 * parcel is shifted.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evvonex.base.BaseResponseBean;

import java.util.List;

/**
 * Detail of one of the app's own games: the platform (download and display data) and its task
 * categories. Task and the classes inside it are Parcelable, because a Task goes to
 * RewardCategoryFragment in its arguments and a TaskEntry to LeaderboardActivity as an extra.
 */
public class GameDetailInfoBean extends BaseResponseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Platform and Task are not Parcelable through Data; only the Task list items can be
         * passed to another screen.
         */
        private Platform   platform;
        private List<Task> task;
        /**
         * Kept here once per game; each Task has its own cardName field, which stays null until
         * setCardName copies this value in.
         */
        private String     cardName; //会员卡名称

        public Platform getPlatform() {
            return platform;
        }

        public List<Task> getTask() {
            return task;
        }

        public String getCardName() {
            return cardName;
        }
    }

    public static class Platform {

        private String name;
        private String packageName;
        private String apkDownloadUrl;
        private String logoUrl;
        /**
         * Kept as text, so it is shown as sent and not parsed as a number.
         */
        private String apkSize;        //MB
        private double taskTotalMoney;
        /**
         * Date only, unlike GameListBean.Data.taskEndTime, which also carries the time.
         */
        private String taskEndTime;    //yyyy-MM-dd

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getApkDownloadUrl() {
            return apkDownloadUrl;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getApkSize() {
            return apkSize;
        }

        public double getTaskTotalMoney() {
            return taskTotalMoney;
        }

        public String getTaskEndTime() {
            return taskEndTime;
        }
    }

    /**
     * One task category, shown as one tab. cardName is copied in by the detail screen from
     * Data.cardName.
     */
    public static class Task implements Parcelable {

        private String          name;
        private String          description;
        private String          cardName;
        private List<TaskEntry> taskList;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCardName() {
            return cardName;
        }

        /**
         * Besides the Parcel constructor, this is the only way a Task gets a cardName.
         */
        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public List<TaskEntry> getTaskList() {
            return taskList;
        }

        /**
         * Lets code replace the entries after parsing, for example with a re-sorted or filtered
         * list.
         */
        public void setTaskList(List<TaskEntry> taskList) {
            this.taskList = taskList;
        }

        /**
         * 0 means none of the written fields is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor reads these back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.description);
            dest.writeString(this.cardName);
            // On Android a null list is written as a length of -1, and createTypedArrayList then
            // returns null, so a missing taskList stays null on the receiving side.
            dest.writeTypedList(this.taskList);
        }

        /**
         * No-argument constructor; it leaves every field null.
         */
        public Task() {
        }

        /**
         * Mirrors writeToParcel step for step; reading cardName before description, for example,
         * would swap the two strings.
         */
        protected Task(Parcel in) {
            this.name = in.readString();
            this.description = in.readString();
            this.cardName = in.readString();
            this.taskList = in.createTypedArrayList(TaskEntry.CREATOR);
        }

        /**
         * Parcelable requires this static field; Android uses it to rebuild a Task from a Bundle
         * or an Intent extra.
         */
        public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
            @Override
            public Task createFromParcel(Parcel source) {
                return new Task(source);
            }

            @Override
            public Task[] newArray(int size) {
                return new Task[size];
            }
        };
    }

    /**
     * One task. done is not sent by the server: it is set when the account info lists the task's
     * id among the awards already received.
     */
    public static class TaskEntry implements Parcelable {

        /**
         * The id compared with GameAccountInfo's myAwards when done is set.
         */
        private long                id;
        private int                 orderBy;      //排序，升序
        private String              title;
        private String              description;
        /**
         * An int flag rather than a boolean, so the check must compare against 1.
         */
        private int                 supportCard;  //1支持月卡 0不支持
        private boolean             hasJiacheng;  //是否有会员加成
        /**
         * Meant to be shown instead of money when hasJiacheng is true.
         */
        private double              jiachengMoney; //加成后的金额
        private double              money;
        /**
         * Text of a JSON array of tips, for example ["tip 1","tip 2"]. Rank tasks show the first
         * two.
         */
        private String              content;
        private List<RankAwardInfo> rankAwardInfo; //排行奖励
        private List<AwardUserList> awardUserList; //排行榜
        /**
         * Has no JSON source, so it is false after parsing until setDone marks the entry.
         */
        private boolean             done;

        public long getId() {
            return id;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getSupportCard() {
            return supportCard;
        }

        public boolean isHasJiacheng() {
            return hasJiacheng;
        }

        public double getJiachengMoney() {
            return jiachengMoney;
        }

        public double getMoney() {
            return money;
        }

        public String getContent() {
            return content;
        }

        public List<RankAwardInfo> getRankAwardInfo() {
            return rankAwardInfo;
        }

        public List<AwardUserList> getAwardUserList() {
            return awardUserList;
        }

        public boolean isDone() {
            return done;
        }

        /**
         * Called after the account info arrives; the new value is also carried when the entry is
         * parcelled.
         */
        public void setDone(boolean done) {
            this.done = done;
        }

        @Override
        public int describeContents() {
            // 0 means none of the written fields is a file descriptor.
            return 0;
        }

        /**
         * The Parcel constructor reads these back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeInt(this.orderBy);
            dest.writeString(this.title);
            dest.writeString(this.description);
            dest.writeInt(this.supportCard);
            // Parcel has no boolean writer here, so true goes as byte 1 and false as 0; the
            // constructor reads any nonzero byte as true.
            dest.writeByte(this.hasJiacheng ? (byte) 1 : (byte) 0);
            dest.writeDouble(this.jiachengMoney);
            dest.writeDouble(this.money);
            dest.writeString(this.content);
            // Each element is written by its own writeToParcel, so RankAwardInfo's and
            // AwardUserList's formats become part of this one.
            dest.writeTypedList(this.rankAwardInfo);
            dest.writeTypedList(this.awardUserList);
            // done is written last and must stay last in the constructor too.
            dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        }

        public TaskEntry() {
        }

        /**
         * Reads the twelve values in exactly the order writeToParcel wrote them.
         */
        protected TaskEntry(Parcel in) {
            this.id = in.readLong();
            this.orderBy = in.readInt();
            this.title = in.readString();
            this.description = in.readString();
            this.supportCard = in.readInt();
            this.hasJiacheng = in.readByte() != 0;
            this.jiachengMoney = in.readDouble();
            this.money = in.readDouble();
            this.content = in.readString();
            this.rankAwardInfo = in.createTypedArrayList(RankAwardInfo.CREATOR);
            this.awardUserList = in.createTypedArrayList(AwardUserList.CREATOR);
            this.done = in.readByte() != 0;
        }

        /**
         * Used by Task's Parcel constructor to rebuild its taskList, and by Android when a
         * TaskEntry arrives as an Intent extra.
         */
        public static final Parcelable.Creator<TaskEntry> CREATOR =
                new Parcelable.Creator<TaskEntry>() {
                    @Override
                    public TaskEntry createFromParcel(Parcel source) {
                        return new TaskEntry(source);
                    }

                    @Override
                    public TaskEntry[] newArray(int size) {
                        return new TaskEntry[size];
                    }
                };
    }

    /**
     * Reward for a range of ranks, for example key "1-3" with coin 50.
     */
    public static class RankAwardInfo implements Parcelable {

        /**
         * Text such as "1-3" rather than two numbers.
         */
        private String key;  //名次范围
        private double coin; //奖励

        public String getKey() {
            return key;
        }

        public double getCoin() {
            return coin;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads key and then coin, in this order.
            dest.writeString(this.key);
            dest.writeDouble(this.coin);
        }

        public RankAwardInfo() {
        }

        protected RankAwardInfo(Parcel in) {
            this.key = in.readString();
            this.coin = in.readDouble();
        }

        /**
         * Used by TaskEntry's Parcel constructor to rebuild rankAwardInfo.
         */
        public static final Parcelable.Creator<RankAwardInfo> CREATOR =
                new Parcelable.Creator<RankAwardInfo>() {
                    @Override
                    public RankAwardInfo createFromParcel(Parcel source) {
                        return new RankAwardInfo(source);
                    }

                    @Override
                    public RankAwardInfo[] newArray(int size) {
                        return new RankAwardInfo[size];
                    }
                };
    }

    /**
     * One leaderboard row: rank, account name and the time the award was taken.
     */
    public static class AwardUserList implements Parcelable {

        private int    index;   //名次
        private String name;    //游戏账号
        /**
         * Named getTime, which is why its getter is getGetTime.
         */
        private String getTime; //领取时间

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getGetTime() {
            return getTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads index, name and getTime back in this order.
            dest.writeInt(this.index);
            dest.writeString(this.name);
            dest.writeString(this.getTime);
        }

        public AwardUserList() {
        }

        protected AwardUserList(Parcel in) {
            this.index = in.readInt();
            this.name = in.readString();
            this.getTime = in.readString();
        }

        /**
         * Used by TaskEntry's Parcel constructor to rebuild awardUserList.
         */
        public static final Parcelable.Creator<AwardUserList> CREATOR =
                new Parcelable.Creator<AwardUserList>() {
                    @Override
                    public AwardUserList createFromParcel(Parcel source) {
                        return new AwardUserList(source);
                    }

                    @Override
                    public AwardUserList[] newArray(int size) {
                        return new AwardUserList[size];
                    }
                };
    }
}
