package com.lorvevia.ergedd.data.chat.watch;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.File;

/**
 * The cached video and subtitle files of a watch-together video, keyed by the video id.
 */
public class ChatWatchLocalModel {

    @DatabaseField(id = true, unique = true, index = true)
    private int id;
    @DatabaseField
    private String url;
    @DatabaseField
    private String local_path;
    @DatabaseField
    private String subtitle_url;
    @DatabaseField
    private String subtitle_local_path;
    @DatabaseField
    private long updateTime;

    private static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * A download is needed when the video url changed or the cached file is gone.
     */
    public boolean isNeedDownload(ChatWatchPlayInfoModel playInfoModel) {
        if (playInfoModel == null) {
            return false;
        }
        return !TextUtils.equals(playInfoModel.url, url) || !isFileExist(local_path);
    }

    /**
     * A download is needed when the subtitle url changed or the subtitle file is gone.
     */
    public boolean isNeedDownloadSubTitle(ChatWatchPlayInfoModel playInfoModel) {
        if (playInfoModel == null) {
            return false;
        }
        return !TextUtils.equals(playInfoModel.subtitle, subtitle_url) || !isFileExist(subtitle_local_path);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public void setSubtitle_url(String subtitle_url) {
        this.subtitle_url = subtitle_url;
    }

    public String getSubtitle_local_path() {
        return subtitle_local_path;
    }

    public void setSubtitle_local_path(String subtitle_local_path) {
        this.subtitle_local_path = subtitle_local_path;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
