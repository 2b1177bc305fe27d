/*
 * Groups an awards icon string, an awards_open int and a list of exchange entries. Each entry is
 * an ExchangeListBean with a title, an int time, an int pay type and a name. Both classes only
 * hold values through getters and setters.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class ExchangeList {
    private String awards_icon;
    private int awards_open;
    /**
     * The getter returns the same list object that was set, so edits made through it change this
     * object's list. The list may be null.
     */
    private List<ExchangeListBean> exchange_list;

    public String getAwards_icon() {
        return awards_icon;
    }

    public int getAwards_open() {
        return awards_open;
    }

    public List<ExchangeListBean> getExchange_list() {
        return exchange_list;
    }

    public void setAwards_icon(String awards_icon) {
        this.awards_icon = awards_icon;
    }

    public void setAwards_open(int awards_open) {
        this.awards_open = awards_open;
    }

    public void setExchange_list(List<ExchangeListBean> exchange_list) {
        this.exchange_list = exchange_list;
    }

    /**
     * This nested class is static, so entries can be created without an ExchangeList instance.
     */
    public static class ExchangeListBean {

        private String title;
        private int time;
        private int pay_type;
        private String name;

        public String getTitle() {
            return title;
        }

        public int getTime() {
            return time;
        }

        public int getPay_type() {
            return pay_type;
        }

        public String getName() {
            return name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
