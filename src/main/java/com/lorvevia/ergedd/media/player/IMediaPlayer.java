/*
 * Defines the player contract: lifecycle calls, a volume setter and listener registration, plus
 * the state enum and the callbacks that BasePlayer fans out. Listeners also answer three queries
 * with a QueryResult, which lets one listener decide or pass the question on.
 */
package com.lorvevia.ergedd.media.player;

import java.io.File;

/**
 * 播放器接口
 */
public interface IMediaPlayer {
    /**
     * 播放器的状态描述
     */
    enum MEDIA_TYPE {
        STATE_ERROR, // error
        STATE_IDLE, // idle
        STATE_PREPARING, // prepare
        STATE_PREPARED, // prepared
        STATE_PLAYING, // playing
        STATE_PAUSED, // pause
        STATE_COMPLETED, // end
        /**
         * Set by stop in BasePlayer, which also clears the current URL.
         */
        STATE_STOP,
        /**
         * Set by reset in BasePlayer, which also clears the current URL.
         */
        STATE_RESET,
    }

    interface PlayerListener {
        /**
         * 播放过程中出现的错误
         */
        void onFailure(Throwable e);

        /**
         * 播放中出现的信息
         */
        boolean onInfo(int what, int extra);

        /**
         * 准备完成
         */
        void onPrepared();

        /**
         * 缓冲进度
         */
        void onCacheProgress(File cacheFile, String url, int percentsAvailable);

        /**
         * 缓冲完成
         */
        void onCacheCompleted(File cacheFile, String url);

        /**
         * 播放进度
         */
        void onProgress(int position);

        /**
         * 播放完成
         */
        void onCompletion();

        /**
         * 播放结束
         */
        void onRelease();

        /**
         * 恢复播放
         */
        void onResumed();

        /**
         * 暂停
         */
        void onPaused();

        /**
         * 查询播放地址
         */
        QueryResult queryProxyUrl(String url);

        /**
         * 查询是否需要播放本地文件
         */
        QueryResult queryLocalPlayback();

        /**
         * 查询是否需要缓存
         */
        QueryResult queryCacheIntercept();

        /**
         * 播放状态改变
         */
        void onStateChanged(MEDIA_TYPE state);

        /**
         * 播放错误处理
         */
        boolean onError(int what, int extra, String url);

    }

    /**
     * LISTENER_FINISH makes value the answer: a String for queryProxyUrl, a Boolean for the cache
     * and local-playback queries. Any other status, or a null result, passes to the next listener.
     */
    class QueryResult {
        public Object value;
        public String status;
    }


    void setDataSource(String url);

    void start();

    /**
     * StrategyPlayer applies this one value to both channels.
     */
    void setVolume(float leftVolume);

    void stop();

    void reset();

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);
}
