package com.lorvevia.ergedd.api

import com.lorvevia.ergedd.util.ApiVersionUtil
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Api拦截器
 */
class ApiInterceptor : Interceptor {
    val exceptUrls = arrayOf("log.primary.example", "version.json","log.secondary.example")

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url()
        val cacheControl = request.cacheControl()
        // Only cacheable GETs get api_version: max-age above zero, force-network not true, host
        // and file name not excepted. A missing force-network header reads as false.
        if (!request.header("force-network").toBoolean() && cacheControl.maxAgeSeconds() > 0 && "GET" == request.method() && !exceptUrls.contains(requestUrl.host()) && !exceptUrls.contains(requestUrl.pathSegments().last())) {
            val url: HttpUrl = requestUrl.newBuilder().addQueryParameter("api_version", ApiVersionUtil.version.toString()).build()
            return chain.proceed(request.newBuilder().url(url).build())
        } else
            return chain.proceed(request);

    }
}
