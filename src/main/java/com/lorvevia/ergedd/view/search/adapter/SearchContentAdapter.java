/*
 * Builds a recycler list of mixed search results (section titles, videos, video albums, audio
 * tracks, audio albums, cartoon entries, spacers and an empty placeholder), picking a holder for
 * each item by its show type. Video and album rows report the click, check shielding and the
 * network, then start playback or open the album page. Audio rows play the tapped track with every
 * audio row as the queue, and they manage per-track downloads. The owner pushes playback changes
 * through notifyAudioInfo and download progress through notifyItemDownloadInfo, which refresh only
 * the affected rows through string payloads handled in onBindViewHolder.
 */
package com.lorvevia.ergedd.view.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.SearchDataBhv;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.SearchListAllInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.DownloadProgressEvent2;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoMoreListActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BaseAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.BaseViewHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerConfig;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.DownloadHelper;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.SearchReportUtil;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;
import com.lorvevia.ergedd.view.search.adapter.holder.SearchAudioAlbumHolder;
import com.lorvevia.ergedd.view.search.adapter.holder.SearchCartoonHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContentAdapter extends BaseAdapter<SearchListAllInfo, BaseViewHolder> {

    /**
     * Static, so one listener serves every adapter instance and every holder; constructing another
     * adapter replaces it for all of them. The holders, being static nested classes, read it
     * directly instead of getting a reference.
     */
    private static ISearchResultClickListener mSearchResultClickListener;
    /**
     * Search keyword and its type, handed to title and audio holders on each bind; audio playback
     * and the more-list page receive them as an AudioPathModel's tn and l2.
     */
    private String mKeyWord;
    private String mKeyWordType;
    private String mPlaySourceL2;
    /**
     * Last playback event received; null means no track is treated as playing, so every audio row
     * shows its sequence number instead of the animation.
     */
    private AudioChangeEvent currentPlayingAudio = null;
    /**
     * Latest DownloadProgressEvent2 per audio id. The same instance is passed by reference into
     * every bound AudioViewHolder, so entries stored here are seen by holders on their next
     * payload refresh without a full rebind.
     */
    private final SparseArray<DownloadProgressEvent2> mDownloadDataMap = new SparseArray<>();

    public SearchContentAdapter(Context context, ISearchResultClickListener listener) {
        super(context);
        mSearchResultClickListener = listener;
    }

    /**
     * Turns an adapter position into an index within the audio queue by subtracting the number of
     * items before the first audio row. Example: title at 0, spacer at 1 and audio from 2 on gives
     * count 2, so position 2 maps to queue index 0 and position 5 to 3. With no audio row at all,
     * count equals getItemCount.
     */
    private int audioForPosition(int position) {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemForPosition(i).getShowType() != SearchListAllInfo.AUDIO_TYPE) {
                count += 1;
            } else break;
        }
        return position - count;
    }

    /**
     * Collects the audio model of each AUDIO_TYPE row in adapter order, skipping rows without one,
     * into a new list on every call. That list becomes the playback queue, so queue indexes match
     * audioForPosition only while every audio row carries a model.
     */
    private List<AudioModel> getAudioLists() {
        List<AudioModel> audios = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            SearchListAllInfo all = getItemForPosition(i);
            if (all.getShowType() == SearchListAllInfo.AUDIO_TYPE && all.getAudioModels() != null)
                audios.add(all.getAudioModels());
        }
        return audios;
    }

    /**
     * Refreshes the row of a newly finished download once. Only the first row whose audio id
     * matches the event is examined, and only if that model is not yet flagged loadFinish. The row
     * then gets the updateDownLoadInfo payload only when the local database holds a finished
     * record with source 0. The holder then sets loadFinish, so later events for the same id stop
     * here.
     */
    private void updateDownloadFinish(AudioChangeEvent audioChangeEvent) {
        if (audioChangeEvent == null) return;

        int indexOf = -1;

        // only the first item with the playing audio's id is considered
        for (int i = 0; i < getItemCount(); i++) {
            SearchListAllInfo all = getItemForPosition(i);
            if (all == null || all.getAudioModels() == null) continue;
            AudioModel audioModel = all.getAudioModels();
            if (audioModel.getId() != audioChangeEvent.id) {
                continue;
            }
            if (!audioModel.isLoadFinish()) {
                indexOf = i;
            }
            break;
        }

        // Reached when no row matches the id or the matching model already has loadFinish set.
        if (indexOf == -1) return;
        {
            SearchListAllInfo all = getItemForPosition(indexOf);
            if (all == null || all.getAudioModels() == null) return;

            AudioModel audioModel = all.getAudioModels();
            AudioDownloadInfo audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audioModel.getId());

            boolean isDownload = audioDownloadInfo != null && audioDownloadInfo.is_finished() &&
                    audioDownloadInfo.getSource() == 0;

            if (isDownload) {
                notifyItemChanged(indexOf, "updateDownLoadInfo");
            }
        }
    }

    /**
     * Maps each show type to its holder and layout; video and album rows share AlbumViewHolder
     * with different layouts. An unlisted view type leaves the holder null.
     */
    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case SearchListAllInfo.TITLE_TYPE:
                holder = new TitleViewHolder(mContext, R.layout.search_content_title_layout, parent);
                break;
            case SearchListAllInfo.VIDEO_TYPE:
                // The false passed here marks the holder as a search-result row rather than a
                // more-list row, which selects search_result over search_more in its click report.
                holder = new AlbumViewHolder(mContext, R.layout.search_video_item_layout, parent, false);
                break;
            case SearchListAllInfo.AUDIO_TYPE:
                holder = new AudioViewHolder(mContext, R.layout.search_audio_item_layout, parent);
                break;
            case SearchListAllInfo.ALBUM_TYPE:
                holder = new AlbumViewHolder(mContext, R.layout.search_album_item_layout, parent, false);
                break;
            case SearchListAllInfo.SPACE_LINE:
                holder = new SpaceViewHolder(mContext, R.layout.search_space_item_layout, parent);
                break;
            case SearchListAllInfo.EMPTY_TYPE:
                holder = new EmptyViewHolder(mContext, R.layout.search_empty_item_layout, parent);
                break;
            case SearchListAllInfo.AUDIO_ALBUM_TYPE:
                holder = new SearchAudioAlbumHolder(mContext, parent);
                break;
            case SearchListAllInfo.CARTOON_STAR:
                holder = new SearchCartoonHolder(mContext, parent);
                break;
        }
        return holder;
    }

    /**
     * Uses the item's own show type as the view type, so createHolder and bindHolder switch on the
     * same constants; a null item falls back to the base implementation.
     */
    @Override
    public int getItemViewType(int position) {
        final SearchListAllInfo all = getItemForPosition(position);
        if (all != null) return all.getShowType();
        return super.getItemViewType(position);
    }

    /**
     * Records the new playback event and decides whether every row must be redrawn. A full-range
     * updateAudio refresh happens when playback starts (null to event), stops (event to null) or
     * moves to another id. Example: events with id 7 then id 7 again cause no refresh, while id 7
     * then id 9 refresh all rows. Finished-download handling runs in every case, including a
     * repeated id.
     */
    public void notifyAudioInfo(AudioChangeEvent event) {
        boolean refresh = false;

        if (event == null) {
            if (currentPlayingAudio != null)
                refresh = true;
        } else {
            if (currentPlayingAudio == null || event.id != currentPlayingAudio.id) {
                refresh = true;
            }
        }

        // Stored before notifying so the updateAudio rebinds triggered next read the new event.
        currentPlayingAudio = event;
        if (refresh) {
            notifyItemRangeChanged(0, getItemCount(), "updateAudio");
            Log.e("audioListChanges", "notifyItemRangeChanged ...");
        }
        updateDownloadFinish(event);
    }

    /**
     * Receives download progress for one audio id. A downloaded size at or above the total drops
     * the in-progress record kept by DownloadHelper. An updateFileSize of -1 removes the cached
     * entry and its queued task, but only when an entry existed; any other value replaces the
     * entry. The first audio row with that id then gets a downloadUpdate payload; with no such
     * row, only the cache changes.
     */
    public void notifyItemDownloadInfo(DownloadProgressEvent2 event) {
        if(event.downloadedSize >= event.totalSize) {
            DownloadHelper.removeAudioRecordOnDownloadFinished(event.audioId);
        }

        // A -1 here, with no cached entry for the id, leaves both the cache and the queue as they
        // were.
        if (event.updateFileSize == -1) {
            if (mDownloadDataMap.get(event.audioId) != null) {
                mDownloadDataMap.remove(event.audioId);
                DownloadQueue.getDefault().removeTaskByUrl(event.url);
            }
        } else {
            mDownloadDataMap.put(event.audioId, event);
        }
        int indexOf = -1;
        for (int i = 0; i < getItemCount(); i++) {
            SearchListAllInfo all = getItemForPosition(i);
            if (all.getShowType() == SearchListAllInfo.AUDIO_TYPE) {
                AudioModel audioModels = all.getAudioModels();
                if (audioModels != null && audioModels.getId() == event.audioId) {
                    indexOf = i;
                    break;
                }
            }
        }
        if (indexOf == -1) return;

        notifyItemChanged(indexOf, "downloadUpdate");
    }

    /**
     * The three setters below only store values; rows pick them up on their next bind, so existing
     * rows keep old values until rebound.
     */
    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    public void setKeyWordType(String keyWordType) {
        this.mKeyWordType = keyWordType;
    }

    public void setPlaySourceL2(String sourceL2) {
        this.mPlaySourceL2 = sourceL2;
    }

    /**
     * Full bind for one row, dispatched on view type. SPACE_LINE and EMPTY_TYPE rows need no data
     * and fall through without a case.
     */
    @Override
    public void bindHolder(SearchListAllInfo data, @NonNull BaseViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case SearchListAllInfo.VIDEO_TYPE:
                AlbumViewHolder videoHolder = (AlbumViewHolder) holder;
                videoHolder.setVideoInfo(data.getVideoModels());
                videoHolder.setPlaySourceL2(mPlaySourceL2);
                // recommendType must run after setVideoInfo, since setVideoInfo resets isRecommend
                // to false on every bind; reversing the order would lose the flag.
                if (data.isRecommend()) {
                    videoHolder.recommendType();
                }
                break;
            case SearchListAllInfo.ALBUM_TYPE:
                AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
                albumHolder.setAlbumInfo(data.getAlbumModels());
                albumHolder.setPlaySourceL2(mPlaySourceL2);
                break;
            case SearchListAllInfo.TITLE_TYPE:
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.setKeyWord(mKeyWord);
                titleHolder.setKeyWordType(mKeyWordType);
                titleHolder.setTitle(data);
                break;
            case SearchListAllInfo.AUDIO_TYPE:
                final AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.setKeyWord(mKeyWord);
                audioViewHolder.setKeyWordType(mKeyWordType);
                // Passes a freshly built queue, this row's queue index, the current playback event
                // and the shared progress cache; the holder keeps the queue for playback when the
                // row is tapped.
                audioViewHolder.setAudioInfo(getAudioLists(), data.getAudioModels(), audioForPosition(position), currentPlayingAudio, mDownloadDataMap);
                break;
            case SearchListAllInfo.AUDIO_ALBUM_TYPE:
                final SearchAudioAlbumHolder audioAlbumHolder = (SearchAudioAlbumHolder) holder;
                audioAlbumHolder.setKeyWord(mKeyWord);
                audioAlbumHolder.setKeyWordType(mKeyWordType);
                audioAlbumHolder.setData(data);
                break;
            case SearchListAllInfo.CARTOON_STAR:
                final SearchCartoonHolder cartoonHolder = (SearchCartoonHolder) holder;
                cartoonHolder.setData(data);
                break;
        }
    }

    /**
     * Partial rebind. With no payloads it does a full bind through the base class. With payloads,
     * only AUDIO_TYPE rows react and only the first payload is read, so when RecyclerView merges
     * several notifications into one rebind, the later payloads are ignored. Rows of other types
     * with a payload are left as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        int itemViewType = getItemViewType(position);
        if (itemViewType == SearchListAllInfo.AUDIO_TYPE) {
            // updateAudio only toggles playing state and the queue; title, duration and download
            // state are left as they were.
            if ("updateAudio".equals(payloads.get(0).toString())) {
                SearchListAllInfo info = getItemForPosition(position);
                if (info.getAudioModels() == null) return;
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.setAudioUpdateInfo(info.getAudioModels(), getAudioLists(), currentPlayingAudio);
            }
            // updateDownLoadInfo comes from updateDownloadFinish and shows the downloaded icon
            // once.
            if ("updateDownLoadInfo".equals(payloads.get(0).toString()) && getItemViewType(position) == SearchListAllInfo.AUDIO_TYPE) {
                SearchListAllInfo info = getItemForPosition(position);
                if (info.getAudioModels() == null) return;
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.updateAudioDownFinishState(info.getAudioModels());
            }

            // downloadUpdate comes from notifyItemDownloadInfo and reruns the whole download-state
            // logic, progress bar included.
            if ("downloadUpdate".equals(payloads.get(0).toString()) && getItemViewType(position) == SearchListAllInfo.AUDIO_TYPE) {
                SearchListAllInfo info = getItemForPosition(position);
                if (info.getAudioModels() == null) return;
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                audioViewHolder.downLoadUpdate(info.getAudioModels());
            }
        }
    }

    /**
     * Stops a running play animation so a recycled holder does not keep animating while detached
     * or when reused for another track.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AudioViewHolder) {
            AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
            audioViewHolder.recycleable();
        }
    }

    /**
     * Section header row with a title and a more menu that opens the full result list for its
     * section.
     */
    public static class TitleViewHolder extends BaseViewHolder {
        private TextView searchTitleTv;
        private LinearLayout searchTitleMenu;

        /**
         * The bound item, reused when the more menu is tapped to tell the next page which section
         * to list.
         */
        private SearchListAllInfo moreInfo;
        private String mKeyWord;
        private String mKeyWordType;

        public TitleViewHolder(Context context, int layoutResId, ViewGroup parent) {
            super(context, layoutResId, parent);
        }

        @Override
        public void initView(View itemView) {
            searchTitleTv = itemView.findViewById(R.id.searchTitleTv);
            searchTitleMenu = itemView.findViewById(R.id.searchTitleMenu);
            searchTitleMenu.setOnClickListener(view -> {
                moreClickAction();
            });
        }

        /**
         * The more menu is shown only when the section holds enough results: at least 4 for title
         * types 2 and 4, at least 6 for type 8, never for other types. Example: type 8 with 5
         * results hides it, with 6 shows it. INVISIBLE keeps the menu's space so titles line up
         * whether it shows or not.
         */
        public void setTitle(SearchListAllInfo info) {
            if (info == null) return;

            searchTitleTv.setText(info.getTitle());
            moreInfo = info;

            int titleCounts = info.getTitleCount();
            int titleType = info.getTitleType();

            switch (titleType) {
                case 2:
                    if (titleCounts < 4) {
                        searchTitleMenu.setVisibility(View.INVISIBLE);
                    } else {
                        searchTitleMenu.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    if (titleCounts < 4) {
                        searchTitleMenu.setVisibility(View.INVISIBLE);
                    } else {
                        searchTitleMenu.setVisibility(View.VISIBLE);
                    }
                    break;
                case 8:
                    if (titleCounts < 6) {
                        searchTitleMenu.setVisibility(View.INVISIBLE);
                    } else {
                        searchTitleMenu.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    searchTitleMenu.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        /**
         * Checks the network first and only shows a toast when it is unavailable. Otherwise it
         * packs the keyword and its type into an AudioPathModel and opens the more-list page for
         * title types 2, 4 and 8; other types do nothing, matching the hidden menu in setTitle.
         */
        private void moreClickAction() {
            if (Utility.isNetWorkError(context)) {
                ToastUtils.showShort(context.getString(R.string.net_work_share_button_error_title));
                return;
            }

            AudioPathModel audioPageModel = new AudioPathModel();
            audioPageModel.l2 = mKeyWordType;
            audioPageModel.tn = mKeyWord;
            switch (moreInfo.getTitleType()) {
                case 2:
                    SearchVideoMoreListActivity.startActivity(context, moreInfo, audioPageModel);
                    break;
                case 4:
                    SearchVideoMoreListActivity.startActivity(context, moreInfo, audioPageModel);
                    break;
                case 8:
                    SearchVideoMoreListActivity.startActivity(context, moreInfo, audioPageModel);
                    break;
            }
        }

        public void setKeyWord(String keyWord) {
            this.mKeyWord = keyWord;
        }

        public void setKeyWordType(String keyWordType) {
            this.mKeyWordType = keyWordType;
        }
    }

    /**
     * Card used for both single videos and video albums; whichever of defaultVideo or defaultAlbum
     * was last set decides what a tap does, and the video is checked first.
     */
    public static class AlbumViewHolder extends BaseViewHolder {

        private Album defaultAlbum;
        private VideoModel defaultVideo;

        private ImageView albumImg;
        private TextView albumIcon, albumTitle;
        //标签
        public ImageView mLeftTopIv;
        public ImageView mRightIvRight;
        public ImageView mRightIvLeft;
        public ImageView mLeftBottomIv;
        public ImageView mRightBottomIv;
        private String mPlaySourceL2;
        private boolean isRecommend;
        /**
         * Set only at construction; picks search_more or search_result as the reported source of a
         * video click.
         */
        private boolean isMore;

        public AlbumViewHolder(Context context, int layoutResId, ViewGroup parent, boolean isMore) {
            super(context, layoutResId, parent);
            this.isMore = isMore;
        }

        /**
         * Looks up the views, applies the page theme once per holder, and installs a single click
         * listener that reads the bound model at tap time.
         */
        @Override
        public void initView(View itemView) {
            albumImg = itemView.findViewById(R.id.albumImg);
            albumIcon = itemView.findViewById(R.id.albumCard);
            albumTitle = itemView.findViewById(R.id.albumTitle);
            mLeftTopIv = itemView.findViewById(R.id.left_top_iv);
            mRightIvRight = itemView.findViewById(R.id.right_top_iv_right);
            mRightIvLeft = itemView.findViewById(R.id.right_top_iv_left);
            mLeftBottomIv = itemView.findViewById(R.id.left_bottom_iv);
            mRightBottomIv = itemView.findViewById(R.id.right_bottom_iv);
            checkSourceTheme();
            itemView.setOnClickListener(view -> {

                // A click on a video always sends a behaviour report first, even when the video
                // turns out to be shielded, then checks whether the video or its album is
                // shielded.
                if (defaultVideo != null) {
                    VideoDownloadInfo model = null;
                    ArrayList<SearchDataBhv> searchDataBhvs = new ArrayList<>();
                    SearchDataBhv searchBhvData = new SearchDataBhv("mediaid=" + defaultVideo.getId(),
                            String.valueOf((System.currentTimeMillis() / 1000)),
                            "click", "1", isMore ? "search_more" : "search_result", defaultVideo.getSearch_id() + "",
                            defaultVideo.getOps_request_misc(), defaultVideo.getRequest_id());
                    searchDataBhvs.add(searchBhvData);
                    SearchReportUtil.reportData(view.getContext(), searchDataBhvs);

                    if (!ShieldManager.sharedInstance().isVideoShielded(defaultVideo.getId()) && (defaultVideo.getAlbums() == null || !ShieldManager.sharedInstance().isAlbumShielded(defaultVideo.getAlbums().getId()))) {
                        String searchType = SearchVideoActivity.lastSearchType.toString().toLowerCase();
                        // Recommended rows report recommend as the second-level source; others use
                        // the last search type from the search page.
                        String fromLevelTwo = isRecommend ? SearchVideoActivity.SearchType.RECOMMEND.toString().toLowerCase() : searchType;
                        SourceController.getInstance().clearSourcePath()
                                .addSourcePath("search")
                                .addSourcePath("search_response")
                                .addSourcePath("video")
                                .setSourceSize(3).setValue(fromLevelTwo);

                        if(mSearchResultClickListener != null) {
                            mSearchResultClickListener.onVideoClick(defaultVideo.getName());
                        }
                        try {
                            // Lookup failures are swallowed and leave model null, which is then
                            // treated as no local copy.
                            model = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(defaultVideo.getId());
                        } catch (Exception ignored) {
                        }

                        boolean isLocalExisting = model != null && model.is_finished() && model.isExist();

                        // && binds tighter than ||, so download_type 1 alone makes isVip true even
                        // when model is null.
                        boolean isVip = model != null && (model.isCached() || model.isDownloaded()) ||
                                defaultVideo.getDownload_type() == 1;

                        // Plays online when the network is up; offline it plays only when a
                        // finished copy exists locally and isVip holds. Example: offline,
                        // download_type 1, no local record gives isVip true but isLocalExisting
                        // false, so an OfflineEvent is posted; offline with a record that is
                        // neither cached nor downloaded and download_type not 1 gives isVip false
                        // and the play_in_net toast.
                        if (!(Utility.isNetWorkOk(context)) && !(isLocalExisting && isVip)) {
                            if (!isVip) {
                                ToastUtils.showLong(R.string.play_in_net);
                            } else {
                                EventBus.getDefault().post(new OfflineEvent("视频"));
                            }
                        } else {
                            VideoPlayLauncher.startVideo(view.getContext(), defaultVideo);

                        }
                    } else {
                        ToastUtils.showShort(R.string.shield_describe_video);
                    }
                } else if (defaultAlbum != null) {

                    // Album clicks send the same behaviour report, always with search_result as
                    // the source and without the more-list variant.
                    ArrayList<SearchDataBhv> searchDataBhvs = new ArrayList<>();
                    SearchDataBhv searchBhvData = new SearchDataBhv("mediaid=" + defaultAlbum.getId(),
                            String.valueOf((System.currentTimeMillis() / 1000)),
                            "click", "1", "search_result", defaultAlbum.getSearch_id() + "",
                            defaultAlbum.getOps_request_misc(), defaultAlbum.getRequest_id());

                    searchDataBhvs.add(searchBhvData);
                    SearchReportUtil.reportData(view.getContext(), searchDataBhvs);

                    if (!ShieldManager.sharedInstance().isAlbumShielded(defaultAlbum.getId())) {
                        String searchType = SearchVideoActivity.lastSearchType.toString().toLowerCase();
                        SourceController.getInstance().clearSourcePath()
                                .addSourcePath("search")
                                .addSourcePath("search_response")
                                .setSourceSize(3).setValue(searchType);
                        if(mSearchResultClickListener != null) {
                            mSearchResultClickListener.onVideoAlbumClick(defaultAlbum.getName());
                        }
                        // The current page from SourceManager is turned into the int 0 to 4 passed
                        // to the album page, with 4 for any page not listed.
                        final AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
                        switch (page) {
                            case BBK:
                                VideoAlbumActivity.startWithSearchLogCommit(view.getContext(), defaultAlbum,
                                        defaultAlbum.getName(), defaultAlbum.getVideo_count(), 0, true);
                                break;
                            case BBX:
                                VideoAlbumActivity.startWithSearchLogCommit(view.getContext(), defaultAlbum,
                                        defaultAlbum.getName(), defaultAlbum.getVideo_count(), 1, true);
                                break;
                            case BBT:
                                VideoAlbumActivity.startWithSearchLogCommit(view.getContext(), defaultAlbum,
                                        defaultAlbum.getName(), defaultAlbum.getVideo_count(), 2, true);
                                break;
                            case ANIMATED_STAR:
                                VideoAlbumActivity.startWithSearchLogCommit(view.getContext(), defaultAlbum,
                                        defaultAlbum.getName(), defaultAlbum.getVideo_count(), 3, true);
                                break;
                            default:
                                VideoAlbumActivity.startWithSearchLogCommit(view.getContext(), defaultAlbum,
                                        defaultAlbum.getName(), defaultAlbum.getVideo_count(), 4, true);
                                break;
                        }
                    } else {
                        ToastUtils.showShort(R.string.shield_describe_video_album);
                    }
                }
            });
        }

        /**
         * Chooses the album badge background by the current page; for pages not listed the
         * layout's own background stays. It runs once in initView, so a holder keeps the theme of
         * the page it was created on.
         */
        private void checkSourceTheme() {
            final AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
            switch (page) {
                case BBK:
                    albumIcon.setBackgroundResource(R.drawable.search_album_title_bbk_bg);
                    break;
                case BBX:
                    albumIcon.setBackgroundResource(R.drawable.search_album_title_bbx_bg);
                    break;
                case BBT:
                    albumIcon.setBackgroundResource(R.drawable.search_album_title_bbt_bg);
                    break;
                case ANIMATED_STAR:
                    albumIcon.setBackgroundResource(R.drawable.search_album_title_anim_bg);
                    break;
                default:
                    break;
            }
        }

        /**
         * A null album blanks the title and returns early, leaving defaultAlbum and defaultVideo
         * as the previous bind set them. The badge keeps its visibility from the layout, since
         * only setVideoInfo hides it. VIDEO_TYPE and ALBUM_TYPE holders are separate view types,
         * so one holder never switches between the two uses.
         */
        public void setAlbumInfo(Album model) {
            if (model == null) {
                albumImg.setBackgroundColor(Color.GREEN);
                albumTitle.setText("");
                return;
            }
            defaultVideo = null;
            defaultAlbum = model;

            ImageDisplayer.loadRoundImage(model.getNewImageAllUrl(), albumImg,12f);
            TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv, model.getImage_url_corner());
            albumTitle.setText(model.getName());
        }

        public void setVideoInfo(VideoModel model) {
            if (model == null) {
                albumImg.setBackgroundColor(Color.GREEN);
                albumIcon.setVisibility(View.GONE);
                albumTitle.setText("");
                return;
            }
            // Exactly one of defaultVideo and defaultAlbum is non-null after a successful bind, so
            // the click listener takes the branch for the current item.
            defaultVideo = model;
            defaultAlbum = null;
            isRecommend = false;
            albumIcon.setVisibility(View.GONE);

            ImageDisplayer.loadRoundImage(model.getNewImageUrl(), albumImg, 12f);
            TagUtil.setTag(mLeftTopIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, mRightBottomIv, model.getImage_corner());
            albumTitle.setText(model.getName());
        }

        public void setPlaySourceL2(String l2) {
            this.mPlaySourceL2 = l2;
        }

        public void recommendType() {
            this.isRecommend = true;
        }
    }

    /**
     * Audio track row: sequence number or play animation, title, duration, and a download button
     * with a percentage bar and a waiting spinner. Queue, position, playback state and the shared
     * progress cache are all filled in by setAudioInfo.
     */
    public static class AudioViewHolder extends BaseViewHolder {

        private TextView audioSeq;
        private ImageView searchAudioAnim;
        private TextView searchAudioTitle;
        private ImageView searchAudioDuration;
        private TextView searchAudioDurationTitle;
        private AudioModel audioInfo;
        private ImageView searchAudioDownBtn;
        private AudioProgressBar searchAudioDownProgress;
        /**
         * The adapter's own progress cache, held by reference and not copied.
         */
        private SparseArray<DownloadProgressEvent2> mDownloadDataMap;

        private String mKeyWord;
        private String mKeyWordType;

        private List<AudioModel> audioInfoLists;
        private int audioPosition;
        private AudioChangeEvent mAudioPlayStatusEvent;
        private ProgressBar searchAudioProgress;
        /**
         * Created on first playback and reused afterwards, its list, position and playlist name
         * overwritten each time.
         */
        private AudioListUpdateEvent mAudioListUpdateEvent;

        public AudioViewHolder(Context context, int layoutResId, ViewGroup parent) {
            super(context, layoutResId, parent);
        }

        /**
         * The row click does not play directly: it posts an android.os.Message with what 314 and
         * this holder as obj on the default EventBus, leaving playback to whatever subscriber
         * receives it. The download button goes through audioDownload.
         */
        @Override
        public void initView(View itemView) {
            audioSeq = itemView.findViewById(R.id.search_audio_seq);
            searchAudioAnim = itemView.findViewById(R.id.search_audio_anim);
            searchAudioTitle = itemView.findViewById(R.id.search_audio_title);
            searchAudioDuration = itemView.findViewById(R.id.search_audio_duration);
            searchAudioDurationTitle = itemView.findViewById(R.id.search_audio_duration_title);
            searchAudioDownBtn = itemView.findViewById(R.id.search_audio_down_btn);
            searchAudioDownProgress = itemView.findViewById(R.id.search_audio_down_progress);
            searchAudioProgress = itemView.findViewById(R.id.search_audio_progress);
            // Progress values passed later are percentages, so 100 is the full bar.
            searchAudioDownProgress.setMaxProgress(100);
            checkThemeStyle();

            itemView.setOnClickListener(view -> {
                Message message = Message.obtain();
                message.obj = this;
                message.what = 314;
                EventBus.getDefault().post(message);
            });

            searchAudioDownBtn.setOnClickListener((View v) -> {
                audioDownload();
            });
        }

        public void recycleable() {
            if (searchAudioAnim != null && searchAudioAnim.getBackground() != null) {
                AnimationDrawable anim = (AnimationDrawable) searchAudioAnim.getBackground();
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
            }
        }

        /**
         * The sequence number and audioPosition are set before the early returns, so even an empty
         * row shows its number. Position 0 shows 01 and position 11 shows 12. With a null model or
         * an empty queue nothing else is stored, and the progress cache stays null for later
         * payload updates.
         */
        public void setAudioInfo(List<AudioModel> audioModelList, AudioModel model, int position, AudioChangeEvent event, SparseArray<DownloadProgressEvent2> downloadDataList) {
            audioSeq.setText(String.format("%02d", (position + 1)));
            audioPosition = position;
            if (model == null) return;
            if (audioModelList.size() == 0) return;
            audioInfo = model;
            audioInfoLists = audioModelList;
            mAudioPlayStatusEvent = event;
            mDownloadDataMap = downloadDataList;

            searchAudioTitle.setText(model.getName());
            renderDuration((long) model.getDuration());

            updateAudioInfo(model);

            // The animation is shown only when the current playback event has this track's id.
            if (mAudioPlayStatusEvent != null && mAudioPlayStatusEvent.id == model.getId()) {
                showAudioAnim();
            } else {
                showAudioSeq();
            }
        }

        /**
         * Light refresh used by the updateAudio payload: it swaps the queue and playback event and
         * redraws only the playing or idle state, not the title, duration or download views.
         */
        public void setAudioUpdateInfo(AudioModel model, List<AudioModel> audioModelList, AudioChangeEvent event) {
            if (model == null) return;

            audioInfo = model;
            audioInfoLists = audioModelList;
            mAudioPlayStatusEvent = event;

            if (mAudioPlayStatusEvent != null && mAudioPlayStatusEvent.id == model.getId()) {
                showAudioAnim();
            } else {
                showAudioSeq();
            }
        }

        public void setKeyWord(String keyWord) {
            this.mKeyWord = keyWord;
        }

        public void setKeyWordType(String keyWordType) {
            this.mKeyWordType = keyWordType;
        }

        /**
         * Sends the click report, then plays only if neither shield check matches: one on the
         * audio's id and one on its playlist's id when a playlist exists. Before playing it resets
         * the source path to search, search_response and audio with size 3 and tells the listener
         * the track name.
         */
        public void audioItemClick() {
            if (audioInfo == null || audioInfoLists == null || audioInfoLists.size() == 0) return;
            ArrayList<SearchDataBhv> searchDataBhvs = new ArrayList<>();
            SearchDataBhv searchBhvData = new SearchDataBhv("mediaid=" + audioInfo.getId(),
                    String.valueOf((System.currentTimeMillis() / 1000)),
                    "click", "1", "search_result", audioInfo.getSearch_id() + "",
                    audioInfo.getOps_request_misc(), audioInfo.getRequest_id());
            searchDataBhvs.add(searchBhvData);
            SearchReportUtil.reportData(itemView.getContext(), searchDataBhvs);

            if (!ShieldManager.sharedInstance().isAudioAlbumShielded(audioInfo.getId()) && (audioInfo.getPlaylists() == null || !ShieldManager.sharedInstance().isAudioShielded(audioInfo.getPlaylists().getId()))) {
                String searchType = SearchVideoActivity.lastSearchType.toString().toLowerCase();
                String sourceValue = searchType + "_" + audioInfo.getId();

                SourceController.getInstance().clearSourcePath()
                        .addSourcePath("search")
                        .addSourcePath("search_response")
                        .addSourcePath("audio")
                        .setSourceSize(3);
                List<String> sourceList = SourceController.getInstance().getSourcePath();
                if (sourceList != null && sourceList.size() > 0 && sourceList.size() == SourceController.getInstance().getSourceSize()
                        && !TextUtils.isEmpty(SourceController.getInstance().getSourceToString())) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(audioInfo.getId());
                    if (!TextUtils.isEmpty(SourceController.getInstance().getSearchType())) {
                        stringBuilder.delete(0, stringBuilder.length());
                        stringBuilder.append(SourceController.getInstance().getSearchType())
                                .append("_")
                                .append(audioInfo.getId())
                                .append("_")
                                .append(SourceController.getInstance().getSearchKey());
                    }
                }
                if(mSearchResultClickListener != null) {
                    mSearchResultClickListener.onAudioClick(audioInfo.getName());
                }
                audioClick();
            } else {
                ToastUtils.showShort(R.string.shield_describe_audio);
            }
        }

        /**
         * Playback action handed to AudioPlayUtil.preAudioPlay. It starts the animation if
         * visible, plays the stored queue from audioPosition with the keyword path, posts the
         * list-update event, and opens the lyrics page only when the chosen track reports it can
         * play. audioPosition must be a valid index into audioInfoLists, or get throws.
         */
        private final Runnable playAudio = () -> {
            if (searchAudioAnim.getVisibility() == View.VISIBLE) {
                AnimationDrawable anim = (AnimationDrawable) searchAudioAnim.getBackground();
                if (anim != null) anim.start();
            }

            if (mAudioListUpdateEvent == null) {
                mAudioListUpdateEvent = new AudioListUpdateEvent(audioInfoLists, audioPosition, "", 0);
            } else {
                mAudioListUpdateEvent.setAudioList(audioInfoLists);
                mAudioListUpdateEvent.setPosition(audioPosition);
                mAudioListUpdateEvent.setPlaylistName("");
            }

            AudioPathModel audioPageModel = new AudioPathModel();
            audioPageModel.l2 = mKeyWordType;
            audioPageModel.tn = mKeyWord;

            AudioPlayUtil.play(context, audioInfoLists, audioPosition, "", 0, 0, true, audioPageModel);
            EventBus.getDefault().post(mAudioListUpdateEvent);

            if (audioInfoLists.get(audioPosition).isCanPlay()) {
                LrcActivity.start(context);
            }
        };

        /**
         * A finished download record for the track counts as isVip for preAudioPlay, regardless of
         * the record's source.
         */
        private void audioClick() {
            AudioDownloadInfo audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audioInfo.getId());

            boolean isVip = audioDownloadInfo != null && audioDownloadInfo.is_finished();

            AudioPlayUtil.preAudioPlay(playAudio, isVip, context);
        }

        /**
         * Colours the title and duration and swaps the clock icon for the playing or idle state.
         */
        private void selectedState(boolean state) {
            searchAudioTitle.setTextColor(context.getResources().getColor(getTitleColor(state, true)));
            searchAudioDurationTitle.setTextColor(context.getResources().getColor(getTitleColor(state, false)));
            searchAudioDuration.setBackgroundResource(getTimeClockResource(state));
        }

        /**
         * Playing uses color_FF6F2B for both texts; idle uses color_363F56 for the title (local
         * true) and color_B8C3E1 for the duration.
         */
        private int getTitleColor(boolean state, boolean local) {
            return state ? R.color.color_FF6F2B : local ? R.color.color_363F56 : R.color.color_B8C3E1;
        }

        private int getTimeClockResource(boolean playState) {
            return playState ? R.drawable.time_orange_s12 : R.drawable.icon_duration;
        }

        private int getDownloadResource(boolean downState) {
            return downState ? R.drawable.phone_downloaded : R.drawable.icon_download;
        }

        /**
         * Swaps the sequence number for the animation view. The frames run only while
         * AudioPlayerService is running and active; otherwise the animation is stopped but left
         * visible, so a paused track stays highlighted. The visibility checks skip calls that
         * would change nothing.
         */
        private void showAudioAnim() {
            if (audioSeq.getVisibility() != View.INVISIBLE)
                audioSeq.setVisibility(View.INVISIBLE);
            if (searchAudioAnim.getVisibility() != View.VISIBLE)
                searchAudioAnim.setVisibility(View.VISIBLE);

            final AnimationDrawable animationDrawable = (AnimationDrawable) searchAudioAnim.getBackground();
            if (animationDrawable == null) {
                selectedState(true);
                return;
            }
            if (AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive()) {
                if (!animationDrawable.isRunning()) animationDrawable.start();
            } else {
                if (animationDrawable.isRunning()) animationDrawable.stop();
            }
            selectedState(true);
        }

        /**
         * Reverse of showAudioAnim: stops the animation, shows the sequence number and restores
         * idle colours.
         */
        private void showAudioSeq() {
            AnimationDrawable anim = (AnimationDrawable) searchAudioAnim.getBackground();
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
            if (searchAudioAnim.getVisibility() != View.INVISIBLE)
                searchAudioAnim.setVisibility(View.INVISIBLE);
            if (audioSeq.getVisibility() != View.VISIBLE)
                audioSeq.setVisibility(View.VISIBLE);
            selectedState(false);
        }

        /**
         * Sets the AnimationDrawable background that recycleable, showAudioAnim and showAudioSeq
         * cast back to AnimationDrawable.
         */
        private void checkThemeStyle() {
            searchAudioAnim.setBackground(context.getResources().getDrawable(R.drawable.bbx_audio_play_anim_orange));
            searchAudioProgress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.rote_wait_bg_yellow));
        }

        /**
         * Duration is in seconds and is shown as two zero-padded parts put into the duration
         * string resource. Example: 125 gives minute 2 and seconds 5, so 02:05, split into 02 and
         * 05. 3725 gives 62:05, since minutes are not wrapped into hours. Zero or negative hides
         * the text but keeps its space.
         */
        private void renderDuration(long duration) {
            String timeStr;
            if (duration > 0) {
                searchAudioDurationTitle.setVisibility(View.VISIBLE);
                int minute = (int) (duration / 60);
                int seconds = (int) (duration % 60);
                if (minute < 10) {
                    timeStr = "0" + minute;
                } else {
                    timeStr = String.valueOf(minute);
                }
                if (seconds < 10) {
                    timeStr += ":0" + seconds;
                } else {
                    timeStr += ":" + seconds;
                }
                searchAudioDurationTitle.setText(String.format(AppContext.getApplication().getResources().getString(R.string.duration), timeStr.split(":")[0], timeStr.split(":")[1]));
            } else {
                searchAudioDurationTitle.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * download_type 2 blocks downloading with a hint. Otherwise the network state picks the
         * path: download now when allowed, ask first on a cellular-only connection, or offer
         * offline listening when there is no network. If none of these states applies, the tap
         * does nothing.
         */
        private void audioDownload() {
            if (audioInfo == null) return;
            if (audioInfo.getDownload_type() == 2) {
                ToastUtils.showShort(R.string.download_disable_hint);
                return;
            }

            if (Utility.allowDownloadOrPlaySong(context)) {
                downloadRunnable.run();
            } else if (Utility.cellOkDisallowDownloadOrPlaySong(context)) {
                AudioDownloadInfo audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(audioInfo.getId());
                // The cellular prompt is skipped, and nothing happens, when a finished copy
                // already exists on disk.
                if (!(audioDownloadInfo != null && audioDownloadInfo.is_finished() && audioDownloadInfo.isExist())) {
                    ZZOkCancelDialog dialog = new ZZOkCancelDialog.Build()
                            .setTitle(context.getResources().getString(R.string.dataman_dialog_title))
                            .setMessage(context.getResources().getString(R.string.dataman_dialog_tv))
                            .setOkMessage("是")
                            .setCancelMessage("否")
                            .setPlayRing()
                            .setLayoutId(R.layout.dialog_content)
                            .setOkListener(view -> {
                                // Accepting turns off the wifi-only preference and
                                // PlayerConfig.enabled and sets force-next on the queue before
                                // starting the download, so the setting carries over to later
                                // downloads.
                                AppPreferences.getInstance(context).setWifiOnly(false);
                                PlayerConfig.enabled = false;
                                DownloadQueue.getDefault().setForceNext(true);
                                downloadRunnable.run();
                            }).build(context);
                    dialog.show();
                }
            } else if (Utility.isNetWorkError(context)) {
                ZZOkCancelDialog dialog = new ZZOkCancelDialog.Build()
                        .setMessage("你的网络连接失败")
                        .setTitle("网络提示")
                        .setLayoutId(R.layout.dialog_content)
                        .setOkMessage("听离线")
                        .setCancelMessage("取消")
                        .setOkListener(view -> {
                            EventBus.getDefault().post(new OfflineEvent("音频"));
                        }).build(context);
                dialog.show();
            }
        }

        /**
         * A finished record for the id re-registers that record through DownloadHelper instead of
         * downloading again. Otherwise the DownloadHelper record for the id decides: without one,
         * a record is added before a new task is created, so a second tap finds it and restarts
         * the queued task by resource URL instead of adding a duplicate. The spinner replaces the
         * button only when the queue accepts the task.
         */
        private final Runnable downloadRunnable = () -> {
            audioInfo.getResource();
            int audioId = audioInfo.getId();
            LocalTrackUtil.trackEvent("download", "audio", "click");
            Map<String, Object> map = new HashMap<>();
            map.put("id", audioId);
            map.put("is_finished", true);
            List<AudioDownloadInfo> list = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForFieldValues(map);
            if (list != null && list.size() > 0) {
                DownloadHelper.changeAudioDownloadInfo(list.get(0), DownloadHelper.AUDIO_PAGE_TYPE_LIST);
            } else {
                boolean containAudio = DownloadHelper.containsAudioRecord(audioId);
                if (!containAudio) {
                    DownloadHelper.addAudioRecord(audioId);
                    final DownloadTask task = DownloadHelper.downloadAudio(audioInfo, DownloadHelper.AUDIO_PAGE_TYPE_LIST);
                    if (task != null && DownloadQueue.getDefault().addTask(task)) {
                        searchAudioDownBtn.setVisibility(View.INVISIBLE);
                        searchAudioProgress.setVisibility(View.VISIBLE);
                    }
                } else {
                    DownloadQueue.getDefault().startTask(audioInfo.getResource());
                }
            }
        };

        /**
         * Runs once per model: the loadFinish flag it sets makes updateDownloadFinish skip this
         * track afterwards. Tracks that cannot be downloaded (type 2 or a page type other than
         * NORMAL) hide all download views; others show the downloaded icon.
         */
        public void updateAudioDownFinishState(AudioModel model) {
            if (model == null) return;

            audioInfo = model;
            if(!model.isLoadFinish()) {
                model.setLoadFinish(true);
                int downloadType = model.getDownload_type();
                if (downloadType == 2 || model.getPageType() != PayType.NORMAL) {
                    searchAudioDownBtn.setVisibility(View.INVISIBLE);
                    searchAudioDownProgress.setVisibility(View.INVISIBLE);
                    searchAudioProgress.setVisibility(View.INVISIBLE);
                } else {
                    searchAudioDownBtn.setVisibility(View.VISIBLE);
                    searchAudioDownBtn.setBackgroundResource(getDownloadResource(true));
                }
            }
        }

        /**
         * Full download-state redraw for the downloadUpdate payload.
         */
        public void downLoadUpdate(AudioModel model) {
            if (model == null) return;
            audioInfo = model;
            updateAudioInfo(model);
        }

        /**
         * Hides every download view first, then shows one state for downloadable tracks:
         * downloaded icon for a finished source-0 record, spinner with zeroed progress while a
         * DownloadHelper record exists, or the download icon. A cached progress event whose URL
         * matches the track's resource then overrides this. Any exception, such as the null
         * progress cache left when setAudioInfo returned early, ends the method with the views as
         * set so far.
         */
        private void updateAudioInfo(AudioModel model) {
            if (model == null) return;

            try {
                AudioDownloadInfo audioDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                boolean isLoadFinished = audioDownloadInfo != null && audioDownloadInfo.is_finished() && audioDownloadInfo.getSource() == 0;
                searchAudioDownBtn.setVisibility(View.INVISIBLE);
                searchAudioDownProgress.setVisibility(View.INVISIBLE);
                searchAudioProgress.setVisibility(View.INVISIBLE);
                int downloadType = model.getDownload_type();
                if (downloadType != 2 && model.getPageType() == PayType.NORMAL) {
                    if (isLoadFinished) {
                        audioInfo.setLoadFinish(true);
                        searchAudioDownBtn.setVisibility(View.VISIBLE);
                        searchAudioDownProgress.setVisibility(View.INVISIBLE);
                        searchAudioProgress.setVisibility(View.INVISIBLE);
                        searchAudioDownBtn.setBackgroundResource(getDownloadResource(true));
                    } else {
                        boolean containAudio = DownloadHelper.containsAudioRecord(model.getId());
                        if (containAudio) {
                            searchAudioProgress.setVisibility(View.VISIBLE);
                            searchAudioDownBtn.setVisibility(View.INVISIBLE);
                            searchAudioDownProgress.setVisibility(View.INVISIBLE);
                            searchAudioDownProgress.setProgress(0);
                        } else {
                            searchAudioDownBtn.setVisibility(View.VISIBLE);
                            searchAudioDownProgress.setVisibility(View.INVISIBLE);
                            searchAudioProgress.setVisibility(View.INVISIBLE);
                            searchAudioDownBtn.setBackgroundResource(getDownloadResource(false));
                        }
                    }
                }

                // The URL match keeps a progress event for an old resource of the same id from
                // drawing over the current one.
                DownloadProgressEvent2 downloadData = mDownloadDataMap.get(model.getId());
                if (downloadData != null && TextUtils.equals(model.getResource(), downloadData.url)) {
                    if (downloadData.downloadedSize >= downloadData.totalSize)
                        searchAudioDownBtn.setBackgroundResource(getDownloadResource(true));
                    else if (downloadData.downloadedSize < 0) {
                        searchAudioDownBtn.setBackgroundResource(getDownloadResource(false));
                    }

                    // Division happens only while 0 <= downloaded < total, which implies total is
                    // above zero. Example: 30 of 120 gives 25, the bar is shown and the button
                    // hidden; 120 of 120 gives 0, the bar is hidden and the button shows the
                    // downloaded icon; a negative size shows the download icon.
                    int progress = (downloadData.downloadedSize < downloadData.totalSize && downloadData.downloadedSize >= 0) ?
                            (int) ((downloadData.downloadedSize * 100.0d) / downloadData.totalSize) : 0;
                    searchAudioDownProgress.setProgress(progress);

                    int visibility = downloadData.downloadedSize >= 0 && downloadData.downloadedSize < downloadData.totalSize ?
                            View.VISIBLE : View.INVISIBLE;
                    searchAudioDownProgress.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        searchAudioProgress.setVisibility(View.INVISIBLE);
                        searchAudioDownBtn.setVisibility(View.INVISIBLE);
                    }
                    // Always the inverse of the bar's visibility, so exactly one of the bar and
                    // the button shows after a progress event.
                    int visibility_progress = downloadData.downloadedSize < downloadData.totalSize && downloadData.downloadedSize >= 0 ?
                            View.INVISIBLE : View.VISIBLE;
                    searchAudioDownBtn.setVisibility(visibility_progress);
                    if (visibility_progress == View.VISIBLE) {
                        searchAudioDownProgress.setVisibility(View.INVISIBLE);
                        searchAudioProgress.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Placeholder row whose layout needs no views or data.
     */
    public static class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(Context context, int layoutResId, ViewGroup parent) {
            super(context, layoutResId, parent);
        }

        @Override
        public void initView(View itemView) {
        }

    }

    /**
     * Spacer row between sections; nothing is bound.
     */
    public static class SpaceViewHolder extends BaseViewHolder {
        public SpaceViewHolder(Context context, int layoutResId, ViewGroup parent) {
            super(context, layoutResId, parent);
        }

        @Override
        public void initView(View itemView) {
        }

    }

    /**
     * Receives the display name of a tapped video, video album or audio track, after its shield
     * check passes and before playback or navigation starts.
     */
    public interface ISearchResultClickListener{
        void onVideoClick(String title);
        void onVideoAlbumClick(String title);
        void onAudioClick(String title);
    }
}
