/*
 * Drives a RecyclerView list that mixes DownloadBean rows, shown with VideoDownloadingHolder, and
 * video rows (VideoModel or HomeItem), shown with VideoListVideoHolder. Binding reads local
 * download records from LocalDatabaseHelper and the latest progress events to decide which
 * download icon, bar or progress view each video row shows. Clicks either start, restart or queue
 * downloads through DownloadHelper and DownloadQueue, or open the cached playlist. When the
 * inherited edit flag is set, clicks instead toggle entries in two selection lists and post
 * DeleteActionEvent updates. The host calls the public select, clear and delete methods and
 * forwards DownloadProgressEvent objects to onDownloadProgress.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.base.OnDelayClickListener;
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
import com.lorvevia.ergedd.download.HttpDownloadTool;
import com.lorvevia.ergedd.event.DataChangedEvent;
import com.lorvevia.ergedd.event.DeleteActionEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.EditModeEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig;
import com.lorvevia.ergedd.ui.phone.player.PlayerRequestManager;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.DeleteUtil;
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
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class VideoDownloadAdapter extends BaseRecyclerAdapter {

    /**
     * Videos ticked in edit mode. Items are matched by equals through contains and remove, and the
     * list is emptied only by selectAllVideos or clearSelectedVideos.
     */
    private final List<VideoModel> selectedVideos = new ArrayList<>();
    /**
     * Latest progress event per video, keyed by event.videoId. Entries are added on each progress
     * event and dropped when an event carries updateFileSize of -1.
     */
    private final SparseArray<DownloadProgressEvent> downloadProgressMap = new SparseArray<>();
    /**
     * DownloadBean rows ticked in edit mode. deleteSelectedDownloads and removeDownloadById both
     * remove entries from it.
     */
    private final List<DownloadBean> selectedDownloads = new ArrayList<>();

    public VideoDownloadAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Only rows in the Error state react to a click. Other states fall through with no effect.
     */
    private void handleDownloadingClick(DownloadBean bean,
                                        VideoDownloadingHolder holder, Context context,View view) {
        if (bean.getState() == HttpDownloadTool.Download_State.Error){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The state is reset before the task is queued, so the row leaves Error even
                    // when the queue does not restart it right away.
                    bean.setState(HttpDownloadTool.Download_State.Ready);
                    // 开始下载
                    if (!DownloadHelper.containsVideoRecord(bean.getId())) {
                        DownloadHelper.addVideoRecord(bean.getId());
                        DownloadTask downloadTask = DownloadHelper.getDownloadTaskMap().get(bean.getId());
                        if (downloadTask != null)
                            DownloadQueue.getDefault().addTask(downloadTask);
                    } else {
                        DownloadQueue.getDefault().startTask(bean.getUrl());
                    }
                    // Shows the waiting text immediately, whichever branch above ran.
                    holder.mListDesc.setText(context.getResources().getString(R.string.download_wait));
                }
            };
            // Network gate. When downloading is allowed, the retry runs at once. When only
            // cellular data is available, a confirmation dialog is shown first. In any other case
            // nothing happens.
            if (Utility.allowDownloadOrPlaySong(mActivity)) {
                runnable.run();
            } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                new ZZOkCancelDialog.Build()
                        .setTitle(mActivity.getResources().getString(R.string.dataman_dialog_title))
                        .setMessage(mActivity.getResources().getString(R.string.dataman_dialog_tv))
                        .setPlayRing()
                        .setOkMessage("是")
                        .setCancelMessage("否")
                        .setLayoutId(R.layout.dialog_content)
                        .setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming turns off the Wi-Fi-only preference, clears
                                // PlayerConfig.enabled and sets force-next on the queue before
                                // retrying. These settings stay in place after the dialog closes.
                                AppPreferences.getInstance(mActivity).setWifiOnly(false);
                                PlayerConfig.enabled = false;
                                DownloadQueue.getDefault().setForceNext(true);
                                runnable.run();
                            }
                        })
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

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
            }
        }
    }

    /**
     * The source path must be reset and rebuilt with exactly two segments before the player
     * launches, so playback is attributed to the download record page.
     */
    private void playCachedVideos(int position) {
        // 参数配置，保持参数正确性。
        SourceController.getInstance()
                .clearSourcePath()
                .addSourcePath("DownloadRecord")
                .addSourcePath("video")
                .setSourceSize(2);
        // The raw cast requires getDataList to return an ArrayList at runtime, or a
        // ClassCastException is thrown. The whole list is passed, and position picks the starting
        // entry.
        VideoPlayLauncher.startPlaylist(mActivity, (ArrayList) getDataList(), position, "我缓存的");
    }

    /**
     * Shared by every video row's long click. It returns false when edit mode is already on, so a
     * second long press is not consumed and triggers no second refresh.
     */
    private boolean enterEditMode(View v) {
        if (isEdit()) {
            return false;
        }
        setEdit(true);
        // Tells listeners that edit mode started. The -1 count means no selection size applies
        // yet.
        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ENTER_EDIT",-1,"VIDEO"));
        // A full refresh is needed because every visible row must rebind its click listener and
        // show its checkbox.
        notifyDataSetChanged();
        return true;
    }


    private boolean isSelectedVideosEmpty() {
        return selectedVideos.isEmpty();
    }

    /**
     * Copies every current list entry into the download selection, whatever its type, after
     * clearing it. No row is refreshed here.
     */
    public void selectAllDownloads() {
        selectedDownloads.clear();
        selectedDownloads.addAll(mDataList);
    }

    /**
     * Same as selectAllDownloads but fills the video selection. The caller must refresh the rows
     * to update the checkboxes.
     */
    public void selectAllVideos() {
        selectedVideos.clear();
        selectedVideos.addAll(mDataList);
    }

    /**
     * 视频项的点击事件处理
     */
    private void onVideoItemClick(View v, final int position, final VideoModel item, final boolean isDownloaded) {
        PageSourceConstants.VIDEO_SOURCE = "history";
        Runnable runnable = () -> playCachedVideos(position);
        if (Utility.isNetWorkOk(mActivity) || isDownloaded) {
            runnable.run();
        } else {
            EventBus.getDefault().post(new OfflineEvent("视频"));
        }
    }

    /**
     * Removes the selected rows from the list, then deletes each task by its id.
     */
    public void deleteSelectedDownloads() {
        mDataList.removeAll(selectedDownloads);
        for (DownloadBean item : selectedDownloads) {
            int itemId = item.getId();
            DownloadHelper.removeTaskById(itemId);
        }
        // Uses equals on the selected entries. If the currently running task was among them, the
        // queue releases it so it stops.
        if (selectedDownloads.contains(DownloadHelper.getCurrentDownloadTask())) {
            DownloadQueue.getDefault().releaseCurrent();
        }
        // The selection is cleared and DataChangedEvent is posted. No adapter notify call is made
        // here.
        selectedDownloads.clear();
        EventBus.getDefault().post(new DataChangedEvent());
    }

    /**
     * Removes the selected videos from the list and hands a copy of the selection to DeleteUtil.
     * The selection itself is not cleared and no notify call is made.
     */
    public void deleteSelectedVideos() {
        mDataList.removeAll(selectedVideos);
        ArrayList<VideoModel> list = new ArrayList<>();
        list.addAll(selectedVideos);
        DeleteUtil.deleteVideos(list);
    }


    /**
     * Stores preview data and fetches preview files only when the video has a sample with status 1
     * and at least one item.
     */
    private void preDownloadPreview(VideoModel videoModel){
        try {
            if (videoModel.getVsample() != null && videoModel.getVsample().getStatus() == 1 && videoModel.getVsample().getItem() != null && videoModel.getVsample().getItem().size() != 0) {
                // The returned path is discarded, so only whatever side effect the call has is
                // used.
                FileUtil.getPreFileDirPath(mActivity, videoModel);
                PreInfo vsample = videoModel.getVsample();
                PreDbInfo data = new PreDbInfo();
                // The sample is saved as JSON keyed by the video id. createOrUpdate overwrites an
                // earlier row for the same id.
                String json = new Gson().toJson(vsample);
                data.setId(videoModel.getId());
                data.setPreDetail(json);

                LocalDatabaseHelper.getHelper().getPreDbInfoDao().createOrUpdate(data);
                // Files already on disk are not fetched again.
                if (FileUtil.getPreFileExists(mActivity, videoModel)) {
                    Log.e("FileDownLoaderUtil", "已下载完了，设置文件目录");
                } else {
                    FileDownLoaderUtil.preDownLoadAction(mActivity.getApplicationContext(), videoModel, null);
                }
            } else {
                Log.e("FileDownLoaderUtil", "该视频没有预览文件图片");
            }
        }catch (Exception e){

        }
    }

    public int getSelectedDownloadCount() {
        return selectedDownloads.size();
    }

    public int getSelectedVideoCount() {
        return selectedVideos.size();
    }

    /**
     * Returns the same count as getSelectedDownloadCount.
     */
    public int getDownloadSelectionSize() {
        return selectedDownloads.size();
    }

    /**
     * Unlike isAllVideosSelected, this needs no non-empty selection. With an empty list and no
     * selection, 0 == 0 gives true.
     */
    public boolean isAllVideosSelectedInList() {
        return selectedVideos.size() == mDataList.size();
    }

    /**
     * Holders are recycled, so every view state is first reset to hidden and then set again for
     * this item. The albumId parameter receives the video name from bindVideoHolder, and that name
     * is what nameView shows.
     */
    private void bindVideoState(int position, VideoListVideoHolder holder, VideoModel item, String albumId, int videoId, VideoDownloadInfo videoDownloadHistory, boolean local, String albumPlayP) {
        holder.historyLayout.setVisibility(View.GONE);
        holder.nameView.setMaxLines(2);
        holder.videoLayout.setBackgroundResource(R.drawable.all_press_selector_backgroud);

        if (!TextUtils.isEmpty(albumPlayP)) {
            holder.albumView.setVisibility(View.VISIBLE);
            holder.albumView.setText(albumPlayP);
        } else {
            holder.albumView.setVisibility(View.GONE);
        }

        holder.nameView.setText(String.valueOf(albumId));
        holder.playCountView.setVisibility(View.GONE);

        holder.downloadProgress.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadBar.setVisibility(View.GONE);

        holder.cacheTagLayout.setVisibility(View.GONE);

        // Videos with download type 2 or already purchased get no download controls at all.
        if (item.getDownload_type() == 2 || item.isPurchase()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadFrame.setVisibility(View.GONE);
        } else {
            holder.downloadFrame.setVisibility(View.VISIBLE);
            int imageResId = R.drawable.icon_download;
            // A locally stored, fully downloaded video shows the download icon without a bar.
            if (local && videoDownloadHistory != null && videoDownloadHistory.isRealDownloaded()) {
                holder.downloadBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadIcon.setImageResource(R.drawable.icon_download);
            } else {
                // Looks up the last progress event for this id. The videoId comparison below
                // guards against a stale event for another video.
                DownloadProgressEvent event = downloadProgressMap.get(item.getId());
                String id = event != null ? event.videoId + "" : "null";
                Log.d("progress-------->", id + "=" + videoId);
                if (event != null && event.videoId == videoId) {
                    Log.d("progress-------->", event.downloadedSize + "");
                    // Icon choice: the downloaded icon when downloadedSize >= totalSize, the
                    // yellow wait icon when downloadedSize >= 0, and the plain icon when it is
                    // negative.
                    holder.downloadIcon.setImageResource(event.downloadedSize >= event.totalSize ?
                            R.drawable.phone_downloaded : (event.downloadedSize >= 0 ?
                            R.drawable.icon_wait_yellow : R.drawable.icon_download));
                    holder.downloadProgress.setMaxProgress(100);
                    // Example: 30 of 120 bytes gives (int)(30 * 100.0 / 120) = 25. A finished or
                    // negative size gives 0.
                    holder.downloadProgress.setProgress(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? (int) (event.downloadedSize * 100.0 / event.totalSize) : 0);
                    // The progress view and the icon are exclusive. While 0 <= downloadedSize <
                    // totalSize the progress view shows and the icon hides, so the yellow wait
                    // icon set above is never visible in that range.
                    holder.downloadProgress.setVisibility(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? View.VISIBLE : View.GONE);
                    holder.downloadIcon.setVisibility(event.downloadedSize < event.totalSize && event.downloadedSize >= 0 ? View.GONE : View.VISIBLE);
                    holder.downloadBar.setVisibility(View.GONE);
                } else {
                    Log.d("------>", item.getDownloadUrl() + "");
                    // With no event but a queued record, the indeterminate bar shows. Otherwise
                    // the icon shows, using the stop icon if the video is paused.
                    if (DownloadHelper.containsVideoRecord(item.getId())) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadBar.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                    } else {
                        holder.downloadBar.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setImageResource(DownloadHelper.isPauseVideo(videoId) ? R.drawable.icon_download_stop : imageResId);
                    }
                }
            }
        }

        // On the mine-download page all download controls are hidden, whatever the branches above
        // decided.
        if (misMineDownload) {
            holder.downloadFrame.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }

        // The checkbox shows only in edit mode and reflects the selection by equals.
        holder.chooseImage.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.chooseImage.setImageResource(selectedVideos.contains(item) ? R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unseleted);
    }


    //去除不存在的视频
    public void removeMissingVideos() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i) instanceof VideoModel) {
                VideoModel currentVideoModel = (VideoModel) mDataList.get(i);
                VideoDownloadInfo localVideoDownloadHistory = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(currentVideoModel.getId());
                if (localVideoDownloadHistory == null || !localVideoDownloadHistory.isExist()) {
                    // remove(Object) deletes the first equal entry. The i-- keeps the index on the
                    // entry that shifted down: after a removal at i=2, the next check is again at
                    // 2.
                    mDataList.remove(currentVideoModel);
                    i--;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called by the host for each progress update. It updates the record set and progress map,
     * then redraws the row that shows that video.
     */
    public void onDownloadProgress(DownloadProgressEvent event) {
        Log.d("download---->", "mUpdateFileSize" + event.updateFileSize);
        // A completed download clears its pending record, so later binds stop showing the queued
        // bar.
        if (event.downloadedSize >= event.totalSize) {
            DownloadHelper.removeVideoRecordOnDownloadFinished(event.videoId);
            Log.d("download---->", "下载完成" + event.videoId);
        }

        // An updateFileSize of -1 marks the end of tracking. The event is dropped and the task is
        // removed from the queue by URL, but only if an event for that id was stored.
        if (event.updateFileSize == -1) {
            if (downloadProgressMap.get(event.videoId) != null) {
                downloadProgressMap.remove(event.videoId);
                DownloadQueue.getDefault().removeTaskByUrl(event.url);
                Log.d("download---->", "移除" + event.videoId);
            }
        } else {
            downloadProgressMap.put(event.videoId, event);
            Log.d("download---->", "增加" + event.videoId);
        }
        int position = -1;
        // Finds the first row showing this video. DownloadBean rows are parsed from JSON on every
        // event, so the search cost grows with the number of such rows.
        for (int i = 0; i < mDataList.size(); i++) {
            Object object = mDataList.get(i);
            VideoModel tempItem = null;
            if (object instanceof VideoModel) {
                tempItem = (VideoModel) object;
            } else if (object instanceof HomeItem) {
                tempItem = ((HomeItem) object).getVideo();
            } else if (object instanceof DownloadBean) {
                tempItem = (VideoModel) ((DownloadBean) object).parseJson(VideoModel.class);
            }
            if (tempItem != null && tempItem.getId() == event.videoId) {
                position = i;
                break;
            }
        }

        // Rows not in the list are skipped, so no notify is made for them.
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Replaces the list with the shield-filtered result and returns the number of rows left, for
     * example 0 when every video was filtered.
     */
    public int refreshShieldedVideos() {
        mDataList = ShieldManager.sharedInstance().filterShieldedVideos(mDataList);
        notifyDataSetChanged();
        return mDataList.size();
    }

    /**
     * Every entry is cast to DownloadBean, so this applies only when the list holds download rows
     * alone.
     */
    public void removeDownloadById(int id) {
        int foundPosition = -1;
        DownloadBean item = null;
        for(Object obj:mDataList){
            item = (DownloadBean)obj;
            if(item.getId() == id){
                foundPosition = mDataList.indexOf(obj);
                break;
            }
        }
        // When no id matches, item still holds the last entry visited, but foundPosition stays -1,
        // so nothing is removed.
        if (foundPosition != -1) {
            mDataList.remove(item);
            selectedDownloads.remove(item);
            notifyItemRemoved(foundPosition);
            // Rebinds the rows after the removed one, because their click listeners captured
            // positions at bind time.
            notifyItemRangeChanged(foundPosition,getItemCount());
            // The event carries true when the list is now empty.
            EventBus.getDefault().post(new EditModeEvent(mDataList.size() == 0));
        }
    }

    /**
     * bindview
     */
    private void bindVideoHolder(final VideoListVideoHolder holder, final int position, VideoModel item) {
        if (item == null) return;
        final String videoName = item.getName();
        String videoImage = item.getNewImageUrl();
        final int videoId = item.getId();
        item.getPlayCount();
        String albumPlayP = item.getDetail();
        TagUtil.setTag(holder.leftTopIcon, holder.rightTopRightIcon, holder.rightTopLeftIcon, holder.leftBottomIcon, item.getImage_corner());

        // A failed lookup is treated as having no local record.
        VideoDownloadInfo localVideoDownloadHistory = null;
        try {
            localVideoDownloadHistory = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
        } catch (Exception e) {
        }

        // A video counts as local only when its record is finished and its file exists. This flag
        // decides whether playback may skip the network check.
        final boolean local = localVideoDownloadHistory != null && localVideoDownloadHistory.is_finished() && localVideoDownloadHistory.isExist();

        bindVideoState(position, holder, item, videoName, videoId, localVideoDownloadHistory, local, albumPlayP);

        holder.image.setTag(videoImage);
        ImageDisplayer.displayImage(videoImage, Utility.dp2px(162), Utility.dp2px(90),
                holder.image, R.drawable.default_video_image);

        holder.fileSize.setText(Utility.getPrintSize(item.getTotalSize()));
        holder.fileSize.setVisibility(View.VISIBLE);

        // Listeners are set on every bind, because edit mode may have changed since the holder was
        // last bound.
        holder.itemView.setOnLongClickListener(v -> {
            return enterEditMode(v);
        });

        if (mIsEdit) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles this item in the selection, then reports one of three states: all
                    // selected, none selected, or partial. The partial case posts two events in
                    // that order.
                    if (selectedVideos.contains(item)) {
                        selectedVideos.remove(item);
                    } else {
                        selectedVideos.add(item);
                    }
                    holder.chooseImage.setImageResource(selectedVideos.contains(item) ? R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unseleted);
                    if (isAllVideosSelected()) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ALL_SELECTED", selectedVideos.size(), "ALBUM.VIDEO"));
                    } else if (isSelectedVideosEmpty()) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", selectedVideos.size(), "ALBUM.VIDEO"));
                    } else {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", selectedVideos.size(), "ALBUM.VIDEO"));
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", selectedVideos.size(), "ALBUM.VIDEO"));
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The external listener runs first, then the cached playlist starts from this
                    // position.
                    if (mOnClickListener != null) {
                        mOnClickListener.onItemClick(position, view);
                    }
                    onVideoItemClick(view, position, item, local);
                }
            });
        }

        holder.downloadIcon.setOnClickListener(new OnDelayClickListener() {
            @Override
            public void onDelayClick(View view) {
                // The checks run in order: download type 2 is blocked, then the video must be
                // playable or its album paid for by a signed-in user, and locked videos are routed
                // to the play path.
                if (item.getDownload_type() == 2) {
                    ToastUtils.showShort(R.string.download_disable_hint);
                    return;
                } else {
                    if (item.isCanPlay() || (Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(item.getAlbums().getId()), PayRecordManager.Type.VIDEO))) {

                    } else {
                        ToastUtils.showLong(mActivity.getResources().getString(R.string.go_purchase_tips));
                        return;
                    }
                }
                if (item.isLock()) {
                    onVideoItemClick(view, position, item, local);
                    return;
                }
                LocalTrackUtil.trackEvent("download", "video", "click");

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Re-checks the database for a finished record. If one exists and its file
                        // is present, the existing download info is updated and no network call is
                        // made.
                        int videoId = item.getId();
                        LocalDatabaseHelper localDatabaseHelper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("id", videoId);
                        map.put("is_finished", true);
                        List<VideoDownloadInfo> videoList = localDatabaseHelper.getDownloadVideosDAO().queryForFieldValues(map);
                        boolean local = videoList != null && videoList.size() > 0 && videoList.get(0).isExist();
                        if (local) {
                            DownloadHelper.changeVideoDownloadInfo(videoList.get(0), DownloadHelper.PAGE_TYPE_LIST);
                            return;
                        }
                        VideoAPI videoAPI = RetrofitAdapter.getInstance().create(VideoAPI.class);
                        // Asks the server for the play source, with the device's supported video
                        // types. A null result or empty URL ends the flow silently.
                        videoAPI.getPlaySource(item.getId(), null, DeviceUtils.getSupportVideoType()).enqueue(new BaseApiListener<PlayInfo>() {
                            @Override
                            public void onApiFailure(ApiErrorMessage errorMessage) {
                                ToastUtils.showShort(errorMessage);
                            }

                            @Override
                            public void onApiSuccess(PlayInfo result) {
                                String play_url = PlayerRequestManager.getPlayUrl(result);
                                if (result == null || TextUtils.isEmpty(play_url)) return;
                                item.setDownloadUrl(play_url);
                                // 开始下载
                                if (!DownloadHelper.containsVideoRecord(item.getId())) {
                                    DownloadHelper.addVideoRecord(item.getId());
                                    DownloadTask task = DownloadHelper.downloadWithPlayInfo(item, result, DownloadHelper.PAGE_TYPE_LIST);
                                    if (task != null && DownloadQueue.getDefault().addTask(task)) {
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.downloadProgress.setVisibility(View.GONE);
                                        holder.downloadBar.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DownloadQueue.getDefault().startTask(item.getDownloadUrl());
                                }
                            }
                        });
                    }
                };
                // Preview files are fetched only on this path and on the force path below, not
                // after confirming the cellular dialog.
                if (Utility.allowDownloadOrPlaySong(mActivity)) {
                    runnable.run();
                    preDownloadPreview(item);
                } else if (Utility.cellOkDisallowDownloadOrPlaySong(mActivity)) {
                    // On cellular only, the dialog appears only when the video is not already
                    // fully stored. The else branch below runs only when realDownload is true, so
                    // its inner check never passes.
                    VideoDownloadInfo localVideoDownloadHistory = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(item.getId());
                    boolean realDownload = localVideoDownloadHistory != null && localVideoDownloadHistory.is_finished() && localVideoDownloadHistory.isExist();
                    if (!realDownload) {
                        new ZZOkCancelDialog.Build()
                                .setTitle(mActivity.getResources().getString(R.string.dataman_dialog_title))
                                .setMessage(mActivity.getResources().getString(R.string.dataman_dialog_tv))
                                .setOkMessage("是")
                                .setCancelMessage("否")
                                .setPlayRing()
                                .setLayoutId(R.layout.dialog_content)
                                .setOkListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        AppPreferences.getInstance(mActivity).setWifiOnly(false);
                                        PlayerConfig.enabled = false;
                                        DownloadQueue.getDefault().setForceNext(true);
                                        runnable.run();
                                    }
                                })
                                .setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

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
                        if (!realDownload) {
                            DownloadQueue.getDefault().setForceNext(true);
                            runnable.run();
                            preDownloadPreview(item);
                        }
                    }
                } else if (Utility.isNetWorkError(mActivity)) {
                    new ZZOkCancelDialog
                            .Build()
                            .setMessage("你的网络连接失败")
                            .setTitle("网络提示")
                            .setLayoutId(R.layout.dialog_content)
                            .setOkMessage("看离线")
                            .setCancelMessage("取消")
                            .setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new OfflineEvent("视频"));
                                }
                            })
                            .setCancelListener(null)
                            .build(mActivity)
                            .show();
                }
            }
        });
    }

    public void clearSelectedDownloads() {
        selectedDownloads.clear();
    }

    /**
     * Requires a non-empty selection whose size equals getDataCount. Only the sizes are compared,
     * not which rows are in the selection.
     */
    private boolean isAllDownloadsSelected() {
        return !selectedDownloads.isEmpty() && selectedDownloads.size() == getDataCount();
    }

    private boolean isDownloadSelectionEmpty() {
        return selectedDownloads.isEmpty();
    }

    private boolean isAllVideosSelected() {
        return !selectedVideos.isEmpty() && selectedVideos.size() == getDataCount();
    }

    public void clearSelectedVideos() {
        selectedVideos.clear();
    }

    /**
     * 12 marks a download row, and 11 marks any other entry, which is then bound as a video row.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = mDataList.get(position);
        return object instanceof DownloadBean ? 12 : 11;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Download rows are bound twice: once by the holder's own bindData, then here for
        // listeners and the checkbox.
        if (holder instanceof VideoDownloadingHolder) {
            ((VideoDownloadingHolder) holder).bindData(mActivity, (DownloadBean) mDataList.get(position));
            bindDownloadingHolder(mActivity, (VideoDownloadingHolder) holder, (DownloadBean) mDataList.get(position));
        } else {
            VideoListVideoHolder videoViewHolder = (VideoListVideoHolder) holder;
            videoViewHolder.image.setCornerRadius(12);
            VideoModel videoModel = null;
            Object item = mDataList.get(position);
            // Entries that are neither VideoModel nor HomeItem leave videoModel null, so
            // bindVideoHolder returns at once and the row keeps its old content.
            if (item instanceof VideoModel) {
                videoModel = ((VideoModel) item);
            } else if (item instanceof HomeItem) {
                videoModel = (((HomeItem) item).getVideo());
            }
            bindVideoHolder(videoViewHolder, position, videoModel);
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
            // This overrides the WRAP_CONTENT set just above, so video rows always end up 105 dp
            // tall.
            holder.itemView.getLayoutParams().height = Utility.dp2px(105);
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Must use the same numbers as getItemViewType. Any type other than 12 gets a video
        // holder.
        return viewType == 12 ?
                new VideoDownloadingHolder(mActivity, viewGroup) : new VideoListVideoHolder(mActivity, viewGroup);
    }

    /**
     * Rows without JSON get no listeners or checkbox update in this call.
     */
    private void bindDownloadingHolder(Context context, VideoDownloadingHolder holder, DownloadBean item) {
        if (item == null || item.getJson() == null) return;
        // Same steps as enterEditMode, kept inline for download rows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isEdit()) {
                    return false;
                }
                setEdit(true);
                EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ENTER_EDIT",-1,"VIDEO"));
                notifyDataSetChanged();
                return true;
            }
        });
        if (isEdit()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the row in the download selection and posts the same three-way state
                    // as video rows, tagged ALBUM instead of ALBUM.VIDEO.
                    if (selectedDownloads.contains(item)) {
                        selectedDownloads.remove(item);
                    } else {
                        selectedDownloads.add(item);
                    }
                    holder.mChooseImage.setImageResource(selectedDownloads.contains(item) ? R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unseleted);
                    if (isAllDownloadsSelected()) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_ALL_SELECTED", getSelectedDownloadCount(), "ALBUM"));
                    } else if (isDownloadSelectionEmpty()) {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", getSelectedDownloadCount(), "ALBUM"));
                    } else {
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_VIDEO_SELECTED", getSelectedDownloadCount(), "ALBUM"));
                        EventBus.getDefault().post(new DeleteActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", getSelectedDownloadCount(), "ALBUM"));
                    }
                }
            });
        } else {
            // Outside edit mode, a click can only retry a failed download.
            holder.itemView.setOnClickListener(v -> {
                handleDownloadingClick(item, holder, context, v);
            });
        }
        // The checkbox shows only in edit mode and reflects the current download selection.
        holder.mChooseImage.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.mChooseImage.setImageResource(selectedDownloads.contains(item) ? R.drawable.icon_checkbox_selected : R.drawable.icon_checkbox_unseleted);
    }
}
