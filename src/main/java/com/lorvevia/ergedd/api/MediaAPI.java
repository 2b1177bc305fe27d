/*
 * Block-list calls. Form-encoded POSTs add or revoke one media id under a type string, and a GET
 * returns all blocked ids. Another POST checks one album id for a uid, and a GET lists blocked
 * sources filtered by a type query value.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.ShieldIdsBean;
import com.lorvevia.ergedd.data.shield.BlockBean;
import com.lorvevia.ergedd.data.shield.ShieldStatus;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MediaAPI {

    /**
     * The type codes are kept as strings so they can go straight into the String type field or
     * query. The four values are distinct, running from 1 to 4.
     */
    String VIDEO_ALBUM_TYPE = "1";
    String VIDEO_TYPE = "2";
    String AUDIO_ALBUM_TYPE = "3";
    String AUDIO_TYPE = "4";


    @FormUrlEncoded
    @POST("block/revoke")
    Call<ApiResponse<Object>> removeBlockId(
            @Field("type") String type,
            @Field("media_id") String blockId
    );

    @FormUrlEncoded
    @POST("block/resume")
    Call<ApiResponse<Object>> addBlockId(
            @Field("type") String type,
            @Field("media_id") String blockId
    );

    @GET("block/items")
    Call<ApiResponse<ShieldIdsBean>> getBlockIds();

    /**
     * This is the only call here that posts a uid; the others send no user field.
     */
    @FormUrlEncoded
    @POST("album/block/check")
    Call<ApiResponse<ShieldStatus>> checkBlock(
            @Field("uid") String uid,
            @Field("aid") String aid
    );


    @GET("block/source")
    Call<ApiResponse<List<BlockBean>>> queryAllBlocks(@Query("type") String blockType);
}
