/*
 * Retrofit calls for the chat feature: profile, config and remaining quota; cartoon characters;
 * partner watch items and their playback; riddles; posting chat turns; voice sessions over RTC;
 * and request signing. Every call returns the ApiResponse envelope. Record endpoints whose results
 * matter only as success or failure use Object as their data type. Three voice calls (start,
 * update and stop) share one request model and one response model.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.chat.ChatAiDrainageModel;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatConfigModel;
import com.lorvevia.ergedd.data.chat.ChatEnvModel;
import com.lorvevia.ergedd.data.chat.ChatProfileModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategories;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategoriesItem;
import com.lorvevia.ergedd.data.chat.ChatRtcRecordModel;
import com.lorvevia.ergedd.data.chat.ChatRtcTokenReqModel;
import com.lorvevia.ergedd.data.chat.ChatRtcTokenResponse;
import com.lorvevia.ergedd.data.chat.ChatSignModel;
import com.lorvevia.ergedd.data.chat.ChatVoiceReqModel;
import com.lorvevia.ergedd.data.chat.ChatVoiceResModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchPlayInfoModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchRecommendModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ChatApi {
    @GET("chat/profile")
    Call<ApiResponse<ChatProfileModel>> getChatProfile();

    @GET("chat/config")
    Call<ApiResponse<ChatConfigModel>> getChatConfig();

    /**
     * Partner items page by page number within a String category_id.
     */
    @GET("chat/partner/items")
    Call<ApiResponse<List<ChatWatchModel>>> getChatWatchCateData(@Query("category_id") String category_id, @Query("page") int page, @Query("limit") int limit);

    @GET("chat/partner/play_info")
    Call<ApiResponse<ChatWatchPlayInfoModel>> getChatPlayInfo(@Query("id") String id, @Query("codec") String codec);

    /**
     * Reads the generic app_settings list for one group, parsed as ChatAiDrainageModel items.
     */
    @GET("app_settings")
    Call<ApiResponse<List<ChatAiDrainageModel>>> getAiDrainageConfig(@Query("group") String group);

    @GET("chat/remain")
    Call<ApiResponse<ChatRemainModel>> getChatRemain();

    @GET("chat/cartoons")
    Call<ApiResponse<List<ChatCartoonsModel>>> getChatCartoons(@Query("page") int page, @Query("limit") int limit);

    @GET("chat/cartoon/{id}")
    Call<ApiResponse<ChatCartoonsModel>> getChatCartoonsDetail(@Path("id") String id);

    @GET("chat/partner/recommend")
    Call<ApiResponse<ChatWatchRecommendModel>> getChatWatchRecommend();

    /**
     * Riddle items take an int category_id, while partner items take a String.
     */
    @GET("chat/riddle/items")
    Call<ApiResponse<List<ChatRiddleCategoriesItem>>> getChatRiddleCategoriesItem(@Query("category_id") int id);

    @GET("chat/riddle/categories")
    Call<ApiResponse<List<ChatRiddleCategories>>> getChatRiddleCategories();

    /**
     * Despite the get prefix, this sends a form POST. The Java parameter seq_index is sent as
     * seq_id. Riddle records add the riddle id and a process_id to the session fields.
     */
    @FormUrlEncoded
    @POST("chat/riddle/{cartoon_id}/record")
    Call<ApiResponse<Object>> getChatRiddleRecord(@Path("cartoon_id") String cartoon_id,
                                                  @Field("id") String id,
                                                  @Field("session_id") String session_id,
                                                  @Field("process_id") String process_id,
                                                  @Field("seq_id") String seq_index,
                                                  @Field("text") String text,
                                                  @Field("type") String type);


    /**
     * Posts one chat turn for a cartoon as a form. The AIGC field name is sent exactly as written,
     * and seq_index again goes out as seq_id.
     */
    @FormUrlEncoded
    @POST("chat/{cartoon_id}/record")
    Call<ApiResponse<Object>> getChatRecord(@Path("cartoon_id") String cartoon_id,
                                            @Field("session_id") String session_id,
                                            @Field("seq_id") String seq_index,
                                            @Field("text") String text,
                                            @Field("type") String type,
                                            @Field("AIGC") String AIGC);

    /**
     * Partner records add an item id and two breakpoint fields, video_breakpoint and
     * prompt_breakpoint, to the usual session, sequence, text and type fields.
     */
    @FormUrlEncoded
    @POST("chat/partner/{cartoon_id}/record")
    Call<ApiResponse<Object>> getChatWatchRecord(@Path("cartoon_id") String cartoon_id,
                                                 @Field("id") String id,
                                                 @Field("session_id") String session_id,
                                                 @Field("seq_id") String seq_index,
                                                 @Field("text") String text,
                                                 @Field("type") String type,
                                                 @Field("video_breakpoint") String video_breakpoint,
                                                 @Field("prompt_breakpoint") String prompt_breakpoint);

    @GET("chat/env")
    Call<ApiResponse<ChatEnvModel>> getChatEnv();

    @POST("chat/rtc/start")
    Call<ApiResponse<ChatVoiceResModel>> startVoiceChat(@Body ChatVoiceReqModel reqModel);

    @POST("chat/rtc/update")
    Call<ApiResponse<ChatVoiceResModel>> updateVoiceChat(@Body ChatVoiceReqModel reqModel);

    @POST("chat/rtc/stop")
    Call<ApiResponse<ChatVoiceResModel>> stopVoiceChat(@Body ChatVoiceReqModel reqModel);

    @POST("chat/rtc/token")
    Call<ApiResponse<ChatRtcTokenResponse>> rtcToken(@Body ChatRtcTokenReqModel reqModel);

    /**
     * Lists RTC records for one room_id.
     */
    @GET("chat/rtc/records")
    Call<ApiResponse<List<ChatRtcRecordModel>>> getChatRtcRecords(@Query("room_id") String room_id);

    /**
     * The caller fills both the raw content and its SHA-256 field; nothing here computes or checks
     * the hash.
     */
    @FormUrlEncoded
    @POST("chat/token")
    Call<ApiResponse<ChatSignModel>> getChatSign(@Field("content_raw") String content_raw, @Field("content_sha256") String content_sha256);

    /**
     * POST with no parameters and no body. Its data is untyped.
     */
    @POST("mmd/check")
    Call<ApiResponse<Object>> getMengMengDaCheck();
}
