/*
 * Read-only settings of one karaoke contest: head colour and images, prizes, and two tab lists,
 * one for the contest and one for the award view.
 */
package com.lorvevia.ergedd.data.kala;

import java.io.Serializable;
import java.util.List;

/**
 * Settings of a karaoke contest page; act_status 2 means the contest has ended.
 */
public class KaLaComConfigModel implements Serializable {

    /**
     * Only the value 2 has a meaning given here. Callers compare getAct_status() themselves.
     */
    private int act_status;
    private String bg_head_color;
    private String bg_head_img;
    private String bg_award_img;
    private String bg_rule_img;
    /**
     * Serializable lets this object travel in a Bundle or Intent extra. That works only while
     * every list element is Serializable too, as KaLaPrizeModel is.
     */
    private List<KaLaPrizeModel> goods;
    private List<KaLaComCategoryModel> nav;
    private List<KaLaComCategoryModel> award_nav;

    public int getAct_status() {
        return act_status;
    }

    public String getBg_head_color() {
        return bg_head_color;
    }

    public String getBg_head_img() {
        return bg_head_img;
    }

    public String getBg_award_img() {
        return bg_award_img;
    }

    public String getBg_rule_img() {
        return bg_rule_img;
    }

    public List<KaLaPrizeModel> getGoods() {
        return goods;
    }

    public List<KaLaComCategoryModel> getNav() {
        return nav;
    }

    public List<KaLaComCategoryModel> getAward_nav() {
        return award_nav;
    }

}
