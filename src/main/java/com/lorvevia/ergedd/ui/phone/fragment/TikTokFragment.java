/*
 * Shows a vertically paged feed of short videos fetched from the album API and plays the video of
 * whichever page is selected. ViewPagerLayoutManager reports page selection and release.
 * selectPage binds that page's views, moves the pre-built nextPlayer into the page's video
 * container as currentPlayer, starts loading the model's source, and builds a fresh nextPlayer for
 * the following page. currentPlayer.start() is called only inside startPlayback, which checks the
 * shared paused, visibleToUser and visibleModel flags, so lifecycle, visibility, click and audio
 * focus callbacks all go through it, often via the handler-posted playRunnable. Reaching the last
 * page, tapping the "more" layout or a player error posts a TikTokEvent on the EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel;
import com.lorvevia.ergedd.data.tiktok.TikTokModel;
import com.lorvevia.ergedd.event.TikTokEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.TikToKAdapter;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.focus.AudioFocusManager;
import com.lorvevia.ergedd.view.layoutManager.OnViewPagerListener;
import com.lorvevia.ergedd.view.layoutManager.ViewPagerLayoutManager;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Fragment that listens to its own visibility changes and to audio focus changes. Becoming hidden
 * or losing focus pauses the player, and regaining focus resumes it if the page is still visible.
 */
public class TikTokFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener, AudioFocusManager.AudioListener {

    public int tabId;
    public String pageName;
    public boolean visibleToUser = false;  //页面是否对用户可见
    /**
     * Second visibility flag, updated alongside visibleToUser; playback needs both to be true, and
     * its has-data flag is set by markHasData.
     */
    public final MainPageFragmentVisibleModel visibleModel = new MainPageFragmentVisibleModel();
    /**
     * Read from preferences each time the view is created and sent as the only argument of the
     * getTikTok request.
     */
    public String requestKey;
    public RecyclerView recyclerView;
    public TikToKAdapter adapter;
    /**
     * completeLayout, videoContainer, coverView, loadingLayout and playIcon point into the
     * selected page's item view. selectPage reassigns them, so any of them may be null and callers
     * check before use.
     */
    public View completeLayout;
    public RelativeLayout videoContainer;
    public View coverView;
    public RelativeLayout loadingLayout;
    public SVGAImageView loadingAnimation;
    public View loadingView;
    public ImageView playIcon;
    /**
     * Player prepared ahead for the upcoming page; selectPage hands it to currentPlayer and
     * immediately creates a replacement.
     */
    public VideoViewProxy nextPlayer;
    public VideoViewProxy currentPlayer;
    public TikTokModel currentModel;
    /**
     * True between onPause and onResume; while set, startPlayback pauses the player instead of
     * starting it.
     */
    public boolean paused;
    /**
     * Created lazily in playModel, so it stays null until the first page is played.
     */
    public AudioFocusManager audioFocusManager;
    public ViewPagerLayoutManager layoutManager;
    /**
     * Looked up per page in selectPage; if either is missing, selectPage stops before attaching a
     * player.
     */
    public View nextButton, replayButton;
    public View moreLayout;
    public View introLayout;
    public SVGAImageView introAnimation;
    public ImageView errorImage;
    public TextView errorTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment, which implements VisibilityListener, to the base class.
        setListener(this);
        View view = inflater.inflate(R.layout.fragment_tiktok, null);
        // Requires arguments carrying the tab id and page name; without arguments getArguments()
        // returns null and this line throws.
        tabId = getArguments().getInt("PARMS_TAB_ID");
        pageName = getArguments().getString("PARMS_PAGE_NAME");
        requestKey = AppPreferences.getInstance(AppContext.getApplication()).getTiktokTargetData();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        try {
            releasePlayers();
            if (loadingAnimation != null) {
                loadingAnimation.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (null != audioFocusManager) {
                audioFocusManager.releaseAudioFocus();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String pageName() {
        return pageName;
    }

    @Override
    public void onVisible2() {
        visibleModel.setVisible(true);
        visibleToUser = true;
        scheduleAutoPlay(true);
    }

    @Override
    public void onInVisible() {
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        visibleModel.setVisible(false);
        visibleToUser = false;
        pausePlayer(true);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        scheduleAutoPlay(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onAudioPause() {
        pausePlayer(false);
        if (null != audioFocusManager) {
            audioFocusManager.releaseAudioFocus();
        }
    }

    @Override
    public void onAudioStop() {
        pausePlayer(false);
        if (null != audioFocusManager) {
            audioFocusManager.releaseAudioFocus();
        }
    }

    @Override
    public void onAudioPlay() {
        try {
            if (visibleToUser && visibleModel.isVisibleIng()) {
                startPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the feed and the "more" layout. On first use it decodes the intro SVGA from assets
     * and plays it full-size. The preference is marked right after the decode starts, whatever its
     * outcome, so later calls skip the intro even if decoding failed. A downward scroll in
     * onScrolled hides the intro.
     */
    public final void showIntroAnimation() {
        moreLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (!AppPreferences.getInstance(AppContext.getApplication())
                .isTiktokIntroduce()) {
            introLayout.setVisibility(View.VISIBLE);
            try {
                SVGAParser parser = new SVGAParser(AppContext.getApplication());
                parser.decodeFromAssets("tiktok_introduce.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        introAnimation.setImageDrawable(drawable);
                        introAnimation.startAnimation();
                    }

                    @Override
                    public void onError() {
                        introLayout.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                introLayout.setVisibility(View.GONE);
            }
        } else {
            introLayout.setVisibility(View.GONE);
        }
        AppPreferences.getInstance(AppContext.getApplication())
                .markTiktokIntroduce();
    }

    /**
     * Wires the static views, keeps any existing adapter across view recreation, and attaches the
     * scroll listener. It then sets up the loading animation, the first nextPlayer and the layout
     * manager. initNextPlayer runs before initLayoutManager so the first selectPage(0) finds a
     * player to take over.
     */
    public final void initView(View rootView) {
        introLayout = rootView.findViewById(R.id.tiktok_introduce_lay);
        introAnimation = rootView.findViewById(R.id.tiktok_introduce_animation);
        moreLayout = rootView.findViewById(R.id.tiktok_more_lay);
        // Same event as reaching the end of the list, so tapping "more" and scrolling to the last
        // page lead to the same handling.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TikTokEvent());
            }
        });
        recyclerView = rootView.findViewById(R.id.tiktok_recyclerview);
        errorImage = rootView.findViewById(R.id.img_network_error_default);
        // Tapping the error image retries the whole load, including the loading view and hiding
        // the feed.
        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        errorTitle = rootView.findViewById(R.id.network_error_title);
        loadingView = rootView.findViewById(R.id.loading_progress);
        // Hidden until loadData calls showLoading.
        loadingView.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new TikToKAdapter(mActivity, new TikToKAdapter.TikTokActionListener() {
                @Override
                public void onVideoClick(TikTokModel item) {
                    // The four item callbacks share this network check and show a toast instead of
                    // acting when the network is down.
                    if (Utility.isNetWorkError(mActivity)) {
                        ToastUtils.showShort(getString(R.string.net_work_vlog_error_desc));
                        return;
                    }
                    if (item != null) {
                        // Ids are turned into strings by concatenation before launching the full
                        // player for this album and video.
                        VideoPlayLauncher.startByIds(mActivity, item.album_id + "", item.video_id + "");
                    }
                }

                @Override
                public void onPlayClick(TikTokModel item) {
                    if (Utility.isNetWorkError(mActivity)) {
                        ToastUtils.showShort(getString(R.string.net_work_vlog_error_desc));
                        return;
                    }
                    if (item != null) {
                        // Plays the current page's player, not a player bound to item; item only
                        // has to be non-null.
                        startPlayback();
                    }
                }

                @Override
                public void onDetailClick(TikTokModel item) {
                    if (Utility.isNetWorkError(mActivity)) {
                        ToastUtils.showShort(getString(R.string.net_work_vlog_error_desc));
                        return;
                    }
                    if (item != null) {
                        VideoPlayLauncher.startByIds(mActivity, item.album_id + "", item.video_id + "");
                    }
                }

                @Override
                public void onNextClick(TikTokModel item) {
                    if (Utility.isNetWorkError(mActivity)) {
                        ToastUtils.showShort(getString(R.string.net_work_vlog_error_desc));
                        return;
                    }
                    if (item != null) {
                        // Unlike the other launches, this passes video_next_id as the video to
                        // open.
                        VideoPlayLauncher.startByIds(mActivity, item.album_id + "", item.video_next_id + "");
                    }
                }

                @Override
                public void onPlayPauseClick() {
                    if (currentPlayer != null) {
                        if (currentPlayer.isPlaying()) {
                            pausePlayer(false);
                        } else {
                            scheduleAutoPlay(false);
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                // Fires only once scrolling stops on the last item: with 10 items, the event is
                // posted when the last visible position equals 9.
                super.onScrollStateChanged(recyclerView, newState);
                //滑动到最后一个时请求更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager != null
                        && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    EventBus.getDefault().post(new TikTokEvent());
                }
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Ignored while the list is empty; any downward scroll (dy > 0) hides the intro
                // overlay.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                if (dy > 0) {
                    introLayout.setVisibility(View.GONE);
                }
            }
        });
        initLoadingAnimation();
        initNextPlayer();
        initLayoutManager();
    }

    public final void initLayoutManager() {
        // Reset to -1 so the first selectPage(0) after a view recreation is not rejected as a
        // repeat of the old position.
        currentPosition = -1;
        layoutManager = new ViewPagerLayoutManager(getActivity());
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                selectPage(0);
            }

            @Override
            public void onPageRelease(final int position) {
                releasePage(position);
            }

            @Override
            public void onPageSelected(final int position, final boolean isBottom) {
                selectPage(position);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Each player caches into the tiktok_cache_directory folder and uses the adaptive strategy.
     * Completion shows the cover and the complete layout. Preparation calls startPlayback, whose
     * checks leave a prepared player paused while the fragment is hidden. An error posts a
     * TikTokEvent and returns true. Info callbacks drive the loading view and return false.
     */
    public final VideoViewProxy createPlayer() {
        VideoViewProxy _player = new VideoViewProxy(mActivity);
        SharedConfig.sharedValue = "http://www.videoapp.example";
        _player.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "tiktok_cache_directory"));
        _player.setVideoPlayerStrategy(new AdaptivePlayerStrategy());

        _player.setOnCompletionListener(TikTokFragment.this::showCoverAndComplete);

        _player.setOnPreparedListener(TikTokFragment.this::onPrepared);

        _player.setOnErrorListener(new BasePlayer.ErrorListener() {
            @Override
            public boolean onError(final int what, final int extra, final String info) {
                EventBus.getDefault().post(new TikTokEvent());
                return true;
            }
        });

        _player.setOnInfoListener(new BasePlayer.InfoListener() {
            @Override
            public boolean onInfo(final int what, final int extra) {
                // The cover stays visible until the first-frame info arrives, so a page shows its
                // cover image while the video loads.
                if (what == 3) {
                    if (coverView != null)
                        coverView.setVisibility(View.GONE);
                    setLoadingVisible(false);
                    //第一帧渲染
                } else if (what == 701) {//开始缓冲
                    setLoadingVisible(true);
                } else if (what == 702) {//结束缓冲
                    setLoadingVisible(false);
                }
                return false;
            }
        });
        return _player;
    }

    /**
     * One shared SVGAImageView is moved between the pages' loadingLayouts. It is detached from its
     * current parent and the target layout is cleared first, because a view can have only one
     * parent. It is then re-added centred at 125 dp. Nothing happens until svgaLoaded is true, so
     * no spinner appears before the asset has decoded.
     */
    public final void setLoadingVisible(final boolean isVisible) {
        try {
            if (loadingLayout != null && svgaLoaded) {
                ViewGroup parent = (ViewGroup) loadingAnimation.getParent();
                if (parent != null) {
                    parent.removeView(loadingAnimation);
                }
                loadingLayout.removeAllViews();
                if (isVisible) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    int size = ScreenUtils.dp2px(125);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loadingLayout.addView(loadingAnimation, params);
                    loadingAnimation.startAnimation();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    loadingAnimation.stopAnimation();
                }
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Completion listener: shows the replay/next layout over the cover image.
     */
    private void showCoverAndComplete() {
        if (completeLayout != null)
            completeLayout.setVisibility(View.VISIBLE);
        if (coverView != null)
            coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Playback starts only through startPlayback, which still honours the pause and visibility
     * checks.
     */
    private void onPrepared() {
        startPlayback();
    }

    /**
     * Also makes loadingView's parent visible, since hideErrorViews hides that parent.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingView.getParent()).setVisibility(View.VISIBLE);
    }

    public final void showErrorView() {
        errorImage.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.drawable.error_network);
        errorTitle.setVisibility(View.VISIBLE);
        errorTitle.setText(R.string.net_work_error_desc);
        ((ViewGroup) errorImage.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Called first by both request outcomes, so the loading spinner is always removed before the
     * result or error is shown.
     */
    public final void hideErrorViews() {
        loadingView.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingView.getParent()).setVisibility(View.GONE);
    }

    /**
     * Hides the feed during a load; showIntroAnimation makes it visible again on success.
     */
    public final void hideIntroViews() {
        introLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Called on failure as well as success, so has-data means a request has finished, not that the
     * list is non-empty.
     */
    public final void markHasData() {
        if (!visibleModel.isHasData()) {
            visibleModel.setHasData(true);
        }
    }

    /**
     * If any check fails, a player that exists is paused instead of started; this keeps a video
     * prepared in the background silent. On success it hides the play icon, the complete layout
     * and the cover, and requests audio focus.
     */
    public final void startPlayback() {
        try {
            if (paused || currentPlayer == null || !visibleToUser || !visibleModel.isVisibleIng()) {
                if (currentPlayer != null) {
                    currentPlayer.pause();
                }
                return;
            }
            currentPlayer.start();

            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }
            if (completeLayout != null) {
                completeLayout.setVisibility(View.GONE);
            }

            if (audioFocusManager != null) {
                audioFocusManager.requestAudioFocus(this);
            }
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * stop and rewind happen only if the player is playing; stopping the cache, stopping playback
     * and resetting always run. The player object stays as currentPlayer.
     */
    public final void stopPlayer() {
        if (currentPlayer != null) {
            try {
                if (currentPlayer.isPlaying()) {
                    currentPlayer.stop();
                    currentPlayer.seekTo(0);
                }
                currentPlayer.stopCache();
                currentPlayer.stopPlayback();
                currentPlayer.reset();
            } catch (Exception e) {
                //no op
            }
        }
    }

    /**
     * Pending play attempts are removed first, so repeated calls collapse into one. true posts it
     * 300 ms later, false puts it at the front of the queue.
     */
    public final void scheduleAutoPlay(final boolean delay) {
        try {
            handler.removeCallbacks(playRunnable);
            if (delay) {
                handler.postDelayed(playRunnable, 300L);
            } else {
                handler.postAtFrontOfQueue(playRunnable);
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * seekToStart true (hidden tab) rewinds without showing the play icon; false (user tap or
     * focus loss) keeps the position and shows the play icon.
     */
    public final void pausePlayer(boolean seekToStart) {
        try {
            if (currentPlayer != null) {
                if (seekToStart) {
                    currentPlayer.seekTo(0);
                } else {
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                }
                currentPlayer.pause();
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Stops both the current and the prepared player. One exception skips the rest, so a failing
     * currentPlayer leaves nextPlayer untouched.
     */
    public final void releasePlayers() {
        try {
            stopPlayer();
            if (nextPlayer != null) {
                if (nextPlayer.isPlaying()) {
                    nextPlayer.stop();
                    nextPlayer.seekTo(0);
                }
                nextPlayer.stopCache();
                nextPlayer.stopPlayback();
                nextPlayer.reset();
            }
        } catch (Exception e) {
            //no op
        }
    }

    /**
     * Positions outside the data are ignored. For a valid position it acts on currentPlayer and
     * the last bound page views, not on views looked up by position: it stops and detaches the
     * player, empties the container, shows the cover and hides the complete layout.
     */
    public final void releasePage(int position) {
        try {
            if (position < 0 || position >= adapter.getDataCount()) {
                return;
            }
            stopPlayer();
            if (currentPlayer != null) {
                ViewGroup viewGroup = (ViewGroup) currentPlayer.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(currentPlayer);
                }
            }
            if (videoContainer != null) {
                videoContainer.removeAllViews();
            }

            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            if (completeLayout != null) {
                completeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example moving from page 2 to page 3: currentPosition becomes 3, the page's views are looked
     * up, nextPlayer becomes currentPlayer, and it is attached full-size and given the model's
     * source. A new nextPlayer is then created. currentPosition is set before the model and view
     * checks, so if one of them fails, selecting the same position again is ignored.
     */
    public final void selectPage(int position) {
        try {
            if (position < 0 || position >= adapter.getDataCount()) {
                return;
            }
            if (currentPosition == position) {
                return;
            }
            currentPosition = position;
            currentModel = adapter.getItem(currentPosition);
            if (currentModel == null) {
                return;
            }
            View view = layoutManager.findViewByPosition(currentPosition);
            if (view == null) {
                return;
            }
            videoContainer = view.findViewById(R.id.item_tiktok_video_container);
            coverView = view.findViewById(R.id.item_tiktok_video_cover);
            playIcon = view.findViewById(R.id.item_tiktok_video_play);
            loadingLayout = view.findViewById(R.id.item_tiktok_video_loading);
            completeLayout = view.findViewById(R.id.item_tiktok_complete_lay);
            replayButton = view.findViewById(R.id.item_tiktok_complete_replay);
            nextButton = view.findViewById(R.id.item_tiktok_complete_next);

            if (videoContainer == null
                    || coverView == null
                    || playIcon == null
                    || loadingLayout == null
                    || completeLayout == null
                    || replayButton == null
                    || nextButton == null
            ) {
                return;
            }

            coverView.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.GONE);

            //使用预先创建的播放器，并为下一页准备新的播放器
            currentPlayer = nextPlayer;
            // Detached from any previous parent and the container emptied, so adding it cannot
            // fail because the view already has a parent.
            if (currentPlayer != null) {
                ViewGroup _parent = ((ViewGroup) currentPlayer.getParent());
                if (_parent != null) {
                    _parent.removeView(currentPlayer);
                }
                videoContainer.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                videoContainer.addView(currentPlayer, params);
                playModel(currentModel);
            }
            // Replaced even when no player was handed over, so a prepared player is ready for the
            // next selection.
            nextPlayer = createPlayer();
        } catch (Exception e) {
            //no op
        }
    }

    public final void initNextPlayer() {
        nextPlayer = createPlayer();
    }

    /**
     * Requests audio focus and shows the loading spinner, then only sets the source. Actual
     * playback begins when the prepared listener calls startPlayback.
     */
    public final void playModel(TikTokModel model) {
        if (model == null) {
            return;
        }
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusManager(getActivity());
        }
        audioFocusManager.requestAudioFocus(this);
        if (currentPlayer != null) {
            setLoadingVisible(true);

            currentPlayer.setVideoPath(model.video_source, null);
        }
    }

    /**
     * Shows the spinner, hides the feed and intro, then starts the request; the callbacks below
     * restore the views.
     */
    public final void loadData() {
        showLoading();
        hideIntroViews();
        requestTikTokList();
    }

    /**
     * A null or empty list is treated like a failure and shows the error view. Otherwise the intro
     * or feed is revealed, the adapter gets the list, and the base class is told the load
     * succeeded.
     */
    public final void requestTikTokList() {
        RetrofitAdapter.getInstance()
                .create(AlbumAPI.class)
                .getTikTok(requestKey)
                .enqueue(new BaseApiListener<List<TikTokModel>>() {
            @Override
            public void onApiSuccess(List<TikTokModel> list) {
                hideErrorViews();
                if (list == null || list.size() == 0) {
                    showErrorView();
                } else {
                    showIntroAnimation();
                    adapter.setData(list);
                    setLoaedSuccess(true);
                    markHasData();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                hideErrorViews();
                showErrorView();
                markHasData();
            }
        });
    }

    /**
     * Checks most of startPlayback's conditions early; startPlayback checks them again when it
     * runs.
     */
    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!paused && visibleToUser && currentPlayer != null && visibleModel.isVisibleIng()) {
                    startPlayback();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * -1 means no page is selected yet; selectPage uses it to skip repeated selections of the same
     * page.
     */
    public int currentPosition = -1;
    /**
     * Set to true only by the decode completion callback; until then setLoadingVisible does
     * nothing.
     */
    public boolean svgaLoaded;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    public Handler handler = new Handler();

    /**
     * Both clear flags are off so the decoded drawable survives the view being detached and
     * stopped, which happens each time setLoadingVisible moves it between pages.
     */
    public final void initLoadingAnimation() {
        loadingAnimation = new SVGAImageView(mActivity);
        loadingAnimation.setClearsAfterDetached(false);
        loadingAnimation.setClearsAfterStop(false);
        try {
            SVGAParser parse = new SVGAParser(AppContext.getApplication());
            parse.decodeFromAssets(AnimationUtil.getAnimationName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(final SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    loadingAnimation.setImageDrawable(drawable);
                    svgaLoaded = true;
                }

                @Override
                public void onError() {
                    svgaLoaded = false;
                }
            });
        } catch (Exception e) {
            svgaLoaded = false;
        }
    }
}
