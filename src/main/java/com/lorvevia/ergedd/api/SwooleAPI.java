/*
 * Retrofit interface for tea-timer reminders, ad fetching, ad close and volume show/click reports,
 * and install and deeplink attribution reports.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.ClientReportInfo;
import com.lorvevia.ergedd.data.ads.UnionAdModel;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.video.TeaTimerConfigInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SwooleAPI {

    @GET("view/remind")
    Call<ApiResponse<List<TeaTimerConfigInfo>>> getTeaTimerConfig();

    /**
     * Form-encoded POST, so sid goes in the request body.
     */
    @FormUrlEncoded
    @POST("ads/close")
    Call<ApiResponse<String>> adClose(@Field("sid") String sid);

    @GET("ads/get/{position}/v6")
    @Headers("REQUEST_TIMEOUT_KEY:2000")
    Call<ApiResponse<UnionAdModel>> getUnionAds_V6(@Path("position") int position, @Query("cid") String channelId, @Query("aid") String albumId, @Query("vid") String videoId, @Query("areacode") String areacode);

    /**
     * Splash ads get a tighter 1000 ms limit for connect, read and write.
     */
    @GET("ads/get/{position}/v5")
    @Headers("REQUEST_TIMEOUT_KEY:1000")
    Call<ApiResponse<List<UnionBean>>> getUnionAdsForSplashAd(@Path("position") int position, @Query("cid") String channelId, @Query("aid") String albumId, @Query("vid") String videoId, @Query("areacode") String areacode);

    @Headers("REQUEST_TIMEOUT_KEY:2000")
    @GET("ads/get/{position}/v4")
    Call<ApiResponse<List<UnionBean>>> getUnionAds(@Path("position") int position, @Query("cid") String channelId, @Query("aid") String albumId, @Query("vid") String videoId, @Query("areacode") String areacode);

    /**
     * Sends each device and timing value as a separate query parameter; null values are omitted by
     * Retrofit.
     */
    @GET("normal/client/report/v2")
    Call<ApiResponse<ClientReportInfo>> diyouReport(@Query("ua") String ua, @Query("model") String model, @Query("mac") String mac, @Query("os") String os,
                                                    @Query("imei") String imei, @Query("oaid") String oaid, @Query("android_id") String android_id,
                                                    @Query("click_at") String click_at, @Query("download_at") String download_at, @Query("installed_at") String installed_at,
                                                    @Query("data") String data);

    /**
     * Overload that takes a complete URL, e.g. RetrofitTestAdapter.getRetryLogBaseUrl() followed
     * by its query string.
     */
    @GET
    Call<ApiResponse<ClientReportInfo>> diyouReport(@Url String url);

    @GET("deeplink/client/report")
    Call<ApiResponse<String>> deeplinkReport(@Query("ua") String ua, @Query("model") String model, @Query("mac") String mac, @Query("os") String os,
                                             @Query("imei") String imei, @Query("oaid") String oaid, @Query("android_id") String android_id,
                                             @Query("origin") String origin);

    @FormUrlEncoded
    @POST("ads/volume/show")
    Call<ApiResponse<Object>> reportAdsVolumeShow(@Field("stuff_id") String stuff_id, @Field("aid") String aid);

    @FormUrlEncoded
    @POST("ads/volume/click")
    Call<ApiResponse<Object>> reportAdsVolumeClick(@Field("stuff_id") String stuff_id, @Field("aid") String aid);

}
