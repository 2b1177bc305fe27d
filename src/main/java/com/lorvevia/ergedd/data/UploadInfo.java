package com.lorvevia.ergedd.data;

/**
 * Answer to a file upload: the url of the stored file.
 */
public class UploadInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
