package cn.evvonex.umeng;

/**
 * @Description 第三方登录返回的用户信息
 */
public class ThirdLoginData {
    private String openId;
    private String nickName;
    private String mGender;
    private String iconUrl;
    private String mUnionid;

    public ThirdLoginData(String openId, String nickName, String gender, String iconUrl, String unionid) {
        this.openId = openId;
        this.nickName = nickName;
        this.mGender = gender;
        this.iconUrl = iconUrl;
        this.mUnionid = unionid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getmGender() {
        return mGender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getmUnionid() {
        return mUnionid;
    }
}
