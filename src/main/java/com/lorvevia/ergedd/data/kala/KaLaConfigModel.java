/*
 * Read-only settings shared by the karaoke pages: top image, button images and the home tabs.
 * Missing keys read as null.
 */
package com.lorvevia.ergedd.data.kala;

import java.util.List;

/**
 * Settings of the karaoke pages: images, buttons and the home tabs.
 */
public class KaLaConfigModel {

    private String top_img_v2;
    private String btn_reel_img;
    private String btn_share_img;
    private String preview_btn_share_img;
    /**
     * Its elements are KaLaCategoryModel, so each tab answers is_work(), which is true only for
     * the value 1.
     */
    private List<KaLaCategoryModel> categories;

    public String getTop_img_v2() {
        return top_img_v2;
    }

    public String getBtn_reel_img() {
        return btn_reel_img;
    }

    public String getBtn_share_img() {
        return btn_share_img;
    }

    public String getPreview_btn_share_img() {
        return preview_btn_share_img;
    }

    public List<KaLaCategoryModel> getCategories() {
        return categories;
    }

}
