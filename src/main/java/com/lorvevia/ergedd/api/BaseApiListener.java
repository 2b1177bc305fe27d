/*
 * Turns a Retrofit result for an ApiResponse envelope into calls to onApiSuccess or onApiFailure,
 * with failures carried as an ApiErrorMessage of a numeric code and text. On an HTTP success it
 * drops any HttpCacheManager entry for the request URL, then checks the envelope's success flag.
 * Business successes also feed the next-offset and message hooks and update shared ad state in
 * AppPreferences, clearing the daily ad counters when the server's day changes. Some business
 * codes log the user out before the failure is reported.
 */
package com.lorvevia.ergedd.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.stream.MalformedJsonException;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.TimeUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseApiListener<T> implements Callback<ApiResponse<T>> {

    /**
     * Codes in the -8xx range are produced on the client and are passed through ApiErrorMessage in
     * the same field as codes the server returns. The public ones can be compared by callers.
     */
    public static final int FAILED_OBJECT_NULL_CODE = -807;
    public static final int REQUEST_FAILED_TIMEOU_CODE = -808;

    private static final int REQUEST_EXCEPTION_CODE = -801;
    private static final int RESPONSE_NULL_CODE = -802;
    private static final int RESPONSE_BODY_NULL_CODE = -803;
    private static final int REQUEST_FAILED_DEBUG_CODE = -804;
    private static final int REQUEST_FAILED_RELEASE_CODE = -805;
    private static final int UNKONWN_CODE = -806;

    public abstract void onApiSuccess(final T data);

    public abstract void onApiFailure(ApiErrorMessage apiErrorMessage);

    /**
     * Hook that receives the envelope's next value after every business success, for paging. It
     * does nothing unless a subclass overrides it.
     */
    public void getOffset(int offset) {
    }

    /**
     * Hook that receives the envelope's message, and only when that message is non-null.
     */
    public void getMessage(String message) {

    }


    @Override
    public void onFailure(@NonNull Call<ApiResponse<T>> call, @NonNull Throwable throwable) {
        // A non-null throwable outside the branches below keeps its toString text and the code
        // -805. For example, an IllegalStateException is reported as -805 with that text.
        String message = throwable == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : throwable.toString();
        int code = REQUEST_FAILED_RELEASE_CODE;
        if (null != throwable) {
            // Timeouts are tested first because SocketTimeoutException is also an IOException. If
            // the order were reversed, timeouts would get -805 instead of -808.
            if (throwable instanceof SocketTimeoutException) {
                code = REQUEST_FAILED_TIMEOU_CODE;
                message = AppContext.getApplication().getResources().getString(R.string.message_network_error);
            } else if (throwable instanceof IOException) {
                message = AppContext.getApplication().getResources().getString(R.string.message_network_error);
            } else if (throwable instanceof MalformedJsonException) {
                message = AppContext.getApplication().getResources().getString(R.string.message_network_error);
            }
        }
        ApiErrorMessage apiErrorMessage = new ApiErrorMessage(code, message);
        onApiFailure(apiErrorMessage);
    }

    @Override
    public void onResponse(@NonNull Call<ApiResponse<T>> call, @NonNull final Response<ApiResponse<T>> response) {
        try {
            // isSuccessful means an HTTP status from 200 to 299. Business success is checked
            // separately, below.
            if (response != null && response.isSuccessful()) {

                try {
                    // The cache entry is keyed by the full request URL. Errors here are swallowed
                    // so that they never stop delivery of the response.
                    HttpCacheManager.sharedInstance().invalidate(call.request().url().url().toString());
                } catch (Exception e) {
                }

                // An empty 2xx body counts as success with null data. It returns early, so the
                // offset and message hooks are skipped.
                if (response.body() == null) {
                    onApiSuccess(null);
                    return;
                }

                if (response.body().isSuccess()) {
                    // Ad-day bookkeeping runs only for business successes, before data reaches the
                    // subclass.
                    setBannerStatus(call, response);
                    if (response.body().getData() != null) {
                        onApiSuccess(response.body().getData());
                    } else {
                        onApiSuccess(null);
                    }
                    // Runs after onApiSuccess, so a subclass sees the data before it sees the next
                    // offset.
                    getOffset(response.body().getNext());
                    if (null != response.body().getMessage()) getMessage(response.body().getMessage());
                } else {
                    // these codes end the current login
                    String originCode = response.body().getCode();
                    // Logout runs before onApiFailure, so the failure handler already sees the
                    // logged-out state.
                    if ("-101".equals(originCode) || "-102".equals(originCode) || "-103".equals(originCode) || "-104".equals(originCode) || "-2010".equals(originCode)) {
                        User.logout();
                    }
                    // An empty server code becomes -806. A non-numeric code makes Integer.parseInt
                    // throw; the outer catch then reports -801 with the parse error's message.
                    String code = TextUtils.isEmpty(originCode) ? String.valueOf(UNKONWN_CODE) : originCode;
                    String message = response.body().message;
                    ApiErrorMessage apiErrorMessage = new ApiErrorMessage(Integer.parseInt(code), TextUtils.isEmpty(message) ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : message);
                    onApiFailure(apiErrorMessage);
                }
            } else {
                if (response == null) {
                    ApiErrorMessage apiErrorMessage = new ApiErrorMessage(RESPONSE_NULL_CODE, AppContext.getApplication().getResources().getString(R.string.message_network_error));
                    onApiFailure(apiErrorMessage);
                    return;
                }
                ResponseBody responseBody;
                responseBody = response.errorBody();
                // With no error body, the HTTP status itself, such as 404, becomes the error code,
                // and the text is the generic network error.
                if (responseBody == null) {
                    ApiErrorMessage apiErrorMessage = new ApiErrorMessage(response.code(), AppContext.getApplication().getResources().getString(R.string.message_network_error));
                    onApiFailure(apiErrorMessage);
                    return;
                }
                // The error body is parsed as a raw ApiResponse only to take its message. The code
                // stays the HTTP status. Reading or parsing failures fall to the outer catch.
                ApiResponse apiResponse = JSONUtil.toObject(responseBody.string(), ApiResponse.class);
                ApiErrorMessage apiErrorMessage = new ApiErrorMessage(response.code(), apiResponse == null ? AppContext.getApplication().getResources().getString(R.string.message_network_error) : apiResponse.message);
                onApiFailure(apiErrorMessage);
            }
        } catch (Exception e) {
            // The catch also covers exceptions thrown from inside onApiSuccess or the hooks, which
            // are then reported to onApiFailure with -801.
            ApiErrorMessage apiErrorMessage = new ApiErrorMessage(REQUEST_EXCEPTION_CODE,
                    e.getMessage());
            onApiFailure(apiErrorMessage);
        }
    }

    /**
     * Applies only to URLs that start with either ErgeDD host from HostSetting. It compares the
     * server timestamp in seconds with the stored one: a stored value of 0 is replaced outright, a
     * different calendar day clears the daily ad data, and a different hour replaces the stored
     * time. For example, with a stored time in hour 23 and a response in hour 0 of the next day,
     * the data is cleared and the time is updated.
     */
    private void setBannerStatus(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        try {
            String url = call.request().url().url().toString();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith(HostSetting.url(RetrofitTestAdapter.ERGEDD_TEST_URL)) || url.startsWith(HostSetting.url(RetrofitTestAdapter.ERGEDD_URL))) {
                    long second = response.body().getTimestamp();
                    long localTime = AppPreferences.getInstance(AppContext.getApplication()).getAdBannerShowTime();
                    if (localTime == 0) {
                        AppPreferences.getInstance(AppContext.getApplication()).setAdBannerShowTime(second);
                    } else {
                        String serverDay = TimeUtils.formatBySecond(second, "yyyyMMdd");
                        String localDay = TimeUtils.formatBySecond(localTime, "yyyyMMdd");
                        if (!TextUtils.isEmpty(localDay)) {
                            if (!localDay.equals(serverDay)) {
                                cleanConfig();
                            }
                        }
                        // Any change of day also changes this hour string, so the stored time
                        // moves forward and cleanConfig runs only once per new day. Within the
                        // same hour, the first stored time is kept.
                        String serverHour = TimeUtils.formatBySecond(second, "yyyy-MM-dd HH");
                        String localHour = TimeUtils.formatBySecond(localTime, "yyyy-MM-dd HH");
                        if (!TextUtils.isEmpty(localHour)) {
                            if (!localHour.equals(serverHour)) {
                                AppPreferences.getInstance(AppContext.getApplication()).setAdBannerShowTime(second);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resets the per-day splash, banner, paster, exit and interstitial ad records. The paster
     * daily maximum is set to 0 instead of being cleared.
     */
    private void cleanConfig() {
        AppPreferences.getInstance(AppContext.getApplication()).clearSplashAdDailyBackoffData();
        AppPreferences.getInstance(AppContext.getApplication()).clearSplashAdDailyClickData();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdSplashBrandWheelShowFlag();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdSplashBrandFlag();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdSplashBrandShowCount();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdBannerShowLimit();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdBannerDelayRequest();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdBannerSdkClickedDelayRequest();
        AppPreferences.getInstance(AppContext.getApplication()).clearBannerClickLoopShowCount();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdBannerBrandWheelShowFlag();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdPasterDelayRequest();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdPasterShowCount();
        AppPreferences.getInstance(AppContext.getApplication()).setAdPasterMaxCountEveryday(0L);
        AppPreferences.getInstance(AppContext.getApplication()).clearAdPasterSdkClickedDelay();
        AppPreferences.getInstance(AppContext.getApplication()).clearAdExitShowCount();
        AppPreferences.getInstance(AppContext.getApplication()).clearInterstitialAdData();
    }

}
