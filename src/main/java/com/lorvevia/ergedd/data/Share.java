package com.lorvevia.ergedd.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * Describes one share payload: title, text, an image as a url, a local path or a Bitmap, a link,
 * separate moment fields, a mini program path, and two ids that start at -1. decodeImagePath picks
 * the image source, trying the path before the in-memory bitmap. getUrl never returns null.
 */
public class Share implements Serializable {

    /*应用内部分享与其他有区别*/
    private long id = -1; //album和playlist id
    /**
     * Starts at -1 and keeps that value until setsId is called; it is separate from id.
     */
    private long sId = -1; //分享内容专用id（仅应用内部使用）
    private String title;
    private String content;
    private String imageUrl;
    private String url;
    private String momentIcon;
    private String momentTitle;
    private String momentUrl;
    private String miniProgramPath;
    private String imagePath;
    private Bitmap bitmap;


    /**
     * imagePath wins when set. For example, "/a.png" is decoded from the file even if bitmap is
     * also set, and decodeFile yields null when the file can't be decoded. If imagePath is null,
     * the stored bitmap is returned, or null if none is stored. Each call decodes the file again.
     */
    public Bitmap decodeImagePath() {
        if (this.imagePath == null) {
            if (this.bitmap != null) {
                return this.bitmap;
            }
            return null;
        }
        return BitmapFactory.decodeFile(this.imagePath);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Stores the argument as given, null included.
     */
    public void setImageUrl(String imgUrl) {
        this.imageUrl = imgUrl;
    }

    public String getUrl() {
        // On the first call with a null url, "" is written back into the field, so later reads see
        // it too; setUrl(null) brings the null back.
        if (url == null) {
            url = "";
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMomentIcon() {
        return momentIcon;
    }

    public void setMomentIcon(String momentIcon) {
        this.momentIcon = momentIcon;
    }

    public String getMomentTitle() {
        return momentTitle;
    }

    public void setMomentTitle(String momentTitle) {
        this.momentTitle = momentTitle;
    }

    public String getMomentUrl() {
        return momentUrl;
    }

    public void setMomentUrl(String momentUrl) {
        this.momentUrl = momentUrl;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public long getsId() {
        return sId;
    }

    public void setsId(long sId) {
        this.sId = sId;
    }
}
