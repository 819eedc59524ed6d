/*
 * Immutable holder for the profile fields of one third-party login; ThirdLoginHelper fills it from
 * the platform's result map, so a field is null whenever that map had no value under its key.
 */
package cn.evvonex.umeng;

/**
 * @Description 第三方登录返回的用户信息
 */
public class ThirdLoginData {
    private String openId;
    private String nickName;
    private String gender;
    private String iconUrl;
    private String unionid;

    /**
     * Values are stored exactly as given, with no checks.
     */
    public ThirdLoginData(String openId, String nickName, String gender, String iconUrl, String unionid) {
        this.openId = openId;
        this.nickName = nickName;
        this.gender = gender;
        this.iconUrl = iconUrl;
        this.unionid = unionid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUnionid() {
        return unionid;
    }
}
