/*
 * Models a store listing: a coin count, an awards_open flag, and two item lists, gift_list and
 * goods_list, that share the GoodsListBean element type. The outer class only stores and hands
 * back values. Its getters return the list references themselves, so a caller that edits a
 * returned list changes this object. Lists stay null until set, and nothing here checks ints such
 * as price or stock for range. Only GoodsListBean is Serializable, so single items can go through
 * Java serialization while the outer listing cannot.
 */
package com.lorvevia.ergedd.data;

import java.io.Serializable;
import java.util.List;

public class NewStoreList {

    /**
     * awards_open is an int rather than a boolean, so any value, not just 0 and 1, can be stored.
     */
    private int awards_open;
    private int coin;
    /**
     * Gifts and goods share one item type, so any per-item field applies to entries of either
     * list.
     */
    private List<GoodsListBean> gift_list;
    private List<GoodsListBean> goods_list;

    public int getAwards_open() {
        return awards_open;
    }

    public int getCoin() {
        return coin;
    }

    public List<GoodsListBean> getGift_list() {
        return gift_list;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setAwards_open(int awards_open) {
        this.awards_open = awards_open;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setGift_list(List<GoodsListBean> gift_list) {
        this.gift_list = gift_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * One store item. With no serialVersionUID declared, the JVM derives one from the class
     * layout, so adding, removing or retyping a field changes it and a previously serialized item
     * no longer reads back.
     */
    public static class GoodsListBean implements Serializable {

        private int activity;
        /**
         * background, detail_background, new_background and vip_background are four separate
         * strings, each null until set.
         */
        private String background;
        private int category;
        private String click_url;
        private String detail_background;
        /**
         * dur is text while the price, point and stock values are ints, so any duration arithmetic
         * needs the caller to parse it first.
         */
        private String dur;
        private String icon;
        private int id;
        /**
         * limit and limit_num are independent ints, and nothing here enforces one against the
         * other.
         */
        private int limit;
        private int limit_num;
        private String new_background;
        private int pay_type;
        private int point;
        /**
         * price and vip_price are separate ints with no link kept between them here. Both default
         * to 0 when unset, which this class cannot tell apart from a real zero.
         */
        private int price;
        /**
         * Four stock counts and two stock codes are stored side by side, and no method here
         * derives one from another or keeps them consistent; for example, stock_num is not reduced
         * when stock_num_daily changes.
         */
        private int stock_num;
        private int stock_num_daily;
        private int stock_num_default;
        private int stock_status;
        private int stock_type;
        private int target_type;
        private String title;
        private String type;
        private String vip_background;
        private int vip_price;

        public int getActivity() {
            return activity;
        }

        public String getBackground() {
            return background;
        }

        public int getCategory() {
            return category;
        }

        public String getClick_url() {
            return click_url;
        }

        public String getDetail_background() {
            return detail_background;
        }

        public String getDur() {
            return dur;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public int getLimit() {
            return limit;
        }

        public int getLimit_num() {
            return limit_num;
        }

        public String getNew_background() {
            return new_background;
        }

        public int getPay_type() {
            return pay_type;
        }

        public int getPoint() {
            return point;
        }

        public int getPrice() {
            return price;
        }

        public int getStock_num() {
            return stock_num;
        }

        public int getStock_num_daily() {
            return stock_num_daily;
        }

        public int getStock_num_default() {
            return stock_num_default;
        }

        public int getStock_status() {
            return stock_status;
        }

        public int getStock_type() {
            return stock_type;
        }

        public int getTarget_type() {
            return target_type;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getVip_background() {
            return vip_background;
        }

        public int getVip_price() {
            return vip_price;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public void setDetail_background(String detail_background) {
            this.detail_background = detail_background;
        }

        public void setDur(String dur) {
            this.dur = dur;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setLimit_num(int limit_num) {
            this.limit_num = limit_num;
        }

        public void setNew_background(String new_background) {
            this.new_background = new_background;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
        }

        public void setStock_num_daily(int stock_num_daily) {
            this.stock_num_daily = stock_num_daily;
        }

        public void setStock_num_default(int stock_num_default) {
            this.stock_num_default = stock_num_default;
        }

        public void setStock_status(int stock_status) {
            this.stock_status = stock_status;
        }

        public void setStock_type(int stock_type) {
            this.stock_type = stock_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setVip_background(String vip_background) {
            this.vip_background = vip_background;
        }

        public void setVip_price(int vip_price) {
            this.vip_price = vip_price;
        }
    }
}
