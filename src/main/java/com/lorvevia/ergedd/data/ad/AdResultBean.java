/*
 * Holds one returned ad as a flat set of fields: display content (title, description, image, image
 * group, video), logos, pricing values, SDK identifiers and the SdkConfigBean that served it.
 * Several fields have the same names and types as in AdParamsBean, including ads_category,
 * brand_tag, close_botton, interval_time, sdk_style, show_tag and reportWH. There is no logic
 * beyond getters and setters, which store and return values unchecked.
 */
package com.lorvevia.ergedd.data.ad;

import java.util.List;

/**
 * 广告返回结果
 */
public class AdResultBean {
    private String adInteractionType;
    /**
     * An int, unlike adLogo which is a String; it reads 0 when unset.
     */
    private int adLocalLogo;
    private String adLogo;
    private int adPatternType;
    private int ads_category;
    private String bannerId;
    /**
     * Held as a long here, while AdExtraBean keeps bidfloor as a String, so values taken from
     * there need converting before being set.
     */
    private long bidfloor;
    private String brandLogo;
    private int brand_tag;
    private int close_botton;
    private String desc;
    private String display_model;
    /**
     * ecpm is a String while price is a long, so the two cannot be compared without converting one
     * of them.
     */
    private String ecpm;
    /**
     * Its accessor is isGm, following the boolean getter convention, and it reads false until set.
     */
    private boolean gm;
    private String image;
    private List<String> imgGroups; // 多图
    private long interval_time;
    private String pl;
    private long price;
    /**
     * Null until set, so code reading its fields has to check for null first.
     */
    private SdkConfigBean sdkConfigBean; // 参与广告投放的sdk详细实体对象
    private String sdk_firm_type;
    private int sdk_style;
    private String sdk_type;
    private int show_tag;
    private String title;
    private VideoConfigBean video;
    private String videoImg;
    private String wfAid;
    /**
     * Matches AdParamsBean.reportWH by name and type only; each bean holds its own value.
     */
    private int reportWH;

    public int getReportWH() {
        return reportWH;
    }

    public void setReportWH(int reportWH) {
        this.reportWH = reportWH;
    }
    public String getAdInteractionType() {
        return adInteractionType;
    }

    public void setAdInteractionType(String adInteractionType) {
        this.adInteractionType = adInteractionType;
    }

    public long getBidfloor() {
        return bidfloor;
    }

    public void setBidfloor(long bidfloor) {
        this.bidfloor = bidfloor;
    }

    public int getAdLocalLogo() {
        return adLocalLogo;
    }

    public void setAdLocalLogo(int adLocalLogo) {
        this.adLocalLogo = adLocalLogo;
    }

    public String getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(String adLogo) {
        this.adLogo = adLogo;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public void setAdPatternType(int adPatternType) {
        this.adPatternType = adPatternType;
    }

    public int getAds_category() {
        return ads_category;
    }

    public void setAds_category(int ads_category) {
        this.ads_category = ads_category;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplay_model() {
        return display_model;
    }

    public void setDisplay_model(String display_model) {
        this.display_model = display_model;
    }

    public boolean isGm() {
        return gm;
    }

    public void setGm(boolean gm) {
        this.gm = gm;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImgGroups() {
        return imgGroups;
    }

    /**
     * Stores the list reference as given, and getImgGroups returns that same reference, so edits
     * made through either side are shared.
     */
    public void setImgGroups(List<String> imgGroups) {
        this.imgGroups = imgGroups;
    }

    public long getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(long interval_time) {
        this.interval_time = interval_time;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public long getPrice() {
        return price;
    }

    /**
     * When unset this reads 0, which cannot be told apart from a real price of 0.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public SdkConfigBean getSdkConfigBean() {
        return sdkConfigBean;
    }

    public void setSdkConfigBean(SdkConfigBean sdkConfigBean) {
        this.sdkConfigBean = sdkConfigBean;
    }

    public String getSdk_firm_type() {
        return sdk_firm_type;
    }

    public void setSdk_firm_type(String sdk_firm_type) {
        this.sdk_firm_type = sdk_firm_type;
    }

    public String getSdk_type() {
        return sdk_type;
    }

    public void setSdk_type(String sdk_type) {
        this.sdk_type = sdk_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoConfigBean getVideo() {
        return video;
    }

    public void setVideo(VideoConfigBean video) {
        this.video = video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getWfAid() {
        return wfAid;
    }

    public void setWfAid(String wfAid) {
        this.wfAid = wfAid;
    }

    public int getSdk_style() {
        return sdk_style;
    }

    public void setSdk_style(int sdk_style) {
        this.sdk_style = sdk_style;
    }

    public int getShow_tag() {
        return show_tag;
    }

    public void setShow_tag(int show_tag) {
        this.show_tag = show_tag;
    }

    public int getBrand_tag() {
        return brand_tag;
    }

    public void setBrand_tag(int brand_tag) {
        this.brand_tag = brand_tag;
    }

    /**
     * close_botton keeps the spelling used in AdParamsBean, so code that matches the two beans by
     * name must use it as written.
     */
    public int getClose_botton() {
        return close_botton;
    }

    public void setClose_botton(int close_botton) {
        this.close_botton = close_botton;
    }

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
