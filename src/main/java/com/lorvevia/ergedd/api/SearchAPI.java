/*
 * Retrofit declarations for search: the full keyword search, paged follow-ups for each media type,
 * suggestions, hot keywords and categories, recommended audio and video albums, the chat search
 * tool, and a report of search data. The four paged variants hit the same search/more path with
 * identical parameters and differ only in the element model that the response is parsed into, so
 * the caller has to pair each method with the matching media_type.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.SearchThinkRecommendInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioRecommendModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.search.HotClassifyModel;
import com.lorvevia.ergedd.data.search.SearchHotModel;
import com.lorvevia.ergedd.data.search.SearchRecommendAudioModel;
import com.lorvevia.ergedd.data.search.SearchRecommendVideoModel;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Search calls (RetrofitAdapter). searchAction answers the raw envelope, whose data holds the
 * lists albums, videos, audios, cartoons and playlists; the searchMoreList calls page one of them,
 * chosen by media_type ("videos", "albums", "audios", "playlists").
 */
public interface SearchAPI {

    /**
     * Returns the unparsed ResponseBody, so the caller must read the JSON itself and close the
     * body.
     */
    @GET("search")
    Call<ResponseBody> searchAction(@Query("keyword") String keyword, @Query("request_id") String requestId);

    /**
     * offset and limit pick a window of the result list. For example, offset 20 with limit 20 asks
     * for the third page of twenty. Use media_type "videos" here, because another type would be
     * parsed into VideoModel.
     */
    @GET("search/more")
    Call<ApiResponse<List<VideoModel>>> searchMoreListVideo(@Query("keyword") String keyword, @Query("request_id") String requestId,
                                                            @Query("offset") int offset, @Query("limit") int limit, @Query("media_type") String mediaType);

    /**
     * The same query with each entry parsed as an Album, paired with media_type "albums".
     */
    @GET("search/more")
    Call<ApiResponse<List<Album>>> searchMoreListAlbum(@Query("keyword") String keyword, @Query("request_id") String requestId,
                                                       @Query("offset") int offset, @Query("limit") int limit, @Query("media_type") String mediaType);

    /**
     * The same query with each entry parsed as a SearchAudioAlbumModel.
     */
    @GET("search/more")
    Call<ApiResponse<List<SearchAudioAlbumModel>>> searchMoreListAudioAlbum(@Query("keyword") String keyword, @Query("request_id") String requestId,
                                                                            @Query("offset") int offset, @Query("limit") int limit, @Query("media_type") String mediaType);

    /**
     * The same query with each entry parsed as an AudioModel.
     */
    @GET("search/more")
    Call<ApiResponse<List<AudioModel>>> searchMoreListAudio(@Query("keyword") String keyword, @Query("request_id") String requestId,
                                                            @Query("offset") int offset, @Query("limit") int limit, @Query("media_type") String mediaType);

    /**
     * count is sent as the number of suggestions wanted for the keyword.
     */
    @GET("search/suggest")
    Call<ApiResponse<SearchThinkRecommendInfo>> getSearchThinkRecommend(@Query("keyword") String keyword, @Query("count") int count);

    /**
     * Takes no parameters and returns a list of hot keywords.
     */
    @GET("search/hot_keywords")
    Call<ApiResponse<List<SearchHotModel>>> getRecommendKeyData();

    /**
     * Returns a single HotClassifyModel rather than a list.
     */
    @GET("search/hot_classify")
    Call<ApiResponse<HotClassifyModel>> getHotClassifyData();

    /**
     * latest is passed through as a string chosen by the caller.
     */
    @GET("search/recommend/audios")
    Call<ApiResponse<SearchRecommendAudioModel>> getRecommendAudioAlbumData(@Query("latest") String latest);

    /**
     * Takes the same latest parameter as the audio variant.
     */
    @GET("search/recommend/videos")
    Call<ApiResponse<SearchRecommendVideoModel>> getRecommendVideoAlbumData(@Query("latest") String latest);

    /**
     * The data is an array rather than a List, and type is a number passed through unchanged.
     */
    @GET("audio/recommend")
    Call<ApiResponse<AudioRecommendModel[]>> getRecommendAudio(@Query("type") int type);

    /**
     * The AI chat's search tool.
     */
    @GET("search/chat")
    Call<ApiResponse<SearchModel>> searchActionModel(@Query("keyword") String content);

    /**
     * The raw ApiResponse leaves the data untyped; all eight fields are strings that the caller
     * supplies and that are sent form-encoded.
     */
    @FormUrlEncoded
    @POST("search/report")
    Call<ApiResponse> reportSearchData(@Field("ver") String ver, @Field("device_id") String deviceId, @Field("brand") String brand,
                                       @Field("model") String model, @Field("resolution") String resolution, @Field("imei") String imei,
                                       @Field("mac") String mac, @Field("data") String data);
}
