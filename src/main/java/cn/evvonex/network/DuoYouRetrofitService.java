package cn.evvonex.network;

import cn.evvonex.bean.DuoYouAwardsBean;
import cn.evvonex.bean.DuoYouBannerBean;
import cn.evvonex.bean.DuoYouGameDetailBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * @Description 多游平台接口，signParams 为 SignUtil.getSignWithParams() 生成的签名参数
 */
public interface DuoYouRetrofitService {

    //游戏详情及奖励规则
    @GET("api/advert/detail")
    Observable<DuoYouGameDetailBean> getGameDetail(@Query("advert_id") long advertId, @QueryMap Map<String, Object> signParams);

    //首页轮播
    @GET("api/advert/banner")
    Observable<DuoYouBannerBean> getBanner(@QueryMap Map<String, Object> signParams);

    //获奖记录，参数含 page、size
    @GET("api/advert/awards")
    Observable<DuoYouAwardsBean> getAwardsRecord(@QueryMap Map<String, Object> params);
}
