/*
 * Declares one parameterless GET that returns LocationData wrapped in ApiResponse.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.data.LocationData;

import retrofit2.Call;
import retrofit2.http.GET;

public interface LocationAPI {

    @GET("ip/check/overseas")
    Call<ApiResponse<LocationData>> getOverseas();

}
