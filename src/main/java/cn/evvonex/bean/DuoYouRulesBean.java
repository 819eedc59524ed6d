/*
 * Holds a rule set (name, description, tip, a non_defalut_divide figure, min and max price, a list
 * of Data rules and a VipInfoBean.Data) and makes the whole tree Parcelable. Parcelling is nested:
 * DuoYouRulesBean writes its Data list with writeTypedList, and each Data writes its
 * DuoYouRuleListChildrenBean children and RankAwards list the same way. Each level's Parcel
 * constructor then reads back in the same order through the matching CREATOR. Every writeToParcel
 * and Parcel constructor pair must stay in step field by field, including across the nested types,
 * or each later read lands on the wrong bytes. Outside parcelling, the classes are plain holders
 * whose setters perform no checks.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DuoYouRulesBean implements Parcelable {

    private int    id;
    private String name;
    private String description;
    private String tip;
    private double non_defalut_divide;  //兜底的收益点
    /**
     * These price bounds are doubles, while DuoYouGamesBean.Data keeps its min and max price as
     * strings.
     */
    private double min_price;      //最低价格点
    private double max_price;       //最高价格点
    private List<Data>       rule_list;
    /**
     * Parcelled with writeParcelable, so VipInfoBean.Data must itself be Parcelable. A null value
     * is written and read back as null.
     */
    private VipInfoBean.Data vipInfoBean;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public double getNon_defalut_divide() {
        return non_defalut_divide;
    }

    public void setNon_defalut_divide(double non_defalut_divide) {
        this.non_defalut_divide = non_defalut_divide;
    }

    public double getMin_price() {
        return min_price;
    }

    public void setMin_price(double min_price) {
        this.min_price = min_price;
    }

    public double getMax_price() {
        return max_price;
    }

    public void setMax_price(double max_price) {
        this.max_price = max_price;
    }

    public List<Data> getRule_list() {
        return rule_list;
    }

    public void setRule_list(List<Data> rule_list) {
        this.rule_list = rule_list;
    }

    public VipInfoBean.Data getVipInfoBean() {
        return vipInfoBean;
    }

    public void setVipInfoBean(VipInfoBean.Data vipInfoBean) {
        this.vipInfoBean = vipInfoBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Scalar fields go first, then the rule list, then the VIP data. The constructor reads in
        // exactly this order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.tip);
        dest.writeDouble(this.non_defalut_divide);
        dest.writeDouble(this.min_price);
        dest.writeDouble(this.max_price);
        // writeTypedList writes the size and then each element. A null list is written as -1,
        // which createTypedArrayList in the constructor turns back into null rather than an empty
        // list.
        dest.writeTypedList(this.rule_list);
        // writeParcelable records the class name before the object, so the reader can locate
        // VipInfoBean.Data's CREATOR.
        dest.writeParcelable(this.vipInfoBean, flags);
    }

    /**
     * rule_list and vipInfoBean stay null until set.
     */
    public DuoYouRulesBean() {
    }


    protected DuoYouRulesBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.tip = in.readString();
        this.non_defalut_divide = in.readDouble();
        this.min_price = in.readDouble();
        this.max_price = in.readDouble();
        // Uses Data.CREATOR to rebuild each rule, which in turn rebuilds its own children and
        // rank_awards.
        this.rule_list = in.createTypedArrayList(Data.CREATOR);
        // The class loader of VipInfoBean.Data lets readParcelable resolve the class name that
        // writeParcelable wrote.
        this.vipInfoBean = in.readParcelable(VipInfoBean.Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<DuoYouRulesBean> CREATOR =
            new Parcelable.Creator<DuoYouRulesBean>() {
                @Override
                public DuoYouRulesBean createFromParcel(Parcel source) {
                    return new DuoYouRulesBean(source);
                }

                @Override
                public DuoYouRulesBean[] newArray(int size) {
                    return new DuoYouRulesBean[size];
                }
            };

    /**
     * One rule in rule_list, carrying its own title, value, limit, income, a list of Integer ids,
     * child rules, rank awards, a done flag and jiachengMoney.
     */
    public static class Data implements Parcelable {

        private int    id;
        private int    advert_id;  //规则所属广告id
        private String is_fast_earn; //是否快速赚钱
        private String title;     //标题
        private String fast_earn_icon;
        private String fast_earn_title;
        private int    key;
        private String               value;  //值
        private String is_new;
        private String               unit;
        /**
         * Parcelled with the generic writeList and readList, not as a typed list, so each element
         * is written with its own type tag.
         */
        private List<Integer>        ids;
        private List<DuoYouRuleListChildrenBean> children;
        private int limit; //限制  达成条件
        private double member_income; // 会员收益
        private String        member_income_desc;
        private List<RankAwards> rank_awards;   //排行福利
        private String           limit_type;  //完成规则
        private int              rule_cate_id; //规则分类id
        /**
         * Parcel has no boolean write used here, so this flag travels as a byte.
         */
        private boolean          isDone; //是否完成了
        private double           jiachengMoney; //涨价的金额

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getIs_new() {
            return is_new;
        }

        public void setIs_new(String is_new) {
            this.is_new = is_new;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public List<Integer> getIds() {
            return ids;
        }

        public void setIds(List<Integer> ids) {
            this.ids = ids;
        }

        public List<DuoYouRuleListChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<DuoYouRuleListChildrenBean> children) {
            this.children = children;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public double getMember_income() {
            return member_income;
        }

        public void setMember_income(double member_income) {
            this.member_income = member_income;
        }

        public String getMember_income_desc() {
            return member_income_desc;
        }

        public void setMember_income_desc(String member_income_desc) {
            this.member_income_desc = member_income_desc;
        }

        public List<RankAwards> getRank_awards() {
            return rank_awards;
        }

        public void setRank_awards(List<RankAwards> rank_awards) {
            this.rank_awards = rank_awards;
        }

        public boolean isDone() {
            return isDone;
        }

        public void setDone(boolean done) {
            isDone = done;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAdvert_id() {
            return advert_id;
        }

        public void setAdvert_id(int advert_id) {
            this.advert_id = advert_id;
        }

        public String getIs_fast_earn() {
            return is_fast_earn;
        }

        public void setIs_fast_earn(String is_fast_earn) {
            this.is_fast_earn = is_fast_earn;
        }

        public String getFast_earn_icon() {
            return fast_earn_icon;
        }

        public void setFast_earn_icon(String fast_earn_icon) {
            this.fast_earn_icon = fast_earn_icon;
        }

        public String getFast_earn_title() {
            return fast_earn_title;
        }

        public void setFast_earn_title(String fast_earn_title) {
            this.fast_earn_title = fast_earn_title;
        }

        public String getLimit_type() {
            return limit_type;
        }

        public void setLimit_type(String limit_type) {
            this.limit_type = limit_type;
        }

        public int getRule_cate_id() {
            return rule_cate_id;
        }

        public void setRule_cate_id(int rule_cate_id) {
            this.rule_cate_id = rule_cate_id;
        }

        public double getJiachengMoney() {
            return jiachengMoney;
        }

        public void setJiachengMoney(double jiachengMoney) {
            this.jiachengMoney = jiachengMoney;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order for one rule. The Parcel constructor repeats these twenty fields in
            // this order.
            dest.writeInt(this.id);
            dest.writeInt(this.advert_id);
            dest.writeString(this.is_fast_earn);
            dest.writeString(this.title);
            dest.writeString(this.fast_earn_icon);
            dest.writeString(this.fast_earn_title);
            dest.writeInt(this.key);
            dest.writeString(this.value);
            dest.writeString(this.is_new);
            dest.writeString(this.unit);
            dest.writeList(this.ids);
            // Each child is written through DuoYouRuleListChildrenBean.writeToParcel, so that
            // class's field order is nested inside this one.
            dest.writeTypedList(this.children);
            dest.writeInt(this.limit);
            dest.writeDouble(this.member_income);
            dest.writeString(this.member_income_desc);
            dest.writeTypedList(this.rank_awards);
            dest.writeString(this.limit_type);
            dest.writeInt(this.rule_cate_id);
            // isDone goes out as a single byte: 1 for true, 0 for false.
            dest.writeByte(this.isDone ? (byte) 1 : (byte) 0);
            dest.writeDouble(this.jiachengMoney);
        }

        /**
         * Leaves every list null and isDone false.
         */
        public Data() {
        }

        protected Data(Parcel in) {
            this.id = in.readInt();
            this.advert_id = in.readInt();
            this.is_fast_earn = in.readString();
            this.title = in.readString();
            this.fast_earn_icon = in.readString();
            this.fast_earn_title = in.readString();
            this.key = in.readInt();
            this.value = in.readString();
            this.is_new = in.readString();
            this.unit = in.readString();
            // The list is created before readList because readList appends into an existing list.
            // As a result ids comes back as an ArrayList, empty if null was written, and never
            // stays null after unparcelling.
            this.ids = new ArrayList<>();
            in.readList(this.ids, Integer.class.getClassLoader());
            // children is rebuilt through DuoYouRuleListChildrenBean.CREATOR, and a null list
            // written as -1 comes back as null here.
            this.children = in.createTypedArrayList(DuoYouRuleListChildrenBean.CREATOR);
            this.limit = in.readInt();
            this.member_income = in.readDouble();
            this.member_income_desc = in.readString();
            this.rank_awards = in.createTypedArrayList(RankAwards.CREATOR);
            this.limit_type = in.readString();
            this.rule_cate_id = in.readInt();
            // Reverses the byte encoding, so any non-zero byte reads as true.
            this.isDone = in.readByte() != 0;
            this.jiachengMoney = in.readDouble();
        }

        /**
         * The CREATOR that DuoYouRulesBean's Parcel constructor uses to rebuild rule_list.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {return new Data(source);}

            @Override
            public Data[] newArray(int size) {return new Data[size];}
        };
    }


    /**
     * An entry in a rule's rank_awards list, holding a member id, a rule id and a game account.
     */
    public static class RankAwards implements Parcelable {

        private int    member_id;
        private int    rule_id;
        private String game_account;

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public int getRule_id() {
            return rule_id;
        }

        public void setRule_id(int rule_id) {
            this.rule_id = rule_id;
        }


        public String getGame_account() {
            return game_account;
        }

        public void setGame_account(String game_account) {
            this.game_account = game_account;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as int, int, then string. The Parcel constructor reads them back in that
            // order.
            dest.writeInt(this.member_id);
            dest.writeInt(this.rule_id);
            dest.writeString(this.game_account);
        }

        public RankAwards() {
        }

        protected RankAwards(Parcel in) {
            this.member_id = in.readInt();
            this.rule_id = in.readInt();
            this.game_account = in.readString();
        }

        /**
         * Data's Parcel constructor passes this to createTypedArrayList to rebuild rank_awards.
         */
        public static final Parcelable.Creator<RankAwards> CREATOR =
                new Parcelable.Creator<RankAwards>() {
                    @Override
                    public RankAwards createFromParcel(Parcel source) {
                        return new RankAwards(source);
                    }

                    @Override
                    public RankAwards[] newArray(int size) {
                        return new RankAwards[size];
                    }
                };
    }
}
