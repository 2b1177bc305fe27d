/*
 * Lazily builds one OkHttp client and two Retrofit instances that share it, both aimed at the
 * production base URL as passed through HostSetting.url. The instance from getThreadInstance
 * delivers callbacks on RetrofitAdapterExecutor's executor. The client adds a "bbx" header, lets a
 * REQUEST_TIMEOUT_KEY header shorten timeouts per call, forces the disk cache when offline, and
 * rewrites response caching headers. init fills both fields at once, so whichever getter runs
 * first builds both, under the class lock.
 */
package com.lorvevia.ergedd.api;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.BuildFlags;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Network;
import com.lorvevia.ergedd.util.OKHttpInterceptorUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.Utility;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitTestAdapter {
    public static final String REQUEST_TIMEOUT_KEY = "REQUEST_TIMEOUT_KEY";
    /**
     * Not final, so it can be changed before the first getter call; init reads it only once, and
     * later changes do not reach instances already built.
     */
    public static String ERGEDD_URL = "https://service.kidsapp.example/api/";
    public static String ERGEDD_TEST_URL = "http://service-test.kidsapp.example/api/";
    private static Retrofit retrofit;
    /**
     * Shares the client with retrofit, but its callbacks run on RetrofitAdapterExecutor's
     * executor.
     */
    private static Retrofit threadRtrofit;
    private static final String TAG = "Retrofit";
    /**
     * Milliseconds, so connect and read each get 30 s unless a request sets REQUEST_TIMEOUT_KEY.
     */
    private static final int TIME_OUT = 30000;

    public static String getRetryLogBaseUrl() {
        return ERGEDD_URL + "normal/client/report/v2?";
    }

    /**
     * Registered as both an application and a network interceptor, so it runs once around the
     * cache and again around the actual network exchange.
     */
    private static final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Ad requests, e.g. base ".../api/" plus "ads/get/3/v6", contain "api/ads/get/" and
            // skip both the offline cache forcing and the header rewrite.
            if (request.url().url().toString().contains("api/ads/get/")) {
                return chain.proceed(request).newBuilder().build();
            }
            if (!Network.isConnected(AppContext.getApplication())) {
                // FORCE_CACHE makes OkHttp answer only from the "test_adapter" cache, giving a 504
                // response when nothing is stored.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            Response response = chain.proceed(request);
            // Connectivity is checked again after the call, so the branch taken here can differ
            // from the one above.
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
        }
    };

    private static final Interceptor REQUEST_TIMEOUT_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // With "REQUEST_TIMEOUT_KEY:1000", connect, read and write are each limited to 1000 ms
            // for this call only. A value that is not positive keeps the client's 30 s settings.
            int time = StringUtils.str2int(request.header(REQUEST_TIMEOUT_KEY));
            if (time > 0) {
                return chain.withConnectTimeout(time, TimeUnit.MILLISECONDS)
                        .withReadTimeout(time, TimeUnit.MILLISECONDS)
                        .withWriteTimeout(time, TimeUnit.MILLISECONDS)
                        .proceed(request);
            }
            return chain.proceed(request);
        }
    };

    public static Retrofit getInstance() {
        return getInstance(AppContext.getApplication());
    }

    public static Retrofit getThreadInstance() {
        return getThreadInstance(AppContext.getApplication());
    }

    private static synchronized void init(Context context) {
        String baseUrl = HostSetting.url(ERGEDD_URL);
        Interceptor header = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = Utility.getRequestBuilder(chain);
                builder.addHeader("bbx", "1");
                Request request = builder.build();
                try {
                    // SecurityException and NoSuchElementException from the chain are both
                    // rethrown as UnknownHostException, so callers see one network-failure type.
                    return chain.proceed(request);
                } catch (SecurityException ignored) {
                    throw new UnknownHostException("Unable to resolve host");
                } catch (NoSuchElementException ignored) {
                    throw new UnknownHostException("Unable to resolve host");
                }

            }
        };
        // Own cache directory name, kept apart from the "user_adapter" and "wish_adapter" caches.
        Cache cache = FileUtil.getOKHttpCache("test_adapter");
        // Interceptors run in the order added: "bbx" is set first, then the timeout and cache
        // rules apply, and the logging interceptor sees the final request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(header)
                .cache(cache)
                .addInterceptor(REQUEST_TIMEOUT_INTERCEPTOR)
                .addInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIME_OUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(Utility.getLoggingInterceptor());
        OkHttpClient client = builder.build();
        // Raises OkHttp's default of 5 concurrent requests per host to 10. The client derived
        // below by newBuilder shares this dispatcher, so the limit carries over.
        client.dispatcher().setMaxRequestsPerHost(10);//同Host最大访问请求数
        if (BuildFlags.logEnabled) {
            // Appends the log interceptor after all others only when logging is enabled in the
            // build flags.
            client = client.newBuilder().addInterceptor(OKHttpInterceptorUtil.LOG_INTERCEPTOR).build();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        threadRtrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(RetrofitAdapterExecutor.INSTANCE.getExecutor())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Same class lock as init, so concurrent first calls build the client only once.
     * getThreadInstance relies on the same init call.
     */
    public static synchronized Retrofit getInstance(Context context) {
        if (retrofit == null) {
            init(context);
        }
        return retrofit;
    }

    public static synchronized Retrofit getThreadInstance(Context context) {
        if (threadRtrofit == null) {
            init(context);
        }
        return threadRtrofit;
    }

}
