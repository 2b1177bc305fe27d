/*
 * Shows a horizontal strip of up to ten recent video albums and audio items, or an empty view when
 * there are none. refresh runs setData on a pool thread, which reads both local caches, drops
 * shielded items, sorts newest first and keeps the first ten in mData. setView then copies mData
 * and posts the visibility changes and the adapter update to the UI thread. setData and setView
 * both lock this view, so one refresh's rebuild of mData and another's copy of it cannot overlap.
 * Tapping the title logs a click event and opens MyVideoAudioActivity.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.HistoryVideoAudio;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.phone.activity.MyVideoAudioActivity;
import com.lorvevia.ergedd.ui.phone.adapter.MineHistoryAdapter;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryView extends FrameLayout {

    private RecyclerView mRlHistory;

    private final Context mContext;

    /**
     * setData rebuilds this list in place. The posted UI work reads setView's copy, not this list,
     * so a later clear does not reach a pending update.
     */
    public List<HistoryVideoAudio> mData = new ArrayList<>();

    private MineHistoryAdapter historyAdapter;

    private LinearLayout mLlEmptyView;

    private RelativeLayout mRlHistoryRoot;

    private ImageView mHistoryRight;

    public HistoryView(@NonNull Context context) {
        this(context, null);
    }

    public HistoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Returning here skips inflation and leaves every view field null.
        if(mContext == null){
            return;
        }
        LayoutInflater.from(mContext).inflate(R.layout.history_view_layout, this);
        mLlEmptyView = findViewById(R.id.ll_empty);
        mRlHistoryRoot = findViewById(R.id.rl_history_root);
        mRlHistory = findViewById(R.id.rl_history);
        RelativeLayout historyTitle = findViewById(R.id.rl_history_title);
        mHistoryRight = findViewById(R.id.iv_history_right);
        // Items run left to right, and HorDecoration puts Utility.dp2px(8) before every item
        // except the first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRlHistory.setLayoutManager(layoutManager);
        mRlHistory.addItemDecoration(new HorDecoration(Utility.dp2px(8)));
        historyAdapter = new MineHistoryAdapter(mContext);
        mRlHistory.setAdapter(historyAdapter);
        historyTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackSdk.onEvent("mine","page_click");
                MyVideoAudioActivity.start(mContext, 33, MyVideoAudioActivity.PAGE_FORM_MINE_VALUE);
            }
        });
    }

    /**
     * Posting moves the view changes onto the UI thread, because refresh runs this from a pool
     * thread. synchronized covers the copy of mData and the post call, not the posted work.
     */
    private synchronized void setView() {
        final List<HistoryVideoAudio> snapshot = new ArrayList<>(mData);
        HistoryView.this.post(new Runnable() {
            @Override
            public void run() {
                // An empty snapshot hides the list and right arrow and shows the empty view;
                // otherwise the adapter gets the whole snapshot.
                if (snapshot.isEmpty()) {
                    mLlEmptyView.setVisibility(VISIBLE);
                    mRlHistoryRoot.setVisibility(GONE);
                    mHistoryRight.setVisibility(GONE);
                } else {
                    mLlEmptyView.setVisibility(GONE);
                    mRlHistoryRoot.setVisibility(VISIBLE);
                    mHistoryRight.setVisibility(VISIBLE);
                    historyAdapter.replaceAll(snapshot);
                }
            }
        });
    }

    /**
     * Cache reads stay off the UI thread. setData must finish before setView copies mData, and
     * running both in sequence inside one task ensures that.
     */
    public void refresh() {
        ThreadPoolUtil.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                setData();
                setView();
            }
        });
    }

    /**
     * Asks CacheHelper for at most 10 audio playlist items and 10 video album records, merges them
     * and keeps the newest 10. mData is cleared only after sorting, so a Throwable thrown earlier
     * leaves its previous contents in place.
     */
    public synchronized void setData() {
        try {
            List<HistoryVideoAudio> temp = new ArrayList<>();
            List<AlbumExtra> cacheAlbum = CacheHelper.getLocalAlbumHistoryDataAndExtra(10L);
            List<AudioPlaylistModel> audioPlaylistModels = CacheHelper.getLocalAudioAlbum(false, 10L);
            if (audioPlaylistModels != null && !audioPlaylistModels.isEmpty()) {
                for (AudioPlaylistModel playlistModel : audioPlaylistModels) {
                    // An audio entry is kept only when its model converts to an AudioModel and
                    // neither the playlist item's id nor the model's id is shielded.
                    AudioModel audioModel = (AudioModel) playlistModel.getmModel(AudioModel.class);
                    if (audioModel != null) {
                        boolean isAudioShield = ShieldManager.sharedInstance().isAudioShielded(playlistModel.getId());
                        boolean isAudioAlbumShield = ShieldManager.sharedInstance().isAudioAlbumShielded(audioModel.getId());
                        if (!isAudioShield && !isAudioAlbumShield) {
                            HistoryVideoAudio audioExtra = new HistoryVideoAudio();
                            audioExtra.setPlaylistModel(playlistModel);
                            temp.add(audioExtra);
                        }
                    }
                }
            }
            if (!cacheAlbum.isEmpty()) {
                // A video entry is kept only when it has an album and neither the album's last
                // video id nor the album id is shielded.
                for (AlbumExtra albumExtra : cacheAlbum) {
                    if (albumExtra != null && albumExtra.getmAlbum() != null) {
                        boolean isVideoShield = ShieldManager.sharedInstance().isVideoShielded(albumExtra.getmAlbum().getLast_Video().getId());
                        boolean isAlbumShield = ShieldManager.sharedInstance().isAlbumShielded(albumExtra.getmAlbum().getId());
                        if (!isVideoShield && !isAlbumShield) {
                            HistoryVideoAudio videoAudioExtra = new HistoryVideoAudio();
                            videoAudioExtra.setAlbumExtra(albumExtra);
                            temp.add(videoAudioExtra);
                        }
                    }
                }
            }
            // Sorts newest first by update time, taken from the album for video entries and from
            // the playlist item for audio. An entry with neither counts as 0 and sorts toward the
            // end. For example, times 50 and 80 order 80 before 50.
            Collections.sort(temp, new Comparator<HistoryVideoAudio>() {
                @Override
                public int compare(HistoryVideoAudio audio1, HistoryVideoAudio audio2) {
                    long time1 = 0L;
                    long time2 = 0L;
                    if (audio1 != null) {
                        if (audio1.getAlbumExtra() != null && audio1.getAlbumExtra().getmAlbum() != null) {
                            time1 = audio1.getAlbumExtra().getmAlbum().getUpdateTime();
                        } else if (audio1.getPlaylistModel() != null) {
                            time1 = audio1.getPlaylistModel().getUpdateTime();
                        }
                    }
                    if (audio2 != null) {
                        if (audio2.getAlbumExtra() != null && audio2.getAlbumExtra().getmAlbum() != null) {
                            time2 = audio2.getAlbumExtra().getmAlbum().getUpdateTime();
                        } else if (audio2.getPlaylistModel() != null) {
                            time2 = audio2.getPlaylistModel().getUpdateTime();
                        }
                    }
                    return time2 >= time1 ? 1 : -1;
                }
            });
            // Math.min keeps the end bound valid when fewer than ten items remain; for example, 4
            // items give subList(0, 4). The view into temp is copied into mData by addAll.
            List<HistoryVideoAudio> historyList = temp.subList(0, Math.min(10, temp.size()));
            mData.clear();
            mData.addAll(historyList);
        } catch (Throwable e) {
        }
    }

    public interface CacheDataHelperListener {
        void onComplete();
    }

}
