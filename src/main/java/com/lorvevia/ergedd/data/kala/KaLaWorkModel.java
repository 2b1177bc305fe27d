package com.lorvevia.ergedd.data.kala;

import android.text.TextUtils;

/**
 * A karaoke work. status_audit and status_mix are 4 when done and 3 when failed; share_url is
 * filled once the video for sharing is ready.
 */
public class KaLaWorkModel {

    public int id;
    public int music_id;
    public String title;
    public String cover;
    public String reel_url;
    public String author_id;
    public String author_nickname;
    public String author_cover;
    public String created_at;
    public int like_total;
    public int comment_total;
    public int is_liked;
    public int is_delete;
    public int is_hot;
    public int status_audit;
    public int status_mix;
    public String audit_info;
    public String share_url;
    public String share_title;
    public String share_open_id;

    public boolean canPlay() {
        return status_audit == 4 && status_mix == 4;
    }

    public boolean canShareDouYin() {
        return !TextUtils.isEmpty(share_url);
    }

    public boolean is_has_like() {
        return is_liked == 1;
    }

    public boolean is_has_delete() {
        return is_delete == 1;
    }

    public boolean is_hot_work() {
        return is_hot == 1;
    }

}
