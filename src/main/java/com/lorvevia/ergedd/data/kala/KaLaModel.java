/*
 * A video record that ORMLite can store by its annotated fields, with a getter and setter for each
 * field. isLocalCanPlay decides whether the saved local copy can stand in for another record's
 * video. Both video URLs must reduce to the same path through getUriPath, and the local file must
 * still exist.
 */
package com.lorvevia.ergedd.data.kala;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.Serializable;

public class KaLaModel implements Serializable {

    private static final long serialVersionUID = 5165371165763107310L;
    @DatabaseField(id = true, unique = true, index = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String cover;
    @DatabaseField
    private String video;
    /**
     * These two counts carry no DatabaseField annotation, so ORMLite does not persist them.
     */
    private int sing_total;
    private int like_total;
    @DatabaseField
    private String local_path;

    private String getUriPath(String url) {
        String ret = url;
        try {
            Uri uri = Uri.parse(url);
            ret = uri.getPath();
        } catch (Exception e) {
        }
        return ret;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    public int getLike_total() {
        return like_total;
    }

    public String getLocal_path() {
        return local_path;
    }

    public int getSing_total() {
        return sing_total;
    }

    public String getTitle() {
        return title;
    }

    public String getVideo() {
        return video;
    }

    public boolean isLocalCanPlay(KaLaModel kaLaModel) {
        if (kaLaModel == null) {
            return false;
        }
        if (TextUtils.isEmpty(local_path)) {
            return false;
        }

        // Paths are compared, not full URLs, so the same file served from another host or with new
        // query parameters still matches.
        String myCurrentVideoUri = getUriPath(this.video);
        String modelUri = getUriPath(kaLaModel.video);
        if (!TextUtils.equals(myCurrentVideoUri, modelUri)) {
            return false;
        }

        File file = new File(local_path);
        return file.exists();
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setSing_total(int sing_total) {
        this.sing_total = sing_total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideo(String video) {
        this.video = video;
    }

}
