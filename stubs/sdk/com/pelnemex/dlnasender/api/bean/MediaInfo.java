// Stand-in for the DLNA casting SDK (com.pelnemex, not served by any registry): what to cast.
package com.pelnemex.dlnasender.api.bean;

import com.pelnemex.dlnasender.api.Constant;

import java.util.ArrayList;

public class MediaInfo {
    private ArrayList<MediaUrl> mediaUrls;
    private String mediaName;

    public ArrayList<MediaUrl> getMediaUrls() {
        return mediaUrls;
    }

    public void setMediaUrls(ArrayList<MediaUrl> mediaUrls) {
        this.mediaUrls = mediaUrls;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public static class MediaUrl {
        private String uri;
        private Constant.MediaType mediaType;

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public void setMediaType(Constant.MediaType mediaType) {
            this.mediaType = mediaType;
        }
    }
}
