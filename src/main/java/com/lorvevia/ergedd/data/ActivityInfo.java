package com.lorvevia.ergedd.data;

/**
 * Activity config of the VIP pages. The H5 page sends a PriceContent when the user picks a price;
 * its activity is the mini-program offer shown after the payment.
 */
public class ActivityInfo {

    public static class PriceContent {
        private String productid;
        private String productname;
        private String payMode;
        private String price;
        private String dur;
        private String is_contract;
        private String cost;
        private String price_view;
        private String price_month_view;
        private String detail;
        private PayAct activity;
        /** Whether this price is the one picked in a price list. */
        private boolean selected;

        public String getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getPayMode() {
            return payMode;
        }

        public String getPrice() {
            return price;
        }

        public String getDur() {
            return dur;
        }

        public String getIs_contract() {
            return is_contract;
        }

        public String getCost() {
            return cost;
        }

        public String getPrice_view() {
            return price_view;
        }

        public String getPrice_month_view() {
            return price_month_view;
        }

        public String getDetail() {
            return detail;
        }

        public PayAct getActivity() {
            return activity;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    public static class PayAct {
        private String image_url;
        private int type;
        private String url;

        public String getImage_url() {
            return image_url;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * true when there is an image to show and a link to open.
         */
        public boolean checkData() {
            return image_url != null && !image_url.isEmpty() && url != null && !url.isEmpty();
        }
    }
}
