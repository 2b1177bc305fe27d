/*
 * Holds three string identifiers with no logic or checks. Each one can be reached through its
 * public field or through a matching getter and setter, and any of them may be null.
 */
package com.lorvevia.ergedd.data;

public class BaseSearchReport {
    public String ops_request_misc;
    public String request_id;
    public String search_id;

    public String getOps_request_misc() {
        return ops_request_misc;
    }

    public String getRequest_id() {
        return request_id;
    }

    public String getSearch_id() {
        return search_id;
    }

    public void setOps_request_misc(String ops_request_misc) {
        this.ops_request_misc = ops_request_misc;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setSearch_id(String search_id) {
        this.search_id = search_id;
    }
}
