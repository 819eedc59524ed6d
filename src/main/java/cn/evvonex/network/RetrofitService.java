/*
 * Retrofit interface declaring the app server's HTTP endpoints, each method one request whose
 * annotation gives the path and whose parameters become query values, a map, a multipart part or a
 * request body. Each call returns an RxJava Observable of the response bean produced by the
 * converter that ServiceFactory configures; the request runs when it is subscribed. By Retrofit's
 * URL rules, paths without a leading slash resolve under the base URL's path, while paths starting
 * with "/" resolve from the host root. Most signed-in calls pass the token and tokenId pair;
 * map-taking methods send every entry as a query parameter. loginByCaptcha and
 * phoneNumberPasswordLogin share m/login and differ only by sending "param" or "password", and the
 * two forceBindingPhone overloads reach different paths.
 */
package cn.evvonex.network;

import cn.evvonex.base.BaseBean;
import cn.evvonex.base.BaseResponseBean;
import cn.evvonex.bean.BookInfo;
import cn.evvonex.bean.CanChangeQudaoBean;
import cn.evvonex.bean.CaptchaBean;
import cn.evvonex.bean.CommonProblemBean;
import cn.evvonex.bean.ExchangeHistoryBean;
import cn.evvonex.bean.GameAccountInfo;
import cn.evvonex.bean.GameDetailInfoBean;
import cn.evvonex.bean.GameListBean;
import cn.evvonex.bean.InviteFriendListBean;
import cn.evvonex.bean.InviteFriendsIncomeListBean;
import cn.evvonex.bean.LeaderboardBean;
import cn.evvonex.bean.NewcomerBenefitsGameInfoBean;
import cn.evvonex.bean.NewcomerBenefitsReceiveRecordBean;
import cn.evvonex.bean.OpenScreenAdBean;
import cn.evvonex.bean.ParticipationRecordBean;
import cn.evvonex.bean.PersonalInforUpdateBean;
import cn.evvonex.bean.QudaoConfigBean;
import cn.evvonex.bean.ShortVideoBean;
import cn.evvonex.bean.SignInDataBean;
import cn.evvonex.bean.SignRecordBean;
import cn.evvonex.bean.TaskRecordBean;
import cn.evvonex.bean.ToutiaoIpCheckBean;
import cn.evvonex.bean.UserBean;
import cn.evvonex.bean.VersionBean;
import cn.evvonex.bean.VideoSignRewardsBean;
import cn.evvonex.bean.VipInfoBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @Description 网络请求接口
 */
public interface RetrofitService {

    //拿取验证码
    @GET("m/send")
    Observable<CaptchaBean> getCaptcha(@Query("phone") String phone);

    //拿取验证码
    @GET("/m/call")
    Observable<CaptchaBean> getAliyunCaptcha(@Query("phone") String phone);

    //  安卓初始化配置
    @GET("/m/client/conf")
    Observable<VersionBean> getVersionInfo();


    //登记游客
    @GET("m/guestLogin")
    Observable<UserBean> loginByTourist(@Query("uuid") String uuid
            , @Query("platform") String platform);

    //使用手机号验证码登陆
    @GET("m/login")
    Observable<UserBean> loginByCaptcha(@Query("uuid") String uuid
            , @Query("platform") String platform
            , @Query("phone") String phone
            , @Query("param") String captcha);

    //使用手机号密码登陆
    @GET("m/login")
    Observable<UserBean> phoneNumberPasswordLogin(@Query("uuid") String uuid
            , @Query("platform") String platform
            , @Query("phone") String phone
            , @Query("password") String password);

    //微信登录
    @GET("m/wechatLogin")
    Observable<UserBean> wechatLogin(@QueryMap Map<String,Object> map);


    //拿取全部游戏&游戏列表（游戏全部）
    @GET("api/home/list")
    Observable<GameListBean> allGamesList(@Query("token") String token, @Query("tokenId") long tokenId);

    /**
     * Same token pair as allGamesList, but tokenId is sent as a String, so the query text is
     * exactly what the caller passes; it reads the activity list path into the same GameListBean
     * shape.
     */
    @GET("api/platform/activity")
    Observable<GameListBean> allGameListInfo(@Query("token") String token, @Query("tokenId") String tokenId);

    //拿取游戏详细内容（未登录）
    @GET("api/platform/activity/detail")
    Observable<GameDetailInfoBean> gameDetail(@Query("platformId") String platformId, @Query("token") String token, @Query("tokenId") long tokenId, @Query("platformType") int platformType);

    //游戏详细信息
    @GET("api/platform/activity/task")
    Observable<GameDetailInfoBean> gameDetailInfo(@Query("platformId") String platformId, @Query("token") String token, @Query("tokenId") String tokenId);

    //取排行榜
    @GET("api/platform/activity/task/rank")
    Observable<LeaderboardBean> rushTheListRank(@Query("taskId") long taskId, @Query("activityId") long activityId, @Query("token") String token, @Query("tokenId") long tokenId);

    //拿取个人信息
    @GET("api/user/info")
    Observable<PersonalInforUpdateBean> getPersonalInfo(@Query("token") String token, @Query("tokenId") long tokenId, @Query("id") long id);

    //更新信息
    @GET("api/update/info")
    Observable<PersonalInforUpdateBean> updatePersonalInfo(@QueryMap Map<String, Object> map);

    //兑换列表
    @GET("api/withdraw/record")
    Observable<ExchangeHistoryBean> exchangeHistory(@Query("token") String token, @Query("tokenId") long tokenId, @Query("id") long id, @Query("page") int page);

    //提现配置
    @GET("api/user/settle/conf")
    Observable<BaseBean> firstWithdrawal(@Query("token") String token, @Query("tokenId") long tokenId);

    //验证手机号
    @GET("api/verify/mobile")
    Observable<BaseBean> verifyMobile(@QueryMap Map<String, Object> map);

    //绑定手机号
    @GET("api/bind")
    Observable<BaseBean> bindPhone(@QueryMap Map<String, Object> map);

    //拿取第一位兑换成功
    @GET("api/broadcast")
    Observable<ExchangeHistoryBean> withdrawalSuccessDisplay(@Query("token") String token, @Query("tokenId") long tokenId);

    //取常见问题
    @GET("api/question/common")
    Observable<CommonProblemBean> commonProblem(@Query("token") String token, @Query("tokenId") long tokenId);

    //意见反馈
    @GET("api/question/feedback")
    Observable<BaseBean> feedBack(@Query("token") String token, @Query("tokenId") long tokenId, @Query("content") String content, @Query("id") long id);

    //拿取全部游戏&游戏列表（游戏类型）
    @GET("api/platform/activity/queryByTag")
    Observable<GameListBean> getGameListByTag(@QueryMap Map<String, Object> map);

    //拿取account页面游戏信息
    @GET("api/home/user/balance")
    Observable<GameAccountInfo> getHomeAccountGameInfo(@QueryMap Map<String, Object> map);

    //拿取account页面游戏信息
    @GET("api/account")
    Observable<GameAccountInfo> getAccountGameInfo(@QueryMap Map<String, Object> map);

    //开屏广告
    @GET("/m/enableAd/get")
    Observable<OpenScreenAdBean> openScreenAd(@Query("appId") long appId, @Query("category") String category);

    //搜索
    @GET("api/platform/activity/search")
    Observable<GameListBean> search(@Query("token") String token, @Query("tokenId") long tokenId, @Query("keyword") String keyword);

    //新人福利领取状态
    @GET("api/user/fuli/hasFuli")
    Observable<BaseBean> showNewcomerBenefits(@Query("token") String token, @Query("tokenId") long tokenId);

    //邀请信息
    @GET("api/user/tuiguang/info")
    Observable<BaseBean> tuiguangInfo(@Query("token") String token, @Query("tokenId") long tokenId);

    //邀请分享信息
    @GET("api/user/tuiguang/shareInfo")
    Observable<BaseBean> shareInfo(@Query("token") String token, @Query("tokenId") long tokenId);

    //邀请收益列表
    @GET("api/user/tuiguang/reward")
    Observable<InviteFriendsIncomeListBean> tuiguangReward(@Query("token") String token, @Query("tokenId") long tokenId, @Query("page") int page);

    //邀请好友列表
    @GET("api/user/tuiguang/userList")
    Observable<InviteFriendListBean> tuiguangUserList(@Query("token") String token, @Query("tokenId") long tokenId, @Query("page") int page);

    //签到记录
    @GET("api/user/sign/record")
    Observable<SignRecordBean> signRecord(@Query("token") String token, @Query("tokenId") long tokenId, @Query("uid") long uid);

    //强制绑定手机？
    @GET("api/config/bind/phone")
    Observable<BaseBean> forceBindingPhone(@Query("token") String token, @Query("tokenId") long tokenId);

    //强制绑定手机？
    @GET("m/config/bind/phone")
    Observable<BaseBean> forceBindingPhone(@Query("installParam") String installParam);

    //签到
    @GET("api/user/sign")
    Observable<BaseBean> sign(@QueryMap Map<String, Object> map);

    //任务奖励记录
    @GET("api/user/reward/log")
    Observable<TaskRecordBean> taskRecord(@Query("token") String token, @Query("tokenId") long tokenId, @Query("id") long uid, @Query("page") int page);

    //参与记录
    @GET("api/user/platform/list")
    Observable<ParticipationRecordBean> getParticipationRecord(@Query("token") String token, @Query("tokenId") long tokenId);

    //积分兑换支付宝绑定
    @GET("/api/user/pay/bind/info")
    Observable<BaseBean> uploadAlipayUserId(@Query("token") String token, @Query("tokenId") long tokenId, @Query("alipayAccountId") String alipayAccountId);

    //积分兑换支付宝
    @GET("api/withdraw")
    Observable<BaseResponseBean> alipayWithdraw(@QueryMap Map<String, Object> map);

    //查询新人福利游戏信息
    @GET("api/task/newUser")
    Observable<NewcomerBenefitsGameInfoBean> newcomerBenefits(@QueryMap Map<String, Object> map);

    //取全部新人福利领取记录
    @GET("api/reward/record/new")
    Observable<NewcomerBenefitsReceiveRecordBean> newcomerBenefitsReceiveRecord(@Query("token") String token, @Query("tokenId") long tokenId);

    //图片上传
    @Multipart
    @POST("/file/upload")
    Observable<Object> uploadImage(@Part("photo\"; filename=\"image.png") RequestBody photo);

    //查询可否切换渠道
    @GET("api/platform/canChangeQudao")
    Observable<CanChangeQudaoBean> canChangeQudao(@Query("activityId") int activityId, @Query("token") String token, @Query("tokenId") long tokenId);

    //切换渠道
    @GET("api/platform/changeQudao")
    Observable<CanChangeQudaoBean> changeQudao(@Query("activityId") int activityId, @Query("token") String token, @Query("tokenId") long tokenId);

    //查询是否绑定微信公众号
    @GET("api/bindWxWeb")
    Observable<BaseBean> checkBindWeChatPublic(@Query("token") String token, @Query("tokenId") long tokenId);

    //按条码查询图书信息
    @POST("Book/Info/ByBarcode")
    Observable<String> bookInfo(@Body BookInfo params);

    //查询会员卡信息
    @GET("api/user/card/info")
    Observable<VipInfoBean> queryVipInfo(@Query("token") String token, @Query("tokenId") long tokenId);

    //请求短视频接口
    @GET("m/shortvedio/randomGet")
    Observable<ShortVideoBean> shortVideoData();

    //aliyunPush
    @GET("/api/deviceId/update")
    Observable<BaseBean> aliyunPushUpdate(@Query("token") String token,
                                          @Query("tokenId") long tokenId,
                                          @Query("deviceId") String deviceId,
                                          @Query("androidDeviceInfo") String androidDeviceInfo,
                                          @Query("androidMobileModel") String androidMobileModel,
                                          @Query("androidSysVer") String androidSysVer);

    //signInDo
    @GET("/api/user/signIn/do")
    Observable<VideoSignRewardsBean> signInDo(@Query("token") String token, @Query("tokenId") long tokenId
            , @Query("type") int type, @Query("timestamp") long timestamp, @Query("sign") String sign);

    //signInData
    @GET("/api/user/signIn/data")
    Observable<SignInDataBean> signInData(@Query("token") String token, @Query("tokenId") long tokenId);


    //拿取用户分类配置
    @GET("api/user/qudao/conf")
    Observable<QudaoConfigBean> qudaoConfig(@Query("token") String token, @Query("tokenId") long tokenId);

    //请求头条广告联网判断
    @GET("m/toutiao/ipCheck")
    Observable<ToutiaoIpCheckBean> toutiaoIpCheck(@Query("token") String token, @Query("tokenId") long tokenId);



}
