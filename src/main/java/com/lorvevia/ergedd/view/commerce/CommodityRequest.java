package com.lorvevia.ergedd.view.commerce;

/**
 * The wish-list requests of the goods linked to one video, made through CommodityManager with
 * the id given at creation.
 */
public class CommodityRequest {
    private final String id;

    public CommodityRequest(String id) {
        this.id = id;
    }

    public void wishListDetail(CommodityManager.HttpCallback callback) {
        CommodityManager.getInstance().wishListDetail(callback, id);
    }

    public void addWishList(CommodityManager.HttpCallback callback) {
        CommodityManager.getInstance().addWishList(callback, id);
    }
}
