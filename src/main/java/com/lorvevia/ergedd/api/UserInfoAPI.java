/*
 * Retrofit interface for loading user settings and wallet activity data with form-encoded POSTs.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.ActivityInfo;
import com.lorvevia.ergedd.data.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserInfoAPI {
    @FormUrlEncoded
    @POST("user/center/set")
    Call<ApiResponse<User>> getUserInfo(@Field("need") String need);

    /**
     * randStr and sign are sent as given; this interface computes neither.
     */
    @FormUrlEncoded
    @POST("user/wallet/index")
    Call<ApiResponse<ActivityInfo>> getActivityInfo(@Field("type") String type, @Field("rand_str") String randStr, @Field("sign") String sign);
}
