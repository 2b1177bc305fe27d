/*
 * Builds two Retrofit instances for the points API that share one OkHttpClient. One delivers
 * callbacks through Retrofit's default executor and the other through RetrofitAdapterExecutor's
 * executor. The client's header interceptor adds "bbx" and a token-based "Sid". The cache-control
 * rewriter runs both before the disk cache and as a network interceptor, and this chain has no
 * ApiInterceptor. init creates both instances together, so whichever getter runs first also sets
 * up the other.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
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
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitIntegralAdapter {
    private static final String TAG = "Retrofit_Integral";

    public final static String TEST_ERGE_API_INTEGRAL_BASE_URL = "http://points.t.service-b.example/api/";

    /**
     * Read through HostSetting.url each time init runs, so a change takes effect only if init runs
     * again.
     */
    public static String ERGE_API_INTEGRAL_BASE_URL = "https://points.service-b.example/api/";

    private static Retrofit retrofit;
    /**
     * Uses the same client and base URL as retrofit and differs only in its callback executor.
     */
    private static Retrofit threadRetrofit;

    private static final int TIME_OUT = 30 * 1000;

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            Response originalResponse = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // A max-stale of 2,419,200 seconds lets cached responses up to 28 days stale be
                // served offline.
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

    public static Retrofit getThreadInstance() {
        return getThreadInstance(AppContext.getApplication());
    }

    /**
     * Replaces both instances on each call; the base URL is resolved into a local that both
     * builders use.
     */
    public synchronized static void init(Context context) {
        String baseUrl = HostSetting.url(ERGE_API_INTEGRAL_BASE_URL);
        Interceptor headerInterceptor = chain -> {
            HttpUrl httpUrl = chain.request().url();
            String url;
            String sid = "";
            if (httpUrl != null) {
                url = httpUrl.toString();
                String access_token = "";
                String refresh_token = "";

                // Sid is the token type, a space, then the access token, or the refresh token for
                // the refresh endpoint; for example, "Bearer" and "xyz" give "Bearer xyz". Without
                // tokens it is a single space.
                Tokens tokens = User.getTokens();
                if (null != tokens) {
                    access_token = tokens.getAccess_token();
                    sid = tokens.getToken_type();
                    refresh_token = tokens.getRefresh_token();
                }

                if (url.contains("user/sys/refresh_token")) {
                    sid += " " + refresh_token;
                } else {
                    sid += " " + access_token;
                }
            }
            Request.Builder requestBuilder = Utility.getRequestBuilder(chain);
            requestBuilder.addHeader("bbx", "1")
                    .addHeader("Sid", sid);
            Request request = requestBuilder.build();
            // SecurityException and NoSuchElementException become UnknownHostException, so callers
            // get an IOException network failure.
            try {
                return chain.proceed(request);
            } catch (SecurityException ignored) {
                throw new UnknownHostException("Unable to resolve host");
            } catch (NoSuchElementException ignored) {
                throw new UnknownHostException("Unable to resolve host");
            }
        };

        // 创建OKhttp
        Cache cache = FileUtil.getOKHttpCache("integral_adapter");
        // Application interceptors run in the order they are added: headers, cache rewrite,
        // logging, and in debug builds the log interceptor appended below.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(Utility.getLoggingInterceptor()).build();

        if (BuildFlags.logEnabled) {
            client = client.newBuilder().addInterceptor(OKHttpInterceptorUtil.LOG_INTERCEPTOR).build();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Callbacks for calls made through this instance run on the executor from
        // RetrofitAdapterExecutor instead of Retrofit's default callback executor.
        threadRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(RetrofitAdapterExecutor.INSTANCE.getExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Synchronized so a first call builds only once; if threadRetrofit was built first, retrofit
     * already exists as well.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            init(context);
        }
        return retrofit;
    }

    /**
     * Checks only threadRetrofit, but init fills both fields, so either getter leaves the other
     * ready.
     */
    public synchronized static Retrofit getThreadInstance(Context context) {
        if (threadRetrofit == null) {
            init(context);
        }
        return threadRetrofit;
    }
}
