/*
 * Declares two form-encoded POST calls: a coin lookup and a paged task-record query. Both send
 * rand_str and sign fields that the caller computes, since nothing here signs the request. Both
 * wrap their payload in ApiResponse.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.CoinResult;
import com.lorvevia.ergedd.data.IntegralRecord;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntegralAPI {

    @FormUrlEncoded
    @POST("coin/find")
    Call<ApiResponse<CoinResult>> findCoin(
            @Field("did") String did,
            @Field("uid") String uid,
            @Field("rand_str") String randstr,
            @Field("sign") String sign);

    /**
     * The int fields type, page and limit are always sent, so 0 goes out as the literal value 0
     * and is never left out.
     */
    @FormUrlEncoded
    @POST("user/task/record")
    Call<ApiResponse<IntegralRecord>> getIntegralRecord(
            @Field("uid") String uid,
            @Field("type") int type,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("rand_str") String randstr,
            @Field("sign") String sign
    );

}
