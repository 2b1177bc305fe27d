package com.lorvevia.ergedd.view.share;

/**
 * A plain data holder for one share option: a type string, with the constants giving known type
 * values, a display name and an image.
 */
public class VideoShareModel {
    public static final String SHARE_TPYE_WEIXIN = "weixin";
    public static final String SHARE_TPYE_WEIXIN_CIRCLE = "weixin_circle";
    public static final String SHARE_TPYE_QQ = "QQ";
    public static final String SHARE_TPYE_COPY = "copy";

    public String type;
    public String name;
    /**
     * VideoShareViewHolder passes this to setImageResource, so it must be a drawable resource id.
     */
    public int img;

    public VideoShareModel(String type, String name, int img) {
        this.type = type;
        this.name = name;
        this.img = img;
    }
}
