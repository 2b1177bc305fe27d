/*
 * Retrofit declaration of three form-encoded POST endpoints, resolved against the base URL set in
 * ApiManager. Each is sent with Cache-Control:no-store, and its body is decoded into an
 * AttributionApiResponse wrapping an AttributionModel.
 */
package com.dalnotra.attribution.api;

import com.dalnotra.attribution.model.AttributionApiResponse;
import com.dalnotra.attribution.model.AttributionModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @POST("v1/attributes")
    @Headers({"Cache-Control:no-store"})
    @FormUrlEncoded
    Call<AttributionApiResponse<AttributionModel>> attributeChannels(@Field("boot_way") String boot_way);

    @POST("v1/store/data")
    @Headers({"Cache-Control:no-store"})
    @FormUrlEncoded
    Call<AttributionApiResponse<AttributionModel>> huaweiAttribute(@Header("deviceKey") String deviceKey,
                                                                @Field("oaid") String oaid,
                                                                @Field("imei") String imei,
                                                                @Field("click_at") String click_at,
                                                                @Field("download_at") String download_at,
                                                                @Field("installed_at") String installed_at,
                                                                @Field("data") String data);

    @POST("v1/event_callback")
    @Headers({"Cache-Control:no-store"})
    @FormUrlEncoded
    Call<AttributionApiResponse<AttributionModel>> event(@Field("event") String event);
}
