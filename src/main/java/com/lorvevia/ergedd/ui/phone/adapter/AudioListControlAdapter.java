/*
 * Drives the scrollable audio play list in a player control panel and keeps each row in step with
 * the player. An optional header view sits at position 0 and shifts every audio row down by one,
 * which is why positions are offset throughout. bindAudioItem draws a row's lock state, its
 * playing highlight from playingInfo, its edit-mode selection, and wires its clicks. A status-area
 * click removes the row and rebuilds the player queue, and a row click plays through
 * AudioPlayClickListener and AudioPlayRunnable. updatePlayingInfo is fed track-change events and
 * refreshes only the old and new playing rows.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.AdapterRefreshEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.DeleteActionEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.PlayPositionEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioListViewHolder;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DebounceTrack;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.AudioPlayListControlView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioListControlAdapter extends BaseRecyclerAdapter<AudioModel> {

    /**
     * Equal to the type getItemViewType returns for audio rows; the header row uses 2.
     */
    public final int defaultViewType = 1;
    /**
     * Models ticked in edit mode; contains and remove depend on AudioModel equality, so a model
     * equal to a ticked one counts as ticked.
     */
    public final List<AudioModel> selectedList = new ArrayList();
    public AudioPlayListControlView.ICallback callback;
    /**
     * Player queue index as last read from AudioPlayerState during binding; -1 means it is not
     * known, and updatePlayingInfo then skips its index check.
     */
    public int playingIndex = -1;
    /**
     * When non-null, a header row is added at position 0 and all data indices shift by one.
     */
    public View headerView;
    /**
     * The play-icon animation of whichever row was bound or refreshed last.
     */
    public AnimationDrawable animDrawable;
    public String playlistName;
    public final String playlistTag = "audio.playlist";
    public int sourceType;
    /**
     * Track to highlight, matched by id; filled lazily from the player service on first bind and
     * replaced by updatePlayingInfo.
     */
    public AudioChangeEvent playingInfo;
    public final SparseArray<DownloadProgressEvent2> itemEvents = new SparseArray<>();
    /**
     * Created once by AudioPlayRunnable and then updated in place on later plays.
     */
    public AudioListUpdateEvent playListEvent;

    public final int getAudioViewType() {
        return defaultViewType;
    }

    public AudioListControlAdapter(Activity activity) {
        super(activity);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
    }

    /**
     * The callback's close() is called when the last row is removed or a locked row is played.
     */
    public AudioListControlAdapter(Activity activity, AudioPlayListControlView.ICallback close, String playlistName, int sourceType) {
        this(activity);
        this.playlistName = playlistName;
        this.sourceType = sourceType;
        this.callback = close;
    }

    /**
     * These static accessors give AudioPlayClickListener and AudioPlayRunnable access to the
     * adapter's fields; getAdapterActivity, getPopPlayActivity and getPlayActivity all return the
     * same activity.
     */
    public static Activity getAdapterActivity(AudioListControlAdapter adapter) {
        return adapter.mActivity;
    }

    public static List getSelectedList(AudioListControlAdapter adapter) {
        return adapter.selectedList;
    }

    public static boolean checkAllSelected(AudioListControlAdapter adapter) {
        return adapter.isAllSelected();
    }

    public static boolean checkNoneSelected(AudioListControlAdapter adapter) {
        return adapter.isNoneSelected();
    }

    public static AudioListUpdateEvent getPlayListEvent(AudioListControlAdapter adapter) {
        return adapter.playListEvent;
    }

    public static AudioListUpdateEvent setPlayListEvent(AudioListControlAdapter adapter, AudioListUpdateEvent event) {
        adapter.playListEvent = event;
        return event;
    }

    public static String getPlaylistName(AudioListControlAdapter adapter) {
        return adapter.playlistName;
    }

    public static int getSourceType(AudioListControlAdapter adapter) {
        return adapter.sourceType;
    }

    public static Activity getPopPlayActivity(AudioListControlAdapter adapter) {
        return adapter.mActivity;
    }

    public static AudioPlayListControlView.ICallback getCallback(AudioListControlAdapter adapter) {
        return adapter.callback;
    }

    public static Activity getPlayActivity(AudioListControlAdapter adapter) {
        return adapter.mActivity;
    }

    /**
     * Icon shown in the status area of playable rows; tapping that area removes the row from the
     * list.
     */
    public final int getCloseIconRes() {
        return R.drawable.icon_audio_media_list_close;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // The header holder wraps headerView as given, so nothing is bound for it.
        if (itemViewType == 2) {

        } else if (itemViewType == 1) {
            // 有头部时，数据下标需要减去头部占位
            bindAudioItem((AudioListViewHolder) holder, hasHeader() ? (position - 1) : position);
        }
    }

    public final boolean isAllSelected() {
        // An empty selection never counts as "all selected", even when there are no rows. The size
        // is compared with the number of audio rows, which excludes the header row.
        return !selectedList.isEmpty() && (selectedList.size() == mDataList.size());
    }

    public final boolean isNoneSelected() {
        return selectedList.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header holder wraps the same headerView instance, so there can be only one header
        // row.
        if (viewType == 2) {
            return new AlbumHeaderHolder(headerView);
        }
        return new AudioListViewHolder(mActivity, parent, getAudioViewType());
    }

    /**
     * Removes a playable row from the queue and keeps playback pointing at a sensible track.
     * position is a data index, not an adapter position.
     */
    private void removeItemAndPlay(final AudioListViewHolder holder, int position, final AudioPlayerState audioPlayerState, View target) {
        // Repeated taps within the debounce window on the status area are ignored.
        if (DebounceTrack.isDeBounceTrackByTag(holder.statusContainer))
            return;
        if (getDataList().contains(mDataList.get(position))) {
            // A locked row cannot be removed from here.
            if (!mDataList.get(position).isCanPlay()) {
                return;
            }
            // Nothing happens unless the player state captured at bind time has a queue and an
            // index inside it.
            if (audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                int i = audioPlayerState.getIndex();
                boolean isRemovePlaying = false;
                AudioModel currentAudio = AudioPlayerService.getCurrentAudio();
                // Removing the playing track moves playback to the row that slides into its place,
                // or wraps to 0 if it was last. With 5 rows, removing index 2 keeps i=2 (the
                // former index 3), while removing index 4 gives 4 < 4 false, so i=0.
                if (currentAudio != null && currentAudio.equals(mDataList.get(position))) {
                    i = position < mDataList.size() - 1 ? position : 0;
                    isRemovePlaying = true;
                    EventBus.getDefault().post(new AdapterRefreshEvent(2));
                } else if (position < audioPlayerState.getIndex()) {
                    i = audioPlayerState.getIndex() - 1;
                }
                getDataList().remove(mDataList.get(position));
                // An emptied list closes the panel instead of handing the player an empty queue.
                if (mDataList.size() > 0) {
                    // Negative indexes are clamped to 0 before the queue is replaced; the new
                    // position is posted only when the playing track itself was removed.
                    AudioPlayerService.updatePlayQueue(getDataList(), i >= 0 ? i : 0, null);
                    if (isRemovePlaying) {
                        EventBus.getDefault().post(new PlayPositionEvent(i));
                    }
                    notifyDataSetChanged();

                } else {
                    if (callback != null) {
                        callback.close();
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header so that data index n appears at adapter position
        // n+1.
        int headerNum = hasHeader() ? 1 : 0;
        return mDataList.size() + headerNum;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return 2;
        }
        return 1;
    }

    /**
     * Redraws a recycled holder from scratch for the model at data index position, so every view
     * state is set on each path. Listeners capture this position and the player state at bind
     * time, so they act on the values as they stood at the last bind.
     */
    public void bindAudioItem(final AudioListViewHolder holder, final int position) {
        // DebounceTrack reads these tags when the row or its status area is clicked.
        holder.itemView.setTag(R.id.click_debounce,1000);
        holder.statusContainer.setTag(R.id.click_debounce,1001);
        final AudioModel model = mDataList.get(position);
        final String audioName = model.getName();
        int audioId = model.getId();
        String audioResource = model.getResource();
        // Rows with a positive duration get 60dp to make room for the duration line; others get
        // 50dp.
        holder.itemView.getLayoutParams().height = Utility.dp2px(model.getDuration() > 0f ? 60 : 50);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.nameText.setText(audioName);
        // The displayed number is 1-based and zero-padded: data index 0 shows "01", and index 11
        // shows "12".
        holder.indexText.setText(String.format("%02d", position + 1));
        // Any cached download record counts; AudioPlayClickListener passes this flag to the play
        // check.
        boolean isDownloaded = (CacheHelper.getDownloadInfo(model) != null);
        holder.downloadImage.setVisibility(View.GONE);
        holder.circleProgressBar.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // Free content has no status area at all, so it can't be removed or unlocked from the row.
        if (model.getPageType() == PayType.NORMAL) {
            holder.downloadContainer.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.GONE);
            holder.statusImage.setImageResource(getCloseIconRes());
            holder.statusText.setVisibility(View.GONE);
            holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
        } else {
            holder.downloadContainer.setVisibility(View.GONE);
            holder.statusContainer.setVisibility(View.VISIBLE);
            // Paid rows are unlocked when they are free to play or already playable; otherwise
            // they show the lock icon and the pay hint in a greyed name.
            if (model.getPageType() == PayType.PAY || model.getPageType() == PayType.PAY_VIPF) {
                if (model.isPayFree()) {
                    holder.statusImage.setImageResource(getCloseIconRes());
                    holder.statusText.setVisibility(View.GONE);
                    holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
                } else {
                    if (model.isCanPlay()) {
                        holder.statusImage.setImageResource(getCloseIconRes());
                        holder.statusText.setVisibility(View.GONE);
                        holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));

                    } else {
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                        holder.statusText.setText(mActivity.getResources().getString(R.string.need_pay_tips));
                        holder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_FF8080));
                        holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                    }
                }
            } else if (model.getPageType() == PayType.VIP) {
                if (model.isPayFree()) {
                    holder.statusImage.setImageResource(getCloseIconRes());
                    holder.statusText.setVisibility(View.GONE);
                    holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
                } else if (model.isVipFree()) {
                    holder.statusImage.setImageResource(getCloseIconRes());
                    holder.statusText.setVisibility(View.GONE);
                    holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                } else {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusImage.setImageResource(R.drawable.lock_orang_s20);
                    holder.statusText.setText(mActivity.getResources().getString(R.string.already_open_VIP));
                    holder.statusText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
                    holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.gray_99));
                }
            }
        }

        // This snapshot is read here and also captured by the status-area listener below.
        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();

        //playingInfo==null时重新计算初始值
        if (playingInfo == null) {
            if (audioPlayerState != null && audioPlayerState.getAudios() != null&&audioPlayerState.getAudios().size()!=0) {
                AudioModel currentAudio = AudioPlayerService.getCurrentAudio();
                if (currentAudio != null) {
                    playingInfo = new AudioChangeEvent(
                            currentAudio.getId(), currentAudio.getName(),
                            audioPlayerState.getCurrentPlayPosition(), (long) (currentAudio.getDuration() * 1000),
                            currentAudio,
                            false
                    );
                }
            } else {
                playingInfo = null;
            }
        }
        // playingIndex keeps its old value when the player state has no usable index.
        if (audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
            playingIndex = audioPlayerState.getIndex();
        }
        // The playing row is matched by id only; this highlight overrides the name colour set by
        // the lock logic above.
        if (playingInfo != null && playingInfo.id == audioId) {
            holder.playImage.setVisibility(View.VISIBLE);
            holder.indexText.setVisibility(View.GONE);
            holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));
            holder.durationText.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));
            // setCompoundDrawables draws with the drawable's own bounds, so bounds are set first
            // or the icon would take no space.
            Drawable orange = mActivity.getResources().getDrawable(R.drawable.time_orange_s12);
            orange.setBounds(0, 0, orange.getMinimumWidth(), orange.getMinimumHeight());
            holder.durationText.setCompoundDrawables(orange, null, null, null);

            //如果播放服务已经暂停，停止播放动画
            if (!AudioPlayerService.isServiceRunning() || !AudioPlayerService.isAudioActive()) {
                // The play image's drawable must be an AnimationDrawable, or this cast throws.
                animDrawable = (AnimationDrawable) holder.playImage.getDrawable();
                if (animDrawable.isRunning()) {
                    animDrawable.stop();
                }
            } else {
                animDrawable = (AnimationDrawable) holder.playImage.getDrawable();
                if (!animDrawable.isRunning()) {
                    animDrawable.start();
                }
            }
        } else {
            holder.playImage.setVisibility(View.GONE);
            holder.indexText.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(mActivity.getResources().getColor(R.color.color_272727));
            holder.durationText.setTextColor(mActivity.getResources().getColor(R.color.color_B8C3E1));
            Drawable orange = mActivity.getResources().getDrawable(R.drawable.time_gray_s12);
            orange.setBounds(0, 0, orange.getMinimumWidth(), orange.getMinimumHeight());
            holder.durationText.setCompoundDrawables(orange, null, null, null);

            // A recycled holder may still be running the animation from its previous row, so it is
            // stopped explicitly here.
            animDrawable = (AnimationDrawable) holder.playImage.getDrawable();

            if (animDrawable.isRunning()) {
                animDrawable.stop();
            }
        }

        // The tick reflects selectedList, so a rebind keeps the selection shown after scrolling.
        holder.chooseImage.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.chooseImage.setImageResource(selectedList.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Models with download type 2 show a hint and are never queued.
                if(model.getDownload_type() == 2){
                    ToastUtils.showShort(R.string.download_disable_hint);
                    return;
                }
                // The download runs only if preAudioDownload invokes this runnable.
                Runnable download = new Runnable() {
                    @Override
                    public void run() {
                        String audioResource = model.getResource();
                        int audioId = model.getId();
                        LocalTrackUtil.trackEvent("download", "audio", "click");
                        LocalDatabaseHelper localDatabaseHelper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> conditionsMap = new HashMap<>();
                        conditionsMap.put("id", audioId);
                        conditionsMap.put("is_finished", true);
                        // Looks for a finished download record with this audio's id.
                        List<AudioDownloadInfo> audioDownloadInfos = localDatabaseHelper.getDownloadAudiosDAO().queryForFieldValues(conditionsMap);

                        // A finished record is only updated for this list page; nothing new is
                        // downloaded.
                        if (audioDownloadInfos != null && audioDownloadInfos.size() > 0) {
                            DownloadHelper.changeAudioDownloadInfo(audioDownloadInfos.get(0), DownloadHelper.AUDIO_PAGE_TYPE_LIST);
                        } else {
                            // The first request adds a record and builds a new task; a repeat
                            // request restarts the existing queued task by resource and returns.
                            if (!DownloadHelper.containsAudioRecord(audioId)) {
                                DownloadHelper.addAudioRecord(audioId);
                            } else {
                                DownloadQueue.getDefault().startTask(model.getResource());
                                return;
                            }
                            DownloadTask task = DownloadHelper.downloadAudio(model, DownloadHelper.AUDIO_PAGE_TYPE_LIST);
                            if (task != null) {
                                // The linear progress bar appears only when the queue accepts the
                                // task.
                                if (DownloadQueue.getDefault().addTask(task)) {
                                    holder.circleProgressBar.setVisibility(View.GONE);
                                    holder.downloadImage.setVisibility(View.GONE);
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                };

                AudioDownloadInfo info = (AudioDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                // The flag is true only when the stored record is finished and its file exists.
                AudioPlayUtil.preAudioDownload(download, (info != null && info.is_finished() && info.isExist()), getAdapterActivity(AudioListControlAdapter.this));

            }
        });

        holder.statusContainer.setOnClickListener(v -> removeItemAndPlay(holder, position, audioPlayerState, v));

        // In edit mode a tap toggles the row's selection instead of playing it, and then posts the
        // new selection state.
        if (mIsEdit) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedList.contains(model))
                        selectedList.remove(model);
                    else
                        selectedList.add(model);

                    holder.chooseImage.setImageResource(selectedList.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

                    // Exactly one case applies. For example, with 5 rows and 3 ticked, the count
                    // event carries 3 and is followed by the not-all event.
                    if (checkAllSelected(AudioListControlAdapter.this)) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ALL_SELECTED", -1, "AUDIO"));
                    } else if (checkNoneSelected(AudioListControlAdapter.this)) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "AUDIO"));
                    } else {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", selectedList.size(), "AUDIO"));
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", -1, "AUDIO"));
                    }
                }
            });
        } else {
            // Outside edit mode a tap plays the list starting from this data index.
            holder.itemView.setOnClickListener(new AudioPlayClickListener(this, position, model, isDownloaded));
        }
        // The duration is cut to a whole number before rendering, so 125.7 becomes 125.
        holder.renderDuration((long) model.getDuration());
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    /**
     * Refreshes only the rows for the previous and the new track, converting data indices to
     * adapter positions by adding 1 when a header is present. playingInfo is replaced even for an
     * ad, but no rows are refreshed in that case.
     */
    public void updatePlayingInfo(AudioChangeEvent curPlay) {
        AudioChangeEvent beforePlayInfo = playingInfo;
        playingInfo = curPlay;
        if (curPlay != null && curPlay.audio != null && curPlay.audio.isAd())
            return;
        // -1 means that track is not in this list, so no refresh is issued for it.
        int curPlayOb = -1, beforePlayOb = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            AudioModel info = mDataList.get(i);
            if (playingInfo.id == info.getId()) {
                curPlayOb = i;

                if (hasHeader())
                    curPlayOb++;
                break;
            }
        }
        if (beforePlayInfo != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                AudioModel info = mDataList.get(i);
                if (beforePlayInfo.id == info.getId()) {
                    beforePlayOb = i;
                    if (hasHeader())
                        beforePlayOb++;
                    break;
                }
            }
            // With a previous track, each of the old and the new rows is refreshed when it is
            // found in this list.
            if (curPlayOb != -1) {
                notifyItemChanged(curPlayOb);
            }
            if (beforePlayOb != -1) {
                notifyItemChanged(beforePlayOb);
            }
        } else if (curPlayOb != -1) {
            notifyItemChanged(curPlayOb);
        }
        Log.d("adControlrefresh->", "curName:" + playingInfo.name + ",curId:" + curPlayOb + " beforeName:"
                + (beforePlayInfo != null ? beforePlayInfo.name : null) + ",beforeId:" + beforePlayOb + ",choosePostion:" + playingIndex);

        // The check below runs only when a queue index is known.
        if (playingIndex == -1) return;
        // If the new track, matched by both id and name, sits at an index other than playingIndex,
        // the index is reset to -1 and the whole list is redrawn. The next bind then reads the
        // index from the player state again.
        for (int i = 0, size = mDataList.size(); i < size; i++) {
            AudioModel audioModel = mDataList.get(i);
            if (curPlay.id == audioModel.getId() && curPlay.name.equals(audioModel.getName())) {
                if (playingIndex == i) {
                    break;
                } else {
                    playingIndex = -1;
                    notifyDataSetChanged();
                }

            }
        }

    }

}
