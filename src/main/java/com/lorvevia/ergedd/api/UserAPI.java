/*
 * Retrofit declarations for sign-in and the account: login by code, by phone number, by mobile
 * token or through a third party, token refresh, SMS codes, VIP code exchange, binding a phone or
 * WeChat, setting the child's profile, revoking, removing the account, purchase data and contacts.
 * Every call except sysRemove parses the ApiResponse envelope, and several need a rand_str and
 * sign pair.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.BuyData;
import com.lorvevia.ergedd.data.ContactModel;
import com.lorvevia.ergedd.data.LoginDeviceInfo;
import com.lorvevia.ergedd.data.RefreshToken;
import com.lorvevia.ergedd.data.RevokeData;
import com.lorvevia.ergedd.data.SysRemove;
import com.lorvevia.ergedd.data.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Login and account calls. Most go through RetrofitUserAdapter; loginThirdParty, queryUserBuyData
 * and contacts through RetrofitAdapter. rand_str and sign come from the caller.
 */
public interface UserAPI {

    /**
     * type and need are strings chosen by the caller; on success the data is the signed-in User.
     */
    @FormUrlEncoded
    @POST("user/sys/login")
    Call<ApiResponse<User>> login(@Field("type") String type, @Field("need") String need, @Field("code") String code,
                                  @Field("rand_str") String randStr, @Field("sign") String sign);

    /**
     * The path holds user/sys/refresh_token, so the interceptors send the refresh token as Sid.
     */
    @POST("user/sys/refresh_token")
    Call<ApiResponse<RefreshToken>> refreshToken();

    /**
     * Sends the mobile and the code as form fields; on success the data is the User.
     */
    @FormUrlEncoded
    @POST("user/sys/mobile_login")
    Call<ApiResponse<User>> phoneNumLogin(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Code -5: a code was already sent to this number within 60 seconds.
     */
    @FormUrlEncoded
    @POST("user/sys/sms_code")
    Call<ApiResponse<Void>> requestVerifyCode(@Field("mobile") String mobile, @Field("rand_str") String randStr, @Field("sign") String sign);

    /**
     * sign is sent twice, once as a query parameter and once in the form body, and the caller
     * supplies each value separately.
     */
    @FormUrlEncoded
    @POST("user/sys/gy_login")
    Call<ApiResponse<User>> geTuiLogin(@Query("sign") String querySign, @Field("mobile_token") String mobileToken,
                                       @Field("gyuid") String gyuid, @Field("sign") String sign);

    /**
     * Here type is an int, unlike the string type of login, and user carries a JSON string that
     * the caller builds.
     */
    @FormUrlEncoded
    @POST("user/third_login")
    Call<ApiResponse<User>> loginThirdParty(@Field("type") int type, @Field("unionid") String unionid, @Field("user") String userJson);

    /**
     * Takes no parameters; the data describes the last login's device.
     */
    @GET("user/sys/last_login")
    Call<ApiResponse<LoginDeviceInfo>> lastLoginDeviceInfo();

    /**
     * On success the code tells the result: "1" exchanged (data is an ExchangeVipInfo), "2" the
     * code is for an album.
     */
    @FormUrlEncoded
    @POST("user/vip/exchange")
    Call<ApiResponse> getExchange(@Field("code") String code, @Field("rand_str") String randStr, @Field("sign") String sign);

    /**
     * Returns no data, so callers check only success and message.
     */
    @FormUrlEncoded
    @POST("user/bind/mobile")
    Call<ApiResponse<Void>> bindPhone(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * The data is a bare String.
     */
    @FormUrlEncoded
    @POST("user/bind/weixin")
    Call<ApiResponse<String>> bindWechatUser(@Field("code") String code);

    /**
     * Sends eight form fields; the Java parameter avatar is sent as avatar_url.
     */
    @FormUrlEncoded
    @POST("user/baby/set")
    Call<ApiResponse<BabySuccess>> submitBabyInfo(@Field("uid") String uid, @Field("babyid") String babyid,
                                                  @Field("nickname") String nickname, @Field("gender") String gender,
                                                  @Field("birthday") String birthday, @Field("rand_str") String randStr,
                                                  @Field("sign") String sign, @Field("avatar_url") String avatar);

    /**
     * type is an int, while id and the signature pair are strings.
     */
    @FormUrlEncoded
    @POST("user/sys/revoke")
    Call<ApiResponse<RevokeData>> revoke(@Field("id") String id, @Field("type") int type, @Field("rand_str") String randStr, @Field("sign") String sign);

    /**
     * Answers a bare SysRemove, not the envelope.
     */
    @FormUrlEncoded
    @POST("user/sys/remove")
    Call<SysRemove> sysRemove(@Field("cause") int causeCode);

    /**
     * id is sent as a query parameter.
     */
    @GET("user/buy_data")
    Call<ApiResponse<BuyData>> queryUserBuyData(@Query("id") String id);

    /**
     * Takes no parameters and returns a single ContactModel.
     */
    @GET("contacts")
    Call<ApiResponse<ContactModel>> contacts();
}
