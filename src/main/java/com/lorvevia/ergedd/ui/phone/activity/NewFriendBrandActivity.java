/*
 * Shows a brand page. It reads a brand id from the launching intent, fetches that brand's config,
 * then loads a two-column grid of brand items 20 at a time and appends more as the user nears the
 * end. When the first non-empty page arrives, the config sets the title, background and bar
 * colours, and, if it has a video, a header with a cover, an SVGA animation and an inline player.
 * Scroll distance summed from the list fades the top bar in and slides the header up. The header's
 * measured height goes to the adapter through a BehaviorSubject. The paging flags and the paused
 * flag are shared by the network callbacks, the scroll listeners and the lifecycle methods.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandConfig;
import com.lorvevia.ergedd.data.friend.v3.FriendBrandModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendBrandAdapter;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGADrawable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

public class NewFriendBrandActivity extends UIBaseActivity {
    @BindView(R.id.newFriendBrand_ivBgBack)
    public ImageView backView;
    @BindView(R.id.loading_progress)
    public View loadingView;
    @BindView(R.id.newFriendBrand_recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.newFriendBrand_container)
    public ConstraintLayout mRootView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public View networkErrorImgView;
    @BindView(R.id.network_error_title)
    public View networkErrorTxtView;
    @BindView(R.id.newFriendBrand_status_bar_view)
    public View statusBarView;
    @BindView(R.id.newFriendBrand_loading_animation)
    public SVGAImageView svgaImageView;
    @BindView(R.id.newFriendBrand_tvTitle)
    public TextView titleView;
    @BindView(R.id.newFriendBrand_vTopBarBg)
    public View topBarBgView;
    @BindView(R.id.newFriendBrand_top_item_lay)
    public View topItemLay;
    @BindView(R.id.newFriendBrand_video_cover)
    public ImageView videoCoverImg;
    @BindView(R.id.newFriendBrand_video_loading)
    public View videoLoadingView;
    @BindView(R.id.newFriendBrand_video_play)
    public View videoPlayView;
    @BindView(R.id.newFriendBrand_video_lay)
    public RelativeLayout videoLay;
    /**
     * Set true once the player reports it is ready; onVideoClick uses it to choose between showing
     * the spinner and starting the timer at once.
     */
    public boolean videoPrepared;
    /**
     * Lets only one page request be in flight; both the success and failure callbacks of loadList
     * clear it.
     */
    public boolean loadingFlag;
    public FriendBrandConfig brandConfig;
    public GridLayoutManager layoutManager;
    public NewFriendBrandAdapter adapter;
    /**
     * Set when a page returns fewer than 20 items, which stops further scroll-triggered loads;
     * only a refresh load clears it.
     */
    public boolean noMoreData;
    /**
     * 1-based number of the last page that loaded successfully; the next non-refresh load asks for
     * pageIndex + 1.
     */
    public int pageIndex = 1;
    public String brandId;
    public VideoViewProxy videoPlayer;
    /**
     * Created on the first tap-to-play and given an end position on completion or release.
     */
    public PlayReport playReport;
    /**
     * Started and paused around actual playback, so pauses, buffering and background time are left
     * out of the measured time.
     */
    public ElapsedTimer playerHelper = new ElapsedTimer();
    /**
     * A BehaviorSubject keeps the latest header height, so a subscriber also gets a value emitted
     * before it subscribed.
     */
    public BehaviorSubject<Integer> topItemHeightSubject = BehaviorSubject.create();
    /**
     * True between onPause and onResume; onVideoPrepared reads it so a video that becomes ready
     * while the screen is hidden stays paused.
     */
    public boolean paused;
    /**
     * Scroll distance in pixels over which the top bar goes from transparent to opaque; 120dp is
     * 360px at density 3.
     */
    public int topBarThreshold = ScreenUtils.dp2px(120);

    /**
     * Stores the full duration as the end position, then brings back the play button and cover. If
     * the player still reports playing, it is paused and rewound, so the next tap starts from 0.
     */
    private void onVideoCompletion() {
        try {
            if (playReport != null) {
                playReport.setEnd_position(videoPlayer.getDuration());
            }

            videoPlayView.setVisibility(View.VISIBLE);
            videoCoverImg.setVisibility(View.VISIBLE);

            if (videoPlayer.isPlaying()) {
                videoPlayer.pause();
                videoPlayer.seekTo(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * onVideoClick hides the play button when the user starts playback. A hidden button while not
     * paused therefore means the user is waiting for playback, and the timer starts. In the other
     * case, the screen is hidden or nobody tapped, so the player is held paused and the timer
     * stays stopped.
     */
    private void onVideoPrepared() {
        videoPrepared = true;
        //判断是否不在界面
        videoLoadingView.setVisibility(View.GONE);
        if (videoPlayer != null) {
            if (!paused && videoPlayView.getVisibility() != View.VISIBLE) {
                //开始播放相关的计时
                playerHelper.start();
            } else {
                videoPlayer.pause();
                //停止统计
                playerHelper.pause();
            }
        }
    }

    /**
     * Pauses the timer when buffering starts and resumes it when buffering ends, so stalls are not
     * counted; it returns false in every case.
     */
    private boolean onVideoInfo(int what, int extra) {
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            playerHelper.pause();

        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            playerHelper.start();
        }
        return false;
    }

    /**
     * Toggles playback. A tap while playing pauses the video and shows the play button. Otherwise
     * the cover and button are hidden and playback starts. Before the player is prepared, a
     * spinner shows and onVideoPrepared later starts the timer.
     */
    private void onVideoClick(View view) {
        if (videoPlayer.isPlaying()) {
            videoPlayView.setVisibility(View.VISIBLE);
            videoPlayer.pause();
            playerHelper.pause();
        } else {
            videoCoverImg.setVisibility(View.GONE);
            videoPlayView.setVisibility(View.GONE);
            if (!videoPrepared) {
                videoLoadingView.setVisibility(View.VISIBLE);
            } else {
                videoLoadingView.setVisibility(View.GONE);
                playerHelper.start();
            }
            videoPlayer.start();
            //start play
            if (playReport == null) {
                playReport = new PlayReport();
                playReport.setVideo_id(brandConfig.getVideo_id() + "");
                playReport.setExt_p1("2");
            }
        }
    }

    /**
     * Maps the scroll offset to three states: hidden at 0 or below, a linear fade below the
     * threshold, and fully opaque above it. With a threshold of 360, an offset of 90 gives alpha
     * 0.25 and a status bar alpha of 63, and the back arrow turns grey because alpha is over 0.2.
     * An offset of 54 gives 0.15 and keeps the white arrow.
     */
    public final void updateTopBarAlpha(int offsetY) {
        int maxOffset = topBarThreshold;
        if (offsetY <= 0) {
            //立即消失
            topBarBgView.setAlpha(0);
            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other users of the same drawable resource.
            statusBarView.getBackground()
                .mutate()
                .setAlpha(0);
            backView.setImageResource(R.drawable.icon_back_whilte);
            if (topBarBgView.getVisibility() == View.VISIBLE) {
                topBarBgView.setVisibility(View.GONE);
            }

            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
        } else if (offsetY < maxOffset) {
            float alpha = offsetY / (float) maxOffset;
            topBarBgView.setAlpha(alpha);
            statusBarView.getBackground()
                .mutate()
                .setAlpha((int) (alpha * 255));
            if (alpha > 0.2) {
                backView.setImageResource(R.drawable.icon_arrow_left_gray);
            } else {
                backView.setImageResource(R.drawable.icon_back_whilte);
            }

            if (topBarBgView.getVisibility() == View.GONE) {
                topBarBgView.setVisibility(View.VISIBLE);
            }

            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
        } else {
            //立即出现
            topBarBgView.setAlpha(1);

            statusBarView.getBackground()
                .mutate()
                .setAlpha(255);

            backView.setImageResource(R.drawable.icon_arrow_left_gray);

            if (topBarBgView.getVisibility() == View.GONE) {
                topBarBgView.setVisibility(View.VISIBLE);
            }

            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null config means the request failed. The server's message is shown when it is non-empty,
     * otherwise the default text, followed by the error layout. On success the config is stored
     * and a refresh load starts. The config is applied only once that first page arrives.
     */
    public final void onConfigResult(FriendBrandConfig brandConfig, ApiErrorMessage errorMessage) {
        if (brandConfig == null) {
            String message = "数据加载失败";
            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                message = errorMessage.getMessage();
            }
            ToastUtils.showShort(message);

            // Loading is hidden before the error is shown because both toggle the shared netLay;
            // the reverse order would hide the error container.
            setLoadingVisible(false);
            setErrorVisible(true);
            return;
        }

        this.brandConfig = brandConfig;
        loadList(true);
    }

    /**
     * A null or empty colour gives a white navigation bar. Otherwise the config's colour string
     * goes to ImmersionBar. onCreate calls this with null first, and applyConfig calls it again
     * with the brand colour.
     */
    public final void applyStatusBar(String bgColor) {
        try {
            if (TextUtils.isEmpty(bgColor)) {
                ImmersionBar.with(this)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.white)
                    .init();
            } else {
                ImmersionBar.with(this)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(bgColor)
                    .init();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the loading view, then stops early with the error view and a toast when the device is
     * offline. Otherwise it fetches the config asynchronously, and both outcomes go to
     * onConfigResult.
     */
    public final void requestConfig() {
        setLoadingVisible(true);
        if (Utility.isNetWorkError(this)) {
            setLoadingVisible(false);
            setErrorVisible(true);
            ToastUtils.showShort(this.getString(R.string.check_network));
            return;
        }
        AlbumAPI albumAPI = RetrofitAdapter.getInstance()
            .create(AlbumAPI.class);

        albumAPI.getFriendBrandConfig(brandId)
            .enqueue(new BaseApiListener<FriendBrandConfig>() {
                @Override
                public void onApiSuccess(FriendBrandConfig friendBrandConfig) {
                    onConfigResult(friendBrandConfig, null);
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    onConfigResult(null, errorMessage);
                }
            });
    }

    /**
     * Hides the video spinner and decodes the SVGA asset named by AnimationUtil. On success it
     * shows the animation centre-cropped and starts it. A decode error leaves the view unchanged.
     */
    public final void loadCoverAnimation() {
        try {
            videoLoadingView.setVisibility(View.GONE);
            new SVGAParser(getApplicationContext())
                .decodeFromAssets(AnimationUtil.getAnimationName(), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        svgaImageView.setImageDrawable(drawable);
                        svgaImageView.startAnimation();
                        svgaImageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                    }
                });
        } catch (Exception e) {

        }
    }

    /**
     * Creates the player only on the first call and adds it to fill videoLay, with its cache
     * directory, strategy and listeners. Later calls reuse that player and only set the click
     * listener again.
     */
    public final void initVideo() {
        if (videoPlayer == null) {
            videoPlayer = new VideoViewProxy(this);
            SharedConfig.sharedValue = "http://www.kids-video.example";
            RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videoLay.addView(videoPlayer, rll);
            videoPlayer.setCacheDirectory(StorageUtils
                .getFileDirectory(AppContext.getApplication(), "friend_cache_directory"));
            videoPlayer.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
            videoPlayer.setOnCompletionListener(() -> onVideoCompletion());
            videoPlayer.setOnPreparedListener(() -> onVideoPrepared());
            videoPlayer.setOnInfoListener((what, extra) -> onVideoInfo(what, extra));
        }

        videoPlayer.setOnClickListener(view -> onVideoClick(view));
    }

    /**
     * Wires the layout listeners, the grid, the paging and the top-bar scroll effects; it relies
     * on the views bound in onCreate.
     */
    public final void initViews() {
        // Watches the root's height. The first height seen becomes the baseline, and the first
        // change fixes the direction for good. After a first growth, each later change sets the
        // bottom padding to 0. After a first shrink, the bottom padding becomes the size of the
        // latest change. Example: a baseline of 2000 that shrinks to 1200 gives padding 800, and
        // growing back to 2000 keeps padding 800.
        mRootView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public boolean directionDown;
                public boolean directionSet;
                public int lastHeight;

                @Override
                public void onGlobalLayout() {
                    try {
                        int currentHeight = mRootView.getHeight();
                        if (lastHeight == 0) {
                            lastHeight = currentHeight;
                        }

                        if (lastHeight != currentHeight) {
                            int offset = currentHeight - lastHeight;
                            lastHeight = currentHeight;
                            if (offset < 0) {
                                //minus
                                if (!directionSet) {
                                    directionDown = false;
                                    directionSet = true;
                                }

                                if (directionDown) {
                                    mRecyclerView.setPadding(0, 0, 0, 0);
                                } else {
                                    mRecyclerView.setPadding(0, 0, 0, -offset);
                                }
                            } else {
                                //plus
                                if (!directionSet) {
                                    directionDown = true;
                                    directionSet = true;
                                }

                                if (directionDown) {
                                    mRecyclerView.setPadding(0, 0, 0, 0);
                                } else {
                                    mRecyclerView.setPadding(0, 0, 0, offset);
                                }
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            });

        // Runs once: after the first layout it fixes the list's height at its measured pixels, so
        // later root resizes do not change it, and the listener removes itself first.
        mRecyclerView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        mRecyclerView.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                        int currentHeight = mRecyclerView.getHeight();
                        ConstraintLayout.LayoutParams lp =
                            (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
                        lp.height = currentHeight;
                        mRecyclerView.setLayoutParams(lp);
                    } catch (Exception e) {

                    }
                }
            });

        // Sizes the status bar placeholder to the device's real status bar height.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) statusBarView
            .getLayoutParams();
        lp.height = statusBarHeight;
        statusBarView.setLayoutParams(lp);

        topItemLay.setVisibility(View.GONE);
        // The header starts hidden, with top padding equal to the status bar height plus 167dp, so
        // it is drawn under the bars.
        topItemLay.setPadding(0, statusBarHeight + ScreenUtils.dp2px(167), 0, 0);
        // Publishes the header height once it is positive and differs from the last value. The
        // listener removes itself when it publishes, so only the first non-zero height is sent.
        topItemLay.getViewTreeObserver()
            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (topItemLay.getHeight() > 0) {
                        if (topItemHeightSubject.getValue() == null || topItemLay.getHeight() != topItemHeightSubject
                            .getValue()) {
                            topItemLay.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                            topItemHeightSubject.onNext(topItemLay.getHeight());
                        }
                    }
                }
            });

        // Starting state: the top bar and status bar background are transparent and the bar is
        // hidden until a scroll.
        topBarBgView.setAlpha(0);
        statusBarView.getBackground()
            .mutate()
            .setAlpha(0);
        backView.setImageResource(R.drawable.icon_arrow_left_gray);
        topBarBgView.setVisibility(View.GONE);

        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // A tap opens the item's URI through Utility.parseTargetUrl; a null model or an empty URI
        // is ignored.
        adapter = new NewFriendBrandAdapter(this, new NewFriendBrandAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(FriendBrandModel model, int position) {
                if (model == null || TextUtils.isEmpty(model.getUri())) {
                    return;
                }
                Utility.parseTargetUrl(mActivity, model.getUri());
            }
        });
        mRecyclerView.setAdapter(adapter);

        //修改充满规则
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type != 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // Infinite scroll: while moving down, and neither loading nor out of data, it asks for the
        // next page once the last visible position is within 4 of the end. With 40 items this
        // happens at position 36.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }

                int pos = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                if (!noMoreData && !loadingFlag) {
                    if (pos >= count - 4 && dy > 0) {
                        loadList(false);
                    }
                }
            }
        });

        // Adds each dy to a running offset clamped at 0, which approximates the list's scroll
        // position. The offset drives the top bar's alpha and moves the header up by the same
        // amount, so the header scrolls with the list.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int offsetY;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                if (offsetY < 0) {
                    offsetY = 0;
                }

                //改变 顶部背景
                updateTopBarAlpha(offsetY);
                topItemLay.setY(-offsetY);
            }
        });

        // Each published header height goes to the adapter; null values are skipped.
        topItemHeightSubject.subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer height) {
                if (height != null) {
                    adapter.setSelectedPosition(height);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A refresh resets the paging state and asks for page 1; otherwise it asks for the next page.
     * pageIndex changes only on success, so a failed page is asked for again next time. With
     * pageIndex 3 it asks for page 4, and pageIndex becomes 4 on success.
     */
    public final void loadList(boolean refresh) {
        if (loadingFlag)
            return;

        loadingFlag = true;
        int p = pageIndex + 1;
        if (refresh) {
            noMoreData = false;
            pageIndex = 1;
            p = 1;
        }

        final int pageToLoad = p;
        AlbumAPI albumAPI = RetrofitAdapter.getInstance().create(AlbumAPI.class);
        albumAPI.getFriendBrandList(brandId, pageToLoad, 20)
            .enqueue(new BaseApiListener<List<FriendBrandModel>>() {
                @Override
                public void onApiSuccess(List<FriendBrandModel> friendBrandModels) {
                    pageIndex = pageToLoad;
                    setLoadingVisible(false);
                    loadingFlag = false;
                    // A short page marks the end: 13 items, fewer than the 20 asked for, sets
                    // noMoreData.
                    if (friendBrandModels == null || friendBrandModels.size() == 0 ||
                        friendBrandModels.size() < 20) {
                        noMoreData = true;
                    }

                    // An empty page shows the error view only when the list has nothing yet; items
                    // already shown stay.
                    if (friendBrandModels == null || friendBrandModels.size() == 0) {
                        if (adapter.getItemCount() == 0) {
                            setErrorVisible(true);
                        }
                        return;
                    }

                    // The first non-empty page applies the config and sets the data together with
                    // it; later pages are appended.
                    if (adapter.getItemCount() == 0) {
                        applyConfig();
                        adapter.setData(friendBrandModels, brandConfig);
                    } else {
                        adapter.addData(friendBrandModels);
                    }
                }

                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    loadingFlag = false;
                    setLoadingVisible(false);
                    if (adapter.getItemCount() == 0) {
                        setErrorVisible(true);
                    }
                }
            });
    }

    /**
     * Sets the white back icon, the title, the background colour and the bar colours from the
     * config. Color.parseColor throws on a bad string; the catch leaves the background as it was.
     * A config with a video shows the header with its cover, its animation and the play button.
     */
    public final void applyConfig() {
        backView.setImageResource(R.drawable.icon_back_whilte);
        if (brandConfig != null) {
            titleView.setText(brandConfig.getTitle());
            try {
                mRootView.setBackgroundColor(Color.parseColor(brandConfig.getBg_color()));
            } catch (Exception e) {

            }
            applyStatusBar(brandConfig.getBg_color());
            if (brandConfig.isHasVideo()) {
                topItemLay.setVisibility(View.VISIBLE);
                loadCoverAnimation();
                // initVideo must run before releaseVideo so a player exists to reset. The reset
                // clears any earlier source before setVideoPath loads this config's URL.
                initVideo();
                releaseVideo();
                videoCoverImg.setVisibility(View.VISIBLE);
                videoLoadingView.setVisibility(View.GONE);
                videoPlayView.setVisibility(View.VISIBLE);
                ImageDisplayer.displayImage(brandConfig.getVideo_cover(), videoCoverImg);
                videoPlayer.setVideoPath(brandConfig.getVideo_url(), null);
            } else {
                topItemLay.setVisibility(View.GONE);
            }
        } else {
            topItemLay.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the loading spinner together with the shared netLay container.
     */
    public final void setLoadingVisible(boolean visiable) {
        netLay.setVisibility(visiable ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the error image and text together with the shared netLay container.
     */
    public final void setErrorVisible(boolean visiable) {
        netLay.setVisibility(visiable ? View.VISIBLE : View.GONE);
        networkErrorImgView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        networkErrorTxtView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the current position as the end position, stops and rewinds if playing, then resets
     * the player. It does nothing before a player is created.
     */
    public final void releaseVideo() {
        if (videoPlayer != null) {
            if (playReport != null) {
                playReport.setEnd_position(videoPlayer.getCurrentPosition());
            }

            try {
                if (videoPlayer.isPlaying()) {
                    videoPlayer.stop();
                    videoPlayer.seekTo(0);
                }
                videoPlayer.reset();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Releases playback before closing, so the report gets its end position.
     */
    @OnClick(R.id.newFriendBrand_ivBgBack)
    public void onBackClicked() {
        releaseVideo();
        finish();
    }

    /**
     * Returns false in every case; this activity sets its bars itself through applyStatusBar.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Binds the views, then closes at once when the brandId extra is missing or empty. initViews
     * has to run before requestConfig, because the config and list callbacks use the adapter and
     * the views it sets up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_brand);
        ButterKnife.bind(this);

        brandId = getIntent().getStringExtra("brandId");
        if (TextUtils.isEmpty(brandId)) {
            finish();
            return;
        }

        initViews();
        applyStatusBar(null);

        requestConfig();
    }

    @Override
    public void onDestroy() {
        releaseVideo();
        super.onDestroy();
    }

    /**
     * Marks the screen as paused and, if a video is playing, pauses it and the timer and shows the
     * play button. onResume only clears the flag, so playback waits for another tap.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        try {
            if (videoPlayer != null && videoPlayer.isPlaying()) {
                videoPlayView.setVisibility(View.VISIBLE);
                videoPlayer.pause();
                playerHelper.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

}
