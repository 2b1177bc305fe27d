/*
 * Builds and keeps one Retrofit instance for the older service API. It sits on an OkHttpClient
 * with a disk cache and a chain of interceptors. Each request first passes the header interceptor,
 * which adds a "bbx" flag and a "Sid" header built from the stored user tokens, then
 * ApiInterceptor, then the cache-control rewriter, then logging. The same rewriter also runs as a
 * network interceptor, so the headers it puts on network responses are the ones the cache stores.
 * wrapRequest rebuilds a request with a fixed User-Agent and a form body that carries extra device
 * fields.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.OKHttpInterceptorUtil;
import com.lorvevia.ergedd.util.Utility;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapterForOldAPI {
    private static final String TAG = "Retrofit";

    public final static String TEST_API_BASE_URL = "https://api-t.service-a.example/";
    public static final String API_BASE_URL = "https://api.service-a.example/";
    /**
     * Resolved by HostSetting.url from API_BASE_URL inside init; it stays null until init runs.
     */
    private static String baseUrl;

    /**
     * Shared by every caller and replaced whenever init runs.
     */
    private static Retrofit retrofit;

    private static final int UPLOAD_TIME_OUT = 30 * 1000;
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Installed twice in the client: as an application interceptor before the cache and as a
     * network interceptor after it. Offline, the request is forced to the cache, so a stored
     * response is returned instead of a network attempt.
     */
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
            // Connectivity is checked again after the call, so the branch reflects the state when
            // the response arrives, not when the request was sent.
            if (Network.isConnected(AppContext.getApplication())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // max-stale is 60*60*24*28 = 2,419,200 seconds, so while offline a cached response
                // up to 28 days past its freshness can still be served.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };


    /**
     * Supplies the application context and delegates to the synchronized overload.
     */
    public static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    /**
     * Builds a new client and Retrofit every time it is called and replaces any earlier instance.
     * getInstance calls it only while no instance exists.
     */
    public synchronized static void init(Context context) {
        baseUrl = HostSetting.url(API_BASE_URL);

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                // The URL is read from the request that wrapRequest rebuilds, which carries the
                // original request's URL unchanged.
                HttpUrl httpUrl = wrapRequest(chain.request()).url();
                String url;
                String sid = "";
                if (httpUrl != null) {
                    url = httpUrl.toString();
                    String access_token = "";
                    String refresh_token = "";

                    // Sid is the token type, a space, then a token; for example, type "Bearer"
                    // with access token "abc" gives "Bearer abc". With no stored tokens it is a
                    // single space.
                    Tokens tokens = User.getTokens();
                    if (null != tokens) {
                        access_token = tokens.getAccess_token();
                        sid = tokens.getToken_type();
                        refresh_token = tokens.getRefresh_token();
                    }

                    // Requests to the refresh endpoint carry the refresh token instead of the
                    // access token.
                    if (url.contains("user/sys/refresh_token")) {
                        sid += " " + refresh_token;
                    } else {
                        sid += " " + access_token;
                    }
                }
                Request.Builder requestBuilder = Utility.getRequestBuilder(chain);
                // addHeader appends, so any "bbx" or "Sid" value already on the builder is kept
                // alongside these.
                requestBuilder.addHeader("bbx", "1")
                        .addHeader("Sid", sid);
                Request request = requestBuilder.build();
                // SecurityException and NoSuchElementException thrown while proceeding are
                // rethrown as UnknownHostException, an IOException, so callers see them as an
                // ordinary network failure.
                try {
                    return chain.proceed(request);
                } catch (SecurityException ignored) {
                    throw new UnknownHostException("Unable to resolve host");
                } catch (NoSuchElementException ignored) {
                    throw new UnknownHostException("Unable to resolve host");
                }
            }
        };

        // 创建OKhttp
        Cache cache = FileUtil.getOKHttpCache("old_adapter");
        // Application interceptors run in the order they are added: headers, ApiInterceptor, cache
        // rewrite, logging. The cache sits between them and the network interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(new ApiInterceptor())
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(Utility.getLoggingInterceptor()).build();

        // In debug builds an extra log interceptor is appended after all the others.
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
     * Returns a new request that keeps only the original URL and method, adds a fixed User-Agent
     * and a form body, and copies no other headers from the input.
     */
    public static Request wrapRequest(Request request) {

        Request.Builder builder = new Request.Builder().header("User-Agent", "android okhttp 3.3.1").url(request.url());
        RequestBody body = request.body();
        // Form fields arrive percent-encoded. Decoding each name and value first stops
        // FormBody.Builder from encoding them twice; for example, "%26" turns back into "&" and is
        // then encoded once.
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            FormBody.Builder formBuilder = new FormBody.Builder();

            for (int i = 0; i < form.size(); i++) {
                formBuilder.add(URLDecoder.decode(form.encodedName(i)), URLDecoder.decode(form.encodedValue(i)));
            }
            // The same four fields are appended after any original fields; "uuid" and "channel"
            // are fetched from Utility and ChannelUtil on every call.
            formBuilder.add("os", String.valueOf(3));
            formBuilder.add("code", String.valueOf(10108));
            formBuilder.add("uuid", Utility.getUUID());
            formBuilder.add("channel", ChannelUtil.getChannel());

            builder.method(request.method(), formBuilder.build());
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("os", String.valueOf(3));
            formBuilder.add("code", String.valueOf(10108));
            formBuilder.add("uuid", Utility.getUUID());
            formBuilder.add("channel", ChannelUtil.getChannel());
            builder.method(request.method(), formBuilder.build());
        }

        return builder.build();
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
