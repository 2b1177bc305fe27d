package com.lorvevia.ergedd.api;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.data.abtest.ABConfig;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ABTestAPI {

    /**
     * Resolved against the base URL, which is the host root.
     */
    @POST("api/v1/ab_test_groups")
    Call<ApiResponse<List<ABConfig>>> getABConfig(@NonNull @Body RequestBody body);
}
