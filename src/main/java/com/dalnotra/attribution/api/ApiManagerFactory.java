/*
 * Builds a new ApiManager from the context and config on each call and caches nothing.
 */
package com.dalnotra.attribution.api;

import android.content.Context;

import com.dalnotra.attribution.AttributionConfig;

public class ApiManagerFactory {

    public static ApiManager create(Context context, AttributionConfig config) {
        return new ApiManager(context, config);
    }
}
