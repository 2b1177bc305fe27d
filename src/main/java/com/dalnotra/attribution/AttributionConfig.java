/*
 * Holds the settings an attribution run needs: app and user ids, a channel, a certificate path,
 * the debug, log and useHuaweiAttribute flags, and two listeners. Values are gathered through the
 * nested Builder's chained setters and fixed by build(), which passes them positionally to the
 * constructor. The class has no setters, so a config does not change once built. Nothing is
 * validated here; AttributionManger rejects an empty app id or user id when it is constructed.
 */
package com.dalnotra.attribution;

import com.dalnotra.attribution.listener.AttributionListener;
import com.dalnotra.attribution.listener.PrivacyPolicyListener;

public class AttributionConfig {

    private PrivacyPolicyListener privacyPolicyListener;
    private AttributionListener attributionListener;
    private String appId;
    private String userId;
    private String channel;
    private boolean isDebug;
    private boolean log;
    private boolean useHuaweiAttribute;
    private String certPath;

    /**
     * Parameters are positional and several share a type, so swapping cert with channel, or
     * reordering the three booleans (log, useHuaweiAttribute, debug), compiles silently; build()
     * relies on exactly this order.
     */
    public AttributionConfig(String appId, String userId, String channel, String cert, boolean log, boolean useHuaweiAttribute, boolean debug, AttributionListener attributionListener, PrivacyPolicyListener privacyPolicyListener) {
        this.appId = appId;
        this.userId = userId;
        this.channel = channel;
        this.certPath = cert;
        this.log = log;
        this.isDebug = debug;
        this.useHuaweiAttribute = useHuaweiAttribute;
        this.attributionListener = attributionListener;
        this.privacyPolicyListener = privacyPolicyListener;
    }

    public String getAppId() {
        return appId;
    }

    public AttributionListener getAttributionListener() {
        return attributionListener;
    }

    public String getCertPath() {
        return certPath;
    }

    public String getChannel() {
        return channel;
    }

    public PrivacyPolicyListener getPrivacyPolicyListener() {
        return privacyPolicyListener;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Read by AttributionManger.getBASEURL to pick the test host instead of the production one.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public boolean isLog() {
        return log;
    }

    /**
     * When true, AttributionManger also starts the sendHuaweiAttribute request, but only for
     * TYPE_NEW attributions.
     */
    public boolean isUseHuaweiAttribute() {
        return useHuaweiAttribute;
    }

    /**
     * 构造器
     */
    public static class Builder {

        private PrivacyPolicyListener privacyPolicyListener;
        private AttributionListener attributionListener;
        private String certPath;
        private String appId;
        private String userId;
        private String channel;
        private boolean isDebug;
        private boolean log;
        /**
         * Fields left unset stay null or false, and build() passes them on unchanged.
         */
        private boolean useHuaweiAttribute;


        /**
         * 构造方法，默认用此方法进行创建对象
         */
        public Builder() {

        }

        /**
         * Each call returns a new config from the builder's current values, so one builder can
         * produce several configs, and later setter calls do not affect configs already built.
         */
        public AttributionConfig build() {
            return new AttributionConfig(appId, userId, channel, certPath, log, useHuaweiAttribute, isDebug, attributionListener, privacyPolicyListener);
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAttributionListener(AttributionListener attributionListener) {
            this.attributionListener = attributionListener;
            return this;
        }

        public Builder setCertPath(String certPath) {
            this.certPath = certPath;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setLog(boolean log) {
            this.log = log;
            return this;
        }

        public Builder setPrivacyPolicyListener(PrivacyPolicyListener privacyPolicyListener) {
            this.privacyPolicyListener = privacyPolicyListener;
            return this;
        }

        public Builder setUseHuaweiAttribute(boolean useHuaweiAttribute) {
            this.useHuaweiAttribute = useHuaweiAttribute;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }


    }
}
