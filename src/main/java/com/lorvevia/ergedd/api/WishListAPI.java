/*
 * Retrofit declarations for the goods wish list (add, state, mark as read, delete, list and
 * detail) and for goods and partner albums, with their paged video lists, settings, device
 * registration and sharing.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.AoFeiConfig;
import com.lorvevia.ergedd.data.ShareAoFeiBean;
import com.lorvevia.ergedd.data.commodity.WishDeleteData;
import com.lorvevia.ergedd.data.commodity.WishListData;
import com.lorvevia.ergedd.data.commodity.WishListDetail;
import com.lorvevia.ergedd.data.commodity.WishListModel;
import com.lorvevia.ergedd.data.commodity.WishState;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderModule;
import com.lorvevia.ergedd.data.video.VideoModel;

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

/**
 * The goods wish list and the goods albums. The wish-list and goods calls go through
 * RetrofitWishAdapter, the partner calls (getTakeGoodsAlbum, getAoFei*, registerDevice,
 * shareAoFei) and getTakeGoodsSetting also through RetrofitAoFeiAdapter.
 */
public interface WishListAPI {

    /**
     * goods_id is sent as a form field.
     */
    @FormUrlEncoded
    @POST("wish/add")
    Call<ApiResponse<WishListModel>> addWishList(@Field("goods_id") String id);

    /**
     * goods_id is sent as a query parameter.
     */
    @GET("wish/state")
    Call<ApiResponse<WishState>> getGoodsState(@Query("goods_id") String id);

    /**
     * A POST with no body whose data is an untyped Object.
     */
    @POST("wish/read")
    Call<ApiResponse<Object>> readWishList();

    /**
     * The caller builds the form (goods_id).
     */
    @POST("wish/delete")
    Call<ApiResponse<WishDeleteData>> removeTakeGoods(@Body RequestBody body);

    @GET("wish/list")
    Call<ApiResponse<WishListData>> wishListData();

    @GET("wish/detail")
    Call<ApiResponse<WishListDetail>> wishListDetail(@Query("goods_id") String id);

    @GET("goods/albums3")
    Call<ApiResponse<List<TakeGoodsAlbumHeaderListModule>>> albums3();

    @GET("goods/icon_albums")
    Call<ApiResponse<List<TakeGoodsAlbumHeaderListModule>>> iconAlbums();

    @GET("goods/setting")
    Call<ApiResponse<TakeGoodsAlbumHeaderModule>> getTakeGoodsSetting();

    /**
     * {id} in the path is replaced by the album id, and page and size select the page of videos,
     * which is returned as an array.
     */
    @GET("goods/albums/{id}/videos")
    Call<ApiResponse<VideoModel[]>> getTakeGoodsList(@Path("id") String id, @Query("page") int page, @Query("size") int size);

    /**
     * Returns an array, while albums3 and iconAlbums return Lists of the same type.
     */
    @GET("goods/albums")
    Call<ApiResponse<TakeGoodsAlbumHeaderListModule[]>> getTakeGoodsAlbum();

    /**
     * Has the same shape as getTakeGoodsList under the partner path.
     */
    @GET("partner/albums/{id}/videos")
    Call<ApiResponse<VideoModel[]>> getAoFeiTakeGoodsList(@Path("id") String albumId, @Query("page") int page, @Query("size") int size);

    @GET("partner/setting")
    Call<ApiResponse<AoFeiConfig>> getAoFeiSetting();

    /**
     * A POST with no body or fields.
     */
    @POST("partner/device")
    Call<ApiResponse<Object>> registerDevice();

    /**
     * A POST with no body whose data is a ShareAoFeiBean.
     */
    @POST("partner/share")
    Call<ApiResponse<ShareAoFeiBean>> shareAoFei();
}
