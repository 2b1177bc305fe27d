/*
 * Lazily builds one shared Retrofit instance whose callbacks run on the executor from
 * RetrofitAdapterExecutor. On first use it resolves the base URL through HostSetting. It then
 * assembles an OkHttp client that adds auth headers, applies offline-first cache rules, logs, and
 * uses a disk cache requested under this adapter's own name. The base URL is read only once, so
 * changing API_BASE_URL after the first getThreadInstance call does not affect the built instance.
 * The static cache interceptor depends on baseUrl, which getThreadInstance sets before the client
 * exists.
 */
package com.lorvevia.ergedd.api;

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
import java.util.Date;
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

public class RetrofitABAdapter {

    /**
     * 30 * 1000 ms = 30 s, used for connect, read and write alike.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final String TAG = "Retrofit";


    /**
     * Not final, but it is read only on the first getThreadInstance call, so later assignments do
     * not reach the existing instance.
     */
    public static String API_BASE_URL = "https://ab-test-api.kidsapp.example/";
    public static final String TEST_API_BASE_URL = "http://ab-test.t.kidsapp.example/";
    /**
     * Written under the class lock during the first build and read by
     * REWRITE_CACHE_CONTROL_INTERCEPTOR on every request.
     */
    private static String baseUrl;


    /**
     * volatile lets the double-checked locking in getThreadInstance hand a fully built instance to
     * other threads.
     */
    private static volatile Retrofit threadRetrofit;

    /**
     * Registered both as an application interceptor and as a network interceptor, so it runs twice
     * for a request that reaches the network. Offline, it forces a cache lookup. Online, it
     * applies HttpCacheManager's per-request policy.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // FORCE_CACHE makes OkHttp answer only from the cache, returning a 504 response when
            // nothing is cached.
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            } else {
                try {
                    // An exception from the policy is swallowed and the request stays as it was,
                    // so a policy failure never stops the call.
                    request = HttpCacheManager.sharedInstance().applyCachePolicy(baseUrl, request);
                    // parseBoolean accepts "true" in any letter case, and a missing header parses
                    // as false; only an explicit true bypasses the cache.
                    if (Boolean.parseBoolean(request.header("force-network"))) {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                    }
                } catch (Exception ex) {
                }
            }


            Response originalResponse = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                String maxAge = chain.call().request().cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", maxAge)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline replies may be served stale for up to 2419200 s, which is 28 days.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    /**
     * Double-checked lazy init. The outer null test keeps later calls free of the lock, and the
     * inner test stops two racing threads from each building a client.
     */
    public static Retrofit getThreadInstance() {
        if (threadRetrofit == null) {
            synchronized (RetrofitABAdapter.class) {
                if (threadRetrofit == null) {
                    // This must happen before the client is built, because the cache interceptor
                    // reads baseUrl on each request.
                    baseUrl = HostSetting.url(API_BASE_URL);


                    // Adds a bbx header of 1 and a Sid header made of the token type, a space and
                    // a token. The tokens come from User.getTokens() on each request, so a token
                    // change applies without rebuilding the client. When no tokens are stored, Sid
                    // is a single space.
                    Interceptor authInterceptor = new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            HttpUrl httpUrl = chain.request().url();
                            String sid = "";
                            if (httpUrl != null) {
                                String url = httpUrl.toString();
                                Tokens tokens = User.getTokens();
                                String token_type = "";
                                String access_token = "";
                                String refresh_token = "";
                                if (tokens != null) {
                                    access_token = tokens.getAccess_token();
                                    token_type = tokens.getToken_type();
                                    refresh_token = tokens.getRefresh_token();
                                }
                                // Example: with token type Bearer and refresh token r1, any URL
                                // containing user/sys/refresh_token gets Sid "Bearer r1". Every
                                // other URL gets the access token instead.
                                if (url.contains("user/sys/refresh_token")) {
                                    sid = token_type + " " + refresh_token;
                                } else {
                                    sid = token_type + " " + access_token;
                                }
                            }
                            // addHeader appends rather than replaces, so a bbx or Sid header
                            // already on this builder would be sent twice.
                            Request.Builder original = Utility.getRequestBuilder(chain);

                            Request request = original
                                    .addHeader("bbx", "1")
                                    .addHeader("Sid", sid)
                                    .build();
                            try {
                                Response response = chain.proceed(request);
                                // Headers.getDate returns null when Date is missing or cannot be
                                // parsed, and that null is handed to ValidityAlbumUtil as is.
                                if (response.headers() != null) {
                                    Date date = response.headers().getDate("Date");
                                    ValidityAlbumUtil.updateDate(date);
                                }
                                return response;
                            } catch (SecurityException ex) {
                                throw new UnknownHostException("Unable to resolve host");
                            } catch (NoSuchElementException ex) {
                                throw new UnknownHostException("Unable to resolve host");
                            }
                        }
                    };
                    // Add cache
                    final Cache cache = FileUtil.getOKHttpCache("ab_adapter");

                    // Application interceptors run in the order they are added: auth first, then
                    // the cache rewrite, then logging. The logger therefore sees the rewritten
                    // request. The cache rewrite also runs as a network interceptor, right before
                    // the request goes out.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(authInterceptor)
                            .cache(cache)
                            .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                            .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                            .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                            .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                            .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)//设置失败重连
                            .addInterceptor(Utility.getLoggingInterceptor())
                            .build();
                    // In log builds a second client is derived with the content logger appended.
                    // newBuilder shares the first client's cache, connection pool and dispatcher.
                    if (BuildFlags.logEnabled) {
                        Interceptor contentInterceptor = OKHttpInterceptorUtil.LOG_INTERCEPTOR;
                        client = client
                                .newBuilder()
                                .addInterceptor(contentInterceptor)
                                .build();
                    }


                    // Gson converts bodies, and callbacks are delivered on the shared executor
                    // instead of Retrofit's Android default, the main thread.
                    threadRetrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .callbackExecutor(RetrofitAdapterExecutor.INSTANCE.getExecutor())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(client)
                            .build();
                }
            }

        }
        return threadRetrofit;
    }




}
