/*
 * Retrofit interface for reading app setting groups and for saving and reading data entries keyed
 * by name.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.chat.SettingModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface SettingApi {

    @GET("app_settings")
    Call<ApiResponse<List<SettingModel>>> getAppSettingConfig(@Query("group") String group);

    /**
     * POST with every map entry sent as a query parameter rather than in a form body.
     */
    @POST("data")
    Call<ApiResponse<SettingModel>> saveDataConfig(@QueryMap Map<String, Object> param);

    @GET("data")
    Call<ApiResponse<List<SettingModel>>> getDataConfig(@Query("keys") String keys);
}
