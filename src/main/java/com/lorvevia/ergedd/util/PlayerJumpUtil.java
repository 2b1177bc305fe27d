package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class PlayerJumpUtil {

    /**
     * volatile so the double-checked lock below never hands out a partly built instance.
     */
    private static volatile PlayerJumpUtil mInstance;
    public List<VideoModel> videos = new ArrayList<>();

    private PlayerJumpUtil() {
    }

    public static PlayerJumpUtil getInstance() {
        if (mInstance == null) {
            synchronized (PlayerJumpUtil.class) {
                if (mInstance == null) {
                    mInstance = new PlayerJumpUtil();
                }
            }
        }
        return mInstance;
    }

    public void clearDatas() {
        videos.clear();
    }

    /**
     * Returns the shared list itself, so callers' changes affect every user.
     */
    public List<VideoModel> getVideos() {
        return videos;
    }

    /**
     * If newVideos is the list from getVideos, clear empties it first and the result is empty. A
     * null argument throws from addAll.
     */
    public void setVideos(List<VideoModel> newVideos) {
        videos.clear();
        videos.addAll(newVideos);
    }
}
