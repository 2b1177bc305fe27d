/*
 * Declares the Retrofit calls for albums, category tabs, song channels, purchases and brand pages.
 * Each returns a Call whose body is the shared ApiResponse envelope, so a BaseApiListener can act
 * as its callback. Most list reads send a Cache-Control request header that allows a cached reply
 * up to 28800 seconds (8 hours) old. Category and album lists page by offset and limit, while the
 * cooper brand lists page by page and limit. The path user/my_media is read by two methods into
 * different result types, one filtered by data_type and one with no filter.
 */
package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExpired;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.data.PurchasedAlbumInfo;
import com.lorvevia.ergedd.data.WXOrderInfo;
import com.lorvevia.ergedd.data.friend.FriendModel;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandConfig;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3ConfigModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3Model;
import com.lorvevia.ergedd.data.tiktok.TikTokModel;
import com.lorvevia.ergedd.data.video.SongAlbumHeadBean;
import com.lorvevia.ergedd.data.video.SongHeadBean;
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

public interface AlbumAPI {

    /**
     * Uses the same path as getAlbumIsExpired below, so one server reply is mapped to Album here
     * and to AlbumExpired there. It differs from getAlbumById, which uses the plural
     * albums/{album_id} path, takes a String id and sends the cache header.
     */
    @GET("album/{albumId}")
    Call<ApiResponse<Album>> getAlbumInfo(@NonNull @Path("albumId") int albumId);

    /**
     * 专辑内是否过期
     */
    @GET("album/{albumId}")
    Call<ApiResponse<AlbumExpired>> getAlbumIsExpired(@NonNull @Path("albumId") int albumId);

    /**
     * 专辑分类
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("top/nav")
    Call<ApiResponse<List<CategoryTabBean>>> getAlbumCategories(@NonNull @Query("type") int type, @Query("age_limit") int age);

    /**
     * Takes the same type and age_limit queries as getAlbumCategories but reads top/other_nav, and
     * allows the same 8-hour cached reply.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("top/other_nav")
    Call<ApiResponse<List<CategoryTabBean>>> getOtherAlbumCategories(@NonNull @Query("type") int type, @Query("age_limit") int age);

    /**
     * 拉取某个分类的专辑列表
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories/{album_category_id}/albums")
    Call<ApiResponse<Album[]>> getAlbumByCategoryId(@NonNull @Path("album_category_id") int albumCategoryId, @Nullable @Query("channel") String channel,
                                                    @NonNull @Query("offset") int offset, @NonNull @Query("limit") int limit, @NonNull @Query("sensitive") long sensitive,
                                                    @NonNull @Query("area") String area, @NonNull @Query("uid") int uid, @NonNull @Query("app_version") int appVersion,
                                                    @NonNull @Query("age_limit") int age_limit);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("category/channel")
    Call<ApiResponse<List<SongHeadBean>>> getSongHeader(@NonNull @Query("type") String type);

    /**
     * Shares the category/channel path with getSongHeader, with one numeric id inserted before
     * /albums.
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("category/channel/{id}/albums")
    Call<ApiResponse<SongAlbumHeadBean>> getSongAlbumHeader(@NonNull @Path("id") int id);

    @Headers("Cache-Control: public, max-age=28800")
    @GET("album_categories/{album_category_id}/other_albums")
    Call<ApiResponse<Album[]>> getOtherAlbumByCategoryId(@NonNull @Path("album_category_id") int albumCategoryId, @Nullable @Query("channel") String channel,
                                                         @NonNull @Query("offset") int offset, @NonNull @Query("limit") int limit, @NonNull @Query("sensitive") long sensitive,
                                                         @NonNull @Query("area") String area, @NonNull @Query("uid") int uid, @NonNull @Query("app_version") int appVersion
            , @NonNull @Query("age_limit") int age_limit);

    /**
     * 获取专辑详情
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/{album_id}")
    Call<ApiResponse<Album>> getAlbumById(@NonNull @Path("album_id") String albumId);

    /**
     * 获取专辑里带插片广告的视频列表
     */
    @Headers("Cache-Control: public, max-age=28800")
    @GET("albums/{album_id}/videos")
    Call<ApiResponse<VideoModel[]>> getAlbumVideosWithAD(@NonNull @Path("album_id") int albumId, @Nullable @Query("channel") String channel,
                                                         @NonNull @Query("offset") int offset, @NonNull @Query("limit") int limit, @NonNull @Query("sensitive") long sensitive, @NonNull @Query("area") String area);

    /**
     * 用户专辑购买过的记录
     *
     * @param dataType album
     */
    @GET("user/my_media")
    Call<ApiResponse<List<PurchasedAlbumInfo>>> getMyPurchasedList(@NonNull @Query("data_type") String dataType);

    /**
     * 专辑订单提交
     */
    @FormUrlEncoded
    @POST("user/buy_media")
    Call<ApiResponse<WXOrderInfo>> purchase(@Field("uid") String uid, @Field("data_type") String dataType, @Field("data_id") int dataId, @Field("money") String money);


    /**
     * 专辑订单查询状态
     */
    @GET("user/query_media/{orderid}")
    Call<ApiResponse<OrderResult>> queryPurchase(@Path("orderid") String orderId);

    /**
     * 用户专辑订单购买记录
     */
    @GET("user/my_media")
    Call<ApiResponse<List<OrderResult>>> queryRecord();

    /**
     * 热搜接口
     */
    @GET("explore/rc")
    Call<ApiResponse<List<TikTokModel>>> getTikTok(@NonNull @Query("keywords") String keyWords);

    /**
     * Pages by offset and limit like the category lists and adds uid, but sends no Cache-Control
     * header.
     */
    @GET("albums/charged")
    Call<ApiResponse<List<Album>>> getEmptyPurchasedRecommendList(@Query("offset") int offset, @Query("limit") int limit, @Query("uid") int uid);

    @GET("home_brands/{id}")
    Call<ApiResponse<FriendModel>> getHomeBrands(@Path("id") String id);

    /**
     * Items are typed as FriendModel's nested PastTopicsModule, the model class that getHomeBrands
     * also returns.
     */
    @GET("history_home_brands")
    Call<ApiResponse<List<FriendModel.PastTopicsModule>>> getPastTopics();

    /**
     * 口袋推荐品牌馆
     **/
    @GET("cooper/brands")
    Call<ApiResponse<List<FriendV3Model>>> getFriendV3List(@Query("page") int page, @Query("limit") int limit);

    //口袋推荐品牌馆总头
    @GET("cooper/recommend")
    Call<ApiResponse<FriendV3ConfigModel>> getFriendV3Config();

    /**
     * Reads the header for one brand. getFriendBrandList uses the same {id} and pages by a page
     * number, not by an item offset as the album lists do.
     */
    @GET("cooper/brand/{id}")
    Call<ApiResponse<FriendBrandConfig>> getFriendBrandConfig(@Path("id") String id);

    //口袋推荐品牌单列表页
    @GET("cooper/brand/{id}/items")
    Call<ApiResponse<List<FriendBrandModel>>> getFriendBrandList(@Path("id") String id, @Query("page") int page, @Query("limit") int limit);

}
