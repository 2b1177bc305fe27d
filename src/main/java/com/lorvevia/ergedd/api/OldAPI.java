/*
 * Declares one form-encoded POST that fetches a playlist's audio records inside the RecordResponse
 * envelope, paged by offset and limit.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.AudioRecord;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OldAPI {

    /**
     * The fixed Cache-Control header marks replies cacheable for 28800 s, which is 8 hours. The
     * page argument is sent under the name offset. area goes in the query string, while the other
     * values are form fields.
     */
    @FormUrlEncoded
    @Headers("Cache-Control: public, max-age=28800")
    @POST("getAudioByPlaylistId")
    Call<RecordResponse<AudioRecord>> requestAllAudioByPlayListId(
            @Field("apid") int aid,
            @Field("offset") int page,
            @Field("limit") int limit,
            @Field("sensitive") long sensitive,
            @Query("area") String area
    );

}
