/*
 * Retrofit declarations for the welfare shop: reading a user's delivery address, checking an
 * order's status and creating a goods order.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.AddressInfo;
import com.lorvevia.ergedd.data.OrderStatus;
import com.lorvevia.ergedd.data.WXOrderInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Welfare goods (RetrofitIntegralAdapter): the delivery address and the goods orders.
 */
public interface WelfareAPI {

    /**
     * uid is sent as a query parameter.
     */
    @GET("user/address")
    Call<ApiResponse<AddressInfo>> requestAddress(@Query("uid") String uid);

    /**
     * Sends both uid and order_id as query parameters.
     */
    @GET("goods/order/status")
    Call<ApiResponse<OrderStatus>> requestOrderStatus(@Query("uid") String uid, @Query("order_id") String orderId);

    /**
     * num is the quantity as an int; the data is a WXOrderInfo.
     */
    @FormUrlEncoded
    @POST("goods/order/create")
    Call<ApiResponse<WXOrderInfo>> createOrder(@Field("uid") String uid, @Field("goods_id") String goodsId, @Field("num") int num);
}
