/*
 * Builds the main API's pair of Retrofit instances: one with Retrofit's default callback executor
 * and one whose callbacks run on RetrofitAdapterExecutor's executor. Both share a single OkHttp
 * client and disk cache. initRetrofit fills both fields together, and each getter calls it under
 * the class lock only while its own field is null. The client adds auth headers and an
 * ApiInterceptor, applies offline-first cache rules that skip the user/my_media path, and logs. It
 * offers HTTP/1.1 and HTTP/2.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapter {

    /**
     * 30 * 1000 ms = 30 s; TIME_OUT applies to connect, read and write.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    private static final String TAG = "Retrofit";

    /**
     * Read only inside initRetrofit, so a new value affects only instances built after the change.
     */
    public static String API_BASE_URL = "https://api.kidsapp.example/api/v1/";
    public static final String TEST_API_BASE_URL = "https://api-t.kidsapp.example/api/v1/";
    /**
     * Set by initRetrofit before the client is built, and read by the cache interceptor on every
     * request.
     */
    private static String baseUrl;


    /**
     * Both fields are set only in initRetrofit and read only in the synchronized getters, so the
     * class lock guards all access.
     */
    private static Retrofit retrofit;
    private static Retrofit threadRetrofit;

    /**
     * Same cache handling as RetrofitABAdapter's interceptor, except that any URL containing
     * api/v1/user/my_media skips it. Such a request proceeds untouched in both the application and
     * the network pass and keeps the server's cache headers.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (request.url().url().toString().contains("api/v1/user/my_media")) {
                return chain.proceed(request).newBuilder()
                        .build();
            }
            // Offline, the request may use only the cache; with no cached copy OkHttp answers 504.
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            } else {
                try {
                    // A failing policy is ignored and the request keeps its current cache
                    // settings. A force-network value of true then overrides the policy.
                    request = HttpCacheManager.sharedInstance().applyCachePolicy(baseUrl, request);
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
     * Both convenience getters pass the application context from AppContext.
     */
    public static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    public static Retrofit getThreadInstance() {
        return getThreadInstance(AppContext.getApplication());
    }


    /**
     * Builds both instances in one pass, so whichever getter runs first also fills the other
     * field. After that, neither getter calls this again.
     */
    private synchronized static void initRetrofit(Context context) {

        baseUrl = HostSetting.url(API_BASE_URL);


        // Sid is the token type, a space, and then the refresh token for URLs containing
        // user/sys/refresh_token or the access token for any other URL. The tokens are read from
        // User.getTokens() per request, and bbx is always 1.
        Interceptor authInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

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
                    if (url.contains("user/sys/refresh_token")) {
                        sid = token_type + " " + refresh_token;
                    } else {
                        sid = token_type + " " + access_token;
                    }
                }
                // addHeader appends, so a bbx or Sid header already on this builder is kept as an
                // extra value.
                Request.Builder original = Utility.getRequestBuilder(chain);

                Request request = original
                        .addHeader("bbx", "1")
                        .addHeader("Sid", sid)
                        .build();
                try {
                    Response response = chain.proceed(request);
                    // Passes the server's Date header to ValidityAlbumUtil on every response, or
                    // null when the header is missing.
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
        final Cache cache = FileUtil.getOKHttpCache(null);

        // OkHttp requires HTTP_1_1 in this list whenever HTTP_2 is offered. HTTP_2 is used only
        // when the server negotiates it.
        ArrayList<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);
        protocols.add(Protocol.HTTP_2);
        // Application interceptors run in the order added: auth headers, then ApiInterceptor, then
        // the cache rewrite, then logging. The cache rewrite is also a network interceptor, so it
        // runs again just before the request goes out.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .addInterceptor(new ApiInterceptor())
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)//设置失败重连
                .protocols(protocols)
                .addInterceptor(Utility.getLoggingInterceptor())
                .build();
        // In log builds a second client is derived with the content logger appended. newBuilder
        // shares the first client's cache, connection pool and dispatcher.
        if (BuildFlags.logEnabled) {
            Interceptor contentInterceptor = OKHttpInterceptorUtil.LOG_INTERCEPTOR;
            client = client
                    .newBuilder()
                    .addInterceptor(contentInterceptor)
                    .build();
        }


        // Callbacks on this instance use Retrofit's platform default executor, which is the main
        // thread on Android.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        // Same client and base URL, but callbacks run on the shared executor, off the main thread.
        threadRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(RetrofitAdapterExecutor.INSTANCE.getExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Both fields are filled together, so once either getter has built them, neither getter
     * triggers another build.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            initRetrofit(context);
        }
        return retrofit;
    }

    public synchronized static Retrofit getThreadInstance(Context context) {
        if (threadRetrofit == null) {
            initRetrofit(context);
        }
        return threadRetrofit;
    }

    /**
     * Returns a constant string that nothing else in this class reads or changes.
     */
    public static String getVersion() {
        return "1.1.8";
    }

}
