/*
 * Builds two Retrofit instances when the class loads, one for the app server and one for a second
 * ad host, each with its own converter, an RxJava2 call adapter and its own OkHttpClient. Base
 * URLs come from system properties, with defaults. getApiService and getDuoyouApiService lazily
 * create and cache one service proxy for each instance.
 */
package cn.evvonex.network;

import cn.evvonex.BuildConfig;
import cn.evvonex.MyApplication;
import cn.evvonex.network.cookie.CookiesManager;
import cn.evvonex.network.gson.BaseConverterFactory;
import cn.evvonex.network.gson.DuoYouBaseConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * @Description 网络服务提供工厂
 */
public class ServiceFactory {
    private static RetrofitService apiService;
    private static DuoYouRetrofitService duoyouApiService;

    /**
     * The base URL property is read once, at class initialisation; setting it later does not
     * change this instance.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .client(okHttpClient())
            .addConverterFactory(BaseConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("evvonex.api.url", "https://http.appserver.example/"))
            .build();

    /**
     * The second host uses DuoYouBaseConverterFactory, so its responses are parsed differently
     * from the app server's.
     */
    private static Retrofit duoyouRetrofit = new Retrofit.Builder()
            .client(okHttpClient())
            .addConverterFactory(DuoYouBaseConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(System.getProperty("evvonex.duoyou.url", "https://api.ads66.com"))
            .build();

    /**
     * 获取ApiService实例
     *
     * @return ApiService实例
     */
    public static RetrofitService getApiService() {
        if (apiService == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a proxy.
            synchronized (Object.class) {
                if (apiService == null) {
                    apiService=retrofit.create(RetrofitService.class);
                }
            }
        }
        return apiService;
    }


    /**
     * 获取DuoYouApiService实例
     *
     * @return DuoYouApiService实例
     */
    public static DuoYouRetrofitService getDuoyouApiService() {
        if (duoyouApiService == null) {
            synchronized (Object.class) {
                if (duoyouApiService == null) {
                    duoyouApiService=duoyouRetrofit.create(DuoYouRetrofitService.class);
                }
            }
        }
        return duoyouApiService;
    }




    /**
     * 构建OkHttpClient,设置拦截器，Timeout等
     *
     */
    private static OkHttpClient okHttpClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Debug builds log full request and response bodies; release builds log nothing.
        httpLoggingInterceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Called once per Retrofit instance, so the two hosts get separate clients and separate
        // CookiesManager jars; MyApplication.getAppContext must already be usable when this class
        // loads.
        return  new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)//15秒连接超时
                .cookieJar(new CookiesManager(MyApplication.getAppContext())) //解决服务器给客户端回Cookie，客户端回复Cookie的问题。
                .build();
    }
}
