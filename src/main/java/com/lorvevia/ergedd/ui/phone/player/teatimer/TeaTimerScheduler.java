/*
 * Sorts the config entries into high, normal and low priority TeaTimerQueues and picks the next
 * video by trying the queues in that order. distributeConfigs must run before any pick can return
 * entries from a new config. It also sets the separate counter that addTimer raises back to 0.
 */
package com.lorvevia.ergedd.ui.phone.player.teatimer;

import com.lorvevia.ergedd.data.video.TeaTimerConfigInfo;
import com.lorvevia.ergedd.data.video.TeaTimerInfo;
import com.lorvevia.ergedd.ui.phone.player.teatimer.config.TeaTimerPriority;
import com.lorvevia.ergedd.ui.phone.player.teatimer.support.TeaTimerQueue;
import com.lorvevia.ergedd.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 前贴调度器
 */
public class TeaTimerScheduler {
    /**
     * Not used in picking; it only counts addTimer calls since the last non-empty
     * distributeConfigs.
     */
    private int timerCount = 0;
    private List<TeaTimerQueue> queues = new ArrayList<>();
    private TeaTimerQueue highQueue = new TeaTimerQueue(TeaTimerPriority.HIGH);
    private TeaTimerQueue normalQueue = new TeaTimerQueue(TeaTimerPriority.NORMAL);
    private TeaTimerQueue lowQueue = new TeaTimerQueue(TeaTimerPriority.LOW);

    /**
     * The list order set here (high, then normal, then low) is the priority order that
     * getCurrentTimer walks.
     */
    public TeaTimerScheduler() {
        queues.add(highQueue);
        queues.add(normalQueue);
        queues.add(lowQueue);
    }

    public void addTimer() {
        this.timerCount++;
        Log.e("TeaTimer", "addTimer : " + this.timerCount);
    }

    /**
     * 非VIP视频时，低优先级队列也同样取一次视频
     */
    private void trimLowQueues(int duration, boolean isVipVideo) {
        // Calls pickTimer on the low queue and discards its result, so for non-VIP videos the low
        // queue also takes a turn whenever a normal entry is chosen.
        if (isVipVideo) {
            return;
        }
        for (TeaTimerQueue queue : queues) {
            if (queue.getPriority() == TeaTimerPriority.LOW) {
                queue.pickTimer(duration, isVipVideo);
            }
        }
    }

    /**
     * 根据优先级进行视频推荐
     */
    public TeaTimerInfo getCurrentTimer(int duration, boolean isVipVideo) {
        // The first queue that returns non-null wins. A high pick leaves the low queue untouched,
        // and null means none of the three queues returned an entry.
        for (TeaTimerQueue queue : queues) {
            TeaTimerInfo teaTimerInfo = queue.pickTimer(duration, isVipVideo);
            if (teaTimerInfo != null) {
                if (queue.getPriority() == TeaTimerPriority.NORMAL) {
                    trimLowQueues(duration, isVipVideo);
                }
                return teaTimerInfo;
            }
        }
        return null;
    }

    public int getTimerCount() {
        return timerCount;
    }

    /**
     * 将服务端下发的数据按优先级分发到各队列
     */
    public void distributeConfigs(TeaTimerConfigInfo teaTimerConfigInfo) {
        // A null or empty config returns before the counter reset, so both the counter and the
        // queues stay as they were.
        if (teaTimerConfigInfo == null) {
            return;
        }
        if (teaTimerConfigInfo.getConfigs() == null || teaTimerConfigInfo.getConfigs().size() == 0) {
            return;
        }
        this.timerCount = 0;
        List<TeaTimerInfo> initHighQueues = new ArrayList<>();
        List<TeaTimerInfo> initNormalQueues = new ArrayList<>();
        List<TeaTimerInfo> initLowQueues = new ArrayList<>();
        for (TeaTimerInfo teaTimerInfo : teaTimerConfigInfo.getConfigs()) {
            // is_lock takes precedence over recommend, so an entry with both set to 1 goes only to
            // the high queue; entries keep their incoming order within each list.
            if (teaTimerInfo.getIs_lock() == 1) {
                initHighQueues.add(teaTimerInfo);
                continue;
            }
            if (teaTimerInfo.getRecommend() == 1) {
                initNormalQueues.add(teaTimerInfo);
                continue;
            }
            initLowQueues.add(teaTimerInfo);
        }
        highQueue.setTimers(initHighQueues);
        normalQueue.setTimers(initNormalQueues);
        lowQueue.setTimers(initLowQueues);
    }
}
