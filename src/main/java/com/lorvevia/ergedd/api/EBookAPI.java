/*
 * Retrofit call that fetches one page of audio books, chosen by page number.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.AudioBookResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EBookAPI {

    @GET("audio_books")
    Call<ApiResponse<AudioBookResp>> requestAudioBookList(@Query("page") int page);
}
