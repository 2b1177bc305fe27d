/*
 * Tracks a device's free viewing allowance as a list of millisecond stage limits and compares it
 * with today's play time. requestRemain fetches the allowance and the server's play total, stores
 * them, rebuilds the stage list and then calls getTimeStage to pick the active limit. canPlay
 * compares that limit with getPlayTime, the sum of the server-synced and not-yet-reported totals
 * kept in AppPreferences. submitPlayTime sends the unreported seconds and, on success, clears them
 * and records the server's new total. When ADUtil.isShowPadVipTipsView returns false, canPlay
 * allows play, and requestRemain and submitPlayTime do nothing.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.pad.PadRemainModel;
import com.lorvevia.ergedd.data.pad.PlayTimeRecord;
import com.lorvevia.ergedd.event.ContinueWatchEvent;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PadVipTimeUtil {
    private static PadVipTimeUtil instance;
    /**
     * 15 * 60 * 1000 = 900,000 ms; reported as the limit when the fetch fails or returns no data.
     */
    private static final long DEFAULT_TIME = 15 * 60 * 1000;
    /**
     * Static, so the last fetched limit outlives the instance; set to the final entry of the
     * server's stage list.
     */
    private static long ORIGINAL_MAX_TIME = DEFAULT_TIME;
    /**
     * Active stage limit in ms; starts at 90 * 100 * 1000 = 9,000,000 until getTimeStage or
     * setNextTimeStage replaces it, and is 0 when no stage is left.
     */
    private long CURRENT_MAX_TIME = 90 * 100 * 1000;
    private long playingTime;
    /**
     * Wall-clock ms when the last successful fetch returned data; reported together with
     * getServerPlayTime.
     */
    private long getServerConfigTime = 0;
    private long getServerPlayTime;
    private String limitPic;
    private String mAlbumId;
    private ArrayList<Integer> nextActiveDaysRule;
    private int limitBuy;
    public boolean isSubmitFinish=false;
    /**
     * Stage limits in ms, one per active_days_rule entry in server order; for example, a rule of
     * [10, 20] minutes becomes [600000, 1200000].
     */
    private final ArrayList<Integer> MAX_TIME = new ArrayList<Integer>();

    private PadVipTimeUtil() {
    }

    public static PadVipTimeUtil getInstance() {
        if (instance == null) {
            instance = new PadVipTimeUtil();
        }
        return instance;
    }

    public void addPlayingTime(long playingTime) {
        this.playingTime = playingTime;
    }

    public boolean canPlay() {
        // The stored album id feeds this check; requestRemain resets it to null.
        if (!ADUtil.isShowPadVipTipsView(mAlbumId)) {
            return true;
        } else {
            Log.i("padVipTimeUtil", "canPlay " + " CURRENT_MAX_TIME:" + CURRENT_MAX_TIME + "---getPlayTime：" + getPlayTime());
        }
        // The comparison is strict, so play time equal to the limit blocks play; with
        // CURRENT_MAX_TIME at 0 it is false for any non-negative play time.
        return CURRENT_MAX_TIME > getPlayTime();
    }

    //计时中
    public long getCurrentMaxTime() {
        return CURRENT_MAX_TIME;
    }

    public String getLimitPic() {
        return limitPic;
    }

    //最大时间
    public long getMaxPlayTime() {
        return ORIGINAL_MAX_TIME;
    }

    public long getPlayTime() {

        long _playTime = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNewToday();
        //将已经播放但是未上报的时间加上
        long _playTimeNo = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNoNewToday();
        Log.i("zhz_log_pad","_playTime:"+_playTime+"_playTimeNo:"+_playTimeNo);
        return _playTime+_playTimeNo;
    }

    public long getServerConfigTime() {
        return getServerConfigTime;
    }

    public long getServerPlayTime() {
        return getServerPlayTime;
    }

    /*
     * 定时器计时完成 时间累计完成结束
     * */
    public synchronized void getTimeStage() {
        // CURRENT_MAX_TIME is zeroed on each pass, so it ends at the first entry above play time,
        // or at 0 when there is none; an empty list leaves it unchanged. With [600000, 1200000]
        // and 700000 played, the first entry fails and the second sets 1200000 and posts the
        // event; with 1300000 played it ends at 0.
        for (int mMaxTime : MAX_TIME) {
            CURRENT_MAX_TIME = 0;
            if (getPlayTime() < mMaxTime) {
                CURRENT_MAX_TIME = mMaxTime;
                // A ContinueWatchEvent goes to EventBus.getDefault().post only when such a stage is
                // found.
                EventBus.getDefault().post(new ContinueWatchEvent());
                Log.i("padVipTimeUtil", "getTimeStage " + " CURRENT_MAX_TIME:" + CURRENT_MAX_TIME + "---getPlayTime：" + getPlayTime());
                break;
            }
        }
    }

    public boolean isNextTimeOver() {
        // True when the fetch gave no next-stage rule, or when nothing has been fetched yet.
        return nextActiveDaysRule == null || nextActiveDaysRule.isEmpty();
    }

    public boolean isNotLimitBuy() {
        return limitBuy != 1;
    }

    public boolean canNotPlayUser(){
        // True when the fetch gave no stages, which also makes isPlayTimeOver return true.
        return MAX_TIME == null || MAX_TIME.isEmpty();

    }

    public boolean isPlayTimeOver() {
        // Play time must be below at least one stage limit to count as not over; an empty list
        // returns true.
        for (long maxPlayTime : MAX_TIME) {
            if (getPlayTime() < maxPlayTime) {
                return false;
            }
        }
        return true;
    }

    public void requestRemain(OnPadRemainListener listener) {
        // The id is cleared and the gate is asked with an empty id, so the fetch depends on the
        // general gate, not on any album.
        mAlbumId = null;
        if (!ADUtil.isShowPadVipTipsView("")) {
            return;
        }
        RetrofitAdapter.getInstance().create(VideoAPI.class).getPadRemainModel().enqueue(new BaseApiListener<PadRemainModel>() {
            @Override
            public void onApiSuccess(PadRemainModel data) {
                long _playTime;
                if (data != null) {
                    limitPic = data.limit_pic;
                    nextActiveDaysRule = data.next_active_days_rule;
                    limitBuy = data.limit_buy;
                    getServerConfigTime = System.currentTimeMillis();
                    // Server play_time is in seconds; for example, 120 becomes 120000 ms.
                    getServerPlayTime = data.play_time * 1000L;
                    AppPreferences.getInstance(AppContext.getApplication()).recordPadPlayTime(getServerPlayTime);
                    //累计时间
                    MAX_TIME.clear();
                    // The stage list is rebuilt from scratch on each success that carries data; on
                    // failure or null data the previous stages stay.
                    if (data.active_days_rule != null && !data.active_days_rule.isEmpty()) {
                        for (int i = 0; i < data.active_days_rule.size(); i++) {
                            long maxPlayTime = data.active_days_rule.get(i) * 60 * 1000;
                            MAX_TIME.add((int) maxPlayTime);
                            if ((i + 1) == data.active_days_rule.size()) {
                                ORIGINAL_MAX_TIME = data.active_days_rule.get(i) * 60 * 1000;
                            }
                        }
                    } else {
                        // No stages means no allowance: both limits drop to 0, so canPlay fails
                        // while the gate is on.
                        ORIGINAL_MAX_TIME = 0;
                        CURRENT_MAX_TIME = 0;
                    }
                    _playTime = data.play_time * 1000L;
                    Log.i("PlayTimeManager_requestRemain", "已经播放1：" + _playTime);
                } else {
                    ORIGINAL_MAX_TIME = DEFAULT_TIME;
                    _playTime = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNewToday();
                    Log.i("PlayTimeManager_requestRemain", "已经播放2：" + _playTime);
                }
                long _playTimeno = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNoNewToday();
                TrackSdk.onEvent("debug", "video_limit_remain", "1", "", "", ORIGINAL_MAX_TIME / 1000 + "_" + _playTime / 1000, _playTimeno / 1000 + "");
                if (null != listener) {
                    // The listener gets the limit and the total including unreported time; for
                    // example, 600000 stored plus 30000 unreported passes 630000.
                    listener.onRemain(ORIGINAL_MAX_TIME, _playTime + _playTimeno, true);
                }

               // Runs after the listener and only on success, so the listener sees
               // ORIGINAL_MAX_TIME before the active stage is chosen.
               getTimeStage();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Failure keeps the old stage list and CURRENT_MAX_TIME and does not run
                // getTimeStage.
                ORIGINAL_MAX_TIME = DEFAULT_TIME;
                long _playTime = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNewToday();
                long _playTimeno = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNoNewToday();
                Log.i("PlayTimeManager_requestRemain", "已经播放3：" + _playTime);
                TrackSdk.onEvent("debug", "video_limit_remain", "2", "", "", ORIGINAL_MAX_TIME / 1000 + "_" + _playTime / 1000, _playTimeno / 1000 + "");
                if (null != listener) {
                    listener.onRemain(ORIGINAL_MAX_TIME, _playTime + _playTimeno, false);
                }
            }
        });
    }


    public void reset() {
        playingTime = 0;
        isSubmitFinish=false;
    }

    public void resetStartCalculateTime() {
    }

    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public synchronized void setNextTimeStage() {
        // Moves to the first limit, in list order, above the current one; if none is higher, the
        // limit stays.
        for (int j : MAX_TIME) {
            long maxPlayTime = j;
            if (CURRENT_MAX_TIME < maxPlayTime) {
                CURRENT_MAX_TIME = maxPlayTime;
                break;
            }
        }
    }

    public interface OnPadRemainListener {
        void onRemain(long maxTime, long playTime, boolean success);
    }

    public synchronized void submitPlayTime(long playTime) {
        if (!ADUtil.isShowPadVipTipsView(mAlbumId)) {
            return;
        }
        // The playTime argument is only checked for zero here; the amount sent is the stored
        // unreported total.
        if(playTime ==0||isSubmitFinish){
            return ;
        }

        long playTimeNo = AppPreferences.getInstance(AppContext.getApplication()).getPadPlayTimeNoNewToday();
        if (playTimeNo <= 0) {
            return;
        }
        // Set before the async call and cleared in both callbacks, so later submits return early
        // until the server answers.
        isSubmitFinish=true;
        Log.i("PlayTimeManager_submitPlayTime", "playTimeNo:" + playTimeNo + "---playtime:" + playTime);
        // Sent in whole seconds by integer division; for example, 45,500 ms unreported sends 45.
        RetrofitAdapter.getThreadInstance().create(VideoAPI.class).submitPadRemainModel(playTimeNo / 1000).enqueue(new BaseApiListener<PlayTimeRecord>() {
            @Override
            public void onApiSuccess(PlayTimeRecord data) {
                // Unreported time is cleared only on success, so a failed submit keeps it for the
                // next attempt.
                AppPreferences.getInstance(AppContext.getApplication()).clearPadPlayTimeNoNew();
                Map<String, Object> addData = new HashMap<>();
                if (data != null) {
                    AppPreferences.getInstance(AppContext.getApplication()).recordPadPlayTime(data.getDuration() * 1000L);
                    addData.put("server_playtime", data.getDuration());
                }
                isSubmitFinish=false;
                TrackSdk.onEvent("debug", "video_limit_record", "", "", "", "1", playTimeNo / 1000 + "", addData);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                isSubmitFinish=false;
                TrackSdk.onEvent("debug", "video_limit_record", "", "", "", "0", playTimeNo / 1000 + "");
            }
        });
    }
}
