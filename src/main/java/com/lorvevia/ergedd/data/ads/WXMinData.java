package com.lorvevia.ergedd.data.ads;

/**
 * A WeChat mini program to open: its original id and the page path.
 */
public class WXMinData {
    private String original_id;
    private String path;

    public String getOriginal_id() {
        return original_id;
    }

    public String getPath() {
        return path;
    }
}
