/*
 * Two GET calls: one fixed path parsed into ApiResponse<IPData>, and one to a caller-given URL
 * that returns the body unparsed.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.IPData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IpAPI {

    @GET("ip/get")
    Call<ApiResponse<IPData>> requestErgeddUrl();

    @GET
    Call<ResponseBody> requestUrl(@Url String url);
}
