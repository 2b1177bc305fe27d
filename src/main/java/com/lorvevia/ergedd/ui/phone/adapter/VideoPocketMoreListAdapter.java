/*
 * Drives a multi-type pocket list whose rows are PocketBeans: each bean's view type picks one of
 * four holders. A click either toggles selection in edit mode or, outside it, opens a page or
 * starts playback chosen by the bean's type. Selection state lives in selectedItems and
 * excludedItems, which the click handler, selectAll, isAllSelected and the holders drawing check
 * marks share, and each change reports the new count to the SelectionListener. addDownloadingItem
 * appends one download row whose holder draws currentDownload, so that field must be set before
 * the row is bound.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PocketBean;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadBean;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.phone.activity.DownloadVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketAlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketEmptyViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PocketTitleMoreViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoDownloadingHolder;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class VideoPocketMoreListAdapter extends BaseAdapter<PocketBean, BaseViewHolder> {
    /**
     * View type values, taken straight from each bean by getItemViewType and matched by
     * createHolder.
     */
    public static int TYPE_TITLE = 17;
    public static int TYPE_ALBUM = 18;
    public static int TYPE_EMPTY = 19;
    public static int TYPE_DOWNLOADING = 20;

    public boolean editMode;
    /**
     * Beans ticked in edit mode; membership is tested with contains, so it follows PocketBean
     * equality.
     */
    public ArrayList<PocketBean> selectedItems = new ArrayList<>();
    /**
     * Beans that selectAll leaves unticked and that isAllSelected counts as already covered;
     * emptied by clearData.
     */
    public ArrayList<PocketBean> excludedItems = new ArrayList<>();
    public String keyword;
    /**
     * The download drawn by the download row, set by addDownloadingItem.
     */
    public DownloadBean currentDownload;
    public SelectionListener selectionListener;

    public VideoPocketMoreListAdapter(Context context) {
        super(context);
    }

    @Override
    public void clearData() {
        if (getDatas() != null) {
            getDatas().clear();
        }
        // Exclusions belong to the old rows, so they are dropped along with them.
        clearExcluded();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new PocketTitleMoreViewHolder(parent);
        } else if (viewType == TYPE_ALBUM) {
            return new PocketAlbumViewHolder(parent);
        } else if (viewType == TYPE_EMPTY) {
            return new PocketEmptyViewHolder(parent);
        } else if (viewType == TYPE_DOWNLOADING) {
            return new VideoDownloadingHolder(parent.getContext(), parent);
        }
        return null;
    }

    @Override
    public void bindHolder(final PocketBean bean, @NonNull BaseViewHolder holder, int position) {
        if (bean == null) {
            return;
        }
        if (holder instanceof PocketEmptyViewHolder) {
            PocketEmptyViewHolder emptyViewHolder = (PocketEmptyViewHolder) holder;
            emptyViewHolder.bindData(bean.getPocketTitleBean());
        } else if (holder instanceof PocketTitleMoreViewHolder) {
            PocketTitleMoreViewHolder titleMoreViewHolder = (PocketTitleMoreViewHolder) holder;
            titleMoreViewHolder.bindData(bean, editMode);
        } else if (holder instanceof PocketAlbumViewHolder) {
            PocketAlbumViewHolder albumViewHolder = (PocketAlbumViewHolder) holder;
            albumViewHolder.bindPocket(bean, editMode, selectedItems);
        } else if (holder instanceof VideoDownloadingHolder) {
            VideoDownloadingHolder downloadingHolder = (VideoDownloadingHolder) holder;
            // The download row draws currentDownload, not anything held in bean.
            downloadingHolder.bindData(mContext, currentDownload);
            //编辑状态下显示选择框
            downloadingHolder.mChooseImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The check image comes from selectedItems membership, matching the toggling done in
            // the click handler.
            boolean selected = selectedItems.contains(bean);
            downloadingHolder.mChooseImage.setImageResource(selected ? R.drawable.check_box_yellow : R.drawable.phone_song_select_false);
            ViewGroup.LayoutParams chooseImageParams = downloadingHolder.mChooseImage.getLayoutParams();
            chooseImageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            chooseImageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            downloadingHolder.mChooseImage.setLayoutParams(chooseImageParams);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //只有专辑项和下载项响应点击
                    if (bean.getViewType() != TYPE_ALBUM && bean.getViewType() != TYPE_DOWNLOADING) {
                        return;
                    }
                    // In edit mode a tap only toggles membership, reports the new count and
                    // redraws so check marks update; nothing opens.
                    if (editMode) {
                        if (selectedItems.contains(bean)) {
                            selectedItems.remove(bean);
                        } else {
                            selectedItems.add(bean);
                        }
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged(selectedItems.size());
                        }
                        notifyDataSetChanged();
                        return;
                    }
                    // The download row is handled by its view type before any bean type is
                    // checked.
                    if (bean.getViewType() == TYPE_DOWNLOADING) {
                        DownloadVideoActivity.startDownloadingPage(AppContext.getApplication());
                    } else {
                        // Type 35 opens the album's page, unless the album's status is 2, which
                        // shows a toast instead.
                        if (bean.getType() == 35) {
                            Album album = bean.getAlbum();
                            if (album != null) {
                                if (album.getStatus() == 2) {
                                    ToastUtils.show(holder.context, R.string.off_line_album, Toast.LENGTH_SHORT);
                                } else {
                                    VideoAlbumActivity.startWithPageType(holder.context, album, album.getName(), album.getVideo_count(), 0);
                                }
                            }
                        } else if (bean.getType() == 34) {
                            // Type 34 plays from the list of every video in this adapter, starting
                            // at this video's index.
                            VideoModel videoModel = bean.getVideoModel();
                            if (videoModel != null) {
                                boolean isFinished = false;
                                boolean isDownload = false;
                                VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
                                if (downloadInfo != null) {
                                    // A video counts as finished only if its record is finished
                                    // and the file exists, and as downloaded if it is cached or
                                    // downloaded or its download_type is 1; with no record, both
                                    // stay false.
                                    isFinished = downloadInfo.is_finished() && downloadInfo.isExist();
                                    isDownload = downloadInfo.isCached() || downloadInfo.isDownloaded() || videoModel.getDownload_type() == 1;
                                }
                                //无网络  &&  未缓存
                                if (!Utility.isNetWorkOk(holder.context) && (!isFinished || !isDownload)) {
                                    if (!isDownload) {
                                        ToastUtils.showLong(R.string.play_in_net);
                                    } else if (isDownload) {
                                        EventBus.getDefault().post(new OfflineEvent("视频"));
                                    }
                                } else {
                                    // pair.second is -1 if the model equals none of the collected
                                    // videos.
                                    Pair<ArrayList<VideoModel>, Integer> pair = findVideoPositions(videoModel);
                                    VideoPlayLauncher.startPlaylistAt(mContext, pair.first, pair.second, "", true);
                                }
                            }
                        } else if (bean.getType() == 36) {
                            // Type 36 opens the cache page for the album and its downloaded videos
                            // carried in the album extra.
                            if (bean.getAlbumExtra() != null) {
                                DownloadVideoActivity.startCachePage(AppContext.getApplication(), bean.getAlbumExtra().getmAlbum(), bean.getAlbumExtra().getmHasDownloadVideos());
                            }
                        } else if (bean.getType() == 33) {
                            // Type 33 plays the album's last video with the same offline checks as
                            // type 34, but starts that single video, not a playlist.
                            if (bean.getAlbumExtra() != null && bean.getAlbumExtra().getmAlbum() != null && bean.getAlbumExtra().getmAlbum().getLast_Video() != null) {
                                VideoModel videoModel = bean.getAlbumExtra().getmAlbum().getLast_Video().getViewModel();
                                if (videoModel != null) {
                                    boolean isFinished = false;
                                    boolean isDownload = false;
                                    VideoDownloadInfo downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
                                    if (downloadInfo != null) {
                                        isFinished = downloadInfo.is_finished() && downloadInfo.isExist();
                                        isDownload = downloadInfo.isCached() || downloadInfo.isDownloaded() || videoModel.getDownload_type() == 1;
                                    }
                                    //无网络  &&  未缓存
                                    if (!Utility.isNetWorkOk(holder.context) && (!isFinished || !isDownload)) {
                                        if (!isDownload) {
                                            ToastUtils.showLong(R.string.play_in_net);
                                        } else if (isDownload) {
                                            EventBus.getDefault().post(new OfflineEvent("视频"));
                                        }
                                    } else {
                                        VideoPlayLauncher.startVideo(holder.context, videoModel);
                                    }
                                }
                            }
                        }
                    }
                }catch (Throwable e){

                }
            }
        });
    }

    public void clearExcluded() {
        excludedItems.clear();
    }

    @SuppressWarnings("all")
    @Override
    public int getItemViewType(int position) {
        if (getDatas() != null) {
            // Each row's type comes from its bean, so a bean must carry one of the TYPE_ values
            // for createHolder to build a holder.
            return getDatas().get(position).getViewType();
        }
        return super.getItemViewType(position);
    }

    //收集列表中的视频及目标视频的位置
    public final Pair<ArrayList<VideoModel>, Integer> findVideoPositions(VideoModel videoModel) {
        // Walks the rows in order, keeps only those with a video model, and records the index of
        // the last one equal to videoModel. Example: rows [title, A, album, B] with target B give
        // list [A, B] and position 1.
        ArrayList<VideoModel> list = new ArrayList<>();
        int pos = -1;
        if (getDatas() != null) {
            for (PocketBean bean : getDatas()) {
                VideoModel model = bean.getVideoModel();
                if (model != null) {
                    list.add(model);
                    if (videoModel.equals(model)) {
                        pos = list.size() - 1;
                    }
                }
            }
        }
        return new Pair<>(list, pos);
    }

    //添加下载条目
    public void addDownloadingItem() {
        // With no downloads known, no row is added and currentDownload keeps its previous value.
        if (DownloadHelper.getDownloadBeanVideoMap() == null || DownloadHelper.getDownloadBeanVideoMap().isEmpty()) {
            return;
        }
        //查询正在下载条目
        currentDownload = DownloadHelper.getCurrentDownloadTask();
        //无下载任务 取第一项
        if (currentDownload == null) {
            // With no running task, the row shows the map's first entry.
            currentDownload = DownloadHelper.getDownloadBeanVideoMap().values().iterator().next();
        }
        // Appends without notifying, so the caller must refresh the list; the bean carries view
        // type TYPE_DOWNLOADING and type 36, with no album, video or extra.
        getDatas().add(new PocketBean(TYPE_DOWNLOADING, 36, null, null, null, null, null));
    }

    public boolean isAllSelected() {
        // Excluded rows count toward the total. Example: with 5 rows and 1 excluded, all count as
        // selected once 4 are ticked, since 4+1>=5.
        return selectedItems != null && getDatas() != null && selectedItems.size() + excludedItems.size() >= getDatas().size();
    }

    public void selectAll() {
        if (selectedItems != null && getDatas() != null) {
            selectedItems.clear();
            // Copies every row, then removes the excluded ones, so only rows passed to excludeItem
            // stay unticked.
            selectedItems.addAll(getDatas());
            selectedItems.removeAll(excludedItems);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedItems.size());
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // The listener gets 0 after the clear.
        if (selectedItems != null) {
            selectedItems.clear();
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedItems.size());
            }
            notifyDataSetChanged();
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void excludeItem(PocketBean pocketBean) {
        // Exclusions last until clearExcluded or clearData runs.
        excludedItems.add(pocketBean);
    }

    public void setEdit(boolean editMode) {
        // A full refresh shows or hides the check marks on every row.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onSelectionChanged(int size);
    }
}
