/*
 * Carries one child rule entry (ids, text fields, income, rank, game account and a jiachengMoney
 * amount) as plain getters and setters plus Parcelable support. writeToParcel and the Parcel
 * constructor work as a pair: the constructor reads back the same eighteen fields in exactly the
 * order they were written. CREATOR exposes that constructor to the framework and to
 * DuoYouRulesBean.Data, which rebuilds its children list with it. An added field has to go into
 * both methods at the same position, or every later read takes the wrong bytes.
 */
package cn.evvonex.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DuoYouRuleListChildrenBean implements Parcelable {

    private int    id;
    private int    advert_id;
    private int    rule_cate_id;  //规则分类id
    private String title; //标题
    private int    key;
    private String value; //值
    /**
     * is_new and is_fast_earn are strings rather than booleans, and nothing in this class
     * interprets their text.
     */
    private String is_new; //是否是新标签
    private String is_fast_earn; //是否快速赚钱
    private String fast_earn_icon;
    private String fast_earn_title;
    private String member_income_desc; //收益
    private String limit_type; //限制规则
    private String format;
    private String unit;
    /**
     * Numeric income. member_income_desc holds a separate text form, and neither is derived from
     * the other here.
     */
    private double member_income;  //收益
    private int    rank;        //排行
    private String game_account;   //游戏账号
    private double jiachengMoney; //记录涨价的金额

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

    public int getRule_cate_id() {
        return rule_cate_id;
    }

    public void setRule_cate_id(int rule_cate_id) {
        this.rule_cate_id = rule_cate_id;
    }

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

    public String getMember_income_desc() {
        return member_income_desc;
    }

    public void setMember_income_desc(String member_income_desc) {
        this.member_income_desc = member_income_desc;
    }

    public String getLimit_type() {
        return limit_type;
    }

    public void setLimit_type(String limit_type) {
        this.limit_type = limit_type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getMember_income() {
        return member_income;
    }

    public void setMember_income(double member_income) {
        this.member_income = member_income;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getGame_account() {
        return game_account;
    }

    public void setGame_account(String game_account) {
        this.game_account = game_account;
    }

    public double getJiachengMoney() {
        return jiachengMoney;
    }

    public void setJiachengMoney(double jiachengMoney) {
        this.jiachengMoney = jiachengMoney;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. Ints, strings and doubles interleave, and the
        // constructor must read each one with the matching type in the same sequence. Null strings
        // are allowed, since Parcel.writeString records null and readString returns it.
        dest.writeInt(this.id);
        dest.writeInt(this.advert_id);
        dest.writeInt(this.rule_cate_id);
        dest.writeString(this.title);
        dest.writeInt(this.key);
        dest.writeString(this.value);
        dest.writeString(this.is_new);
        dest.writeString(this.is_fast_earn);
        dest.writeString(this.fast_earn_icon);
        dest.writeString(this.fast_earn_title);
        dest.writeString(this.member_income_desc);
        dest.writeString(this.limit_type);
        dest.writeString(this.format);
        dest.writeString(this.unit);
        dest.writeDouble(this.member_income);
        dest.writeInt(this.rank);
        dest.writeString(this.game_account);
        dest.writeDouble(this.jiachengMoney);
    }

    /**
     * Leaves every number at 0 and every string null, for code that fills the bean through
     * setters.
     */
    public DuoYouRuleListChildrenBean() {
    }

    protected DuoYouRuleListChildrenBean(Parcel in) {
        // Each read mirrors writeToParcel one to one. For example, the fifteenth value is read
        // with readDouble into member_income because writeDouble wrote it fifteenth.
        this.id = in.readInt();
        this.advert_id = in.readInt();
        this.rule_cate_id = in.readInt();
        this.title = in.readString();
        this.key = in.readInt();
        this.value = in.readString();
        this.is_new = in.readString();
        this.is_fast_earn = in.readString();
        this.fast_earn_icon = in.readString();
        this.fast_earn_title = in.readString();
        this.member_income_desc = in.readString();
        this.limit_type = in.readString();
        this.format = in.readString();
        this.unit = in.readString();
        this.member_income = in.readDouble();
        this.rank = in.readInt();
        this.game_account = in.readString();
        this.jiachengMoney = in.readDouble();
    }

    /**
     * The public static CREATOR that Parcelable needs. DuoYouRulesBean.Data passes it to
     * createTypedArrayList to rebuild its children.
     */
    public static final Parcelable.Creator<DuoYouRuleListChildrenBean> CREATOR =
            new Parcelable.Creator<DuoYouRuleListChildrenBean>(){
                @Override
                public DuoYouRuleListChildrenBean createFromParcel(Parcel source ) {
                    return new DuoYouRuleListChildrenBean(source);
                }

                @Override
                public DuoYouRuleListChildrenBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null.
                    return new DuoYouRuleListChildrenBean[size];
                }
            };
}
