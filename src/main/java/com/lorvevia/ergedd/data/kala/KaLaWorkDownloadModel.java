/*
 * A download record stored by ORMLite that tracks a work's reel URL, the local file fetched from
 * it, and a separate local share file. isNeedDownload compares the stored reel URL with a
 * KaLaWorkModel's by URL path and checks that the local file is present. A caller can use the
 * result to decide whether to fetch again.
 */
package com.lorvevia.ergedd.data.kala;

import android.net.Uri;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;

public class KaLaWorkDownloadModel {

    @DatabaseField(id = true, unique = true, index = true)
    private int id;
    @DatabaseField
    private String reel_url;
    @DatabaseField
    private String local_path;
    @DatabaseField
    private String share_local_path;

    /**
     * Same path reduction as in KaLaModel: a parse failure falls back to the raw URL.
     */
    private String getUriPath(String url) {
        String ret = url;
        try {
            Uri uri = Uri.parse(url);
            ret = uri.getPath();
        } catch (Exception e) {
        }
        return ret;
    }

    private boolean isLocalExist() {
        if (TextUtils.isEmpty(local_path)) {
            return false;
        }
        File file = new File(local_path);
        return file.exists();
    }

    public int getId() {
        return id;
    }

    public String getLocal_path() {
        return local_path;
    }

    public String getReel_url() {
        return reel_url;
    }

    public String getShare_local_path() {
        return share_local_path;
    }

    public boolean isNeedDownload(KaLaWorkModel kaLaWorkModel) {
        if (kaLaWorkModel == null) {
            return false;
        }
        String newPath = getUriPath(kaLaWorkModel.reel_url);
        String oldPath = getUriPath(this.reel_url);
        return !TextUtils.equals(newPath, oldPath) || !isLocalExist();
    }

    public boolean isShareLocalExist() {
        if (TextUtils.isEmpty(share_local_path)) return false;
        File file = new File(share_local_path);
        return file.exists();
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setReel_url(String reel_url) {
        this.reel_url = reel_url;
    }

    public void setShare_local_path(String share_local_path) {
        this.share_local_path = share_local_path;
    }

}
