package com.lorvevia.ergedd.data;

/**
 * Banner data of the promotion page; the page sends a PromotionBean when a banner is tapped.
 */
public class CarouseBannerData {

    public static class PromotionBean {
    }
}
