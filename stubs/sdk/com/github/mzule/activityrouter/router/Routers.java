// Stand-in for ActivityRouter (com.github.mzule.activityrouter, not served by any registry). The
// app hands its route table over with map(format, activity); open/resolve match a link such as
// ergedd://album/12?from=banner against the formats ("album/:id": the scheme is ignored, a ":name"
// segment matches any one segment) and build an Intent for the activity whose extras hold the path
// parameters, every query parameter and the raw URL (KEY_RAW_URL).
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Routers {
    public static final String KEY_RAW_URL = "router_raw_url";

    private static final Map<String, Class<? extends Activity>> routes = new LinkedHashMap<>();

    private Routers() {
    }

    /**
     * Adds one route; a format seen before is replaced.
     */
    public static synchronized void map(String format, Class<? extends Activity> activity) {
        routes.put(stripScheme(format), activity);
    }

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url), null);
    }

    public static boolean open(Context context, Uri uri) {
        return open(context, uri, null);
    }

    /**
     * Starts the matching activity (in a new task when the context is not an Activity). Returns
     * false when nothing matched or the callback cancelled.
     */
    public static boolean open(Context context, Uri uri, RouterCallback callback) {
        Intent intent = resolve(context, uri);
        if (intent == null) {
            if (callback != null) {
                callback.notFound(context, uri);
            }
            return false;
        }
        if (callback != null && callback.beforeOpen(context, uri)) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            callback.afterOpen(context, uri);
        }
        return true;
    }

    public static Intent resolve(Context context, String url) {
        return url == null ? null : resolve(context, Uri.parse(url));
    }

    /**
     * The Intent of the first matching route, or null.
     */
    public static synchronized Intent resolve(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        List<String> segments = new ArrayList<>();
        if (uri.getHost() != null && !uri.getHost().isEmpty()) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());
        for (Map.Entry<String, Class<? extends Activity>> route : routes.entrySet()) {
            Intent intent = match(route.getKey(), segments);
            if (intent == null) {
                continue;
            }
            intent.setClass(context, route.getValue());
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
            intent.putExtra(KEY_RAW_URL, uri.toString());
            return intent;
        }
        return null;
    }

    private static Intent match(String format, List<String> segments) {
        String[] parts = format.isEmpty() ? new String[0] : format.split("/");
        if (parts.length != segments.size()) {
            return null;
        }
        Intent intent = new Intent();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith(":")) {
                intent.putExtra(parts[i].substring(1), segments.get(i));
            } else if (!parts[i].equals(segments.get(i))) {
                return null;
            }
        }
        return intent;
    }

    private static String stripScheme(String format) {
        int scheme = format.indexOf("://");
        String path = scheme < 0 ? format : format.substring(scheme + 3);
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
