/*
 * Carries string fields for an app's name and package name, a scheme string alongside a nested
 * MarketAdSchemeData object, a list of market strings, two download URL strings and two mode/type
 * strings. No field is parsed, checked or derived here. All fields start null, and the list and
 * nested object are stored and returned by reference.
 */
package com.lorvevia.ergedd.data.ads;

import java.util.List;

public class MarketAdData {
    private String app_name;
    private String app_package_name;
    private String scheme;
    /**
     * Independent of scheme: setting one leaves the other unchanged, and this class does nothing
     * to choose between them.
     */
    private MarketAdSchemeData scheme_mode2;
    /**
     * Null until set. The setter keeps the caller's list, so later edits to it show through
     * getMarkets.
     */
    private List<String> markets;
    private String app_download_url;
    /**
     * A separate field from app_download_url; this class keeps no link between the two URLs and
     * never fills one from the other.
     */
    private String apk_download_url;
    private String apk_download_mode;
    private String scheme_type;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public MarketAdSchemeData getScheme_mode2() {
        return scheme_mode2;
    }

    public void setScheme_mode2(MarketAdSchemeData scheme_mode2) {
        this.scheme_mode2 = scheme_mode2;
    }

    public List<String> getMarkets() {
        return markets;
    }

    public void setMarkets(List<String> markets) {
        this.markets = markets;
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getApk_download_url() {
        return apk_download_url;
    }

    public void setApk_download_url(String apk_download_url) {
        this.apk_download_url = apk_download_url;
    }

    public String getApk_download_mode() {
        return apk_download_mode;
    }

    public void setApk_download_mode(String apk_download_mode) {
        this.apk_download_mode = apk_download_mode;
    }

    public String getScheme_type() {
        return scheme_type;
    }

    public void setScheme_type(String scheme_type) {
        this.scheme_type = scheme_type;
    }
}
