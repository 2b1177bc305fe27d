/*
 * Sends the SDK's three form POSTs (channel attribution, Huawei store attribution and event)
 * through one Retrofit instance that is built lazily. The first call to any public method builds
 * the OkHttp client and Retrofit from AttributionSdk's manager settings and keeps the result in
 * retrofit. Later calls reuse it, so the base URL and the logging choice are read only once. Each
 * public method creates an ApiService proxy and enqueues its call asynchronously, and the outcome
 * goes to the given ApiBaseListener.
 */
package com.dalnotra.attribution.api;

import android.content.Context;

import com.dalnotra.attribution.AttributionConfig;
import com.dalnotra.attribution.AttributionSdk;
import com.dalnotra.attribution.model.AttributionModel;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    private Context context;
    private AttributionConfig attributionConfig;

    public Retrofit retrofit;

    public ApiManager(Context mContext, AttributionConfig config) {
        this.context = mContext;
        this.attributionConfig = config;
    }

    private <T> T createService(Class<T> cls) {
        // Built only while retrofit is null, and because the field is public, assigning it from
        // outside replaces or resets the cached instance.
        if (retrofit == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            if (AttributionSdk.getAttributionManger().isLog()) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                // With logging on, the body-level logger is added after HeaderInterceptor, so it
                // logs the request as that interceptor passes it on.
                okHttpBuilder.addInterceptor(new HeaderInterceptor(context, attributionConfig))
                        .addInterceptor(logging)
                        .retryOnConnectionFailure(true);
            } else {
                okHttpBuilder.addInterceptor(new HeaderInterceptor(context, attributionConfig))
                        .retryOnConnectionFailure(true);
            }
            OkHttpClient okHttpClient = okHttpBuilder.build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(AttributionSdk.getAttributionManger().getBASEURL())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
        return retrofit.create(cls);
    }

    private ApiService getApiService() {
        return createService(ApiService.class);
    }

    public void attrbutionChannel(ApiBaseListener<AttributionModel> baseListener, String bootWay) {
        getApiService().attributeChannels(bootWay).enqueue(baseListener);
    }

    public void attributeHuawei(String deviceKey,
                                String imei,
                                String oaid,
                                String clickTime,
                                String downloadTime,
                                String installTime,
                                String data,
                                ApiBaseListener<AttributionModel> baseListener) {
        // The service takes oaid before imei, so the arguments are reordered here to keep each
        // value on its own form field.
        getApiService().huaweiAttribute(deviceKey, oaid, imei, clickTime, downloadTime, installTime, data).enqueue(baseListener);
    }
    public void event(String event, ApiBaseListener<AttributionModel> baseListener){
        getApiService().event(event).enqueue(baseListener);
    }
}
