/*
 * Integer codes for the pocket-play list categories, with video kinds at 33–37 and audio kinds at
 * 38–41 and 48. They are plain int constants; nothing here validates or maps them.
 */
package com.lorvevia.ergedd.util;

public class VideoAudioType {

    /**
     * 口袋播的类型定义
     */
    public static final int POCKET_ViDEO_HISTORY = 33;
    public static final int POCKET_VIDEO_COLLECTION = 34;
    public static final int POCKET_VIDEO_ALBUM_COLLECTION = 35;
    public static final int POCKET_VIDEO_DOWNLOAD = 36;
    public static final int POCKET_VIDEO_BUY = 37;
    public static final int POCKET_AUDIO_HISTORY = 38;
    public static final int POCKET_AUDIO_COLLECTION = 39;
    public static final int POCKET_AUDIO_ALBUM_COLLECTION = 40;
    public static final int POCKET_AUDIO_DOWNLOAD = 41;
    /**
     * The audio purchase code is 48 rather than 42, so the audio codes do not form one continuous
     * range.
     */
    public static final int POCKET_AUDIO_BUY = 48;

}
