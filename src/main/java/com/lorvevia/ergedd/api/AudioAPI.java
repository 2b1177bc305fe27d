/*
 * Retrofit calls for single audio items, playlists, scene and category headers, category playlists
 * and recommendations, each wrapped in the ApiResponse envelope. getCategoryAlbums sends tags as a
 * repeated array query, so tags "a" and "b" become tags[]=a&tags[]=b. Calls with no tags send
 * none.
 */
package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.audio.AudioCategoryBean;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.audio.AudioSceneBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AudioAPI {
    /**
     * Audio ids are ints in the path, while playlists, scenes and categories use String ids.
     */
    @GET("audios/{audioId}")
    Call<ApiResponse<AudioModel>> audio(@NonNull @Path("audioId") int audioId);

    @GET("audio_playlists/{playlistId}")
    Call<ApiResponse<AudioPlaylistModel>> playlist(@NonNull @Path("playlistId") String playlistId);

    /**
     * 有声书的 header 信息
     */
    @GET("audio/player/scene/{id}/albums")
    Call<ApiResponse<AudioSceneBean>> audioScene(@NonNull @Path("id") String id);

    //有声书的 中间栏
    @GET("audio/category/channel/{id}/albums")
    Call<ApiResponse<AudioCategoryBean>> getCategoryAlbums(@NonNull @Path("id") String id, @NonNull @Query("page") int page, @NonNull @Query("limit") int limit, @Query("tags[]") String... tags);

    /**
     * 有声书
     * 拉取某个分类的有声书列表
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("audio_categories/{audioCategoryId}/playlists")
    Call<ApiResponse<List<AudioPlaylistModel>>> getPlaylistsByCategoryId(@NonNull @Path("audioCategoryId") String audioCategoryId, @Nullable @Query("channel") String channel,
                                                                         @NonNull @Query("offset") int offset, @NonNull @Query("limit") int limit, @NonNull @Query("sensitive") long sensitive, @NonNull @Query("area") String area);


    /**
     * Both recommendation reads return playlists. This one takes the category in the path, and
     * getRecommend2 takes nav_id as a query.
     */
    @GET("audio_categories/{audioCategoryId}/recommend")
    Call<ApiResponse<List<AudioPlaylistModel>>> getRecommend(@NonNull @Path("audioCategoryId") String audioCategoryId);


    @GET("audio/category/channel")
    Call<ApiResponse<List<AudioPlaylistModel>>> getRecommend2(@Query("nav_id") String nav_id);

    /**
     * The Java parameter audioCategoryId is sent under the query name id. Results may come from a
     * cached reply up to 8 hours old.
     */
    @Headers({"Cache-Control: public, max-age=28800"})
    @GET("recommend/audio-play/audio-album")
    Call<ApiResponse<List<AudioPlaylistModel>>> getRecommendAudioAlbum(@Query("id") int audioCategoryId, @Query("album_id") int albumId, @Query("sensitive") long sensitive);

}
