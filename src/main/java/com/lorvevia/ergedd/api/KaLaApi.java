/*
 * Retrofit declarations for the karaoke endpoints: music listing and detail, reels (list, detail,
 * like, comment, delete, publish), reel comment strings, configuration, the upload token, and
 * period-scoped activity lists and rankings. Every call returns an ApiResponse wrapper. The paged
 * calls take page and limit query values, and each {id} or {period_id} path segment is filled from
 * the argument of the same name. Publishing and deleting send a RequestBody that the caller
 * builds, so the body layout and content type are set by the caller, not here.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.UpLoadTokenInfoNoLoginModel;
import com.lorvevia.ergedd.data.kala.KaLaActModel;
import com.lorvevia.ergedd.data.kala.KaLaAwardModel;
import com.lorvevia.ergedd.data.kala.KaLaComConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaKingModel;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaRankModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface KaLaApi {

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null, so a null
     * categoryId sends only page and limit.
     */
    @GET("karaoke/musics")
    Call<ApiResponse<List<KaLaModel>>> getKaLaList(@Query("page") int page,
                                                   @Query("limit") int limit,
                                                   @Query("category_id") String categoryId
    );

    @GET("karaoke/music/{id}")
    Call<ApiResponse<KaLaModel>> getKaLaInfo(@Path("id") String id);

    /**
     * A POST with no body and no form encoding; the reel id travels only in the path.
     */
    @POST("karaoke/reel/{id}/like")
    Call<ApiResponse<Object>> likeWork(@Path("id") String id
    );

    @GET("karaoke/reels")
    Call<ApiResponse<List<KaLaWorkModel>>> getKaLaWorkList(
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("karaoke/reel/{id}")
    Call<ApiResponse<KaLaWorkModel>> getKaLaWorkInfo(@Path("id") String id
    );

    /**
     * The reel id goes in the path and comment_id goes as a form field, so this call needs form
     * encoding.
     */
    @FormUrlEncoded

    @POST("karaoke/reel/{id}/comment")
    Call<ApiResponse<Object>> commentWork(@Path("id") String id, @Field("comment_id") String comment_id
    );


    /**
     * Unlike the other reel calls, the target id is not a path segment. It must be inside the
     * caller-built RequestBody, which also carries the content type.
     */
    @POST("karaoke/delete/reel")
    Call<ApiResponse<Object>> deleteWork(@Body RequestBody media_id
    );

    /**
     * Returns the reel's comments as plain strings rather than model objects, with no paging
     * parameters.
     */
    @GET("karaoke/reel/{id}/comments")
    Call<ApiResponse<List<String>>> getKaLaDanMu(
            @Path("id") String id
    );

    @GET("karaoke/config")
    Call<ApiResponse<KaLaConfigModel>> getKaLaConfig(
    );

    @POST("karaoke/publish")
    Call<ApiResponse<KaLaWorkModel>> publishWork(@Body RequestBody Info
    );

    /**
     * timestamp, unique and sign are sent as query values exactly as given; the caller must
     * produce a matching sign.
     */
    @GET("karaoke/upload_token")
    Call<ApiResponse<UpLoadTokenInfoNoLoginModel>> getFileUpToken(@Query("timestamp") long timestamp, @Query("unique") String unique, @Query("sign") String sign);

    /**
     * period_id is a path segment here but a query value in getKaLaHotWorkList and
     * getKaLaKingList, so the same value is placed differently for each call. A null nav_id is
     * dropped from the URL.
     */
    @GET("karaoke/act/{period_id}/musics")
    Call<ApiResponse<List<KaLaActModel>>> getKaLaActList(@Path("period_id") String period_id,
                                                         @Query("page") int page,
                                                         @Query("limit") int limit,
                                                         @Query("nav_id") String nav_id
    );

    @GET("karaoke/act/{period_id}/main")
    Call<ApiResponse<KaLaComConfigModel>> getKaLaActConfig(@Path("period_id") String period_id);

    /**
     * music_id is a primitive int, so it is always in the query. A null period_id, by contrast, is
     * dropped.
     */
    @GET("karaoke/act/reel_singer")
    Call<ApiResponse<List<KaLaRankModel>>> getKaLaHotWorkList(
            @Query("period_id") String period_id,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("music_id") int music_id
    );

    @GET("karaoke/act/top_singer")
    Call<ApiResponse<KaLaKingModel>> getKaLaKingList(
            @Query("period_id") String period_id,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Unlike the other paged calls, this one returns a single KaLaAwardModel instead of a List.
     */
    @GET("karaoke/act/{period_id}/awards")
    Call<ApiResponse<KaLaAwardModel>> getKaLaRecWorkList(
            @Path("period_id") String period_id,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("type") String type
    );

}
