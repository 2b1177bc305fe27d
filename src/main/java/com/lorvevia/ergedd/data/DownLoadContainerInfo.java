/*
 * Wraps one of three kinds of stored item behind a single type: a video download, an audio
 * download or a chat-watch local model. Each constructor stores its argument, copies that item's
 * update time and sets type to the matching constant, leaving the other two references null.
 * Callers read type first to learn which getter returns the non-null item.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchLocalModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;

public class DownLoadContainerInfo {

    /**
     * These are the type values; the constructors set 1, 2 or 3, and setType can overwrite type
     * with any int.
     */
    public static final int VIDEO_TYPE = 1;
    public static final int AUDIO_TYPE = 2;
    public static final int AI_WATCH_TYPE = 3;

    private int type;
    /**
     * This is a snapshot taken at construction, so later changes to the wrapped item's time are
     * not reflected here.
     */
    private long updateTime;
    private VideoDownloadInfo mVideoDownloadInfo;
    private AudioDownloadInfo mAudioDownloadInfo;
    private ChatWatchLocalModel mChatWatchLocalModel;

    public ChatWatchLocalModel getChatWatchLocalModel() {
        return mChatWatchLocalModel;
    }

    public void setChatWatchLocalModel(ChatWatchLocalModel chatWatchLocalModel) {
        mChatWatchLocalModel = chatWatchLocalModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int typer) {
        this.type = typer;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public VideoDownloadInfo getmVideoDownloadInfo() {
        return mVideoDownloadInfo;
    }

    public void setmVideoDownloadInfo(VideoDownloadInfo mVideoDownloadInfo) {
        this.mVideoDownloadInfo = mVideoDownloadInfo;
    }

    public AudioDownloadInfo getmAudioDownloadInfo() {
        return mAudioDownloadInfo;
    }

    public void setmAudioDownloadInfo(AudioDownloadInfo mAudioDownloadInfo) {
        this.mAudioDownloadInfo = mAudioDownloadInfo;
    }

    /**
     * The argument must not be null, because its update time is read at once; a null argument
     * throws NullPointerException.
     */
    public DownLoadContainerInfo(VideoDownloadInfo downloadInfo) {
        mVideoDownloadInfo = downloadInfo;
        updateTime = mVideoDownloadInfo.getUpdateTime();
        type = VIDEO_TYPE;
    }

    public DownLoadContainerInfo(AudioDownloadInfo downloadInfo) {
        mAudioDownloadInfo = downloadInfo;
        updateTime = mAudioDownloadInfo.getUpdateTime();
        type = AUDIO_TYPE;
    }

    public DownLoadContainerInfo(ChatWatchLocalModel chatWatchLocalModel) {
        mChatWatchLocalModel = chatWatchLocalModel;
        updateTime = mChatWatchLocalModel.getUpdateTime();
        type = AI_WATCH_TYPE;
    }

}
