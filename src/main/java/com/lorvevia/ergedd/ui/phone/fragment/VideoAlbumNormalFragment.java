/*
 * Shows one album's videos as a paged list with pull-to-refresh, an optional top video card and a
 * favorite toggle. onCreateView reads the arguments that newInstance wrote, then initView builds
 * the top bar, refresh header and scroll listener before initData creates the adapter, requests
 * album info and loads the first page. initTopBar must run first because loadAlbumInfo reads the
 * isPaidAlbum flag it sets. Paging state lives in loading, dataLoaded and adCount, which
 * fetchVideos and the scroll listener share, while topVideoPending and scrollOffset drive the top
 * card's fade. EventBus events refresh the list, and onResume re-marks the last watched video and
 * the favorite icon.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumTopVideo;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.EmptyEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.event.ResetEvent;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.smartRefresh.SmartRefreshHeader;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.FavoriteActionUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoAlbumNormalFragment extends UIBaseFragment implements View.OnClickListener {
    /**
     * Must be non-null: onCreateView, fetchVideos and refreshFavoriteState call getName or getId
     * on it directly.
     */
    public Album album;
    public String albumName;
    /**
     * Running count of entries with isAd() seen in the pages loaded since the last reset on a
     * first load or refresh; fetchVideos subtracts it from the adapter's video count to form the
     * next request offset.
     */
    public int adCount;
    public String categoryName;
    public String categorySource;
    public View topUpView;
    public View topBarView;
    public FrameLayout topContainer;
    public TextView errorTitle;
    public ProgressBar loadingProgress;
    public ImageView errorImage;
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SmartRefreshLayout refreshLayout;
    public Album topAlbum;
    /**
     * Cached favorite state, set from FavoriteActionUtil in refreshFavoriteState and flipped only
     * when an add or remove call succeeds.
     */
    public boolean isFavorite;
    /**
     * True when the album's pay type is not PayType.NORMAL; set in initTopBar and read by
     * loadAlbumInfo, scrollToLastWatched, handleScrollDelta and onResume.
     */
    public boolean isPaidAlbum;
    public ImageView favoriteImage;
    /**
     * Holds the last result of getLastWatchVideo, stored as a side effect of scrollToLastWatched
     * and updateLastWatched.
     */
    public VideoModel lastWatchVideo;
    public final String pageName = "video.album";
    public boolean dataLoaded = false;
    /**
     * Set before each request and cleared in both callbacks, so the scroll listener does not start
     * a second page request while one is in flight; pull-to-refresh clears it and requests anyway.
     */
    public boolean loading = false;
    public RelativeLayout dataAreaLayout;
    public int pageType = 0;
    /**
     * Set in onCreateView so that handleScrollDelta ignores its first eligible call without adding
     * that dy to scrollOffset.
     */
    public boolean skipNextScroll;
    /**
     * Sum of every dy passed to handleScrollDelta after the skip, used as the list's scroll
     * position when fading the top card.
     */
    public int scrollOffset = 0;
    /**
     * True while a non-shielded top video card is shown; handleScrollDelta does nothing while it
     * is false, and clearWatchedTopVideo clears it.
     */
    public boolean topVideoPending;
    /**
     * Height in dp of the top card area; the spacer header in showTopVideo uses the same literal
     * 99.
     */
    public final int topHeightDp = 99;

    /**
     * Packs the arguments that onCreateView reads back. The key strings, including the CATEGROY
     * spellings, must match those reads exactly, or the values come back null, or 0 for PAGE_TYPE.
     */
    public static VideoAlbumNormalFragment newInstance(Album album, int pageType, String cs, String cn) {
        VideoAlbumNormalFragment frag = new VideoAlbumNormalFragment();
        Bundle b = new Bundle();
        b.putSerializable("ALBUM", album);
        b.putInt("PAGE_TYPE", pageType);
        b.putString("CATEGROY_SOURCE", cs);
        b.putString("CATEGROY_NAME", cn);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(this.mActivity).inflate(R.layout.activity_common_album_layout, null);
        // Arms the one-time skip before initView attaches the scroll listener.
        this.skipNextScroll = true;
        // Requires the arguments that newInstance sets; with none, getArguments() is null and this
        // line throws.
        this.album = (Album) getArguments().getSerializable("ALBUM");
        this.categoryName = getArguments().getString("CATEGROY_NAME");
        this.categorySource = getArguments().getString("CATEGROY_SOURCE");
        this.albumName = this.album.getName();
        this.pageType = getArguments().getInt("PAGE_TYPE", 0);
        this.dataAreaLayout = rootView.findViewById(R.id.data_areac_limit_layout);
        this.refreshLayout = rootView.findViewById(R.id.layout_ptr);
        this.recyclerView = rootView.findViewById(R.id.rview_phone_playlist_list);
        this.errorImage = rootView.findViewById(R.id.img_network_error_default);
        this.errorTitle = rootView.findViewById(R.id.network_error_title);
        this.loadingProgress = rootView.findViewById(R.id.pbar_network_error_loading);
        this.topContainer = rootView.findViewById(R.id.top_container);
        this.topUpView = rootView.findViewById(R.id.fl_top_up);
        // initView runs before initData because it sets isPaidAlbum, which loadAlbumInfo reads,
        // and installs the layout manager before the adapter is attached.
        initView();
        initData();
        return rootView;
    }

    /**
     * The adapter must exist before fetchVideos, since the request offset and both callbacks read
     * it.
     */
    public final void initData() {
        initAdapter();
        loadAlbumInfo();
        fetchVideos(false);
    }

    public final void initAdapter() {
        this.adapter = new VideoAdapter(this.mActivity, this.album, this.categorySource, this.categoryName);
        this.adapter.setShowIndex(true);
        this.adapter.setPv(pageName);
        this.adapter.setSourceId(4);
        this.adapter.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos, View view) {
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    public final void initView() {
        initTopBar();
        initRefresh();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(null);
        // 1 is LinearLayoutManager.VERTICAL; false keeps the items in normal order.
        this.layoutManager = new WrapContentLinearLayoutManager(this.mActivity, 1, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no data rows nothing is paged, and handleScrollDelta is skipped as well.
                if (VideoAlbumNormalFragment.this.adapter.getDataCount() == 0) {
                    return;
                }
                int lastVisibleItem = VideoAlbumNormalFragment.this.layoutManager.findLastVisibleItemPosition();
                int totalItemCount = VideoAlbumNormalFragment.this.layoutManager.getItemCount();
                // Loads the next page only when scrolling down near the end, with no request in
                // flight and no empty page seen yet; for example, with 30 items and
                // getHeaderViewType() returning 0, any last visible position of 28 or more
                // qualifies.
                if (!VideoAlbumNormalFragment.this.dataLoaded && !VideoAlbumNormalFragment.this.loading && lastVisibleItem >= (totalItemCount - 2) - VideoAlbumNormalFragment.this.adapter.getHeaderViewType() && dy > 0) {
                    VideoAlbumNormalFragment.this.fetchVideos(false);
                }
                // Runs after the paging check on every scroll that has data, feeding dy into the
                // top card fade.
                VideoAlbumNormalFragment.this.handleScrollDelta(dy);
            }
        });
    }

    public final void initRefresh() {
        // The list stays usable while more items load but is disabled during a pull-to-refresh.
        this.refreshLayout.setDisableContentWhenLoading(false);
        this.refreshLayout.setDisableContentWhenRefresh(true);
        this.refreshLayout.setDragRate(0.3f);
        this.refreshLayout.setRefreshHeader(new SmartRefreshHeader(this.refreshLayout.getContext()));
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both flags are reset so a refresh always requests offset 0, even after an empty
                // page or while a load is still marked in flight.
                VideoAlbumNormalFragment.this.dataLoaded = false;
                VideoAlbumNormalFragment.this.loading = false;
                VideoAlbumNormalFragment.this.fetchVideos(true);
            }
        });
    }

    public final void initTopBar() {
        // Clears any earlier bar first, because fetchVideos calls this again after every refresh.
        this.topContainer.removeAllViews();
        // Without an activity the method stops here and leaves isPaidAlbum unchanged.
        if (getActivity() == null) {
            return;
        }
        boolean z = false;
        Album album = this.album;
        // A null album counts as not paid.
        if (album != null && album.getPayType() != PayType.NORMAL) {
            z = true;
        }
        this.isPaidAlbum = z;
        if (this.isPaidAlbum) {
            // Paid albums get no top bar, so favoriteImage stays unassigned for them.
            this.topContainer.setVisibility(View.GONE);
            return;
        }
        this.topContainer.setVisibility(View.VISIBLE);
        this.topBarView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_album_normal_topbar, null);
        this.topBarView.findViewById(R.id.topbar_right_action_image2).setVisibility(View.VISIBLE);
        ((TextView) this.topBarView.findViewById(R.id.topbar_title)).setTextColor(getResources().getColor(getTopBarTextColor()));
        ((TextView) this.topBarView.findViewById(R.id.topbar_title)).setText(this.albumName);
        this.topContainer.addView(this.topBarView);
        ((ImageView) this.topBarView.findViewById(R.id.topbar_left_action_image)).setImageResource(this.isPaidAlbum ? R.drawable.icon_back_whilte : R.drawable.icon_arrow_left_gray);
        this.topBarView.findViewById(R.id.topbar_left_action_image).setOnClickListener(this);
        this.favoriteImage = this.topBarView.findViewById(R.id.topbar_right_action_image2);
        this.favoriteImage.setVisibility(View.VISIBLE);
        // The icon shows isFavorite as cached when the bar is built; refreshFavoriteState and the
        // favorite callbacks update it later.
        this.favoriteImage.setImageResource(getFavoriteIcon(this.isFavorite));
        this.favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VideoAlbumNormalFragment.this.onFavoriteClick(view);
            }
        });
    }

    public final int getFavoriteIcon(boolean isFavorite) {
        return isFavorite ? R.drawable.icon_favorite_yellow : R.drawable.icon_favorite_yellow_se;
    }

    public final int getTopBarTextColor() {
        return R.color.color_363F56;
    }

    public final void loadAlbumInfo() {
        // Paid or missing albums get no album-info request, and the top card is simply hidden.
        if (this.isPaidAlbum || this.album == null) {
            this.topUpView.setVisibility(View.GONE);
        } else {
            RetrofitAdapter.getThreadInstance().create(AlbumAPI.class).getAlbumInfo(this.album.getId()).enqueue(new BaseApiListener<Album>() {
                @Override
                public void onApiFailure(ApiErrorMessage message) {
                    if (VideoAlbumNormalFragment.this.topUpView != null) {
                        VideoAlbumNormalFragment.this.topUpView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onApiSuccess(Album album) {
                    // The card is hidden when the request fails, when no top video is present, and
                    // when the top video's id, parsed with StringUtils.str2int, is shielded.
                    if (album == null || album.getTop_video() == null) {
                        if (VideoAlbumNormalFragment.this.topUpView != null) {
                            VideoAlbumNormalFragment.this.topUpView.setVisibility(View.GONE);
                        }
                    } else if (!ShieldManager.sharedInstance().isVideoShielded(StringUtils.str2int(album.getTop_video().getId()))) {
                        // The flag and album are stored before the card is shown, so the scroll
                        // fade and clearWatchedTopVideo can act on this card later.
                        VideoAlbumNormalFragment.this.topVideoPending = true;
                        VideoAlbumNormalFragment.this.topAlbum = album;
                        VideoAlbumNormalFragment.this.showTopVideo(album);
                    } else if (VideoAlbumNormalFragment.this.topUpView != null) {
                        VideoAlbumNormalFragment.this.topUpView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public final void showTopVideo(final Album album) {
        View view;
        // Returns early if any piece is missing; the assignment inside the condition captures
        // topUpView for the post call.
        if (album == null || album.getTop_video() == null || (view = this.topUpView) == null) {
            return;
        }
        // Posting queues the binding on the main thread's message queue behind pending work, so
        // the view changes run on the UI thread whichever thread delivered the callback.
        view.post(new Runnable() {
            @Override
            public void run() {
                final AlbumTopVideo video = album.getTop_video();
                RoundedImageView imageView = VideoAlbumNormalFragment.this.topUpView.findViewById(R.id.top_up_album_img);
                TextView name = VideoAlbumNormalFragment.this.topUpView.findViewById(R.id.top_up_album_name);
                TextView desc = VideoAlbumNormalFragment.this.topUpView.findViewById(R.id.top_up_album_desc);
                ImageDisplayer.displayImage(video.getImage(), imageView);
                name.setText(video.getName());
                desc.setText(video.getDesc());
                VideoAlbumNormalFragment.this.topUpView.setVisibility(View.VISIBLE);
                VideoAlbumNormalFragment.this.topUpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Playback needs a network connection; otherwise only a toast is shown.
                        // The album id is turned into a string by concatenation.
                        if (Utility.isNetWorkOk(v.getContext())) {
                            VideoPlayLauncher.startByIdsWithFlag(VideoAlbumNormalFragment.this.getContext(), album.getId() + "", video.getId(), true);
                        } else {
                            ToastUtils.showLong(R.string.play_in_net);
                        }
                    }
                });
                if (VideoAlbumNormalFragment.this.adapter != null) {
                    // A blank header of 99 dp, the same height as topHeightDp, becomes the list
                    // header, which shifts adapter positions by one; scrollToLastWatched then
                    // reapplies the saved position with that shift.
                    FrameLayout header = new FrameLayout(VideoAlbumNormalFragment.this.topUpView.getContext());
                    header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dp2px(99)));
                    VideoAlbumNormalFragment.this.adapter.setHeaderView(header);
                    VideoAlbumNormalFragment.this.adapter.notifyDataSetChanged();
                    VideoAlbumNormalFragment.this.scrollToLastWatched();
                }
            }
        });
    }

    /**
     * Requests one page for the album. A refresh asks from offset 0; otherwise the offset is the
     * adapter's video count minus adCount, so 20 held entries, 2 of them ads, give 18.
     */
    public final void fetchVideos(final boolean isRefresh) {
        this.loading = true;
        RetrofitAdapter.getInstance().create(AlbumAPI.class).getAlbumVideosWithAD(this.album.getId(), "new", isRefresh ? 0 : this.adapter.getVideoCount() - this.adCount, -1, Utility.getSensitiveStatus(), AppUrls.defaultArea).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            public void getMessage(String method) {
                // A "sensitive" message switches to the data area layout, which hides the list.
                if (method.equals("sensitive")) {
                    VideoAlbumNormalFragment.this.showDataArea();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Refresh bookkeeping runs on both outcomes: the refresh animation stops and the
                // top bar is rebuilt.
                if (isRefresh) {
                    VideoAlbumNormalFragment.this.refreshLayout.finishRefresh();
                    VideoAlbumNormalFragment.this.initTopBar();
                }
                VideoAlbumNormalFragment.this.loading = false;
                ToastUtils.showShort(error);
                // The error view appears only when nothing is shown yet; when a later page fails,
                // the existing list is kept and only a toast is shown.
                if (VideoAlbumNormalFragment.this.adapter.getDataCount() == 0) {
                    VideoAlbumNormalFragment.this.showErrorState();
                }
            }

            @Override
            public void onApiSuccess(VideoModel[] result) {
                if (isRefresh) {
                    VideoAlbumNormalFragment.this.refreshLayout.finishRefresh();
                    VideoAlbumNormalFragment.this.initTopBar();
                }
                VideoAlbumNormalFragment.this.loading = false;
                // This is set once a successful response returns no videos. It stops the
                // scroll listener from requesting more pages until a pull-to-refresh clears it
                // again.
                VideoAlbumNormalFragment.this.dataLoaded = result == null || result.length == 0;
                if (result != null && result.length > 0) {
                    List<VideoModel> videos = new LinkedList<>(Arrays.asList(result));
                    // The ad count restarts when nothing is loaded yet or on a refresh. Otherwise
                    // this page's ads are added to the running total. The count is taken before
                    // shield filtering.
                    if (VideoAlbumNormalFragment.this.adapter.getDataCount() == 0 || isRefresh) {
                        VideoAlbumNormalFragment.this.adCount = 0;
                    }
                    VideoAlbumNormalFragment.this.countAdVideos(videos);
                    // The sizes before and after shield filtering are compared, so adjustedCount
                    // is the number of videos removed.
                    int lastCount = videos.size();
                    List<VideoModel> allowedVideos = ShieldManager.sharedInstance().filterShieldedVideos(videos);
                    int adjustedCount = lastCount - allowedVideos.size();
                    // Since result is non-empty here, this fires when shielding removed every
                    // video of the page, on any page: a toast is shown and the activity closed,
                    // skipping scrollToLastWatched.
                    if (allowedVideos.size() < 1 && adjustedCount > 0) {
                        ToastUtils.show(VideoAlbumNormalFragment.this.mActivity, "该专辑内的视频已被您全部禁止观看", Toast.LENGTH_SHORT);
                        if (VideoAlbumNormalFragment.this.mActivity != null) {
                            VideoAlbumNormalFragment.this.mActivity.finish();
                            return;
                        }
                        return;
                    }
                    // A first load or a refresh replaces the list; later pages append to it.
                    if (VideoAlbumNormalFragment.this.adapter.getDataCount() == 0 || isRefresh) {
                        VideoAlbumNormalFragment.this.setVideoList(allowedVideos);
                    } else {
                        VideoAlbumNormalFragment.this.addVideos(allowedVideos);
                    }
                    VideoAlbumNormalFragment.this.notifyDataChanged();
                } else if (VideoAlbumNormalFragment.this.adapter.getDataCount() == 0) {
                    VideoAlbumNormalFragment.this.showErrorState();
                }
                // After each non-refresh success, empty pages included, the list re-centers on the
                // last watched video.
                if (!isRefresh) {
                    VideoAlbumNormalFragment.this.scrollToLastWatched();
                }
            }
        });
    }

    /**
     * Adds to adCount without resetting it; fetchVideos resets it first when a fresh list starts.
     */
    public final void countAdVideos(List<VideoModel> result) {
        for (VideoModel video : result) {
            if (video.isAd()) {
                this.adCount++;
            }
        }
    }

    /**
     * Appends through prepareVideos, which also extends the adapter's video list, and then adds
     * only the non-ad entries to the data list with addDataAndAllowDuplicate.
     */
    public final void addVideos(List<VideoModel> videos) {
        this.adapter.addDataAndAllowDuplicate(prepareVideos(videos, true));
    }

    /**
     * isFavorite and the icon change only on success; on failure a network toast is shown and the
     * state is left as it was.
     */
    public final void addFavorite() {
        FavoriteActionUtil.addFavoriteAlbum(this.album, new FavoriteActionUtil.OnActionDone() {
            @Override
            public void onActionSuc() {
                VideoAlbumNormalFragment.this.isFavorite = true;
                VideoAlbumNormalFragment.this.favoriteImage.setImageResource(VideoAlbumNormalFragment.this.getFavoriteIcon(true));
                ToastUtils.showCenter(VideoAlbumNormalFragment.this.getContext(), VideoAlbumNormalFragment.this.getString(R.string.add_favorite_album_tip), Toast.LENGTH_SHORT);
            }

            @Override
            public void onActionFail() {
                ToastUtils.show(VideoAlbumNormalFragment.this.getContext(), R.string.net_fail_tip, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Mirror of addFavorite for removal, with the same success-only state change.
     */
    public final void removeFavorite() {
        FavoriteActionUtil.removeFavoriteAlbum(this.album, new FavoriteActionUtil.OnActionDone() {
            @Override
            public void onActionSuc() {
                VideoAlbumNormalFragment.this.isFavorite = false;
                VideoAlbumNormalFragment.this.favoriteImage.setImageResource(VideoAlbumNormalFragment.this.getFavoriteIcon(false));
                ToastUtils.show(VideoAlbumNormalFragment.this.getContext(), VideoAlbumNormalFragment.this.getString(R.string.remove_favorite_album_tip), Toast.LENGTH_SHORT);
            }

            @Override
            public void onActionFail() {
                ToastUtils.show(VideoAlbumNormalFragment.this.getContext(), R.string.net_fail_tip, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Keeps two lists in step. Every entry, ads included, gets a reallyIndex that continues from
     * the adapter's current video list size and goes into that video list, while the returned copy
     * has the ads removed for use as display data. For example, 10 held videos and a page of
     * [video, ad, video] get indices 10, 11 and 12; the video list gains all three, and the result
     * holds the two videos. With isAdd false the video list is cleared first, so indices start at
     * 0.
     */
    public final List<VideoModel> prepareVideos(List<VideoModel> videos, boolean isAdd) {
        if (!isAdd) {
            this.adapter.clearVideos();
        }
        int index = this.adapter.getVideoList().size();
        List<VideoModel> samples = new ArrayList<>(videos);
        List<VideoModel> ads = new ArrayList<>();
        if (samples.size() > 0) {
            for (int i = 0; i < samples.size(); i++) {
                samples.get(i).setReallyIndex(index + i);
                if (samples.get(i).isAd()) {
                    ads.add(samples.get(i));
                }
            }
            if (isAdd) {
                this.adapter.addVideos(samples);
            } else {
                this.adapter.setVideoList(samples);
            }
            if (ads.size() > 0) {
                // removeAll relies on VideoModel equality; the caller's list is left unchanged as
                // a list because samples is a copy, though its elements get new indices.
                samples.removeAll(ads);
            }
        }
        return samples;
    }

    public void releaseAdapter() {
        if (this.adapter != null) {
            this.adapter.refresh();
        }
    }

    /**
     * Chooses remove or add from the cached isFavorite; with no album it does nothing.
     */
    private void onFavoriteClick(View view) {
        if (this.album == null) {
            return;
        }
        if (this.isFavorite) {
            removeFavorite();
        } else {
            addFavorite();
        }
    }

    public final void refreshFavoriteState() {
        // Queries the stored favorite state on each call; favoriteImage is null for paid albums or
        // when the top bar was not built, and then only the flag is updated.
        boolean queryFavoriteAlbumState = FavoriteActionUtil.queryFavoriteAlbumState(this.album.getId());
        this.isFavorite = queryFavoriteAlbumState;
        if (this.favoriteImage == null) {
            return;
        }
        this.favoriteImage.setImageResource(getFavoriteIcon(queryFavoriteAlbumState));
    }

    /**
     * Marks and scrolls to the last watched video from CacheHelper. Paid albums always scroll with
     * a 105 dp offset, while others scroll only past position 2 and place the row half a screen
     * down, so data index 5 with a header scrolls position 6 to screen height / 2. An index of -1,
     * meaning not found, becomes 0 with a header. Any exception is swallowed, so a failure only
     * skips the scroll.
     */
    public final void scrollToLastWatched() {
        try {
            Album album = this.album;
            if (album != null && this.adapter != null && (this.lastWatchVideo = getLastWatchVideo(album)) != null) {
                int lastWatchPos = this.adapter.getDataList().indexOf(this.lastWatchVideo);
                // The selected position is set before the header shift, so it uses data-list
                // indexing.
                this.adapter.setSelectedPosition(lastWatchPos);
                // the header occupies the first adapter position
                if (this.adapter.hasHeader()) {
                    lastWatchPos++;
                    lastWatchPos = Math.min(lastWatchPos, this.adapter.getItemCount());
                }
                if (this.recyclerView.getLayoutManager() != null) {
                    if (this.isPaidAlbum) {
                        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastWatchPos, Utility.dp2px(105));
                    } else if (lastWatchPos > 2) {
                        int offset = ScreenUtils.getScreenHeight() / 2;
                        ((LinearLayoutManager) this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(lastWatchPos, offset);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does the same lookup and selection as scrollToLastWatched without scrolling, so each resume
     * re-marks the row while the scroll position is kept.
     */
    public void updateLastWatched() {
        try {
            Album album = this.album;
            if (album != null && this.adapter != null && (this.lastWatchVideo = getLastWatchVideo(album)) != null) {
                int lastWatchPos = this.adapter.getDataList().indexOf(this.lastWatchVideo);
                this.adapter.setSelectedPosition(lastWatchPos);
            }
        } catch (Throwable ignored) {
        }
    }

    public final VideoModel getLastWatchVideo(Album album) {
        return CacheHelper.getLastWatchVideoByAlbumId(album.getId());
    }

    /**
     * Removes the top card once its video has become shielded: clears topVideoPending, which also
     * stops handleScrollDelta, hides the card and drops the list header. Nothing happens unless a
     * card was shown.
     */
    public final void clearWatchedTopVideo() {
        Album album;
        if (this.topVideoPending && (album = this.topAlbum) != null && album.getTop_video() != null && ShieldManager.sharedInstance().isVideoShielded(StringUtils.str2int(this.topAlbum.getTop_video().getId()))) {
            this.topVideoPending = false;
            if (this.topUpView != null && this.adapter != null) {
                this.topUpView.setVisibility(View.GONE);
                this.adapter.setHeaderView(null);
            }
        }
    }

    /**
     * Shows the error image and title and hides the loading container, the data area layout and
     * the list.
     */
    public final void showErrorState() {
        this.errorImage.setVisibility(View.VISIBLE);
        this.errorTitle.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) this.loadingProgress.getParent()).setVisibility(View.GONE);
        this.dataAreaLayout.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Shows only the data area layout; the list, the error views and the loading container are all
     * hidden.
     */
    public final void showDataArea() {
        this.dataAreaLayout.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.GONE);
        this.errorTitle.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
        this.loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) this.loadingProgress.getParent()).setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.GONE);
    }

    /**
     * Replaces the data without notifying; fetchVideos calls notifyDataChanged right after.
     */
    public final void setVideoList(List<VideoModel> videos) {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.dataAreaLayout.setVisibility(View.GONE);
        this.adapter.setDataListNoNotify(prepareVideos(videos, false));
        this.errorImage.setVisibility(View.GONE);
        this.errorTitle.setVisibility(View.GONE);
        this.loadingProgress.setVisibility(View.GONE);
        ((ViewGroup) this.loadingProgress.getParent()).setVisibility(View.GONE);
    }

    public final void notifyDataChanged() {
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Both onAttach overloads register behind an isRegistered check, so being called through both
     * does not register twice; onDetach unregisters.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. If the refreshed list is
     * empty the activity is finished, and then the top card is rechecked against shielding. Any
     * exception, including one from a null adapter or activity, is swallowed.
     */
    public void onEventMainThread(RefreshEvent2 event) {
        try {
            this.adapter.refreshDataList();
            if (this.adapter.getDataCount() < 1) {
                getActivity().finish();
            }
            clearWatchedTopVideo();
        } catch (Exception exception) {
        }
    }

    public void onEventMainThread(DownloadProgressEvent event) {
        if (this.adapter != null) {
            this.adapter.onDownloadProgress(event);
        }
    }

    /**
     * The reset and empty events only redraw the list.
     */
    public void onEventMainThread(ResetEvent event) {
        notifyDataChanged();
    }

    public void onEventMainThread(EmptyEvent event) {
        notifyDataChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLastWatched();
        // favoriteImage exists only for non-paid albums, so the favorite lookup is skipped for
        // paid ones.
        if (!this.isPaidAlbum) {
            refreshFavoriteState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's back image is handled; it closes the hosting activity.
        switch (v.getId()) {
            case R.id.topbar_left_action_image:
                getActivity().finish();
                return;
            default:
                return;
        }
    }

    /**
     * Fades the top card by the accumulated scroll. For offsets of 0 or more the fade starts once
     * the offset passes the top height and completes over 50 dp more. Suppose dp2px(99) returns
     * 297 and dp2px(50) returns 150: offset 372 gives process 75, progress about 0.5 and alpha
     * about 0.5; offset 447 or more gives alpha 0 and hides the card; offset -30 gives alpha 0.8.
     */
    public final void handleScrollDelta(int scrollY) {
        if (this.isPaidAlbum || !this.topVideoPending) {
            return;
        }
        if (this.skipNextScroll) {
            this.skipNextScroll = false;
            return;
        }
        this.scrollOffset += scrollY;
        int offset = this.scrollOffset;
        // A negative offset fades by its absolute value; a positive one subtracts the top height
        // in pixels.
        int process = offset < 0 ? Math.abs(offset) : offset - Utility.dp2px(this.topHeightDp);
        // The extra 0.1 keeps the divisor non-zero.
        float progress = (process * 1.0f) / (Utility.dp2px(50) + 0.1f);
        if (progress < 0.0f) {
            progress = 0.0f;
        } else if (progress >= 1.0f) {
            progress = 1.0f;
        }
        float alpha = 1.0f - progress;
        this.topUpView.setAlpha(alpha);
        if (alpha <= 0.0f) {
            this.topUpView.setVisibility(View.GONE);
        }
        // Whenever the first row, which is the header when one exists, is visible, the card is
        // forced back to fully visible, overriding the fade.
        if (this.layoutManager.findFirstVisibleItemPosition() == 0) {
            this.topUpView.setVisibility(View.VISIBLE);
            this.topUpView.setAlpha(1.0f);
        }
    }
}
