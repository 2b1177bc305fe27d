/*
 * Payment calls. They create a wallet payment order, create an order returned as AliOrderInfo,
 * page through order records and query one order. The wallet calls carry rand_str and sign form
 * fields computed by the caller. createAliPayOrder instead takes its session as a Sid header
 * argument and puts sign and rand_str in the query string.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.AliOrderInfo;
import com.lorvevia.ergedd.data.OrderDetail;
import com.lorvevia.ergedd.data.Record;
import com.lorvevia.ergedd.data.WXOrderInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayAPI {

    /**
     * amount and dur are ints and are always sent, while is_contract is sent as a string rather
     * than a boolean. l1 is passed through unchanged.
     */
    @FormUrlEncoded
    @POST("user/wallet/payment")
    Call<ApiResponse<WXOrderInfo>> createOrder(
            @Field("uid") String uid,
            @Field("productid") String product_id,
            @Field("productname") String product_name,
            @Field("productdesc") String product_desc,
            @Field("amount") int amount,
            @Field("dur") int dur,
            @Field("pay_type") String pay_type,
            @Field("is_contract") String is_contract,
            @Field("rand_str") String randstr,
            @Field("l1") String l1,
            @Field("sign") String sign);

    /**
     * This call mixes a header, query values and form fields. The sid argument becomes a Sid
     * header added to whatever headers the client's interceptors set.
     */
    @FormUrlEncoded
    @POST("user/order/buy")
    Call<ApiResponse<AliOrderInfo>> createAliPayOrder(
            @Header("Sid") String sid,
            @Query("sign") String sign,
            @Query("rand_str") String random,
            @Field("product_id") String product_id,
            @Field("back_url") String back_url,
            @Field("l1") String l1
    );

    /**
     * Paging goes under the single-letter names p and r, and the reply is decoded as an array
     * rather than a List.
     */
    @FormUrlEncoded
    @POST("user/wallet/orders")
    Call<ApiResponse<Record[]>> getOrderRecord(@Field("uid") String uid,
                                               @Field("p") int p,
                                               @Field("r") int r,
                                               @Field("rand_str") String rand_str,
                                               @Field("sign") String sign);

    /**
     * Carries only uid and orderid, with no rand_str or sign field.
     */
    @FormUrlEncoded
    @POST("user/wallet/query")
    Call<ApiResponse<OrderDetail>> orderDetail(@Field("uid") String uid,
                                               @Field("orderid") String orderid
    );

}
