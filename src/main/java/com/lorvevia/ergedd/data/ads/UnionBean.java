/*
 * Carries the settings for one ad placement: plan and material ids, layout strings, timing values,
 * creative text and URLs, three lists of SDK configs for ordinary, bidding and brand requests, and
 * two channel-name lists. Each field is reached only through its own getter and setter, which
 * neither validate nor convert. An unset reference reads as null, and an unset number or flag
 * reads as 0 or false. Because the class is Serializable, an instance serializes only if the lists
 * it holds contain serializable elements.
 */
package com.lorvevia.ergedd.data.ads;

import com.lorvevia.ergedd.data.ad.SdkConfigBean;

import java.io.Serializable;
import java.util.List;

public class UnionBean implements Serializable {
    private String plan_id;
    private long interval_time;
    /**
     * Position and size values, like padding and color, are kept as text, so callers must parse
     * them and cope with null or with text that is not a number.
     */
    private String x;

    private String y;
    private String width;
    private String height;
    private String padding;
    private String color;
    /**
     * List of refresh-time entries that is null when never set, so callers must check it before
     * iterating.
     */
    private List<AdnRefreshTimeBean> gromore_part_price_time;

    private int sdk_style;

    private int close_botton;
    private int brand_tag;

    private int show_tag;
    private String stuff_id;
    /**
     * One of three lists with the SdkConfigBean element type, alongside bid_config and
     * brand_config; this class never chooses among them, so callers decide which list applies.
     */
    private List<SdkConfigBean> sdk_config;

    private int ads_category;
    private String ads_title;
    private String ads_content;
    private int target;
    private String ads_style;

    private String source_url;
    private String screen_image;
    private String click_url;
    /**
     * Kept as a string, unlike the numeric timing fields, so any arithmetic on it needs parsing
     * first.
     */
    private String duration;

    private int serving_type;
    private int source_type;

    private String extra_config;

    private int loop_show_count;
    //是否是自己的竞价接入 ture:是自己竞价接入的单据 false:不是自己的竞价接入
    private boolean is_own_bid;

    /**
     * Both timeouts are longs that default to 0 when unset; no unit is fixed here, so callers
     * define how they are read.
     */
    private long layer_timeout;
    private long bid_layer_timeout;

    private List<SdkConfigBean> bid_config;
    private List<SdkConfigBean> brand_config;

    /**
     * Channel name lists that are null when unset; an empty list passed to the setter is kept as
     * an empty list, not turned into null.
     */
    private List<String> gromore_adn_channels;
    private List<String> white_adn_channels;

    public int getAds_category() {
        return ads_category;
    }

    public String getAds_content() {
        return ads_content;
    }

    public String getAds_style() {
        return ads_style;
    }

    public String getAds_title() {
        return ads_title;
    }

    public List<SdkConfigBean> getBid_config() {
        return bid_config;
    }

    public long getBid_layer_timeout() {
        return bid_layer_timeout;
    }

    public List<SdkConfigBean> getBrand_config() {
        return brand_config;
    }

    public int getBrand_tag() {
        return brand_tag;
    }

    public String getClick_url() {
        return click_url;
    }

    public int getClose_botton() {
        return close_botton;
    }

    public String getColor() {
        return color;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtra_config() {
        return extra_config;
    }

    public List<String> getGromore_adn_channels() {
        return gromore_adn_channels;
    }

    public List<AdnRefreshTimeBean> getGromore_part_price_time() {
        return gromore_part_price_time;
    }

    public String getHeight() {
        return height;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public long getLayer_timeout() {
        return layer_timeout;
    }

    public int getLoop_show_count() {
        return loop_show_count;
    }

    /**
     * Reads max_frame, which is declared near the end of the class; Java treats it like the other
     * instance fields regardless of where it appears.
     */
    public int getMax_frame() {
        return max_frame;
    }

    public String getPadding() {
        return padding;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getScreen_image() {
        return screen_image;
    }

    public List<SdkConfigBean> getSdk_config() {
        return sdk_config;
    }

    public int getSdk_style() {
        return sdk_style;
    }

    public int getServing_type() {
        return serving_type;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public int getSource_type() {
        return source_type;
    }

    public String getSource_url() {
        return source_url;
    }

    public String getStuff_id() {
        return stuff_id;
    }

    public int getTarget() {
        return target;
    }

    public List<String> getWhite_adn_channels() {
        return white_adn_channels;
    }

    public String getWidth() {
        return width;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * The name has a doubled "is" because the boolean getter prefix is added to a field already
     * called is_own_bid.
     */
    public boolean isIs_own_bid() {
        return is_own_bid;
    }

    public void setAds_category(int ads_category) {
        this.ads_category = ads_category;
    }

    public void setAds_content(String ads_content) {
        this.ads_content = ads_content;
    }

    public void setAds_style(String ads_style) {
        this.ads_style = ads_style;
    }

    public void setAds_title(String ads_title) {
        this.ads_title = ads_title;
    }

    /**
     * Like every setter here, stores the caller's list reference directly, so later changes to
     * that list show through getBid_config.
     */
    public void setBid_config(List<SdkConfigBean> bid_config) {
        this.bid_config = bid_config;
    }

    public void setBid_layer_timeout(long bid_layer_timeout) {
        this.bid_layer_timeout = bid_layer_timeout;
    }

    public void setBrand_config(List<SdkConfigBean> brand_config) {
        this.brand_config = brand_config;
    }

    public void setBrand_tag(int brand_tag) {
        this.brand_tag = brand_tag;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public void setClose_botton(int close_botton) {
        this.close_botton = close_botton;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExtra_config(String extra_config) {
        this.extra_config = extra_config;
    }

    public void setGromore_adn_channels(List<String> gromore_adn_channels) {
        this.gromore_adn_channels = gromore_adn_channels;
    }

    public void setGromore_part_price_time(List<AdnRefreshTimeBean> gromore_part_price_time) {
        this.gromore_part_price_time = gromore_part_price_time;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public void setIs_own_bid(boolean is_own_bid) {
        this.is_own_bid = is_own_bid;
    }

    public void setLayer_timeout(long layer_timeout) {
        this.layer_timeout = layer_timeout;
    }

    public void setLoop_show_count(int loop_show_count) {
        this.loop_show_count = loop_show_count;
    }

    public void setMax_frame(int max_frame) {
        this.max_frame = max_frame;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public void setScreen_image(String screen_image) {
        this.screen_image = screen_image;
    }

    public void setSdk_config(List<SdkConfigBean> sdk_config) {
        this.sdk_config = sdk_config;
    }

    public void setSdk_style(int sdk_style) {
        this.sdk_style = sdk_style;
    }

    public void setServing_type(int serving_type) {
        this.serving_type = serving_type;
    }

    public void setShow_tag(int show_tag) {
        this.show_tag = show_tag;
    }

    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setStuff_id(String stuff_id) {
        this.stuff_id = stuff_id;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setWhite_adn_channels(List<String> white_adn_channels) {
        this.white_adn_channels = white_adn_channels;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    /**
     * Defaults to 0 when unset and is not included in toString.
     */
    private int max_frame;

    /**
     * Builds a debug string from 26 of the 36 fields; a null quoted field prints as 'null', so an
     * unset plan_id gives plan_id='null'. Left out are gromore_part_price_time, loop_show_count,
     * is_own_bid, both timeouts, bid_config, brand_config, both channel lists and max_frame, so
     * log output will not show those.
     */
    @Override
    public String toString() {
        return "UnionBean{" +
                "plan_id='" + plan_id + '\'' +
                ", interval_time=" + interval_time +
                ", x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", padding='" + padding + '\'' +
                ", color='" + color + '\'' +
                ", sdk_style=" + sdk_style +
                ", close_botton=" + close_botton +
                ", brand_tag=" + brand_tag +
                ", show_tag=" + show_tag +
                ", stuff_id='" + stuff_id + '\'' +
                ", sdk_config=" + sdk_config +
                ", ads_category=" + ads_category +
                ", ads_title='" + ads_title + '\'' +
                ", ads_content='" + ads_content + '\'' +
                ", target=" + target +
                ", ads_style='" + ads_style + '\'' +
                ", source_url='" + source_url + '\'' +
                ", screen_image='" + screen_image + '\'' +
                ", click_url='" + click_url + '\'' +
                ", duration='" + duration + '\'' +
                ", serving_type=" + serving_type +
                ", source_type=" + source_type +
                ", extra_config='" + extra_config + '\'' +
                '}';
    }
}
