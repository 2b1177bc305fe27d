/*
 * Lazily builds one Retrofit instance for the partner API. Its OkHttpClient adds token headers,
 * applies cache policies and records the server's Date header. Requests pass the header
 * interceptor, then ApiInterceptor, the cache-control rewriter and logging. The rewriter also runs
 * as a network interceptor, so its response headers decide what the disk cache stores. Online, the
 * rewriter asks HttpCacheManager for a per-request policy using the resolved baseUrl, which
 * getInstance sets before the client exists.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.net.manager.HttpCacheManager;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.OKHttpInterceptorUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.ValidityAlbumUtil;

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

public class RetrofitAoFeiAdapter {
    private static final String TAG = "Retrofit";

    /**
     * Public and mutable, but read only on the first getInstance call, so later changes have no
     * effect.
     */
    public static String API_BASE_URL = "https://partner-api.service-b.example/api/";
    public static String API_BASE_TEST_URL = "http://partner.t.service-b.example/api/";
    /**
     * Read by the static cache rewriter and assigned in getInstance before any request can reach
     * it.
     */
    private static String baseUrl;

    private static Retrofit retrofit;

    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    private static final int TIME_OUT = 30 * 1000;

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // URLs containing either path skip every rewrite and keep the server's own headers, so
            // they are never forced to the cache offline and never get policy headers.
            if (request.url().url().toString().contains("api/v1/user/my_media") || request.url().url().toString().contains("api/v1/videos/")) {
                return chain.proceed(request).newBuilder().build();
            }
            // Offline, the request is forced to the cache.
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            } else {
                try {
                    // Any exception from the policy lookup is swallowed, and the request goes out
                    // as it stood after the last successful assignment.
                    request = HttpCacheManager.sharedInstance().applyCachePolicy(baseUrl, request);
                    // A "force-network" header equal to "true", in any letter case, bypasses the
                    // cache; a missing header parses as false.
                    boolean forceNetwork = Boolean.parseBoolean(request.header("force-network"));
                    if (forceNetwork) {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
            Response originalResponse = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                // This reads the cache control of the call's original request, not the one
                // rewritten above, so a policy or FORCE_NETWORK set here does not show in the
                // response header.
                String cacheControl = chain.call().request().cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // 60*60*24*28 = 2,419,200 seconds, so cached responses up to 28 days stale can be
                // served offline.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    public synchronized static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }


    /**
     * Synchronized, so only the first caller builds the client and every later call returns the
     * same instance.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            baseUrl = HostSetting.url(API_BASE_URL);

            Interceptor headerInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    HttpUrl httpUrl = chain.request().url();
                    String url;
                    String sid = "";
                    if (httpUrl != null) {
                        url = httpUrl.toString();
                        String access_token = "";
                        String refresh_token = "";

                        // Sid is the token type, a space, then the access token, or the refresh
                        // token for the refresh endpoint. With no stored tokens it is a single
                        // space.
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
                    // addHeader appends rather than replacing existing values of these names.
                    requestBuilder.addHeader("bbx", "1")
                            .addHeader("Sid", sid);
                    Request request = requestBuilder.build();
                    try {
                        // The response's Date header, parsed by OkHttp and null if absent or
                        // unparseable, is passed to ValidityAlbumUtil on each successful response.
                        // This includes cache hits, which carry their stored Date.
                        Response proceed = chain.proceed(request);
                        if (proceed.headers() != null) {
                            ValidityAlbumUtil.updateDate(proceed.headers().getDate("Date"));
                        }
                        return proceed;
                    } catch (SecurityException ignored) {
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException ignored) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };

            // 创建OKhttp
            Cache cache = FileUtil.getOKHttpCache("aofei_adapter");
            // Connect, read and write timeouts are each 30 seconds. Application interceptors run
            // in the order they are added.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(new ApiInterceptor())
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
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

        return retrofit;
    }

}
