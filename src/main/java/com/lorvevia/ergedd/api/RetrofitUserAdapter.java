/*
 * Lazily builds one OkHttp client for the user service and two Retrofit instances on it, one of
 * which delivers callbacks through RetrofitAdapterExecutor's executor. For every request, the
 * header interceptor reads the stored tokens and sends them as "Sid", plus "bbx" and the device
 * "Oaid". Offline, requests are answered only from the "user_adapter" disk cache, and responses
 * get their Cache-Control rewritten. Unlike the test adapter, init is public and has no
 * per-request timeout interceptor, so a REQUEST_TIMEOUT_KEY header changes nothing here.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.DeviceUtils;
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

public class RetrofitUserAdapter {
    /**
     * 正式环境
     */
    public static String ERGE_API_USER_BASE_URL = "https://user.kidsapp.example/api/";
    /**
     * 测试环境
     */
    public static final String TEST_ERGE_API_USER_BASE_URL = "https://user-test.kidsapp.example/api/";

    /**
     * Milliseconds; used for both connect and read timeouts.
     */
    private static final int TIME_OUT = 30000;
    private static final String TAG = "Retrofit_User";

    private static Retrofit retrofit;
    /**
     * Same client as retrofit; callbacks run on RetrofitAdapterExecutor's executor.
     */
    private static Retrofit threadRetrofit;

    public static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    public static Retrofit getThreadInstance() {
        return getThreadInstance(AppContext.getApplication());
    }

    /**
     * Same rules as the test adapter's cache interceptor, but no URL is exempt: offline requests
     * are forced to the cache, and online responses copy the request's Cache-Control.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = chain -> {
        Request request = chain.request();
        if (!Network.isConnected(AppContext.getApplication())) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }
        Response response = chain.proceed(request);
        if (Network.isConnected(AppContext.getApplication())) {
            String cacheControl = request.cacheControl().toString();
            return response.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma").build();
        } else {
            return response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=2419200")
                    .removeHeader("Pragma").build();
        }
    };

    /**
     * Each call builds a new client and replaces both instances. The getters call it only while
     * their own field is still null.
     */
    public synchronized static void init(Context context) {
        String baseUrl = HostSetting.url(ERGE_API_USER_BASE_URL);
        //Interceptors
        Interceptor header = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                HttpUrl httpUrl = chain.request().url();
                String authorization = "";
                if (httpUrl != null) {
                    String url = httpUrl.toString();
                    String token = "";
                    String tokenType = "";
                    String refreshToken = "";

                    // Tokens are read on each request, so tokens saved after init take effect on
                    // the next call without rebuilding the client.
                    Tokens tokens = User.getTokens();
                    if (tokens != null) {
                        token = tokens.getAccess_token();
                        tokenType = tokens.getToken_type();
                        refreshToken = tokens.getRefresh_token();

                    }
                    // A refresh call sends the refresh token, and other calls send the access
                    // token. For type "Bearer" and access token "abc", Sid is "Bearer abc". With
                    // no stored tokens, Sid is a single space.
                    if (url.contains("user/sys/refresh_token")) {
                        authorization = tokenType + " " + refreshToken;
                    } else {
                        authorization = tokenType + " " + token;
                    }

                }
                Request.Builder builder = Utility.getRequestBuilder(chain);
                builder.addHeader("bbx", "1")
                        .addHeader("Oaid", DeviceUtils.getOaid())
                        .addHeader("Sid", authorization);
                Request request = builder.build();
                try {
                    return chain.proceed(request);
                } catch (SecurityException ignored) {
                    // Both exception types surface as UnknownHostException, matching the other
                    // adapters.
                    throw new UnknownHostException("Unable to resolve host");
                } catch (NoSuchElementException ignored) {
                    throw new UnknownHostException("Unable to resolve host");
                }
            }
        };

        // Separate cache directory, so entries from other adapters are not mixed in.
        Cache cache = FileUtil.getOKHttpCache("user_adapter");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(header)
                .cache(cache)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(Utility.getLoggingInterceptor());

        // No per-host request limit is set here, unlike the test adapter.
        OkHttpClient client = builder.build();

        if (BuildFlags.logEnabled) {
            client = client.newBuilder().addInterceptor(OKHttpInterceptorUtil.LOG_INTERCEPTOR).build();
        }

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        threadRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(RetrofitAdapterExecutor.INSTANCE.getExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Class lock shared with init, so the first callers of either getter build both instances only
     * once.
     */
    public synchronized static Retrofit getInstance(Context context) {
        if (retrofit == null) {
            init(context);
        }
        return retrofit;
    }

    public synchronized static Retrofit getThreadInstance(Context context) {
        if (threadRetrofit == null) {
            init(context);
        }
        return threadRetrofit;
    }
}
