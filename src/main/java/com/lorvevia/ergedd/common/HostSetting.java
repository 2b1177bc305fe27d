package com.lorvevia.ergedd.common;

/**
 * The one setting that points every host the code names at another server, e.g. the backend
 * stand-in of stubs/server on this machine: the system property {@code ergedd.server}
 * (e.g. {@code http://127.0.0.1:8080}). Unset, each URL stays the code's own value. Set, the URL's
 * scheme and host are replaced by the setting and the old host becomes the first path segment,
 * so that one server can tell the hosts apart:
 * {@code https://api.kidsapp.example/api/v1/} becomes {@code http://127.0.0.1:8080/api.kidsapp.example/api/v1/}.
 */
public final class HostSetting {
    public static final String PROPERTY = "ergedd.server";

    private HostSetting() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) return url;
        int scheme = url.indexOf("://");
        if (scheme < 0) return url;
        String rest = url.substring(scheme + 3);
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + "/" + rest;
    }

    /** The setting's host and port (e.g. {@code 127.0.0.1:8080}) for SDKs that take a host name only; null when unset. */
    public static String host() {
        String server = System.getProperty(PROPERTY);
        return server == null || server.isEmpty() ? null : java.net.URI.create(server).getAuthority();
    }
}
