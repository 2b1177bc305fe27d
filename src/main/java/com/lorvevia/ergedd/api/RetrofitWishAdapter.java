/*
 * Lazily builds a single Retrofit instance for the shop API, with its client configured inline
 * inside getInstance. The base URL it resolves is kept in a static field so the cache interceptor
 * can hand it to HttpCacheManager's cache policy. Each request gets "bbx" and a "Sid" header from
 * the stored tokens, then passes ApiInterceptor. The server's Date header from each response is
 * passed to ValidityAlbumUtil. Offline, requests are answered from the "wish_adapter" cache.
 * Online, a "force-network:true" header sends the request to the network.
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

public class RetrofitWishAdapter {

    /**
     * 正式环境
     */
    public static String API_BASE_URL ="https://shop-api.kidsapp.example/api/";

    /**
     *  测试环境
     */
    public static String API_BASE_TEST_URL="http://shop-api-test.kidsapp.example/api/";
    private static final int TIME_OUT = 30000;
    /**
     * Write timeout in milliseconds; only this adapter sets one, here the same 30 s as TIME_OUT.
     */
    private static final int UPLOAD_TIME_OUT = 30000;
    private static final String TAG = "Retrofit";
    /**
     * Set on the first getInstance call, before the client exists, so the cache interceptor always
     * finds it filled when requests run.
     */
    private static String baseUrl;

    private static Retrofit retrofit;

    /**
     * Synchronized like getInstance(Context); the lock is re-entrant, so the nested call does not
     * block.
     */
    public synchronized static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // User media and video URLs skip cache forcing, cache policy and header rewriting
            // entirely.
            if (request.url().url().toString().contains("api/v1/user/my_media")
                    || request.url().url().toString().contains("api/v1/videos/")) {
                return chain.proceed(request).newBuilder().build();
            }
            if (!Network.isConnected(AppContext.getApplication())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            } else {
                // Online requests may be rewritten by HttpCacheManager's policy for this base URL.
                // Any exception from it, or from the check below, is swallowed and the request
                // continues in its state at that point.
                try {
                    request = HttpCacheManager.sharedInstance().applyCachePolicy(baseUrl, request);
                    // Boolean.parseBoolean gives false for a missing header. A request declared
                    // with "force-network:true", like VideoAPI.homeItems_C, bypasses the cache
                    // with FORCE_NETWORK.
                    if (Boolean.parseBoolean(request.header("force-network"))) {
                        request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
                    }
                } catch (Exception e) {
                }
            }
            Response response = chain.proceed(request);
            if (Network.isConnected(AppContext.getApplication())) {
                // Takes Cache-Control from the call's original request, not the rewritten one. So
                // a policy or FORCE_NETWORK change made above is not copied onto the response.
                String cacheControl = chain.call().request().cacheControl().toString();
                return response.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma").build();
            } else {
                return response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                        .removeHeader("Pragma").build();
            }
        }
    };

    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            baseUrl = HostSetting.url(API_BASE_URL);
            //Interceptors
            Interceptor header = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    String authorization = "";
                    HttpUrl httpUrl = chain.request().url();
                    if (httpUrl != null) {
                        String url = httpUrl.toString();
                        String token = "";
                        String tokenType = "";
                        String refreshToken = "";

                        Tokens tokens = User.getTokens();
                        if (tokens != null) {
                            token = tokens.getAccess_token();
                            tokenType = tokens.getToken_type();
                            refreshToken = tokens.getRefresh_token();

                        }
                        // Refresh calls use the refresh token; for type "Bearer" and access token
                        // "abc", other calls send Sid "Bearer abc". With no tokens, Sid is a
                        // single space.
                        if (url.contains("user/sys/refresh_token")) {
                            authorization = tokenType + " " + refreshToken;
                        } else {
                            authorization = tokenType + " " + token;
                        }

                    }
                    Request.Builder builder = Utility.getRequestBuilder(chain);
                    builder.addHeader("bbx", "1")
                            .addHeader("Sid", authorization);
                    Request request = builder.build();
                    try {
                        Response response = chain.proceed(request);
                        if (response.headers() != null) {
                            // OkHttp returns null when the Date header is missing or cannot be
                            // parsed, so updateDate can receive null.
                            Date date = response.headers().getDate("Date");
                            ValidityAlbumUtil.updateDate(date);
                        }
                        return response;
                    } catch (SecurityException ignored) {
                        // Both exception types are reported as UnknownHostException to callers.
                        throw new UnknownHostException("Unable to resolve host");
                    } catch (NoSuchElementException ignored) {
                        throw new UnknownHostException("Unable to resolve host");
                    }
                }
            };
            Cache cache = FileUtil.getOKHttpCache("wish_adapter");

            // ApiInterceptor runs after the header interceptor, so it sees "bbx" and "Sid" already
            // set.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(header)
                    .addInterceptor(new ApiInterceptor())
                    .cache(cache)
                    .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                    .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(UPLOAD_TIME_OUT, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(Utility.getLoggingInterceptor());

            // Only one Retrofit instance exists here; there is no executor-backed variant as in
            // the other adapters.
            OkHttpClient client = builder.build();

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
