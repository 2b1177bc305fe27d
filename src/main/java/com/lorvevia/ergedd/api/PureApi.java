/*
 * Makes a single GET to a caller-supplied URL and returns the raw body unparsed.
 */
package com.lorvevia.ergedd.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface PureApi {

    @GET
    Call<ResponseBody> requestUrl(@Url String url);
}
