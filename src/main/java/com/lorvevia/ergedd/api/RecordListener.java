/*
 * Retrofit callback for RecordResponse replies that reduces every outcome to onApiSuccess or
 * onApiFailure. When both the HTTP status and the body status are 2xx, it passes on the record,
 * which may be null, and then hands any server message to getMessage. Any other reply becomes an
 * ApiErrorMessage built from the parsed body, the error body or the localized network-error
 * string. Exceptions thrown by onApiSuccess are caught and reported through onApiFailure, so a
 * subclass can get both calls for one response.
 */
package com.lorvevia.ergedd.api;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.util.JSONUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RecordListener<T> implements Callback<RecordResponse<T>> {

    public RecordListener() {
    }

    public abstract void onApiSuccess(T data);

    public abstract void onApiFailure(ApiErrorMessage apiError);

    /**
     * Optional hook, empty by default. It runs after onApiSuccess when the body has a non-null
     * message, and never on failure.
     */
    public void getMessage(String msg) {

    }

    @Override
    public void onFailure(Call<RecordResponse<T>> call, Throwable t) {
        // Transport, timeout and conversion failures all map to code 0 with the localized
        // network-error text. The Throwable itself is not passed on.
        onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
    }

    @Override
    public void onResponse(Call<RecordResponse<T>> call, Response<RecordResponse<T>> response) {
        // The checks run left to right, so body() is known to be non-null before isSuccess reads
        // its status. Example: HTTP 200 with body status 500 fails here and goes to the else
        // branch.
        if (response != null && response.body() != null && response.isSuccessful() && response.body().isSuccess()) {
            if (response.body().getData() != null) {
                try {
                    onApiSuccess(response.body().getData());
                } catch (Exception e) {
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                }
            } else {
                // A success with no record still reaches onApiSuccess, with null, so subclasses
                // must accept null data.
                try {
                    onApiSuccess(null);
                } catch (Exception e) {
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                }
            }
            if (response.body().getMessage() != null) {
                getMessage(response.body().getMessage());
            }
        } else {
            try {
                // For a 2xx HTTP response whose body status is not 2xx, errorBody() is null, so the
                // status and message are taken from the parsed body instead.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    String bodyMessage = response.body().getMessage();
                    onApiFailure(new ApiErrorMessage(response.body().status, bodyMessage == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : bodyMessage));
                } else {
                    // For a non-2xx HTTP reply, the error body is parsed as ApiResponse only for
                    // its message, and the HTTP code becomes the error code. A null response, or a
                    // 2xx reply with a null body, has no errorBody; the resulting exception lands
                    // in the catch below.
                    ApiResponse<Object> apiResponse = JSONUtil.toObject(response.errorBody().string(), ApiResponse.class);
                    onApiFailure(new ApiErrorMessage(response.code(), apiResponse == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : apiResponse.message));
                }
            } catch (Exception e) {
                // The nested try keeps an exception thrown by the subclass's onApiFailure from
                // escaping the callback.
                try {
                    onApiFailure(new ApiErrorMessage(0, AppContext.getApplication().getResources().getString(R.string.message_network_error)));
                } catch (Exception ex) {

                }
            }
        }

    }
}
