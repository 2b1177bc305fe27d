/*
 * Hands an incoming data URI to the activityrouter library and then finishes, with or without a
 * URI. When the URI has no query, the intent extras are turned into query parameters. A URI that
 * begins with portalUrl or backupPortalUrl is rewritten to the app scheme and wrapped,
 * URL-encoded, after splashSchemePrefix; any other URI is routed unchanged.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.github.mzule.activityrouter.router.RouterCallback;
import com.github.mzule.activityrouter.router.RouterCallbackProvider;
import com.github.mzule.activityrouter.router.Routers;

import java.net.URLEncoder;

/**
 * router for schema
 */
public class RouterActivity extends Activity {

    /**
     * Returns the callback supplied by the Application when it implements RouterCallbackProvider,
     * and null otherwise; Routers.open receives whichever results.
     */
    public final RouterCallback getRouterCallback() {
        return getApplication() instanceof RouterCallbackProvider ? ((RouterCallbackProvider) getApplication()).provideRouterCallback() : null;
    }


    /**
     * The prefixes are tested in this order and the first match wins; the matched prefix is
     * replaced with the app scheme before wrapping.
     */
    public static String portalUrl = "https://portal.primary.example/app/";
    public static String backupPortalUrl = "https://portal.backup.example/app/";
    public static String splashSchemePrefix = "ergedd://splash?scheme=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouterCallback callback = getRouterCallback();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {

            Uri.Builder builder = null;
            if ((builder = uri.buildUpon()) != null && TextUtils.isEmpty(uri.getQuery())) {
                //如果存在bundle中params， 而uri中不存在查询参数的话 ， 把bundle中的参数放置到uri中, 如果原有uri中存在查询参数 ，优先取uri中的查询参数。
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        // Each extra is turned into a string with String.valueOf, so a null extra
                        // appears as "null" and other values use their toString form.
                        builder.appendQueryParameter(key, String.valueOf(bundle.get(key)));
                    }
                }
                uri = builder.build();
            }

            String newUri = uri.toString();
            if (newUri.startsWith(portalUrl)) {//自己域名下面的portal地址，直接转为自己的scheme
                newUri = newUri.replace(portalUrl, "ergedd://");
                StringBuilder builderSchema = new StringBuilder(splashSchemePrefix + URLEncoder.encode(newUri));
                // These five parameters are also copied onto the outer query, encoded again, so
                // they can be read without decoding the inner URI.
                if (!TextUtils.isEmpty(uri.getQueryParameter("trace_tag"))) {
                    // getQueryParameter returns the decoded value, which URLEncoder then encodes
                    // again, turning spaces into '+'.
                    builderSchema.append("&trace_tag=" + URLEncoder.encode(uri.getQueryParameter("trace_tag")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("scheme_source"))) {
                    builderSchema.append("&scheme_source=" + URLEncoder.encode(uri.getQueryParameter("scheme_source")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("btn_name"))) {
                    builderSchema.append("&btn_name=" + URLEncoder.encode(uri.getQueryParameter("btn_name")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("back_url"))) {
                    builderSchema.append("&back_url=" + URLEncoder.encode(uri.getQueryParameter("back_url")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("backurl"))) {
                    builderSchema.append("&backurl=" + URLEncoder.encode(uri.getQueryParameter("backurl")));
                }
                // uri now points at the splash route; the original link survives only as the
                // encoded scheme value plus the copied fields.
                uri = Uri.parse(builderSchema.toString());
            } else if (newUri.startsWith(backupPortalUrl)) {

                // Applies the same rewrite and parameter copying as the portalUrl branch, for
                // links that start with backupPortalUrl.
                newUri = newUri.replace(backupPortalUrl, "ergedd://");

                StringBuilder builderSchema = new StringBuilder(splashSchemePrefix + URLEncoder.encode(newUri));
                if (!TextUtils.isEmpty(uri.getQueryParameter("trace_tag"))) {
                    builderSchema.append("&trace_tag=" + URLEncoder.encode(uri.getQueryParameter("trace_tag")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("scheme_source"))) {
                    builderSchema.append("&scheme_source=" + URLEncoder.encode(uri.getQueryParameter("scheme_source")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("btn_name"))) {
                    builderSchema.append("&btn_name=" + URLEncoder.encode(uri.getQueryParameter("btn_name")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("back_url"))) {
                    builderSchema.append("&back_url=" + URLEncoder.encode(uri.getQueryParameter("back_url")));
                }
                if (!TextUtils.isEmpty(uri.getQueryParameter("backurl"))) {
                    builderSchema.append("&backurl=" + URLEncoder.encode(uri.getQueryParameter("backurl")));
                }
                uri = Uri.parse(builderSchema.toString());
            }

            // Routes the URI as it now stands: the wrapped splash URI for portal links, otherwise
            // the original, possibly with the extras added.
            Routers.open(this, uri, callback);
        }
        // finish() runs whether or not a URI was present, so this activity does not stay open
        // after dispatching.
        finish();
    }
}
