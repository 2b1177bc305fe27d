package com.dalnotra.attribution.api;

import android.content.Context;
import android.os.Build;

import com.dalnotra.attribution.AttributionConfig;
import com.dalnotra.attribution.util.DeviceUtil;
import com.dalnotra.attribution.util.SpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server which app and which device a request comes from: the app id, user id and
 * channel of the config, and the device identifiers (read through the privacy-policy checks, so
 * they are empty until the user agreed). Values are URL-encoded, since headers carry ASCII only.
 */
public class HeaderInterceptor implements Interceptor {
    private final Context context;
    private final AttributionConfig config;

    public HeaderInterceptor(Context context, AttributionConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String[] imeis = DeviceUtil.getIMEIPrivacyPolicy(context, config.getPrivacyPolicyListener());
        Request request = chain.request().newBuilder()
                .header("appId", encode(config.getAppId()))
                .header("userId", encode(config.getUserId()))
                .header("channel", encode(config.getChannel()))
                .header("packageName", encode(context.getPackageName()))
                .header("oaid", encode(SpUtil.getInstance(context).getOaidMSA()))
                .header("imei", encode(imeis[0]))
                .header("imei2", encode(imeis[1]))
                .header("androidId", encode(DeviceUtil.getAndroidIDPrivacyPolicy(context, config.getPrivacyPolicyListener())))
                .header("mac", encode(DeviceUtil.getMAcAddressPrivacyPolicy(context, config.getPrivacyPolicyListener())))
                .header("ua", encode(DeviceUtil.getUA()))
                .header("model", encode(Build.MODEL))
                .header("osVersion", encode(Build.VERSION.RELEASE))
                .build();
        return chain.proceed(request);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
