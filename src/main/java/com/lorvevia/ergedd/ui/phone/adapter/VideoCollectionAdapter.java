/*
 * Feeds a RecyclerView that stacks several header rows above a list of HomeItem entries, with an
 * optional character-test row at the very end. Each header row embeds a child adapter built in the
 * constructor (banner, recommend, top category, history, hot), and a header counts toward the rows
 * only while its child has items. Because of that, getItemCount, getItemViewType and
 * onBindViewHolder must all subtract the same header counts to turn an outer position into a data
 * index. Video rows draw download state from the local download database, from a progress map fed
 * by onDownloadStateChanged, and from DownloadHelper records. Tapping a row plays the video or
 * starts a download, depending on network state.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.base.OnDelayClickListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Poster;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.PreDbInfo;
import com.lorvevia.ergedd.data.video.PreInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CharacterTestViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CollectHistoryHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ExposureTopCategoryHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HotVideoHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;
import com.lorvevia.ergedd.ui.phone.character.CharacterTestHelper;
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
import com.lorvevia.ergedd.util.VideoStepUtil;
import com.lorvevia.ergedd.util.filedownload.FileDownLoaderUtil;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.GridSpaceItemDecoration;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * mDataList from the base class holds only the rows below the headers, never the header rows or
 * the test row.
 */
public class VideoCollectionAdapter extends BaseRecyclerAdapter<HomeItem> {
    /**
     * Declared as BannerAdapter but built as BannerRecyclerViewAdapterV2. Its item count is added
     * to the outer count one row per item, and its own create and bind methods handle banner
     * positions.
     */
    public final BannerAdapter bannerAdapter;
    public final RecommendPagerAdapter recommendAdapter;
    /**
     * Yields a trailing row only when CharacterTestHelper also reports tests; see
     * getCharacterTestCount.
     */
    public boolean showCharacterTest = false;
    public final VideoQmTopCategoryAdapter<Poster> topCategoryAdapter;
    public final HomeHistoryAdapter historyAdapter;
    public final VideoHotAdapter hotAdapter;
    public int pageType;
    public String pageSource;
    /**
     * Passed to the top category adapter and to ExposureTopCategoryHolder.updatePosters. The
     * nested grid layout managers use their own literal column counts instead.
     */
    public int spanCount = 3;
    /**
     * Handed to the top category adapter as its page tag.
     */
    public final String pageTag = "videoCollection";
    /**
     * Handed to the recommend row's holder on every bind of that row.
     */
    public List<Album> albums = new ArrayList<>();
    /**
     * In this class it is only read, when the top category row is bound.
     */
    public List<Poster> posters = new ArrayList<>();
    /**
     * Shared by the click listeners of every video row, so two taps on different rows within 500
     * ms still count as one.
     */
    public long lastClickTime;
    /**
     * Keyed by video id, not by row position, so a row that moves still finds its progress. It
     * holds the latest progress event per video, and an entry is removed when an event carries
     * updateFileSize -1.
     */
    public final SparseArray<DownloadProgressEvent> downloadStates = new SparseArray<>();
    /**
     * Set from the parent each time a holder is created, so it is null until the first
     * onCreateViewHolder call.
     */
    public Context context;

    /**
     * Returns 1 or 0 rather than a boolean so the result can be summed straight into row counts
     * and position offsets. The other has...Item methods follow the same pattern.
     */
    public int hasTopCategoryItem() {
        if (topCategoryAdapter.getItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    public int hasHistoryItem() {
        if (historyAdapter.getItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    public int hasHotItem() {
        if (hotAdapter.getItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Gives the raw number of hot items, unlike hasHotItem, which collapses them to the single row
     * they share.
     */
    public int getHotItemCount() {
        return hotAdapter.getItemCount();
    }

    public int hasRecommendItem() {
        if (recommendAdapter.getItemCount() == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Counts data rows only, leaving out every header and the character-test row.
     */
    public int getDataCount2() {
        return mDataList.size();
    }

    /**
     * Empties the history child adapter only when it has items. The outer list is refreshed either
     * way, so the history row vanishes once hasHistoryItem drops to 0.
     */
    public void clearHistory() {
        if (historyAdapter != null && !(historyAdapter.getItemCount() == 0)) {
            historyAdapter.clearData();
        }
        notifyDataSetChanged();
    }

    /**
     * Builds every child adapter up front with the same page type and source, so the header
     * methods can query them later. The top category adapter starts with tab index -1 and a fixed
     * pv label.
     */
    public VideoCollectionAdapter(Activity context, int type, String pageSource) {
        super(context);
        this.pageType = type;
        this.pageSource = pageSource;
        this.bannerAdapter = new BannerRecyclerViewAdapterV2(context, this.pageType, this.pageSource);
        this.recommendAdapter = new RecommendPagerAdapter(context, this.pageType, this.pageSource);
        this.topCategoryAdapter = new VideoQmTopCategoryAdapter<>(context, spanCount, pageTag, 0, 1, this.pageSource, "宝宝看", this.pageType);
        this.topCategoryAdapter.setTabIndex(-1);
        this.topCategoryAdapter.setPv("video.home.精选");
        this.historyAdapter = new HomeHistoryAdapter(context, this.pageType, this.pageSource);
        this.hotAdapter = new VideoHotAdapter(context, this.pageType, this.pageSource);
    }

    /**
     * Dropping all cached progress makes video rows fall back to database and DownloadHelper state
     * on their next bind. The history and hot adapters are not notified here.
     */
    public void resetAll() {
        downloadStates.clear();
        bannerAdapter.notifyDataSetChanged();
        recommendAdapter.notifyDataSetChanged();
        topCategoryAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Returns 1 only when the flag is set and the helper has tests. It is counted last in
     * getItemCount, so the test row always takes the final position.
     */
    public int getCharacterTestCount() {
        return (showCharacterTest && CharacterTestHelper.INSTANCE.hasTests()) ? 1 : 0;
    }

    /**
     * Updates the progress map for one video and redraws that video's row. An event for a video
     * that is not in mDataList is ignored entirely, including the map update.
     */
    public void onDownloadStateChanged(DownloadProgressEvent event) {
        int dataCount = getDataCount2();
        int id = 0;
        int position = -1;
        // Find the list row of the video this event belongs to
        while (id < dataCount) {
            // Rows whose item has no video, such as album rows, are skipped by the search.
            VideoModel video = mDataList.get(id).getVideo();
            if (video != null && video.getId() == event.videoId) {
                position = id;
                break;
            }
            id++;
        }

        if (position != -1) {
            Log.d("download---->", "mUpdateFileSize" + event.updateFileSize);

            // A completed download drops the record DownloadHelper keeps, and bindVideoItem reads
            // that record to decide whether to show the queued bar.
            if (event.downloadedSize >= event.totalSize) {
                DownloadHelper.removeVideoRecordOnDownloadFinished(event.videoId);
                Log.d("download---->", "下载完成" + event.videoId);
            }

            // An updateFileSize of -1 ends tracking. The cached progress and the queued task for
            // that url are removed, but only if a progress entry existed first.
            if (event.updateFileSize == -1) {
                if (downloadStates.get(event.videoId) != null) {
                    downloadStates.remove(event.videoId);
                    DownloadQueue.getDefault().removeTaskByUrl(event.url);
                    Log.d("download---->", "移除" + event.videoId);
                }
            } else {
                // Any other event replaces the previous one for this video, so the map holds at
                // most one event per id.
                downloadStates.put(event.videoId, event);
                Log.d("download---->", "增加" + event.videoId);
            }

            // Turns the data index into an outer position by adding one for each header row
            // present. The order of the additions does not matter because all headers come before
            // the data. All banners share one row. Example: with 2 banners, recommend and hot
            // present, data index 0 becomes 3.
            if (bannerAdapter.getItemCount() > 0) {
                position++;
            }
            if (recommendAdapter.getItemCount() > 0) {
                position++;
            }
            if (hasTopCategoryItem() > 0) {
                position++;
            }
            if (hasHistoryItem() > 0) {
                position++;
            }
            if (hasHotItem() > 0) {
                position++;
            }
            // The rebind that follows reads the updated downloadStates entry in bindVideoItem.
            notifyItemChanged(position);
        }
    }

    /**
     * Draws one video row for data index position. Every optional view is hidden first because
     * holders are recycled, then only the views this video's state calls for are shown. The click
     * listeners installed at the end capture this row's video and index.
     */
    public final void bindVideoItem(VideoListVideoHolder holder, int position, int pageType) {
        // For an index past the data, it returns without binding, so the recycled holder keeps
        // whatever it showed before.
        if(position >= mDataList.size()) {
            return;
        }
        holder.image.setCornerRadius(12);
        VideoModel videoModel = mDataList.get(position).getVideo();
        // Album items have no video, so the holder is left as it was.
        if(videoModel == null) {
            return;
        }
        String title = videoModel.getName();
        String imagePath = videoModel.getNewImageUrl();
        int videoId = videoModel.getId();
        VideoDownloadInfo videoDbEntity = null;
        // A database failure is swallowed, and the video is then treated as having no download
        // record.
        try {
            videoDbEntity = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        } catch (Exception ex) {
        }
        // Finished needs a record, its finished flag and a file that still exists. Cached also
        // counts a download_type of 1 even when there is no record.
        boolean isFinished = videoDbEntity != null && videoDbEntity.is_finished() && videoDbEntity.isExist();
        boolean isCached = (videoDbEntity != null && (videoDbEntity.isCached() || videoDbEntity.isDownloaded())) || videoModel.getDownload_type() == 1;
        // Holders are reused, so every optional view starts hidden; without this, a previous
        // video's progress or icons would show through.
        holder.cacheTagLayout.setVisibility(View.GONE);
        holder.albumView.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadBar.setVisibility(View.GONE);
        holder.playCountView.setVisibility(View.GONE);
        if(videoDbEntity != null && videoDbEntity.isRealCached()) {
            holder.cachedText.setVisibility(View.VISIBLE);
        } else {
            holder.cachedText.setVisibility(View.GONE);
        }
        holder.nameView.setMaxLines(2);
        holder.nameView.setText(title);
        TagUtil.setTag(holder.leftTopIcon, holder.rightTopRightIcon, holder.rightTopLeftIcon, holder.leftBottomIcon, videoModel.getImage_corner());

        // A download_type of 2 or a purchase item hides the whole download control. The icon click
        // handler below also refuses type 2 on its own.
        if (videoModel.getDownload_type() == 2 || videoModel.isPurchase()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
        } else {
            holder.downloadFrame.setVisibility(View.VISIBLE);
            // A finished record with a real download shows the done icon and skips the progress
            // logic.
            if (isFinished && videoDbEntity != null && videoDbEntity.isRealDownloaded()) {
                holder.downloadBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.phone_downloaded);
            } else {
                // Live progress comes from the map filled by onDownloadStateChanged. The id is
                // compared again in the next check, after the lookup by id.
                DownloadProgressEvent event = downloadStates.get(videoModel.getId());
                Log.d("progress-------->", (event != null ? event.videoId + "" : "null") + "=" + videoId);

                if (event == null || event.videoId != videoId) {
                    Log.d("------>", videoModel.getDownloadUrl() + "");
                    // With no live progress but a DownloadHelper record, the task is queued or
                    // started, so the bar shows at 0.
                    if (DownloadHelper.containsVideoRecord(videoModel.getId())) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadBar.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                    } else {
                        holder.downloadBar.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        // With neither progress nor a record, the icon shows whether the download
                        // is paused.
                        holder.downloadIcon.setImageResource(DownloadHelper.isPauseVideo(videoId) ? getPauseIcon() : getDownloadIcon());
                    }
                } else {
                    Log.d("progress-------->", event.downloadedSize + "");
                    // With live progress, a downloaded size at or above the total shows the done
                    // icon. A non-negative size below the total shows the wait icon, hidden behind
                    // a visible bar. A negative size shows the download icon. Example: 30 of 120
                    // bytes gives (100*30)/120 = 25, the bar visible and the icon hidden.
                    holder.downloadIcon.setImageResource(event.downloadedSize >= event.totalSize ? getDownloadedIcon() :
                            (event.downloadedSize >= 0 ? getWaitIcon() : getDownloadIcon()));
                    holder.downloadProgress.setMaxProgress(100);
                    // The percentage is computed in double and then truncated, so 99.9 percent
                    // shows as 99 until the size reaches the total.
                    holder.downloadProgress.setProgress(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? (int) ((100.0 * event.downloadedSize) / event.totalSize) : 0);
                    holder.downloadProgress.setVisibility(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? View.VISIBLE : View.GONE);
                    holder.downloadIcon.setVisibility(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? View.GONE : View.VISIBLE);
                    holder.downloadBar.setVisibility(View.GONE);
                }
            }
        }
        holder.image.setTag(imagePath);

        // Loads the cover at 162 by 90 dp, with the default video image as placeholder.
        ImageDisplayer.displayImage(imagePath,
                Utility.dp2px(162),
                Utility.dp2px(90),
                holder.image,
                R.drawable.default_video_image);

        holder.historyLayout.setVisibility(View.GONE);

        // The listener uses the state read at bind time, so the row must be rebound before a click
        // sees newer download state.
        boolean finalIsFinished = isFinished;
        boolean finalIsCached = isCached;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            private void playVideo(VideoModel videoModel) {
                VideoPlayLauncher.startVideoResetStep(mActivity, videoModel);
            }

            @Override
            public void onClick(View v) {
                // A tap within 500 ms of the last accepted tap on any row is ignored.
                // lastClickTime moves only when a tap is accepted.
                long click = System.currentTimeMillis();
                if ((click - lastClickTime) < 500) {
                    return;
                }
                TrackSdk.onEvent("watch", "page_click", VideoCollectionAdapter.this.pageType + "_" + pageSource);
                lastClickTime = System.currentTimeMillis();
                VideoStepUtil.initTrack();
                // Adding 1 gives a one-based spot, so data index 0 is recorded as spot 1.
                PageSourceConstants.VIDEO_SOURCE = String.format("video/%s/list_spot/%s", "-1", position + 1);
                SourceController.getInstance().clearSourcePath().addSourcePath("bbk").addSourcePath("bbk_collect_list").setSourceSize(2);
                Runnable runnable = () -> playVideo(videoModel);
                // Online, the video plays at once. Offline, it plays only when the file is both
                // finished and cached. Otherwise step tracking is reset and the user gets either a
                // toast (not cached) or an OfflineEvent (cached but not finished).
                if (Utility.isNetWorkOk(mActivity)) {
                    runnable.run();
                    return;
                }

                if (finalIsFinished && finalIsCached) {
                    runnable.run();
                    return;
                }

                if (!finalIsCached) {
                    VideoStepUtil.reset(true);
                    ToastUtils.showLong(R.string.play_in_net);
                } else {
                    VideoStepUtil.reset(true);
                    EventBus.getDefault().post(new OfflineEvent("视频"));
                }
            }
        });

        // Handles taps on the download icon through OnDelayClickListener rather than the row's own
        // 500 ms check.
        holder.downloadIcon.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View v) {
                if (videoModel.getDownload_type() == 2) {
                    ToastUtils.showShort(R.string.download_disable_hint);
                    return;
                }

                TrackSdk.onEvent("watch", "page_click", VideoCollectionAdapter.this.pageType + "_" + pageSource);
                // A download needs the video to be playable, or a logged-in user with a paid
                // record for its album; otherwise a purchase hint is shown. getAlbums() is read
                // only when isCanPlay is false.
                if (!videoModel.isCanPlay() && !(Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(videoModel.getAlbums().getId()), PayRecordManager.Type.VIDEO))) {
                    ToastUtils.showLong(mActivity.getResources().getString(R.string.go_purchase_tips));
                    return;
                }
                LocalTrackUtil.trackEvent("download", "video", "click");
                // If the database has a finished record whose file exists, the record goes to
                // DownloadHelper and no network call is made. Otherwise the play source is fetched
                // and a download is queued.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        int videoId = videoModel.getId();
                        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> where = new HashMap<>();
                        where.put("id", videoId);
                        where.put("is_finished", true);
                        List<VideoDownloadInfo> list = helper.getDownloadVideosDAO().queryForFieldValues(where);
                        if (list != null && list.size() > 0) {
                            boolean exist = list.get(0).isExist();
                            if (exist) {
                                DownloadHelper.changeVideoDownloadInfo(list.get(0), DownloadHelper.PAGE_TYPE_LIST);
                                return;
                            }
                        }

                        // Requests the play source for the video types this device supports. The
                        // answer arrives later through the listener, not on this call.
                        RetrofitAdapter.getInstance().create(VideoAPI.class)
                                .getPlaySource(videoModel.getId(), null, DeviceUtils.getSupportVideoType())
                                .enqueue(new BaseApiListener<PlayInfo>() {
                                    @Override
                                    public void onApiFailure(ApiErrorMessage error) {
                                        ToastUtils.showShort(error);
                                    }

                                    @Override
                                    public void onApiSuccess(PlayInfo info) {
                                        String videoUrl = PlayerRequestManager.getPlayUrl(info);
                                        // A response with an empty play url is dropped without any
                                        // message.
                                        if (info != null && !TextUtils.isEmpty(videoUrl)) {
                                            videoModel.setDownloadUrl(videoUrl);
                                            // The first request for a video records it and adds a
                                            // new task, and the list refreshes only if the queue
                                            // accepts the task. A repeated request restarts the
                                            // existing task by its url.
                                            if (!DownloadHelper.containsVideoRecord(videoModel.getId())) {
                                                DownloadHelper.addVideoRecord(videoModel.getId());
                                                DownloadTask task = DownloadHelper.downloadWithPlayInfo(videoModel, info, DownloadHelper.PAGE_TYPE_LIST);
                                                if (task != null && DownloadQueue.getDefault().addTask(task)) {
                                                    VideoCollectionAdapter.this.notifyDataSetChanged();
                                                }

                                            } else {
                                                DownloadQueue.getDefault().startTask(videoModel.getDownloadUrl());
                                            }
                                        }
                                    }
                                });
                    }
                };
                // If downloads are allowed, the download runs at once and the preview is cached.
                // On cellular with downloads disallowed, the user is asked first unless the file
                // is already finished. With no network, an offline prompt appears. Any other state
                // does nothing.
                if (Utility.allowDownloadOrPlaySong(mActivity)) {
                    runnable.run();
                    cachePreview(videoModel);
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                    // Reads the record again with the same finished test used at bind time, since
                    // the row may have been bound before the download finished.
                    VideoDownloadInfo videoDbEntity = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
                    boolean isFinished = videoDbEntity != null && videoDbEntity.is_finished() && videoDbEntity.isExist();
                    if (!isFinished) {
                        // Not downloaded yet: ask before downloading over mobile data
                        new ZZOkCancelDialog.Build()
                                .setTitle(mActivity.getResources().getString(R.string.dataman_dialog_title))
                                .setMessage(mActivity.getResources().getString(R.string.dataman_dialog_tv))
                                .setOkMessage("是")
                                .setCancelMessage("否")
                                .setPlayRing()
                                .setLayoutId(R.layout.dialog_content)
                                .setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Agreeing turns off wifi-only in preferences and the
                                        // player config flag, and forces the queue's next task
                                        // before the download runs. On this path no preview is
                                        // cached.
                                        AppPreferences appPreferences = AppPreferences.getInstance(mActivity);
                                        appPreferences.setWifiOnly(false);
                                        PlayerConfig.enabled = false;
                                        DownloadQueue.getDefault().setForceNext(true);
                                        runnable.run();
                                    }
                                })
                                .setCancelListener(new View.OnClickListener() {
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
                                }).build(mActivity).show();
                    } else {
                        // For a finished file the download logic still runs; it finds the existing
                        // record and hands it to DownloadHelper.
                        DownloadQueue.getDefault().setForceNext(true);
                        runnable.run();
                        cachePreview(videoModel);
                    }
                } else if (Utility.isNetWorkError(mActivity)) {
                    new ZZOkCancelDialog.Build()
                            .setMessage("你的网络连接失败")
                            .setTitle("网络提示")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("看离线")
                            .setCancelMessage("取消")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm button only posts an OfflineEvent; listeners of
                                    // that event decide what to show.
                                    EventBus.getDefault().post(new OfflineEvent("视频"));
                                }
                            })
                            .setCancelListener(null).build(mActivity).show();
                }
            }
        });
        // Sets the row height to 105 dp and makes the row visible on every bind, whatever an
        // earlier bind set.
        holder.itemView.getLayoutParams().height = Utility.dp2px(105);
        holder.itemView.setVisibility(View.VISIBLE);
    }

    /**
     * The icon getters keep each drawable choice in one place for bindVideoItem.
     */
    public final int getDownloadIcon() {
        return R.drawable.icon_download;
    }

    public final int getDownloadedIcon() {
        return R.drawable.phone_downloaded;
    }

    public final int getPauseIcon() {
        return R.drawable.icon_download_stop;
    }

    public final int getWaitIcon() {
        return R.drawable.icon_wait_yellow;
    }

    /**
     * Replaces the history items, then refreshes the whole list, since the history row appears or
     * disappears with its count.
     */
    public void setHistoryData(List<AlbumExtra> mAlbumExtraList) {
        historyAdapter.replaceAll(mAlbumExtraList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the list for the recommend row's bind and passes the same list to the recommend
     * adapter, whose count decides whether that row exists.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
        recommendAdapter.setAlbums(albums);
        notifyDataSetChanged();
    }

    /**
     * A full refresh is needed because the flag changes getItemCount and moves the last position.
     */
    public void setShowCharacterTest(boolean show) {
        this.showCharacterTest = show;
        notifyDataSetChanged();
    }

    // View types
    private static final int TYPE_1 = 101;
    /**
     * Banner rows; this value is also what bannerAdapter.onCreateViewHolder receives as its view
     * type.
     */
    private static final int TYPE_2 = 102;
    private static final int TYPE_3 = 105;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 108;
    /**
     * The character-test row, only ever at the last position.
     */
    private static final int TYPE_8 = 110;

    /**
     * Each banner item counts as one row, other headers count one row each when non-empty, then
     * come the data rows and the test row. Example: 2 banners, recommend and history present, 10
     * data rows, test on: 2+10+1+0+1+1+0 = 15.
     */
    @Override
    public int getItemCount() {
        return bannerAdapter.getItemCount() +
                mDataList.size() +
                hasRecommendItem() +
                hasTopCategoryItem() +
                hasHistoryItem() +
                getCharacterTestCount() +
                hasHotItem();
    }

    /**
     * Checks run in order: banners, the test row at the last position, then recommend, hot,
     * history and top category, each bounded by a running sum of the rows before it. Example: 2
     * banners with recommend, hot and history present and no top category gives positions 0-1
     * banner, 2 recommend, 3 hot, 4 history, and data from 5.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (position < bannerAdapter.getItemCount()) {
            itemViewType = TYPE_2;
        } else if (position == getItemCount() - 1 && showCharacterTest && getCharacterTestCount() > 0) {
            itemViewType = TYPE_8;
        } else if (position < bannerAdapter.getItemCount() + hasRecommendItem()) {
            itemViewType = TYPE_1;
        } else if (position < bannerAdapter.getItemCount() + hasHotItem() + hasRecommendItem()) {
            itemViewType = TYPE_6;
        } else if (position < bannerAdapter.getItemCount() + hasRecommendItem() + hasHistoryItem() + hasHotItem()) {
            itemViewType = TYPE_7;
        } else if (position < bannerAdapter.getItemCount() + hasRecommendItem() + hasTopCategoryItem() + hasHistoryItem() + hasHotItem()) {
            itemViewType = TYPE_3;
        } else {
            // Subtracting every header count gives the data index. In the example above, position
            // 5 minus 2, 1, 0, 1 and 1 is 0.
            int position2 = position - bannerAdapter.getItemCount() - hasRecommendItem() -
                    hasTopCategoryItem() - hasHistoryItem() - hasHotItem();
            // An item type of albums gets the album layout. Any other type, including null, gets
            // the video layout.
            if ("albums".equals(mDataList.get(position2).getItem_type())) {
                itemViewType = TYPE_5;
            } else {
                itemViewType = TYPE_4;
            }
        }
        return itemViewType;
    }

    /**
     * Routes each position by its view type. Header rows refresh their embedded adapters, and data
     * rows convert the position to a data index with the same subtraction getItemViewType uses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int position2;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_5:
                // The same header subtraction maps the position to the album's data index.
                position2 = position - bannerAdapter.getItemCount() - hasRecommendItem()
                        - hasTopCategoryItem() - hasHistoryItem() - hasHotItem();
                if (holder instanceof AlbumViewHolder) {
                    ((AlbumViewHolder) holder).bind(mActivity, position2, mDataList.get(position2).getAlbum());
                }
                break;
            case TYPE_4:
                if (holder instanceof VideoListVideoHolder) {
                    position2 = position - bannerAdapter.getItemCount() - hasRecommendItem()
                            - hasTopCategoryItem() - hasHistoryItem() - hasHotItem();
                    bindVideoItem((VideoListVideoHolder) holder, position2, pageType);
                }
                break;
            // Pushes the posters and refreshes the embedded grid on every bind of this row.
            case TYPE_3:
                if (holder instanceof ExposureTopCategoryHolder) {
                    ((ExposureTopCategoryHolder) holder).updatePosters(posters, spanCount);
                }
                if (topCategoryAdapter != null) {
                    topCategoryAdapter.notifyDataSetChanged();
                }
                break;
            case TYPE_2:
                // Banner positions pass through unchanged, because banners take positions 0 up to
                // the banner count minus one.
                bannerAdapter.onBindViewHolder(holder, position);
                break;
            case TYPE_1:
                // The recommend row's holder is handed the stored albums list.
                if (holder instanceof ExposureNavTabViewHolder) {
                    ((ExposureNavTabViewHolder) holder).bindAlbums(this.albums);
                }
                break;
            // The hot row needs no binding; its grid adapter was attached when the holder was
            // created.
            case TYPE_6:
                break;
            case TYPE_7:
                // Refreshes the history grid so it matches the latest replaceAll.
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // The character-test row only refreshes its own state.
                if (viewType == TYPE_8) {
                    if (holder instanceof CharacterTestViewHolder) {
                        ((CharacterTestViewHolder) holder).bindState();
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Each header row inflates a layout holding a nested RecyclerView and attaches the long-lived
     * child adapter. Because of that, the child data outlives any one holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_5:
                holder = new AlbumViewHolder(mActivity, parent);
                break;
            case TYPE_4:
                holder = new VideoListVideoHolder(mActivity, parent);
                break;
            case TYPE_3:
                View topCategoryView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_album,
                        parent,
                        false);
                RecyclerView mRecommendList = topCategoryView.findViewById(R.id.recommend_list);
                // Setting the pool limit for view type 0 to zero stops the nested list from
                // keeping spare holders of that type, so they are rebuilt rather than reused.
                mRecommendList.getRecycledViewPool().setMaxRecycledViews(0, 0);
                // The top category grid has 3 columns.
                mRecommendList.setLayoutManager(new GridLayoutManager(context, 3));
                mRecommendList.setPadding(Utility.dp2px(context, 9), Utility.dp2px(context, 0),
                        Utility.dp2px(context, 9),
                        Utility.dp2px(context, 5));
                mRecommendList.setAdapter(topCategoryAdapter);
                holder = new ExposureTopCategoryHolder(topCategoryView) {
                };
                break;
            case TYPE_2:
                holder = bannerAdapter.onCreateViewHolder(parent, viewType);
                break;
            case TYPE_1:
                View recommendView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_album,
                        parent,
                        false);
                RecyclerView mRecommendList2 = recommendView.findViewById(R.id.recommend_list);
                // The recommend grid has 5 columns.
                mRecommendList2.setLayoutManager(new GridLayoutManager(context, 5));
                mRecommendList2.setPadding(Utility.dp2px(context, 7), Utility.dp2px(context, 0),
                        Utility.dp2px(context, 7), Utility.dp2px(context, 12));
                mRecommendList2.setAdapter(recommendAdapter);
                holder = new ExposureNavTabViewHolder(recommendView) {
                };
                break;
            case TYPE_6:
                View hotAlbumView = LayoutInflater.from(context).inflate(R.layout.layout_hotalbum,
                        parent,
                        false);
                RecyclerView mHotList = hotAlbumView.findViewById(R.id.rlv_hot);
                // Same pool limit as the top category list: type 0 holders in the hot list are not
                // pooled.
                mHotList.getRecycledViewPool().setMaxRecycledViews(0, 0);
                mHotList.setLayoutManager(new GridLayoutManager(context, 2));
                // Two columns, with 12 dp and 14 dp spacing from GridSpaceItemDecoration.
                mHotList.addItemDecoration(new GridSpaceItemDecoration(2, Utility.dp2px(context, 12),
                        Utility.dp2px(context, 14)));
                mHotList.setPadding(Utility.dp2px(context, 16), Utility.dp2px(context, 0),
                        Utility.dp2px(context, 16),
                        Utility.dp2px(context, 16));
                mHotList.setAdapter(hotAdapter);
                holder = new HotVideoHolder(hotAlbumView);
                break;
            case TYPE_7:
                View collectHistoryView = LayoutInflater.from(context).inflate(R.layout.layout_collect_history,
                        parent,
                        false);
                // The history holder receives the shared history adapter and the page type.
                holder = new CollectHistoryHolder(collectHistoryView, historyAdapter, pageType);
                break;
            default:
                if (viewType == TYPE_8) {
                    holder = new CharacterTestViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.item_character_test, parent, false));
                } else {
                    // Any unknown view type falls back to a video row.
                    holder = new VideoListVideoHolder(mActivity, parent);
                }
                break;
        }
        return holder;
    }

    /**
     * Only the hot adapter is notified. When this raises the hot count from 0, the outer row count
     * changes as well, and the outer list sees it on its next notify.
     */
    public void addHotData(List datas) {
        hotAdapter.addDataList(datas);
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the items as given and redraws every row.
     */
    public void addData(List datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Clears the hot list in place without notifying either adapter.
     */
    public void clearHotData() {
        hotAdapter.getDataList().clear();
    }

    /**
     * Removing all data rows leaves only the headers and, if shown, the test row.
     */
    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Saves the video's preview info as JSON under its id, then starts a preview download if the
     * file is missing. It runs only when vsample exists, has status 1 and has a non-empty item
     * list. Any exception is swallowed, so a failure here does not stop the download click.
     */
    public final void cachePreview(VideoModel video) {
        try {
            if (video.getVsample() != null
                    && video.getVsample().getStatus() == 1
                    && video.getVsample().getItem() != null
                    && video.getVsample().getItem().size() != 0) {
                PreInfo preInfo = video.getVsample();
                PreDbInfo dbInfo = new PreDbInfo();
                String itemStr = new Gson().toJson(preInfo);
                dbInfo.setId(video.getId());
                dbInfo.setPreDetail(itemStr);
                // createOrUpdate keeps one row per video id, so repeated taps overwrite the stored
                // preview rather than duplicate it.
                LocalDatabaseHelper.getHelper().getPreDbInfoDao().createOrUpdate(dbInfo);
                boolean isExitFile = FileUtil.getPreFileExists(mActivity, video);
                if (isExitFile) {
                    Log.e("FileDownLoaderUtil", "已下载完了，设置文件目录");
                } else {
                    FileDownLoaderUtil.preDownLoadAction(mActivity.getApplicationContext(), video, null);
                }
            } else {
                Log.e("FileDownLoaderUtil", "该视频没有预览文件图片");
            }
        } catch (Exception ignored) {
        }
    }

}
