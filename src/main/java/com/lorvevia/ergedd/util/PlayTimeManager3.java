/*
 * Counts video playback in 250 ms ticks for one session and reports it through TrackSdk. After
 * startTimer, recordTime runs on the main looper every 250 ms and adds one tick whenever the
 * listener says a video is playing. Milliseconds are therefore ticks × 250 and seconds are ticks /
 * 4. Every 40 ticks the unsaved ticks go to DaySpUtils, and every 120 a report is sent. onTick is
 * throttled separately by wall clock; stopTimer ends the polling, and resetTimer flushes, zeroes
 * and stops.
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
public class PlayTimeManager3 {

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

    private static PlayTimeManager instance;
    private final Context context;
    private playTimeManagerListener mListener;
    private static final String TAG = "PlayTimeManager";

    //初始时间
    private long dayTimes = 0;

    /**
     * A value of 0 means unset. Otherwise it holds the wall time of the last onTick, which
     * recordTime uses to space the calls.
     */
    public long startTime = 0;
    private long playTimeSeconds;//本次Session实时更新的计时次数，每次0.25秒
    private long saveLocalPlayTime;//上次保存到本地后累计的计时次数


    private boolean isTimerRunning;
    private final Handler playTimeHandler;
    private final Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            recordTime();
        }
    };

    public PlayTimeManager3(Context context, playTimeManagerListener listener) {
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


    /**
     * Ticks times 250; for example, 7 ticks give 1750.
     */
    public long getCurrentPlayTimeMilliSecond() {
        return playTimeSeconds * 250;
    }

    public long getCurrentPlayTimeSecond() {
        // Integer division drops the partial second; 7 ticks give 1.
        return playTimeSeconds / 4;
    }

    /**
     * 每隔30秒上报一次给服务器
     */
    public synchronized void recordTime() {
        //60s/240 =0.25s/次
        if (isTimerRunning && mListener != null && mListener.isVideoPlaying()) {
            // Adds one tick per playing poll whatever time actually passed, so the count follows
            // real time only as closely as the 250 ms re-post delay does.
            playTimeSeconds++;
            saveLocalPlayTime++;

            if (playTimeSeconds != 0) {
                //10s/40 =0.25s/次
                if (playTimeSeconds % 40 == 0) {
                    savePlayTimeToLocal();
                }

                //30s/120 =0.25s/次
                if (playTimeSeconds % 120 == 0) {
                    // 120 is a multiple of 40, so the flush above has already run and the report's
                    // own flush passes 0.
                    reportPlayTime(REPORT_TYPE_TIMER_30_SECONDS);
                }
            }
        }

        // The first poll stamps startTime. After that, onTick fires at most once per 1000 ms of
        // wall time, also while paused, when it repeats the unchanged total. stopTimer leaves
        // startTime set, so after a restart the first onTick can come on the first poll.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - startTime >= 1000 && mListener != null) {
            startTime = System.currentTimeMillis();
            //更新了就返回去
            mListener.onTick(PlayTimeManager3.this.getCurrentPlayTimeMilliSecond());
        }

        if (isTimerRunning) {
            playTimeHandler.postDelayed(playTimeRunnable, 250);//计时时间0.25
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

        savePlayTimeToLocal();
        long tPlayTime = DaySpUtils.getInstance(context).getPlayTime();
        long serverPlayTime = PadVipTimeUtil.getInstance().getServerPlayTime();
        long configTime = PadVipTimeUtil.getInstance().getServerConfigTime();
        long maxPlayTime = PadVipTimeUtil.getInstance().getMaxPlayTime();


        String sessionId = "{" + configTime + "}_{" + serverPlayTime + "}";


        // Floored at 0. With maxPlayTime 600000, serverPlayTime 0 and 480 ticks (120000 ms) it is
        // 480000, sent as "cd" 480.
        long countDownDuration = Math.max(maxPlayTime - serverPlayTime - getCurrentPlayTimeMilliSecond(), 0);
        Map<String, String> map = new HashMap<>();
        map.put("total", tPlayTime + "");
        map.put("cd", countDownDuration / 1000 + "");
        String desc = "上报播放时长 " + " 上报时机类型：" + reportType + "--免费时长设置上限秒数：" + maxPlayTime + "--获取时间戳" +
                "：" + configTime + "--服务器返回已播放时长：" + serverPlayTime + "--当前session累计的秒数：" + getCurrentPlayTimeSecond() + "--本日累计播放时长：" + tPlayTime + "--倒计时显示的时长：" + countDownDuration / 1000;
        TrackSdk.onEvent("duration", "videoplayerlimit", reportType + "", ADUtil.isVip() ? "1" : "0", maxPlayTime + "",
                sessionId, getCurrentPlayTimeSecond() + "", map);

    }


    private static final int SAVE_INTERVAL = 10;
    private static final int REPORT_INTERVAL = 30;

    /**
     * 保存并清零本次计时，停止计时
     */
    public void resetTimer() {
        // The flush must come before the zeroing, or the pending ticks would be lost.
        savePlayTimeToLocal();
        playTimeSeconds = 0;
        saveLocalPlayTime = 0;
        stopTimer();
    }

    /**
     * 把未保存的播放时长累加保存到本地
     */
    public void savePlayTimeToLocal() {
        // Passes milliseconds, like the per-second managers. For example, 42 ticks give 10500.
        DaySpUtils.getInstance(context).savePlayTime(saveLocalPlayTime * 250);
        saveLocalPlayTime = 0;
    }


    /**
     * 启动计时
     */
    public void startTimer() {
        // A second start would post another runnable, and since each poll adds a tick, the tick
        // rate would double.
        if (isTimerRunning) return;
        isTimerRunning = true;
        playTimeHandler.post(playTimeRunnable);
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        // The flag is cleared first so a poll in progress does not re-post; the removals then drop
        // any queued polls.
        isTimerRunning = false;
        if (playTimeHandler != null) {
            playTimeHandler.removeCallbacksAndMessages(null);
            playTimeHandler.removeCallbacks(playTimeRunnable);
        }
    }


}
