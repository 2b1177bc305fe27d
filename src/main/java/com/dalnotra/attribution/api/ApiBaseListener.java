package com.dalnotra.attribution.api;

import com.dalnotra.attribution.model.AttributionApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unwraps the response envelope: an HTTP 2xx answer whose envelope reports success hands its data
 * to onApiSuccess (the data may be null); anything else ends in onApiFailure with a reason.
 */
public abstract class ApiBaseListener<T> implements Callback<AttributionApiResponse<T>> {

    public abstract void onApiSuccess(T model);

    public abstract void onApiFailure(String error);

    @Override
    public void onResponse(Call<AttributionApiResponse<T>> call, Response<AttributionApiResponse<T>> response) {
        AttributionApiResponse<T> body = response.body();
        if (response.isSuccessful() && body != null && body.isSuccess()) {
            onApiSuccess(body.getData());
        } else if (body != null) {
            onApiFailure(body.getMessage());
        } else {
            onApiFailure("http " + response.code());
        }
    }

    @Override
    public void onFailure(Call<AttributionApiResponse<T>> call, Throwable t) {
        onApiFailure(String.valueOf(t.getMessage()));
    }
}
