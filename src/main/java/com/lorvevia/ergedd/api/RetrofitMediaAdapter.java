/*
 * Lazily builds one Retrofit instance for the media API. Its client adds a "bbx" header to every
 * request and runs ApiInterceptor. A cache-control rewriter then forces the cache when offline
 * and, when online, applies HttpCacheManager's policy for the resolved baseUrl. The rewriter also
 * runs as a network interceptor, so its headers decide what the disk cache stores. No token header
 * is sent by this client.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.OKHttpInterceptorUtil;
import com.lorvevia.ergedd.util.Utility;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitMediaAdapter {
    private static final String TAG = "Retrofit_Media";

    public final static String TEST_API_BASE_URL = "https://media-t.service-a.example/api/";
    public static String API_BASE_URL = "https://media.service-a.example/api/";
    /**
     * Set in init before the client is built, and read by the static rewriter when it asks
     * HttpCacheManager for a policy.
     */
    private static String baseUrl;

    private static Retrofit retrofit;

    private static final int TIME_OUT = 30 * 1000;

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            } else {
                // Not wrapped in a try block, so an exception from the policy lookup fails the
                // call.
                request = HttpCacheManager.sharedInstance().applyCachePolicy(baseUrl,request);
            }

            Response originalResponse = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 60*60*24*28 = 2,419,200 seconds, so offline, cached responses up to 28 days
                // stale may be served.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    public static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    /**
     * Rebuilds the client and Retrofit each time it runs; getInstance calls it only while no
     * instance exists.
     */
    public synchronized static void init(Context context) {

        baseUrl = HostSetting.url(API_BASE_URL);


        Interceptor headerInterceptor = chain -> {
            Request.Builder requestBuilder = Utility.getRequestBuilder(chain);
            requestBuilder.addHeader("bbx", "1");
            Request request = requestBuilder.build();
            // SecurityException and NoSuchElementException become UnknownHostException, so they
            // surface as an IOException network failure.
            try {
                return chain.proceed(request);
            } catch (SecurityException ignored) {
                throw new UnknownHostException("Unable to resolve host");
            } catch (NoSuchElementException ignored) {
                throw new UnknownHostException("Unable to resolve host");
            }
        };

        // 创建OKhttp
        Cache cache = FileUtil.getOKHttpCache("media_adapter");
        // The client gets its own new ConnectionPool. Application interceptors run in the order
        // they are added: header, ApiInterceptor, cache rewrite, logging.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(new ApiInterceptor())
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool())
                .addInterceptor(Utility.getLoggingInterceptor()).build();

        // In debug builds a log interceptor is appended after the others.
        if (BuildFlags.logEnabled) {
            client = client.newBuilder().addInterceptor(OKHttpInterceptorUtil.LOG_INTERCEPTOR).build();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

    }


    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            init(context);
        }
        return retrofit;
    }

}
