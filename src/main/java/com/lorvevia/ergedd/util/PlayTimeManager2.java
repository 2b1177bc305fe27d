/*
 * Counts seconds of video playback in one session and reports them through TrackSdk. After
 * startTimer, recordTime polls on the main looper every 200 ms. It counts one second when the
 * listener says a video is playing and 1000 ms have passed since the last count. Every 10 counted
 * seconds the unsaved seconds go to DaySpUtils, every 30 a report is sent, and each count is
 * pushed through onTick. stopTimer ends the polling; resetTimer flushes, zeroes both counters and
 * stops.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevia.track.TrackSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 每半分钟更新一次，向服务器上报一次
 */
public class PlayTimeManager2 {

    /**
     * 每30秒上报一次
     */
    public static final int REPORT_TYPE_TIMER_30_SECONDS = 1;
    /**
     * 进入播放页上报一次
     */
    public static final int REPORT_TYPE_ENTER_PLAY_PAGE = 2;
    /**
     * 暂停播放及其他暂停形式
     */
    public static final int REPORT_TYPE_PLAY_PAUSE = 3;

    /**
     * 倒计时达到上限
     */
    public static final int REPORT_TYPE_REACH_LIMIT = 4;

    /**
     * 切换视频
     */
    public static final int REPORT_TYPE_SWITCH_VIDEO = 5;

    /**
     * 退出播放页上报一次
     */
    public static final int REPORT_TYPE_EXIT_PLAY_PAGE = 6;

    /**
     * 应用从前台状态切换到后台
     */
    public static final int REPORT_TYPE_ENTER_BACKGROUND = 7;

    /**
     * 切换日期
     */
    public static final int REPORT_TYPE_CROSS_DAY = 8;

    private Context context;
    private PlayTimeManager.playTimeManagerListener mListener;
    private static final String TAG = "PlayTimeManager";

    //初始时间
    private long dayTimes = 0;

    private long playTimeSeconds;//本次Session实时更新的播放时长
    private long saveLocalPlayTime;//上次保存到本地后累计的时长

    private boolean isTimerRunning;
    private final Handler playTimeHandler;
    /**
     * Calls recordTime, which posts this same runnable again while the timer runs; that
     * self-posting chain is the whole polling loop.
     */
    private final Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            recordTime();
        }
    };
    private static final long TIMER_INTERVAL = 1000L;
    /**
     * Set to the current time on start and while paused, so a second is counted only after a full second of play.
     */
    private long lastUpdateTime = 0;

    /**
     * Keeps the application context, so the long-lived handler chain does not hold the caller's
     * context. Creating a manager also resets the shared PadVipTimeUtil state.
     */
    public PlayTimeManager2(Context context, PlayTimeManager.playTimeManagerListener listener) {
        this.context = context.getApplicationContext();
        playTimeHandler = new Handler(Looper.getMainLooper());
        mListener = listener;
        dayTimes = System.currentTimeMillis();
        PadVipTimeUtil.getInstance().reset();
    }

    public interface playTimeManagerListener {
        void onTick(long milliSecond);
        boolean isVideoPlaying();
    }


    public long getCurrentPlayTimeMilliSecond() {
        return playTimeSeconds * 1000;
    }

    public long getCurrentPlayTimeSecond() {
        return playTimeSeconds;
    }

    /**
     * 每秒累计一次播放时长，每10秒保存到本地，每30秒上报一次
     */
    public synchronized void recordTime() {
        if (isTimerRunning && mListener != null && mListener.isVideoPlaying()) {
            long now = System.currentTimeMillis();
            // Polls come about every 200 ms, so a second is counted on the first poll at least
            // 1000 ms after lastUpdateTime. Each counted second therefore spans at least a full
            // second of playing, usually a little more.
            if (now - lastUpdateTime >= TIMER_INTERVAL) {
                // Stamping from now rather than adding 1000 drops any delay past the mark instead
                // of carrying it into the next second.
                lastUpdateTime = now;
                playTimeSeconds++;
                saveLocalPlayTime++;

                if (playTimeSeconds != 0) {
                    // At 30 seconds both checks pass. The flush hands over 10 pending seconds
                    // (10000 ms), and the report then flushes again with 0 pending.
                    if (playTimeSeconds % 10 == 0) {
                        savePlayTimeToLocal();
                    }
                    if (playTimeSeconds % 30 == 0) {
                        reportPlayTime(REPORT_TYPE_TIMER_30_SECONDS);
                    }
                }

                //更新了就返回去
                if (mListener != null) {
                    mListener.onTick(PlayTimeManager2.this.getCurrentPlayTimeMilliSecond());
                }
            }
        } else {
            lastUpdateTime = System.currentTimeMillis();
        }

        if (isTimerRunning) {
            playTimeHandler.postDelayed(playTimeRunnable, 200);
        }
    }

    /**
     * 在几个时机上报播放时长
     * 1、每30秒
     * 2、播放视频
     * 3、暂停视频
     * 4、退出播放页
     * 5、倒计时达到上限
     * <p>
     * 上报前先把未保存的时长保存到本地
     *
     * @param reportType 上报时机类型
     */
    public synchronized void reportPlayTime(int reportType) {

        // Flushes first so the daily total read just below has already been handed the seconds
        // counted since the last flush.
        savePlayTimeToLocal();

        long tPlayTime = DaySpUtils.getInstance(context).getPlayTime();
        long serverPlayTime = PadVipTimeUtil.getInstance().getServerPlayTime();
        long configTime = PadVipTimeUtil.getInstance().getServerConfigTime();
        long maxPlayTime = PadVipTimeUtil.getInstance().getMaxPlayTime();


        String sessionId = "{" + configTime + "}_{" + serverPlayTime + "}";


        // Remaining free time is the limit minus what the server already counted minus this
        // session, floored at 0. With maxPlayTime 600000, serverPlayTime 120000 and 45 session
        // seconds it is 435000, sent as "cd" 435.
        long countDownDuration = Math.max(maxPlayTime - serverPlayTime - getCurrentPlayTimeMilliSecond(), 0);
        Map<String, String> map = new HashMap<>();
        map.put("total", tPlayTime + "");
        map.put("cd", countDownDuration / 1000 + "");
        String desc = "上报播放时长 " + " 上报时机类型：" + reportType + "--免费时长设置上限秒数：" + maxPlayTime + "--获取时间戳" +
                "：" + configTime + "--服务器返回已播放时长：" + serverPlayTime + "--当前session累计的秒数：" + getCurrentPlayTimeSecond() + "--本日累计播放时长：" + tPlayTime + "--倒计时显示的时长：" + countDownDuration / 1000;
        TrackSdk.onEvent("duration", "videoplayerlimit", reportType + "", ADUtil.isVip() ? "1" : "0", maxPlayTime + "",
                sessionId, getCurrentPlayTimeSecond() + "", map);

    }

    /**
     * 保存并清零本次计时，停止计时
     */
    public void resetTimer() {
        // The flush must come before the zeroing, or the seconds counted since the last flush
        // would be lost.
        savePlayTimeToLocal();
        playTimeSeconds = 0;
        saveLocalPlayTime = 0;
        stopTimer();
    }

    /**
     * 把未保存的播放时长累加保存到本地
     */
    public void savePlayTimeToLocal() {
        DaySpUtils.getInstance(context).savePlayTime(saveLocalPlayTime * 1000);
        saveLocalPlayTime = 0;
    }


    /**
     * 启动计时
     */
    public void startTimer() {
        if (isTimerRunning) return;
        isTimerRunning = true;
        lastUpdateTime = System.currentTimeMillis();
        playTimeHandler.post(playTimeRunnable);
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        // The flag is cleared first so a poll already running does not re-post. The removals then
        // drop any queued poll; the handler belongs to this manager alone.
        isTimerRunning = false;
        if (playTimeHandler != null) {
            playTimeHandler.removeCallbacksAndMessages(null);
            playTimeHandler.removeCallbacks(playTimeRunnable);
        }
    }


}
