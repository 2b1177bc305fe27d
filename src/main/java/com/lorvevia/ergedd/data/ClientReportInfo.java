/*
 * Holds eight mutable string fields: scheme, remarks, trace tag, target type, config id, data id,
 * channel and target data. Each one has a plain getter and setter, and toString prints seven of
 * them in a fixed format.
 */
package com.lorvevia.ergedd.data;

public class ClientReportInfo {
    private String scheme;
    private String remarks;
    private String trace_tag;
    private String target_type;
    private String config_id;
    private String data_id;
    private String channel;
    /**
     * toString leaves this field out, so printed output never shows it.
     */
    private String target_data;

    public String getTarget_data() {
        return target_data;
    }

    public void setTarget_data(String target_data) {
        this.target_data = target_data;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTrace_tag() {
        return trace_tag;
    }

    public void setTrace_tag(String trace_tag) {
        this.trace_tag = trace_tag;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getConfig_id() {
        return config_id;
    }

    public void setConfig_id(String config_id) {
        this.config_id = config_id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Builds text of the form ClientReportInfo{scheme='x', remarks='y', ...} in field order. A
     * null field prints as the word null inside the quotes, for example scheme='null'.
     */
    @Override
    public String toString() {
        return "ClientReportInfo{" +
                "scheme='" + scheme + '\'' +
                ", remarks='" + remarks + '\'' +
                ", trace_tag='" + trace_tag + '\'' +
                ", target_type='" + target_type + '\'' +
                ", config_id='" + config_id + '\'' +
                ", data_id='" + data_id + '\'' +
                ", channel='" + channel + '\'' +
                '}';
    }
}
