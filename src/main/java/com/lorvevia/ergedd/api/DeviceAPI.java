/*
 * Retrofit declarations for device registration: binding the device profile, attaching a birthday
 * and gender, fetching the server's device record, adding to or removing from a blacklist, and
 * posting a push client id. Every call parses the ApiResponse envelope.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.ServerDevice;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Device registration. bindDevice, bindUserInfo and postPushCid go through RetrofitAdapter;
 * deveceInfo and blacklist through RetrofitUserAdapter.
 */
public interface DeviceAPI {

    /**
     * Sends eight device fields as a form; the data is the Device record.
     */
    @FormUrlEncoded
    @POST("devices")
    Call<ApiResponse<Device>> bindDevice(@Field("brand") String brand, @Field("cpu_arch") String cpuArch, @Field("api_key") String apiKey,
                                         @Field("device_key") String deviceKey, @Field("model") String model, @Field("osc") String osc,
                                         @Field("osv") String osv, @Field("version") String version);

    @GET("user/device")
    Call<ApiResponse<ServerDevice>> deveceInfo();

    /**
     * Sends the same eight fields as bindDevice plus birthday and gender, and returns no data, so
     * only success matters.
     */
    @FormUrlEncoded
    @POST("devices/baby")
    Call<ApiResponse<Void>> bindUserInfo(@Field("brand") String brand, @Field("cpu_arch") String cpuArch, @Field("api_key") String apiKey,
                                         @Field("device_key") String deviceKey, @Field("model") String model, @Field("osc") String osc,
                                         @Field("osv") String osv, @Field("version") String version,
                                         @Field("birthday") String birthday, @Field("gender") String gender);

    /**
     * type "add" or "remove".
     */
    @FormUrlEncoded
    @POST("user/device/blacklist")
    Call<ApiResponse<Void>> blacklist(@Field("uid") String uid, @Field("key") String key, @Field("type") String type,
                                      @Field("rand_str") String randStr, @Field("sign") String sign);

    /**
     * The data is a raw List, so its elements come back untyped.
     */
    @FormUrlEncoded
    @POST("devices/push_cid")
    Call<ApiResponse<List>> postPushCid(@Field("cid") String clientId);
}
