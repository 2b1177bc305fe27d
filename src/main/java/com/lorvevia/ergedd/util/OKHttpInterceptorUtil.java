package com.lorvevia.ergedd.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptors that only log. The adapters add LOG_INTERCEPTOR when BuildFlags.logEnabled is on.
 */
public class OKHttpInterceptorUtil {

    private static final String TAG = "OkHttp";

    /**
     * The byte limit on the response text that is logged.
     */
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    /**
     * Logs each request (method and URL) and its response (code, time and body text).
     */
    public static final Interceptor LOG_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.nanoTime();
            Log.d(TAG, "--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            long tookMs = (System.nanoTime() - start) / 1000000;
            String body = response.peekBody(MAX_LOGGED_BODY).string();
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) " + body);
            return response;
        }
    };
}
