/*
 * Binds a RecyclerView list of videos, with an optional header row, to list-row holders. Each row
 * shows its selection highlight, cached state and download state. onBindViewHolder maps an adapter
 * position to an mDataList index and hands the row to bindVideoItem, which looks up the local
 * download record and calls bindVideoHolder to set the views. onDownloadProgress keeps the shared
 * downloadTasks map current and refreshes only the affected row. Row taps start playback through
 * VideoPlayLauncher using videoList, which is kept apart from the rows in mDataList; taps on the
 * download icon queue downloads through DownloadHelper and DownloadQueue.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.base.OnDelayClickListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.PreDbInfo;
import com.lorvevia.ergedd.data.video.PreInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadBean;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig;
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.filedownload.FileDownLoaderUtil;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * When headerView is set, every adapter position is one higher than its mDataList index;
 * getItemCount, getItemViewType, onBindViewHolder, onDownloadProgress and the download callback
 * all apply that offset of one.
 */
public class VideoAdapter extends BaseRecyclerAdapter {

    /**
     * A non-null view turns on the header row at adapter position 0, which is built as an
     * AlbumHeaderHolder and never bound.
     */
    public View headerView;
    public String source;
    /**
     * List handed to the player for album playback, separate from mDataList, which drives the
     * rows; it is final, so setVideoList, addVideos and clearVideos change it in place and the
     * reference returned by getVideoList stays valid.
     */
    public final List<VideoModel> videoList = new ArrayList<VideoModel>();
    /**
     * Data index of the highlighted row, compared in bindVideoHolder against the header-free
     * position; -1 means no row is selected, and a tap on the selected row plays through
     * performPlay instead of playVideo.
     */
    public int selectedPosition = -1;

    public Album album;

    public String pageSourceName;
    public String pageTitle;

    public VideoAdapter(Activity context, Album album, String pageSourceName, String pageTitle) {
        super(context);
        this.album = album;
        this.pageTitle = pageTitle;
        this.pageSourceName = pageSourceName;
    }

    public int getVideoCount() {
        return videoList.size();
    }

    public List<VideoModel> getVideoList() {
        return videoList;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public int getHeaderViewType() {
        return 0;
    }

    /**
     * Before and after the launch, the shared static VIDEO_SOURCE gets a ":history" suffix; the
     * endsWith checks stop the suffix being appended twice, and the second check makes sure it is
     * present after startVideo returns.
     */
    private void playFromHistory(VideoModel video) {
        if (!PageSourceConstants.VIDEO_SOURCE.endsWith(":history")) {
            PageSourceConstants.VIDEO_SOURCE += ":history";
        }
        VideoPlayLauncher.startVideo(mActivity, video);
        if (!PageSourceConstants.VIDEO_SOURCE.endsWith(":history")) {
            PageSourceConstants.VIDEO_SOURCE += ":history";
        }
    }

    /**
     * A reallyIndex other than -1 replaces the row position as the start index into videoList,
     * e.g. row 5 with reallyIndex 3 starts the album at video 3; the cast holds because videoList
     * is always the ArrayList created above.
     */
    private void playVideoAt(int position, VideoModel videoModel) {
        if (videoModel != null && videoModel.getReallyIndex() != -1) {
            position = videoModel.getReallyIndex();
        }
        VideoPlayLauncher.startAlbumVideos(mActivity, (ArrayList<VideoModel>) getVideoList(), album, true, position);
    }

    /**
     * Latest progress event per in-flight download, keyed by video id; onDownloadProgress writes
     * and removes entries and bindVideoHolder reads them.
     */
    public final SparseArray<DownloadProgressEvent> downloadTasks = new SparseArray<>();

    /**
     * When true, bindVideoHolder prefixes each name with its 1-based number among video entries,
     * computed by countVideosBefore.
     */
    public boolean showIndex;

    /**
     * Holders are recycled, so every view whose state differs between rows is first reset here
     * (history strip hidden, two name lines, progress, icon and bar hidden) before the selected,
     * cached and download states are applied.
     */
    public final void bindVideoHolder(int position, VideoListVideoHolder holder, final VideoModel model, String name, int videoId, int playCount, VideoDownloadInfo downloadInfo, boolean isDownloadedAlbum, String video_detail) {
        holder.historyLayout.setVisibility(View.GONE);
        holder.nameView.setMaxLines(2);

        // The selected row gets the highlight background, the white play icon and history strip,
        // and a one-line name to leave room for the strip.
        if (selectedPosition == position) {
            holder.videoLayout.setBackgroundResource(R.drawable.bbk_history_background);//选中
            holder.historyIcon.setImageResource(R.drawable.icon_play_white);
            holder.historyText.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
            holder.historyLayout.setVisibility(View.VISIBLE);
            holder.nameView.setMaxLines(1);
        } else {
            holder.videoLayout.setBackgroundResource(R.drawable.all_press_selector_backgroud);//默认
        }

        // String.valueOf turns a null name into the text "null" rather than failing.
        String videoName = String.valueOf(name);
        // Example: with mDataList [VideoModel, HomeItem, DownloadBean, VideoModel] and position 3,
        // countVideosBefore returns 2, so the name shows as "3. name".
        if (showIndex) {
            videoName = (countVideosBefore(position) + 1) + ". " + videoName;
        }

        if (!TextUtils.isEmpty(video_detail)) {
            holder.albumView.setVisibility(View.VISIBLE);
            holder.albumView.setText(video_detail);
        } else {
            holder.albumView.setVisibility(View.GONE);
        }

        holder.nameView.setText(videoName);
        holder.playCountView.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadBar.setVisibility(View.GONE);

        if (downloadInfo != null && downloadInfo.isRealCached()) {
            holder.cachedText.setVisibility(View.VISIBLE);
        } else {
            holder.cachedText.setVisibility(View.GONE);
        }

        // Videos with download_type 2 or already purchased show no download controls at all; only
        // the other videos reach the branches below.
        if (model.getDownload_type() == 2 || model.isPurchase()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
        } else {
            holder.downloadFrame.setVisibility(View.VISIBLE);
            // A finished record whose file exists shows the downloaded icon and skips the progress
            // lookup.
            if (isDownloadedAlbum && downloadInfo != null && downloadInfo.isRealDownloaded()) {
                holder.downloadBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(getDownloadedIconRes());
            } else {
                // The map is keyed by model.getId(), the same value bindVideoItem passes as
                // videoId, so the extra id check only confirms the stored event belongs to this
                // row.
                DownloadProgressEvent progressEvent = downloadTasks.get(model.getId());
                Log.d("progress-------->", (progressEvent == null ? "null" : progressEvent.videoId + "") + "=" + videoId);

                if (progressEvent != null && progressEvent.videoId == videoId) {
                    Log.d("progress-------->", progressEvent.downloadedSize + "");
                    // Icon choice: downloadedSize below 0 shows the download icon, 0 up to
                    // totalSize shows the waiting icon, and totalSize or more shows the downloaded
                    // icon.
                    holder.downloadIcon.setImageResource(
                            progressEvent.downloadedSize < progressEvent.totalSize
                                    ? (progressEvent.downloadedSize < 0 ? getDownloadIconRes() : getWaitingIconRes())
                                    : getDownloadedIconRes());

                    holder.downloadProgress.setMaxProgress(100);
                    // The 100.0 forces floating division before truncation, e.g. 30 of 120 bytes
                    // gives 25; a negative or complete size shows 0 and hides the ring, and the
                    // icon is shown in its place.
                    holder.downloadProgress.setProgress(progressEvent.downloadedSize < progressEvent.totalSize && progressEvent.downloadedSize >= 0 ? (int) (100.0 * progressEvent.downloadedSize / progressEvent.totalSize) : 0);
                    holder.downloadProgress.setVisibility(progressEvent.downloadedSize < progressEvent.totalSize && progressEvent.downloadedSize >= 0 ? View.VISIBLE : View.GONE);
                    holder.downloadIcon.setVisibility(progressEvent.downloadedSize < progressEvent.totalSize && progressEvent.downloadedSize >= 0 ? View.GONE : View.VISIBLE);
                    holder.downloadBar.setVisibility(View.GONE);
                } else {
                    Log.d("------>", model.getDownloadUrl() + "");
                    // A download record with no progress event yet shows the bar with the progress
                    // reset to 0; with no record, the icon shows pause or download depending on
                    // DownloadHelper's paused state.
                    if (DownloadHelper.containsVideoRecord(model.getId())) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadBar.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                    } else {
                        holder.downloadBar.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(DownloadHelper.isPauseVideo(videoId) ? getPauseIconRes() : getDownloadIconRes());
                    }
                }

            }
        }

        // The file size label is hidden for every row, whatever the download state.
        holder.fileSize.setVisibility(View.GONE);
    }

    /**
     * Updates the shared progress map from a download event and redraws only the row showing that
     * video.
     */
    public void onDownloadProgress(DownloadProgressEvent event) {
        Log.d("download---->", "mUpdateFileSize" + event.updateFileSize);
        // A finished download drops its pending record, so bindVideoHolder's record check no
        // longer treats it as pending.
        if (event.downloadedSize >= event.totalSize) {
            DownloadHelper.removeVideoRecordOnDownloadFinished(event.videoId);
            Log.d("download---->", "下载完成" + event.videoId);
        }

        // An updateFileSize of -1 removes the task from the map and from DownloadQueue by URL, and
        // only when the map held it; any other value stores the event, replacing the previous one
        // for that id.
        if (event.updateFileSize == -1) {
            if (downloadTasks.get(event.videoId) != null) {
                downloadTasks.remove(event.videoId);
                DownloadQueue.getDefault().removeTaskByUrl(event.url);
                Log.d("download---->", "移除" + event.videoId);
            }
        } else {
            downloadTasks.put(event.videoId, event);
            Log.d("download---->", "增加" + event.videoId);
        }

        int positionToUpdate = -1;
        int size = mDataList.size();
        // Linear scan over mDataList, reading the video out of each of the three supported item
        // types (DownloadBean entries are parsed from JSON on every pass); the first id match wins
        // and gets the header offset added.
        for (int i = 0; i < size; i++) {
            VideoModel video = null;
            Object data = mDataList.get(i);
            if (data instanceof VideoModel) {
                video = (VideoModel) data;
            } else if (data instanceof HomeItem) {
                video = ((HomeItem) (data)).getVideo();
            } else if (data instanceof DownloadBean) {
                video = (VideoModel) ((DownloadBean) data).parseJson(VideoModel.class);
            }

            if (video != null && video.getId() == event.videoId) {
                positionToUpdate = i;
                if (hasHeader())
                    positionToUpdate++;
                break;
            }
        }

        // When no row shows the video, nothing is redrawn and only the map has changed.
        if (positionToUpdate != -1) {
            notifyItemChanged(positionToUpdate);
        }
    }

    public void refreshDataList() {
        // mDataList is replaced by the filtered list that ShieldManager returns, and then every
        // row is rebound.
        mDataList = ShieldManager.sharedInstance().filterShieldedVideos(mDataList);
        notifyDataSetChanged();
    }

    /**
     * A null model returns before any view is touched, so the holder keeps whatever it showed
     * last.
     */
    public final void bindVideoItem(VideoListVideoHolder holder, final int position, final VideoModel model) {
        if (model == null) {
            return;
        }
        String name = model.getName();
        String coverUrl = model.getNewImageUrl();
        final int videoId = model.getId();
        final int playCount = model.getPlayCount();
        String video_detail = model.getDetail();

        TagUtil.setTag(holder.leftTopIcon, holder.rightTopRightIcon, holder.rightTopLeftIcon, holder.leftBottomIcon, model.getImage_corner());
        VideoDownloadInfo videoDownloadInfo = null;
        // Any exception from the database lookup is swallowed and treated as no download record.
        try {
            videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        } catch (Exception ex) {
        }
        // isDownloadedAlbum needs a finished record whose file exists; isCached also accepts a
        // cached-only record or download_type 1. The click paths below use both flags to decide
        // between playing, a toast and the offline event.
        final boolean isDownloadedAlbum = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist();
        final boolean isCached = (videoDownloadInfo != null && (videoDownloadInfo.isCached() || videoDownloadInfo.isDownloaded())) || model.getDownload_type() == 1;

        bindVideoHolder(position, holder, model, name, videoId, playCount, videoDownloadInfo, isDownloadedAlbum, video_detail);

        loadCoverImage(holder, coverUrl);

        holder.cacheTagLayout.setVisibility(View.GONE);

        // The item listener is told first, then a tap on the selected row replays that single
        // video from history, while a tap on any other row starts the album list at this video.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position, v);
                }
                if (selectedPosition == position) {
                    performPlay(model, isDownloadedAlbum, isCached);
                } else {
                    playVideo(position, model, isDownloadedAlbum, isCached);
                }
            }
        });

        // Checks run in order: downloads disabled, then videos that cannot be played (which need
        // the user status and a paid album record, else a purchase toast), then locked videos,
        // which go to playback instead of download.
        holder.downloadIcon.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                if (model.getDownload_type() == 2) {
                    ToastUtils.showShort(R.string.download_disable_hint);
                    return;
                }
                if (!model.isCanPlay()) {
                    if (!Utility.getUserStatus()) {
                        ToastUtils.showLong(mActivity.getResources().getString(R.string.go_purchase_tips));
                        return;
                    }

                    if (!PayRecordManager.getInstance().isPaid(String.valueOf(model.getAlbums().getId()), PayRecordManager.Type.VIDEO)) {
                        ToastUtils.showLong(mActivity.getResources().getString(R.string.go_purchase_tips));
                        return;
                    }
                }

                if (model.isLock()) {
                    playVideo(position, model, isDownloadedAlbum, isCached);
                    return;
                }

                LocalTrackUtil.trackEvent("download", "video", "click");

                // Queues the download when no finished record with an existing file is found;
                // otherwise it passes the record found to changeVideoDownloadInfo. It runs either
                // at once or from the mobile-data dialog below.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final int modelId = model.getId();
                        LocalDatabaseHelper databaseHelper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> args = new HashMap<>();
                        args.put("id", modelId);
                        args.put("is_finished", true);
                        List<VideoDownloadInfo> videoDownloadInfoList = databaseHelper.getDownloadVideosDAO().queryForFieldValues(args);

                        if (videoDownloadInfoList == null || videoDownloadInfoList.size() <= 0 || !videoDownloadInfoList.get(0).isExist()) {
                            RetrofitAdapter.getInstance().create(VideoAPI.class)
                                    .getPlaySource(model.getId(), null, DeviceUtils.getSupportVideoType())
                                    .enqueue(new BaseApiListener<PlayInfo>() {
                                        @Override
                                        public void onApiSuccess(PlayInfo playInfo) {
                                            // An empty play URL or a null PlayInfo stops here
                                            // silently, with no record added.
                                            String playUrl = PlayerRequestManager.getPlayUrl(playInfo);
                                            if (playInfo == null || TextUtils.isEmpty(playUrl)) {
                                                return;
                                            }
                                            model.setDownloadUrl(playUrl);
                                            // The record is added before the task is created, so
                                            // bindVideoHolder shows the pending bar; if a record
                                            // already exists, the existing task is restarted by
                                            // its URL instead.
                                            if (!DownloadHelper.containsVideoRecord(model.getId())) {
                                                DownloadHelper.addVideoRecord(model.getId());
                                                DownloadTask task = DownloadHelper.downloadWithPlayInfo(model, playInfo,
                                                        DownloadHelper.PAGE_TYPE_LIST);
                                                // The views are changed directly only if the holder
                                                // still shows this row, comparing with position plus
                                                // one when there is a header, since a recycled
                                                // holder may now belong to another video.
                                                if (task != null && DownloadQueue.getDefault().addTask(task)
                                                        && holder.getAdapterPosition() == (hasHeader() ? position + 1 : position)) {
                                                    holder.downloadIcon.setVisibility(View.GONE);
                                                    holder.downloadProgress.setVisibility(View.GONE);
                                                    holder.downloadBar.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                DownloadQueue.getDefault().startTask(model.getDownloadUrl());
                                            }
                                        }

                                        @Override
                                        public void onApiFailure(ApiErrorMessage error) {
                                            ToastUtils.showShort(error);
                                        }
                                    });
                        } else {
                            DownloadHelper.changeVideoDownloadInfo(videoDownloadInfoList.get(0), DownloadHelper.PAGE_TYPE_LIST);
                        }
                    }
                };

                // The first branch downloads and caches the preview sample at once; the second
                // handles a network where downloading is not allowed without confirmation; the
                // third offers offline content when the network has failed.
                if (Utility.allowDownloadOrPlaySong(mActivity)) {
                    runnable.run();
                    cacheVsample(model);
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                    VideoDownloadInfo videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(model.getId());
                    final boolean isDownload = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist();
                    // For a video not yet downloaded, confirming the dialog turns off wifi-only
                    // and PlayerConfig.enabled and forces the next queued task before running the
                    // download; this path does not call cacheVsample.
                    if (!isDownload) {
                        new ZZOkCancelDialog.Build().setTitle(mActivity.getResources().getString(R.string.dataman_dialog_title)).setMessage(
                                mActivity.getResources().getString(R.string.dataman_dialog_tv))
                                .setOkMessage("是").setCancelMessage("否").setPlayRing()
                                .setLayoutId(R.layout.dialog_content)
                                .setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppPreferences.getInstance(mActivity).setWifiOnly(false);
                                        PlayerConfig.enabled = false;//解除流量敏感
                                        DownloadQueue.getDefault().setForceNext(true);
                                        runnable.run();
                                    }
                                }).
                                setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setCloselListener(new ZZOkCancelDialog.OnCloseClickListener() {
                                    @Override
                                    public void onClose() {

                                    }

                                })
                                .setMarginlListener(new ZZOkCancelDialog.OnMarginCancelListener() {
                                    @Override
                                    public void OnMarginrCancel() {

                                    }
                                })
                                .build(mActivity).show();
                    } else {
                        // Reached only when a finished record with an existing file was found, so
                        // the runnable takes its changeVideoDownloadInfo path.
                        if (isDownload) {
                            DownloadQueue.getDefault().setForceNext(true);
                            runnable.run();
                            cacheVsample(model);
                        }
                    }

                } else if (Utility.isNetWorkError(mActivity)) {
                    // The "watch offline" button posts an OfflineEvent and does nothing else in
                    // this adapter.
                    new ZZOkCancelDialog.Build().setMessage("你的网络连接失败").setTitle("网络提示").setLayoutId(R.layout.dialog_content)
                            .setOkMessage("看离线").setCancelMessage("取消")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new OfflineEvent("视频"));
                                }
                            }).setCancelListener(null)
                            .build(mActivity).show();
                }
            }
        });
    }

    /**
     * Counts VideoModel and HomeItem entries strictly before position; DownloadBean and other
     * items are not counted, and position must not exceed the size of mDataList.
     */
    public final int countVideosBefore(int position) {
        int videoCount = 0;
        for (int i = 0; i < position; i++) {
            Object data = mDataList.get(i);
            if (data instanceof VideoModel || data instanceof HomeItem) {
                videoCount++;
            }
        }
        return videoCount;
    }

    public final int getWaitingIconRes() {
        return R.drawable.icon_wait_yellow;
    }

    public final int getDownloadIconRes() {
        return R.drawable.icon_download;
    }

    public final int getDownloadedIconRes() {
        return R.drawable.phone_downloaded;
    }

    public final int getPauseIconRes(){
        return R.drawable.icon_download_stop;
    }

    /**
     * The URL is stored as the image view's tag before a 162 by 90 dp load with a placeholder
     * image.
     */
    public final void loadCoverImage(VideoListVideoHolder thumbViewHolder, String imageUrl) {
        thumbViewHolder.image.setTag(imageUrl);
        ImageDisplayer.displayImage(imageUrl, Utility.dp2px(162), Utility.dp2px(90), thumbViewHolder.image,R.drawable.default_video_image);
    }


    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }


    /**
     * Rebinds every row, so both the old and the new selected rows redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * Copies the entries into the existing final list rather than keeping the caller's list, so
     * later changes to the argument do not reach the adapter.
     */
    public void setVideoList(List<VideoModel> videoList) {
        this.videoList.clear();
        this.videoList.addAll(videoList);

    }

    /**
     * Plays when the network is up or the video is both fully downloaded and cached; offline, an
     * uncached video gets a needs-network toast, and a cached one that is not fully downloaded
     * posts an OfflineEvent.
     */
    public final void performPlay(final VideoModel model, boolean isDownloadedAlbum, boolean isCached) {
        Runnable runnable = () -> {
            playFromHistory(model);
        };
        if (Utility.isNetWorkOk(mActivity) || (isDownloadedAlbum && isCached)) {
            runnable.run();
        } else if (!isCached) {
            ToastUtils.showLong(R.string.play_in_net);
        } else {
            EventBus.getDefault().post(new OfflineEvent("视频"));
        }
    }

    @Override
    public void clear() {
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    @Override
    public int getDataCount() {
        return mDataList.size();
    }


    /**
     * Example: a header plus 10 data items gives 11 rows.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        itemCount += hasHeader() ? 1 : 0;
        itemCount += getDataCount();
        return itemCount;
    }

    /**
     * Type 3 is the header at position 0 when a header exists, and every other position is type 4.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader()) {
            if (position == 0) {
                return 3;
            }
        }
        return 4;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        final VideoModel video;
        if (type == 3) {
            return;
        }
        if (type == 4) {
            Log.d("onBind--->", "" + position);

            // The header offset is removed so that position indexes mDataList.
            if (hasHeader()) {
                position = position - 1;
            }
            VideoListVideoHolder videoHolder = (VideoListVideoHolder) holder;
            videoHolder.image.setCornerRadius(12);

            Object data = mDataList.get(position);
            if (data instanceof VideoModel) {
                video = (VideoModel) data;
            } else {
                video = null;
            }
            bindVideoItem(videoHolder, position, video);

        }
    }

    /**
     * Any type other than 3 falls back to a video row holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        if (type == 3) {
            return new AlbumHeaderHolder(headerView);
        }
        if (type == 4) {
            return new VideoListVideoHolder(mActivity, viewGroup);
        }
        return new VideoListVideoHolder(mActivity, viewGroup);
    }

    public void addVideos(List<VideoModel> videos) {
        videoList.addAll(videos);
    }

    public void clearVideos() {
        videoList.clear();
    }


    /**
     * When an album is attached, an EventBus Message carrying the model is posted before the
     * network check, so subscribers hear of the tap even if playback is then refused; the checks
     * match performPlay but start album playback at this position.
     */
    public void playVideo(int position, final VideoModel model, boolean isDownloadedAlbum, boolean isCached) {

        if (album != null) {
            Message message = Message.obtain();
            message.obj = model;
            message.what = 307;
            EventBus.getDefault().post(message);
        }

        Runnable runnable = () -> {
            playVideoAt(position, model);
        };
        if (Utility.isNetWorkOk(mActivity) || (isDownloadedAlbum && isCached)) {
            runnable.run();
        } else if (!isCached) {
            ToastUtils.showLong(R.string.play_in_net);
        } else {
            EventBus.getDefault().post(new OfflineEvent("视频"));
        }
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Runs only for a sample with status 1 and at least one item; the serialised PreInfo is stored
     * under the video id with createOrUpdate, so repeated calls overwrite it. The preview file
     * download starts only when the file is not already present, and any exception is swallowed.
     */
    public final void cacheVsample(VideoModel videoModel) {
        try {
            if (videoModel.getVsample() != null && videoModel.getVsample().getStatus() == 1 &&
                    videoModel.getVsample().getItem() != null && videoModel.getVsample().getItem().size() != 0) {
                PreInfo preInfo = videoModel.getVsample();
                PreDbInfo preDbInfo = new PreDbInfo();
                Gson gson = new Gson();
                String predetail = gson.toJson(preInfo);
                preDbInfo.setId(videoModel.getId());
                preDbInfo.setPreDetail(predetail);
                LocalDatabaseHelper.getHelper().getPreDbInfoDao().createOrUpdate(preDbInfo);
                boolean isFileExists = FileUtil.getPreFileExists(mActivity, videoModel);
                if (isFileExists) {
                    Log.e("FileDownLoaderUtil", "已下载完了，设置文件目录");
                    return;
                }

                FileDownLoaderUtil.preDownLoadAction(mActivity.getApplicationContext(), videoModel, null);
            } else {

                Log.e("FileDownLoaderUtil", "该视频没有预览文件图片");
            }

        } catch (Exception e) {

        }
    }

    /**
     * Rebinds every row without changing any data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }


}
