/*
 * Plain mutable holder for a video URL and its height and width; the URL starts null and the ints
 * start at 0 until set, and nothing checks the values.
 */
package com.lorvevia.ergedd.data.ad;

public class VideoConfigBean {
    private String videoUrl;                  // 视频地址
    private int height;
    private int width;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
