/*
 * Drives a RecyclerView of a playlist's audio tracks, with an optional header row at position 0
 * (view type 2) above the track rows (view type 1). Each track row shows its number and name, then
 * either download controls or a paid or VIP status, and an orange highlight with an animated icon
 * for the track the player service is currently on. Download progress events are kept in
 * downloadProgressMap by audio id and read back when rows rebind, and playing-track changes come
 * in through updatePlayingInfo and handleAudioChangeEvent. A row tap goes from
 * AudioItemClickListener to AudioPlayUtil.preAudioPlay, which is handed an AudioPlayRunnable that
 * starts playback of the whole list and posts the shared playlistEvent. Every data index becomes a
 * row position by adding one when a header is set.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioInListViewHolder;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class AudioInListAdapter extends BaseRecyclerAdapter<AudioModel> {

    /**
     * View type of track rows. The header's type 2 is compared as a literal in getItemViewType,
     * onBindViewHolder and onCreateViewHolder.
     */
    public final int itemViewType = 1;
    /**
     * Last known current track. bindAudioItem fills it from the player state when it is null, and
     * updatePlayingInfo replaces it and uses the old value to find the row that must lose its
     * highlight.
     */
    public AudioChangeEvent playingInfo;
    /**
     * A non-null value means a header row sits at position 0 and each track row is one position
     * below its data index.
     */
    public View headerView;
    /**
     * Supplies the name, id and count passed to AudioPlayUtil.play when a row is tapped. Only the
     * two-argument constructor sets it.
     */
    public AudioPlaylistModel playlist;
    /**
     * Data index of the highlighted track, with no header offset, or -1 for none.
     */
    public int playingIndex = -1;

    public final String playlistTag = "audio.playlist";

    /**
     * Latest progress event per audio id. bindAudioItem only uses an entry whose url equals the
     * item's current resource.
     */
    public final SparseArray<DownloadProgressEvent2> downloadProgressMap;
    /**
     * Passed unchanged to AudioPlayUtil.play on each row tap.
     */
    public AudioPathModel pathModel;
    /**
     * One event object reused for every tap. AudioPlayRunnable overwrites its fields and posts the
     * same instance again.
     */
    public AudioListUpdateEvent playlistEvent;

    /**
     * Chains to the one-argument constructor so the progress map is created before the playlist is
     * stored.
     */
    public AudioInListAdapter(Activity activity, AudioPlaylistModel playlist) {
        this(activity);
        this.playlist = playlist;
    }

    public void setPathModel(AudioPathModel pathModel) {
        this.pathModel = pathModel;
    }

    public AudioInListAdapter(Activity activity) {
        super(activity);
        downloadProgressMap = new SparseArray<>();
    }

    /**
     * Returns the base class count, skipping the header adjustment of the override below.
     */
    public int getBaseItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so 10 tracks with a header give 11 rows.
        int n = 0;
        if (hasHeader()) {
            n += 1;
        }
        return mDataList.size() + n;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while a header is set, is the header type.
        if (hasHeader() && position == 0) {
            return 2;
        }
        return itemViewType;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow row position, not the track, so a track moved to another position gets a new
        // id.
        return position;
    }

    public void notifyItemDownloadInfo(DownloadProgressEvent2 progressEvent) {
        Log.d("download---->", "mUpdateFileSize" + progressEvent.updateFileSize);
        // The finish check runs before the removal check, so any event with downloaded size at or
        // above total clears the pending record, including a removal event.
        if (progressEvent.downloadedSize >= progressEvent.totalSize) {
            DownloadHelper.removeAudioRecordOnDownloadFinished(progressEvent.audioId);
            Log.d("download---->", "下载完成" + progressEvent.audioId);
        }
        // An updateFileSize of -1 removes the entry. The queue task is removed only if this adapter was
        // tracking the id, so repeated removals do nothing.
        if (progressEvent.updateFileSize == -1) {
            if (downloadProgressMap.get(progressEvent.audioId) != null) {
                downloadProgressMap.remove(progressEvent.audioId);
                DownloadQueue.getDefault().removeTaskByUrl(progressEvent.url);
                Log.d("download---->", "移除" + progressEvent.audioId);
            }
        } else {
            downloadProgressMap.put(progressEvent.audioId, progressEvent);
            Log.d("download---->", "增加" + progressEvent.audioId);
        }
        // Finds the row of the affected track. With a header, the track at data index 3 refreshes
        // row 4. A track that is not in this list refreshes nothing.
        int refreshId = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            AudioModel model = mDataList.get(i);
            if (model.getId() == progressEvent.audioId) {
                refreshId = hasHeader() ? (i + 1) : (i);
                break;
            }
        }
        if (refreshId == -1) {
            return;
        }
        notifyItemChanged(refreshId);
    }

    public int getPlayingIndex() {
        return playingIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // header不设置数据
        if (itemViewType == 2) {
            return;
        }
        if (itemViewType == 1) {
            // Converts the row position to a data index before binding, e.g. row 1 under a header
            // binds data index 0.
            int realPosition = position;
            if (hasHeader()) {
                realPosition = realPosition - 1;
            }
            bindAudioItem((AudioInListViewHolder) holder, realPosition);
        }
    }

    /**
     * Takes a data index, not a row position. It rebuilds every view state of the recycled holder
     * from the item, the download cache, the progress map and the player state.
     */
    public void bindAudioItem(final AudioInListViewHolder holder, int position) {
        final AudioModel item = mDataList.get(position);
        String name = item.getName();
        String resource = item.getResource();
        // Stores the bound item on the row view under R.id.tag_info.
        holder.itemView.setTag(R.id.tag_info, item);

        // The value is a height in dp: 60 when the track has a positive duration, otherwise 50.
        final int padding = (item.getDuration() > 0) ? 60 : 50;
        holder.itemView.getLayoutParams().height = Utility.dp2px(padding);
        holder.itemView.setVisibility(View.VISIBLE);

        // Two-digit numbering from one, so data index 0 shows "01" and index 11 shows "12". From
        // index 99 on the number has three digits.
        holder.mAudioIndex.setText(String.format("%02d", position + 1));
        holder.mAudioNameText.setText(name);

        boolean hasDownloadInfo = false;
        // Whether cached download info exists is captured here and later handed to the row's click
        // listener.
        final AudioDownloadInfo downloadInfo = CacheHelper.getDownloadInfo(item);
        if (downloadInfo != null) {
            hasDownloadInfo = true;
        }

        // All download and status views start hidden because holders are recycled. The branches
        // below turn on only what applies to this item.
        holder.mDownloadContainer.setVisibility(View.GONE);
        holder.mAudioDownloadImag.setVisibility(View.GONE);

        holder.mAudioDownloadProgress.setVisibility(View.GONE);
        holder.mWaitBar.setVisibility(View.GONE);

        holder.mStatusContainer.setVisibility(View.GONE);

        PayType pageType = item.getPageType();
        // NORMAL pages show download controls. Every other page type shows the paid or VIP status
        // instead.
        if (pageType == PayType.NORMAL) {
            holder.mDownloadContainer.setVisibility(View.VISIBLE);
            holder.mStatusContainer.setVisibility(View.GONE);
            // Download type 2 shows the disabled icon, and the click handler below answers it with
            // a toast.
            if (item.getDownload_type() == 2) {
                holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                holder.mAudioDownloadImag.setImageResource(R.drawable.icon_phone_download_disable);
            } else {
                // Cached info with source 0 counts as downloaded. Otherwise a pending record shows
                // the wait bar, and with no record the download icon shows, or the stop icon when
                // DownloadHelper reports the audio paused.
                if (hasDownloadInfo && downloadInfo != null && downloadInfo.getSource() == 0) {
                    holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                    holder.mAudioDownloadImag.setImageResource(R.drawable.phone_downloaded);
                } else {
                    if (DownloadHelper.containsAudioRecord(item.getId())) {
                        holder.mWaitBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                        holder.mAudioDownloadImag.setImageResource(DownloadHelper.isPauseAudio(item.getId()) ? R.drawable.icon_download_stop_new : R.drawable.icon_download);
                    }
                }
                // A matching progress event overrides the icon chosen above. A size below total
                // and at least 0 gives the yellow wait icon, a negative size gives the download
                // icon, and a size at or above total gives the downloaded icon.
                DownloadProgressEvent2 progressEvent = downloadProgressMap.get(item.getId());
                if (progressEvent != null && TextUtils.equals(resource, progressEvent.url)) {
                    holder.mAudioDownloadImag.setImageResource(
                            progressEvent.downloadedSize < progressEvent.totalSize ?
                                    (progressEvent.downloadedSize >= 0 ? R.drawable.rote_wait_bg_yellow :
                                            R.drawable.icon_download) : R.drawable.phone_downloaded);

                    holder.mAudioDownloadProgress.setMaxProgress(100);
                    // The percentage is computed in double before truncation, so 3,000,000 of
                    // 12,000,000 gives 25. Finished or negative sizes give 0.
                    holder.mAudioDownloadProgress.setProgress(
                            progressEvent.downloadedSize < progressEvent.totalSize
                                    && progressEvent.downloadedSize >= 0 ?
                                    (int) ((double) progressEvent.downloadedSize * 100.0 / (double) progressEvent.totalSize) : 0);
                    // While a download is in progress only the progress view shows. Otherwise the
                    // icon shows, and the wait bar keeps the state set above.
                    if (progressEvent.downloadedSize >= 0 && progressEvent.downloadedSize < progressEvent.totalSize) {
                        holder.mAudioDownloadProgress.setVisibility(View.VISIBLE);
                        holder.mAudioDownloadImag.setVisibility(View.GONE);
                        holder.mWaitBar.setVisibility(View.GONE);
                    } else {
                        holder.mAudioDownloadProgress.setVisibility(View.GONE);
                        holder.mAudioDownloadImag.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            holder.mDownloadContainer.setVisibility(View.GONE);
            holder.mStatusContainer.setVisibility(View.VISIBLE);
            // Pay-free tracks read as free. Playable tracks get the play icon and a purchased
            // label, except on PAY_VIPF pages when Utility.getUserStatus() is true and the user is
            // VIP, which show the VIP label unless the track's playlist is recorded as paid. Other
            // tracks get the lock icon.
            if (pageType == PayType.PAY || pageType == PayType.PAY_VIPF) {
                if (item.isPayFree()) {
                    holder.mStatusImg.setImageResource(R.drawable.btn_play_yellow_s);
                    holder.mStatusTv.setText(R.string.free_tips);
                } else if (item.isCanPlay()) {
                    holder.mStatusImg.setImageResource(R.drawable.btn_play_yellow_s);
                    if (Utility.getUserStatus()) {
                        //pageType PAY_VIPF
                        if (pageType == PayType.PAY_VIPF && User.getCurrent().isVip()) {
                            if (item.getPlaylists() != null) {
                                if (PayRecordManager.getInstance().isPaid(String.valueOf(item.getPlaylists().getId()), PayRecordManager.Type.AUDIO))
                                    holder.mStatusTv.setText(R.string.already_purchase);
                                else
                                    holder.mStatusTv.setText(R.string.already_open_VIP);
                            } else {
                                holder.mStatusTv.setText(R.string.already_open_VIP);
                            }
                        } else {
                            holder.mStatusTv.setText(R.string.already_purchase);
                        }
                    } else {
                        holder.mStatusTv.setText(R.string.already_purchase);
                    }
                } else {
                    holder.mStatusImg.setImageResource(R.drawable.lock_orang_s20);
                    holder.mStatusTv.setText(R.string.need_pay_tips);
                }
            } else if (pageType == PayType.VIP) {
                if (item.isPayFree()) {
                    holder.mStatusImg.setImageResource(R.drawable.btn_play_yellow_s);
                    holder.mStatusTv.setText(R.string.free_tips);
                } else if (item.isVipFree()) {
                    holder.mStatusImg.setImageResource(R.drawable.btn_play_yellow_s);
                    holder.mStatusTv.setText(R.string.already_open_VIP);
                } else {
                    holder.mStatusImg.setImageResource(R.drawable.lock_orang_s20);
                    holder.mStatusTv.setText(R.string.already_open_VIP);
                }
            }
        }

        AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
        // Builds playingInfo from the player only when none is known yet. The duration is
        // multiplied by 1000 and cast to long, so 185 becomes 185000.
        if (playingInfo == null) {
            if (audioPlayerState != null && audioPlayerState.getAudios() != null && audioPlayerState.getAudios().size() != 0) {
                AudioModel model = AudioPlayerService.getCurrentAudio();
                if (model != null) {
                    playingInfo = new AudioChangeEvent(model.getId(), model.getName(),
                            audioPlayerState.getCurrentPlayPosition(), (long) (model.getDuration() * 1000), model, false);
                }
            } else {
                playingInfo = null;
            }
        }

        // Copies the player's queue index, but only while it is below the queue size.
        if (audioPlayerState != null && audioPlayerState.getAudios() != null) {
            if (audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                playingIndex = audioPlayerState.getIndex();
            }
        }

        // The player image is expected to hold an AnimationDrawable, because the cast has no type
        // check.
        AnimationDrawable playingDrawable = (AnimationDrawable) holder.mAudioPlayerImg.getDrawable();
        // The current track is found by equality with the service's current audio, not by
        // playingIndex.
        if (AudioPlayerService.getCurrentAudio() != null && AudioPlayerService.getCurrentAudio().equals(item)) {
            if (holder.mAudioPlayerImg.getVisibility() != View.VISIBLE) {
                holder.mAudioPlayerImg.setVisibility(View.VISIBLE);
            }
            holder.mAudioIndex.setVisibility(View.GONE);
            holder.mAudioNameText.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));
            holder.mAudioNameText.setIsBold(true);
            holder.mAudioDuration.setTextColor(mActivity.getResources().getColor(R.color.color_FF6F2B));
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.time_orange_s12);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mAudioDuration.setCompoundDrawables(drawable, null, null, null);

            // The animation runs only while the service is running and audio is active. Otherwise
            // it is stopped even though the row stays highlighted.
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                if (playingDrawable.isRunning() == false) {
                    playingDrawable.start();
                }
            } else {
                playingDrawable.stop();
            }
        } else {
            // Restores the plain gray style and stops the animation, since a recycled holder may
            // last have shown the playing track.
            holder.mAudioPlayerImg.setVisibility(View.GONE);
            holder.mAudioIndex.setVisibility(View.VISIBLE);
            holder.mAudioNameText.setTextColor(mActivity.getResources().getColor(R.color.color_363F56));
            holder.mAudioNameText.setIsBold(false);
            holder.mAudioDuration.setTextColor(mActivity.getResources().getColor(R.color.color_B8C3E1));
            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.time_gray_s12);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.mAudioDuration.setCompoundDrawables(drawable, null, null, null);
            if (playingDrawable != null && playingDrawable.isRunning()) {
                playingDrawable.stop();
            }
        }

        holder.mAudioDownloadImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A disabled download only shows a toast, and the runnable below is never built.
                if (item.getDownload_type() == 2) {
                    ToastUtils.showShort(R.string.download_disable_hint);
                    return;
                }

                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            item.getResource();
                            int id = item.getId();
                            LocalTrackUtil.trackEvent("download", "audio", "click");
                            // A finished record for this id is handed to
                            // DownloadHelper.changeAudioDownloadInfo. A pending record restarts
                            // the queued task by url. Otherwise a record is added, a task is
                            // created, and the wait bar shows once the queue accepts the task.
                            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();

                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("id", id);
                            params.put("is_finished", true);
                            List<AudioDownloadInfo> downloadInfos = helper.getDownloadAudiosDAO().queryForFieldValues(params);
                            if (downloadInfos != null && downloadInfos.size() > 0) {
                                DownloadHelper.changeAudioDownloadInfo(downloadInfos.get(0), DownloadHelper.AUDIO_PAGE_TYPE_LIST);
                            } else {
                                if (DownloadHelper.containsAudioRecord(id)) {
                                    DownloadQueue.getDefault().startTask(item.getResource());
                                } else {
                                    DownloadHelper.addAudioRecord(id);
                                    DownloadTask task = DownloadHelper.downloadAudio(item, DownloadHelper.AUDIO_PAGE_TYPE_LIST);
                                    if (task != null && DownloadQueue.getDefault().addTask(task)) {
                                        holder.mAudioDownloadProgress.setVisibility(View.GONE);
                                        holder.mAudioDownloadImag.setVisibility(View.GONE);
                                        holder.mWaitBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            DownloadHelper.removeAudioRecordOnDownloadFinished(item.getId());
                            Log.d("download---->", "download start failed " + item.getId() + " " + e);
                        }

                    }
                };

                // The runnable is not run here. It goes to AudioPlayUtil.preAudioDownload together
                // with whether a finished, existing file is already recorded.
                AudioDownloadInfo downloadAudioInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(item.getId());
                boolean fileExist = false;
                if (downloadAudioInfo != null && downloadAudioInfo.is_finished() && downloadAudioInfo.isExist()) {
                    fileExist = true;
                }
                AudioPlayUtil.preAudioDownload(r, fileExist, mActivity);
            }
        });

        // The listener captures the data index and the cached-download flag as they are at bind
        // time.
        holder.itemView.setOnClickListener(new AudioItemClickListener(this, position, item, hasDownloadInfo));

        holder.renderDuration((long) item.getDuration());
    }

    /**
     * Header presence is read from headerView on every call, so row counts and offsets change as
     * soon as it is set or cleared.
     */
    public boolean hasHeader() {
        return headerView != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the view given through setHeaderView, and track rows get a new
        // holder each time.
        if (viewType == 2) {
            return new AlbumHeaderHolder(headerView);
        }
        return new AudioInListViewHolder(mActivity, parent);
    }

    public void handleAudioChangeEvent(@NonNull AudioChangeEvent2 event) {
        // Event code 7 clears the highlight and redraws every row. Any other code only re-reads
        // the player index, with no redraw.
        if (7 == event.first) {
            playingIndex = -1;
            notifyDataSetChanged();
        } else {
            AudioPlayerState audioPlayerState = AudioPlayerState.getCurrent();
            if (audioPlayerState != null && audioPlayerState.getAudios() != null) {
                if (audioPlayerState.getIndex() < audioPlayerState.getAudios().size()) {
                    playingIndex = audioPlayerState.getIndex();
                }
            }
        }
    }

    /**
     * Hidden events are ignored entirely, so playingInfo keeps its previous value. A null info
     * clears it, and only the old row is refreshed.
     */
    public void updatePlayingInfo(AudioChangeEvent info) {

        if (info != null && info.hidden) {
            return;
        }

        AudioChangeEvent temp = playingInfo;
        playingInfo = info;
        // Both rows are searched by id with the header offset. Moving from data index 2 to 5 under
        // a header refreshes rows 6 and 3.
        int refreshId = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            AudioModel model = mDataList.get(i);
            if (playingInfo != null && model.getId() == playingInfo.id) {
                refreshId = (i + (hasHeader() ? 1 : 0));
                break;
            }
        }
        int preRefreshId = -1;
        if (temp != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                AudioModel model = mDataList.get(i);
                if (model.getId() == temp.id) {
                    preRefreshId = (i + (hasHeader() ? 1 : 0));
                    break;
                }
            }
            // With a previous track, each of the two rows is refreshed when it is found in this
            // list.
            if (refreshId != -1) {
                notifyItemChanged(refreshId);
            }
            if (preRefreshId != -1) {
                notifyItemChanged(preRefreshId);
            }
        } else {
            if (refreshId != -1) {
                notifyItemChanged(refreshId);
            }
        }
        Log.d("adrefresh->", "curName:" + (playingInfo != null ? playingInfo.name : null) + ",curId:" + refreshId + " beforeName:" + (temp != null ? temp.name : null) + ",beforeId:" + preRefreshId + ",choosePostion:" + playingIndex);
        // With no highlighted index or no current track there is nothing to check.
        if (playingIndex == -1 || info == null) {
            return;
        }
        int size = mDataList.size();
        // A track that matches by both id and name at a different index than playingIndex resets
        // the highlight and redraws all rows. A match at playingIndex ends the method.
        for (int i = 0; i < size; i++) {
            final AudioModel item = mDataList.get(i);
            if (info.id == item.getId() && info.name.equals(item.getName())) {
                if (playingIndex == i) {
                    return;
                } else {
                    playingIndex = -1;
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only clears the field and issues no notify, so positions shift on the next layout or data
     * change.
     */
    public void removeHeader() {
        headerView = null;
    }

    /**
     * Passes the backing list to ShieldManager's filter and then redraws every row.
     */
    public void syncDataList() {
        ShieldManager.sharedInstance().filterShieldedAudios(mDataList);
        notifyDataSetChanged();
    }

    /**
     * Stores the index without refreshing any row.
     */
    public void setPlayingIndex(int index) {
        playingIndex = index;
    }

    /**
     * Only stores the view. It is used as the header holder's view the next time a type 2 holder
     * is created.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Handles a tap on an audio row: reports the click and starts playback of the list.
     */
    public static class AudioItemClickListener implements View.OnClickListener {

        /**
         * Values fixed when the row was bound. The position is a data index, not a row position.
         */
        public final AudioInListAdapter adapter;
        public final int position;
        public final AudioModel item;
        public final boolean hasDownloadInfo;

        public AudioItemClickListener(AudioInListAdapter adapter, int position, AudioModel item, boolean hasDownloadInfo) {
            this.adapter = adapter;
            this.position = position;
            this.item = item;
            this.hasDownloadInfo = hasDownloadInfo;
        }

        @Override
        public void onClick(View v) {
            // Utility.disableFor1Second is called on the tapped view first, then the adapter's
            // item listener gets the data index.
            Utility.disableFor1Second(v);
            if (adapter.mOnClickListener != null) {
                adapter.mOnClickListener.onItemClick(position, v);
            }
            // Playback is wrapped in a runnable and handed to AudioPlayUtil.preAudioPlay with the
            // cached-download flag.
            AudioPlayUtil.preAudioPlay(new AudioPlayRunnable(this), hasDownloadInfo, adapter.mActivity);
        }
    }

    /**
     * Plays the tapped audio within the playlist and opens the lyrics screen when it may be played.
     */
    public static class AudioPlayRunnable implements Runnable {
        /**
         * Gives the runnable the adapter, the tapped data index and the tapped item.
         */
        public final AudioItemClickListener listener;

        public AudioPlayRunnable(AudioItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {

            //AudioListUpdateEvent 为同一个引用
            if (listener.adapter.playlistEvent == null) {
                listener.adapter.playlistEvent = new AudioListUpdateEvent(listener.adapter.getDataList(), listener.position, listener.adapter.playlist.getName(), listener.adapter.playlist.getId());
            } else {
                listener.adapter.playlistEvent.setAudioList(listener.adapter.getDataList());
                listener.adapter.playlistEvent.setPosition(listener.position);
                listener.adapter.playlistEvent.setPlaylistName(listener.adapter.playlist.getName());
            }
            // Playback starts before the event is posted, with the full data list, the tapped
            // index, the playlist's name, id and count, and the adapter's path model.
            AudioPlayUtil.play(listener.adapter.mActivity, listener.adapter.getDataList(), listener.position, listener.adapter.playlist.getName(), listener.adapter.playlist.getId(),
                    listener.adapter.playlist.getCount(), false, "0", listener.adapter.pathModel);
            EventBus.getDefault().post(listener.adapter.playlistEvent);
            // Only playable items open the lyrics screen. When the source path list is non-empty,
            // matches getSourceSize and has a non-empty string form, a path is built from the item
            // id, or as type_id_key for a "search" first element with a search type, e.g.
            // "song_42_abc".
            if (listener.item.isCanPlay()) {
                List<String> sourcePath = SourceController.getInstance().getSourcePath();
                if (sourcePath != null
                        && sourcePath.size() > 0
                        && sourcePath.size() == SourceController.getInstance().getSourceSize()
                        && !TextUtils.isEmpty(SourceController.getInstance().getSourceToString())) {
                    StringBuilder mSourcePath = new StringBuilder();
                    mSourcePath.append(listener.item.getId());
                    if (SourceController.getInstance().getSourcePath().get(0).equals("search") && !TextUtils.isEmpty(SourceController.getInstance().getSearchType())) {
                        mSourcePath.delete(0, mSourcePath.length());
                        mSourcePath.append(SourceController.getInstance().getSearchType()).append("_").append(listener.item.getId()).append("_").append(SourceController.getInstance().getSearchKey());
                    }
                }
                LrcActivity.start(listener.adapter.mActivity);
            }
        }
    }
}
