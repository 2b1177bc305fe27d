/*
 * Serializable pair of a URL string and an int postion value, held in PreInfo's item list.
 */
package com.lorvevia.ergedd.data.video;

import java.io.Serializable;

public class PreItemInfo implements Serializable {
    private String url;
    private int postion;

    public int getPostion() {
        return postion;
    }

    public String getUrl() {
        return url;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
