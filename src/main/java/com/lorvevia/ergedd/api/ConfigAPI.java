/*
 * Retrofit calls for app-level configuration: the API version lookup at a full URL, upgrade
 * detection, typed app_configs reads, activity overlays and a limit check. Only getApiVersion
 * returns its model without the ApiResponse envelope.
 */
package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.ApiVersion;
import com.lorvevia.ergedd.data.AppConfig;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.FloatVideoConfig;
import com.lorvevia.ergedd.data.ICUCheckModel;
import com.lorvevia.ergedd.data.Upgrade;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConfigAPI {


    @GET
    @Headers("Cache-Control:no-store")
    Call<ApiVersion> getApiVersion(@NonNull @Url String api_version);

    @GET("version/detect")
    Call<ApiResponse<Upgrade>> update();

    @GET("app_configs?types=mass_items")
    Call<ApiResponse<AppConfig[]>> appConfig();

    /**
     * The types filter is fixed in the path. A null sensitive is left out, and a value such as 1
     * gives app_configs?types=brand_area&sensitive=1.
     */
    @GET("app_configs?types=brand_area")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<BrandEntranceItem[]>> getBrandEntrances(@Nullable @Query("sensitive") String sensitive);


    /**
     * 浮层配置
     */
    @GET("activity")
    Call<ApiResponse<List<FloatConfig>>> getFloatConfig();


    /**
     * 浮层配置
     */
    @GET("video/{video_id}/activity")
    Call<ApiResponse<FloatVideoConfig>> getFloatVideoConfig(@Path("video_id") int video_id);

    //ICU模式是否可用
    @GET("cooper/limit/check")
    Call<ApiResponse<ICUCheckModel>> icuCheck();

}
