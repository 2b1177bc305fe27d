/*
 * Counts seconds of active video playback for one player session, using a main-thread handler that
 * polls every 250 ms. Each counted second adds 1000 ms to the unreported total in AppPreferences
 * and to a pending local count. Every 10 s the pending count goes to DaySpUtils, and every 30 s
 * reportPlayTime sends a tracking event that combines these totals with the limits held by
 * PadVipTimeUtil. The listener tells the manager whether playback is running and receives the
 * session time after each counted second.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.track.TrackSdk;

import java.util.HashMap;
import java.util.Map;

public class PlayTimeManager {
    private static final String TAG = "PlayTimeManager";
    public static final int REPORT_TYPE_TIMER_30_SECONDS = 1;
    public static final int REPORT_TYPE_ENTER_PLAY_PAGE = 2;
    public static final int REPORT_TYPE_PLAY_PAUSE = 3;
    public static final int REPORT_TYPE_REACH_LIMIT = 4;
    public static final int REPORT_TYPE_SWITCH_VIDEO = 5;
    public static final int REPORT_TYPE_EXIT_PLAY_PAGE = 6;
    public static final int REPORT_TYPE_ENTER_BACKGROUND = 7;
    public static final int REPORT_TYPE_CROSS_DAY = 8;
    private static final long TIMER_INTERVAL = 1000;
    private final Context context;
    private Handler playTimeHandler;
    private boolean isTimerRunning;
    private long playTimeSeconds;
    /**
     * Time of the last counted second; 0 means the next poll only sets the baseline.
     */
    private long lastUpdateTime = 0;
    /**
     * Seconds counted but not yet handed to DaySpUtils.
     */
    private long saveLocalPlayTime;

    private final Runnable playTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // While playback is paused the poll returns early, but finally still reschedules
                // it, so lastUpdateTime keeps its old value.
                if (!isTimerRunning || null == mListener || !mListener.isVideoPlaying()) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                if (lastUpdateTime != 0) {
                    // At most one second is counted per poll, and the baseline moves to now. A
                    // poll at 1200 ms counts one second and drops the other 200 ms; a resume after
                    // a 5 s pause counts one second, not five.
                    if (currentTime - lastUpdateTime >= TIMER_INTERVAL) {
                        AppPreferences.getInstance(context).addPadPlayTimeNoNew(TIMER_INTERVAL);
                        lastUpdateTime = currentTime;
                        playTimeSeconds++;
                        saveLocalPlayTime++;//计算播放时长
                        // playTimeSeconds keeps rising across saves, so at 30 s both the save and
                        // the report run, with the save first.
                        if (playTimeSeconds != 0 && playTimeSeconds % 10 == 0) {
                            savePlayTimeToLocal();
                        }
                        //每30s上报一次
                        if (playTimeSeconds != 0 && playTimeSeconds % 30 == 0) {
                            reportPlayTime(REPORT_TYPE_TIMER_30_SECONDS);
                        }
                        mListener.onTick(getCurrentPlayTimeMilliSecond());
                    }
                } else {
                    // 首次运行时设置基准时间
                    lastUpdateTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                String error = "Timer error: " + e.getMessage();
            } finally {
                // 调度下一次执行
                if (isTimerRunning) {
                    // TIMER_INTERVAL / 4 is 250 ms, so a counted second is noticed at most about
                    // 250 ms late.
                    playTimeHandler.postDelayed(this, TIMER_INTERVAL / 4);
                }
            }
        }
    };
    private playTimeManagerListener mListener;

    public PlayTimeManager(Context context, playTimeManagerListener listener) {
        this.context = context.getApplicationContext();
        this.playTimeHandler = new Handler(Looper.getMainLooper());
        this.mListener = listener;

        // Building a manager clears PadVipTimeUtil's submit flag and playing time.
        PadVipTimeUtil.getInstance().reset();
    }


    public long getCurrentPlayTimeMilliSecond() {
        return playTimeSeconds * 1000;
    }

    public long getCurrentPlayTimeSecond() {
        return playTimeSeconds;
    }

    /*
     * 保存本地时长并上报播放时长埋点
     * */
    public synchronized void reportPlayTime(int type) {
        // Saving first moves pending seconds into DaySpUtils, so totalPlayTime includes them.
        savePlayTimeToLocal();
        long totalPlayTime = DaySpUtils.getInstance(context).getPlayTime();
        long originalMaxPlayTime = PadVipTimeUtil.getInstance().getServerPlayTime();
        long getServerConfigTime = PadVipTimeUtil.getInstance().getServerConfigTime();
        //免费时长设置上限
        long maxNumber = PadVipTimeUtil.getInstance().getMaxPlayTime();
        //服务器返回已播放时长  +  本地累计的播放时长
        long playTime = PadVipTimeUtil.getInstance().getPlayTime();
        //服务器获取时间戳+获取时服务器返回的已播放时长
        String originalPlayTime = getServerConfigTime + "_" + originalMaxPlayTime / 1000;
        long diffTime = 0;
        //非会员
        if (!ADUtil.isVip()) {
            // Countdown left for non-VIP users, floored at 0; for example, a limit of 900000 and
            // play of 600000 give cd "300". VIP users report 0.
            diffTime = Math.max(maxNumber - playTime, 0);
        }
        // 账号剩余时长
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("total", totalPlayTime / 1000 + "");
        objectMap.put("cd", diffTime / 1000 + "");
        String sessionTime = getCurrentPlayTimeSecond() + "";
        StringBuilder sb = new StringBuilder();
        sb.append("上报播放时长  ");
        sb.append("上报时机类型：").append(type);
        sb.append("--免费时长设置上限秒数：").append(maxNumber);
        sb.append("--获取时间戳：").append(getServerConfigTime);
        sb.append("--服务器返回已播放时长：").append(originalMaxPlayTime);
        sb.append("--当前session累计的秒数：").append(getCurrentPlayTimeSecond());
        sb.append("--本日累计播放时长：").append(totalPlayTime / 1000);
        sb.append("--倒计时显示的时长：").append(diffTime / 1000);
        TrackSdk.onEvent("duration", "videoplayerlimit", type + "", ADUtil.isVip() ? "1" : "0", maxNumber / 1000 + "",
                originalPlayTime, sessionTime, objectMap);
    }

    public void resetTimer() {
        // Pending seconds are saved before the counters are zeroed, so they are not lost.
        savePlayTimeToLocal();
        playTimeSeconds = 0;
        saveLocalPlayTime = 0;
        stopTimer();
    }

    public synchronized void savePlayTimeToLocal() {
        // Pending seconds are passed as ms and then zeroed, so each second is handed over once.
        DaySpUtils.getInstance(context).savePlayTime(saveLocalPlayTime * 1000);
        saveLocalPlayTime = 0;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // The flag stops a second start from posting a duplicate runnable.
        if (!isTimerRunning) {
            isTimerRunning = true;
            playTimeHandler.post(playTimeRunnable);
        }
    }

    public void stopTimer() {
        isTimerRunning = false;
        if (playTimeHandler != null) {
            // Removes every pending message on the handler, including the next poll, and then
            // drops the handler reference.
            playTimeHandler.removeCallbacksAndMessages(null);
            playTimeHandler.removeCallbacks(playTimeRunnable);
            playTimeHandler = null;
        }
    }

    /**
     * 播放时间定时器状态监听
     */
    public interface playTimeManagerListener {
        boolean isVideoPlaying();

        void onTick(long millisUntilFinished);
    }
}
