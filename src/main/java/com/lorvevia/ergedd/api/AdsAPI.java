/*
 * Retrofit call that fetches the app's ad configuration as a raw, unparsed body, selected by stage
 * and area code.
 */
package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdsAPI {

    @GET("v2/ads/app/config")
    Call<ResponseBody> getAdConfigs(@NonNull @Query("stage") String stage, @NonNull @Query("areacode") String areaCode);
}
