/*
 * Lazily builds a Retrofit instance for the service API whose client has only a disk cache, a
 * cache-control rewriter and logging, with 10-second timeouts. The rewriter runs before the cache
 * and again as a network interceptor. Offline it forces the cache and logs a warning; online it
 * copies the request's Cache-Control onto the response.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 不使用其他拦截器的纯净Adapter
 */
public class RetrofitPureAdapter {
    private static final String TAG = "Retrofit";

    public static String ERGEDD_TEST_URL = "http://service.t.service-c.example/api/";
    public static String ERGEDD_URL = "https://service.service-c.example/api/";
    private static Retrofit retrofit;

    /**
     * 10 * 1000 ms is 10 seconds, used for both the connect and the read timeout.
     */
    private static final int TIME_OUT = 10 * 1000;

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                // A warning is logged on each request made while offline.
                Log.w(TAG, "no network");
            }
            Response originalResponse = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // A max-stale of 2,419,200 seconds lets responses up to 28 days stale be served
                // offline.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    /**
     * Supplies the application context and delegates to the overload; both methods hold the class
     * lock.
     */
    public synchronized static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    /**
     * Strips ".debug" and ".release"; "1.1.8" contains neither, so it is returned unchanged.
     */
    private static String getVersion() {
        String version = "1.1.8".replace(".debug", "").
                replace(".release", "");
        return version;
    }


    /**
     * Only the first call builds the instance, so changes to ERGEDD_URL after that have no effect.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            String baseUrl = HostSetting.url(ERGEDD_URL);
            // The cache lives in the app's cache directory under "okhttpCache" and is capped at
            // 1024*1024*20 = 20,971,520 bytes, which is 20 MB.
            File cachedFile = new File(AppContext.getApplication().getCacheDir(), "okhttpCache");
            Cache cache = new Cache(cachedFile, 1024 * 1024 * 20);
            OkHttpClient client = new OkHttpClient.Builder()
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(Utility.getLoggingInterceptor()).build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
