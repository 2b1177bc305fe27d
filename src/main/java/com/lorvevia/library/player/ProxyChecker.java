/*
 * Reports whether the JVM system properties name an HTTP or HTTPS proxy host.
 */
package com.lorvevia.library.player;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyChecker {

    public static boolean isProxyConfigured() {
        try {
            final Properties properties = System.getProperties();
            final String proxyHost = properties.getProperty("http.proxyHost");
            final String proxySSLHost = properties.getProperty("https.proxyHost");
            // Either property being non-empty is enough. Any exception while reading the
            // properties, such as a SecurityException, counts as no proxy.
            return !TextUtils.isEmpty(proxyHost) || !TextUtils.isEmpty(proxySSLHost);
        } catch (Exception e) {
            return false;
        }
    }
}
