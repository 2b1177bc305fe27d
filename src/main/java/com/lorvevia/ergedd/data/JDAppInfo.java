/*
 * Holds a source url, a target url, a package name and a params string, each private with a getter
 * and a setter and null until set.
 */
package com.lorvevia.ergedd.data;

public class JDAppInfo {

    private String source_url;
    private String target_url;
    private String package_name;
    /**
     * A single string; its format is not parsed here.
     */
    private String params;

    public String getPackage_name() {
        return package_name;
    }

    public String getParams() {
        return params;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
