/*
 * Groups three lists from an ad configuration: rules, bidding-switch entries and union SDK
 * configs. Each list is null until set and is stored and returned by reference.
 */
package com.lorvevia.ergedd.data.ads;

import java.util.List;

public class AdConfigModel {
    private List<AdConfigsParamData> rules;
    private List<AdConfigsGromoreData> gromore_bidding_switch;
    /**
     * Unlike the other two lists, sdk_configs is public as well as having accessors, so code may
     * read or replace it directly without going through setSdk_configs.
     */
    public List<UnionSdkConfigModel> sdk_configs;

    public List<AdConfigsGromoreData> getGromore_bidding_switch() {
        return gromore_bidding_switch;
    }

    public void setGromore_bidding_switch(List<AdConfigsGromoreData> gromore_bidding_switch) {
        this.gromore_bidding_switch = gromore_bidding_switch;
    }

    public List<AdConfigsParamData> getRules() {
        return rules;
    }

    public void setRules(List<AdConfigsParamData> rules) {
        this.rules = rules;
    }

    public List<UnionSdkConfigModel> getSdk_configs() {
        return sdk_configs;
    }

    public void setSdk_configs(List<UnionSdkConfigModel> sdk_configs) {
        this.sdk_configs = sdk_configs;
    }
}
