/*
 * Collects device details and the screen size, turns the search behaviour records into JSON, and
 * sends them all in one asynchronous report request. The outcome of the request is ignored.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.blankj.utilcode.util.PhoneUtils;
import com.lorvevia.ergedd.api.ApiResponse;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SearchAPI;
import com.lorvevia.ergedd.data.SearchDataBhv;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchReportUtil {
    public static void reportData(final Context context, List<SearchDataBhv> params){
        String deviceId=DeviceUtils.getDeviceId(context);
        String brand= Build.BRAND;
        String model= DeviceUtils.getDeviceModel();
        int width;
        int heigh;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        heigh = dm.heightPixels;
        // Width comes first, so a 1080 by 1920 screen is reported as "1080*1920".
        String resolution = width+"*"+heigh;
        String imei = PhoneUtils.getIMEI();
        String mac = com.blankj.utilcode.util.DeviceUtils.getMacAddress();

        // The whole list of records travels as one JSON string parameter.
        String dataParams = JSONUtil.toJSON(params);
        // enqueue sends the request without blocking the caller. Both callbacks are empty, so
        // neither a response nor a failure reaches the caller.
        RetrofitAdapter.getInstance().create(SearchAPI.class).reportSearchData("1.1.8",deviceId,brand,model,
                resolution,imei,mac,dataParams).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });

    }
}
