/*
 * Retrofit interface for home feeds, video and album details, play sources, recommendations,
 * security tags and the tablet's remaining play time.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.HomeRecommendInfo;
import com.lorvevia.ergedd.data.HomeRecommendInfoItem;
import com.lorvevia.ergedd.data.VideoWarnModel;
import com.lorvevia.ergedd.data.pad.PadRemainModel;
import com.lorvevia.ergedd.data.pad.PlayTimeRecord;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.RecommendInfoEntity;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VideoAPI {
    /**
     * max-age=28800 lets a cached answer be reused for 8 hours; the adapters' cache interceptors
     * copy this request header onto the response when online.
     */
    @GET("home_items")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<HomeItem[]>> homeItems(@Query("type") int type,
                                            @Query("channel") String channel,
                                            @Query("offset") int offset, @Query("limit") int limit, @Query("sensitive") long sensitive, @Query("uid") int uid);


    /**
     * "force-network:true" is the header RetrofitWishAdapter checks to skip the cache even though
     * max-age is set.
     */
    @GET("recommend/home-choices")
    @Headers({"Cache-Control: public, max-age=28800", "force-network:true"})
    Call<ApiResponse<HomeItem[]>> homeItems_C(@Query("type") int type,
                                            @Query("channel") String channel,
                                            @Query("page") int page, @Query("limit") int limit, @Query("sensitive") long sensitive, @Query("uid") int uid,
                                            @Query("age") String age,
                                            @Query("sex") String sex,
                                            @Query("age_limit") String age_limit);
    /**
     * Takes the id as a String, while the other video endpoints take an int.
     */
    @GET("videos/{video_id}")
    Call<ApiResponse<VideoModel>> video(@Path("video_id") String video_id);

    @GET("videos/{video_id}/album")
    @Headers("Cache-Control: public, max-age=28800")
    Call<ApiResponse<Album>> getAlbumByVideoId(@Path("video_id") int videoId, @Query("sensitive") long sensitive, @Query("area") String area);

    @GET("videos/{video_id}/play_info")
    Call<ApiResponse<PlayInfo>> getPlayInfo(@Path("video_id") int id, @Query("quality") String quality, @Query("codec") String codec);

    @GET("videos/{videoId}/sources")
    Call<ApiResponse<PlayInfo>> getPlaySource(@Path("videoId") int videoId, @Query("exclude_types") String exclude_types, @Query("codec") String codec);

    /**
     * Relative path, so it resolves under the client's base URL, e.g. ".../api/" plus
     * "v1/play/video/rec/12".
     */
    @GET("v1/play/video/rec/{video_id}")
    Call<ApiResponse<List<RecommendInfoEntity>>> getRecommendList(@Path("video_id") String video_id, @Query("uid") String uid);

    @GET("v2/home_choice/p3")
    Call<ApiResponse<List<HomeRecommendInfoItem>>> getGridAlbumItems(@Query("uid") String uid, @Query("abValue") String abValue);

    @GET("v1/index/albums")
    Call<ApiResponse<HomeRecommendInfo>> getHomeBannerDataList(@Query("uid") String uid, @Query("abVal") String abVal, @Query("age") String age,
                                                               @Query("sex") String sex, @Query("age_limit") String age_limit);

    /**
     * no-store keeps this remaining-time answer out of the disk cache, so each call gets a fresh
     * value.
     */
    @Headers("Cache-Control:no-store")
    @GET("pad/duration/remain")
    Call<ApiResponse<PadRemainModel>> getPadRemainModel();

    @GET("albums/{album_id}/security_tags")
    Call<ApiResponse<VideoWarnModel>> getSecurityTags(@Path("album_id") String albumId, @Query("area") String area);

    /**
     * Form-encoded POST; duration goes in the body as a long.
     */
    @FormUrlEncoded
    @POST("pad/duration/record")
    Call<ApiResponse<PlayTimeRecord>> submitPadRemainModel(@Field("duration") long duration);

    @GET("index/albums")
    Call<ApiResponse<HomeRecommendInfo>> getHomeData(@Query("tag") String tag);
}
