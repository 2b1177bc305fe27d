/*
 * Shows a screen with a recommended header video above a two-column grid of recommended items and
 * categories. onCreate binds the views, sets up the grid and the scroll-driven top bar fade, then
 * checks the network and requests recommendations. A successful response is stored, handed to the
 * adapter and used to bind the header video. The header's playback state is spread across
 * videoProxy, videoLoaded, pause and the visibility of the play icon, which the click handlers,
 * the player callbacks and the lifecycle methods all read and write. The ElapsedTimer is started
 * and paused in step with playback, and a stored preference decides whether the header is shown or
 * collapsed to the TV icon.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchCateModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchRecommendModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatWatchAdapter;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.BasePlayer;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class AiChatWatchActivity extends UIBaseActivity {
    @BindView(R.id.aichatwatch_container)
    ConstraintLayout mRootView;
    @BindView(R.id.aichatwatch_status_bar_view)
    View statusBarView;
    @BindView(R.id.aichatwatch_vTopBarBg)
    View topBarBgView;

    @BindView(R.id.aichatwatch_tv_img)
    ImageView tvView;
    @BindView(R.id.aichatwatch_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.aichatwatch_top_item_lay)
    View topItemLay;
    @BindView(R.id.aichatwatch_video_lay)
    RelativeLayout videoLay;
    @BindView(R.id.aichatwatch_video_loading)
    View videoLoadingView;
    @BindView(R.id.aichatwatch_loading_animation)
    SVGAImageView svgaImageView;
    @BindView(R.id.aichatwatch_header_video_cover)
    ImageView videoCoverImg;
    @BindView(R.id.aichatwatch_video_play)
    View videoPlayView;
    @BindView(R.id.aichatwatch_video_close)
    View videoCloseView;
    // net lay
    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.img_network_error_default)
    View networkErrorImgView;
    @BindView(R.id.network_error_title)
    View networkErrorTxtView;
    @BindView(R.id.loading_progress)
    View loadingView;

    private GridLayoutManager layoutManager;
    private AiChatWatchAdapter adapter;

    private VideoViewProxy videoProxy;
    private ChatWatchRecommendModel recommendModel;
    private PlayReport playReport;
    /**
     * Created in the constructor so it is never null in any callback; it runs only while the
     * header video is actually playing.
     */
    private ElapsedTimer playbackHelper;

    /**
     * Accumulated vertical scroll offset built from onScrolled deltas and clamped at 0;
     * onTvClicked resets it to 0.
     */
    private int scrollY;
    /**
     * Scroll distance at which the top bar and status bar background reach full opacity.
     */
    private final int TOP_BAR_THRESHOLD = ScreenUtils.dp2px(120f);

    /**
     * pause mirrors onPause/onResume, videoLoaded is set by onVideoPrepared and cleared when the
     * header is rebound, and boolTopItemVisible makes onScrolled skip exactly one header
     * reposition.
     */
    private boolean pause, videoLoaded, boolTopItemVisible;

    /**
     * Does nothing for a null model; otherwise the model travels in the intent under the key
     * "intent_model".
     */
    public static void start(Context context, ChatCartoonsModel model) {
        if (model == null) {
            return;
        }
        Intent intent = new Intent(context, AiChatWatchActivity.class);
        intent.putExtra("intent_model", model);
        context.startActivity(intent);
    }

    public AiChatWatchActivity() {
        playbackHelper = new ElapsedTimer();
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aichat_watch);
        // Must come after setContentView and before initViews, because initViews reads the bound
        // fields.
        ButterKnife.bind(this);
        initViews();
        initImmersionBar();
        checkNetworkAndLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        pause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set before pausing the player so that an onVideoPrepared arriving while in the
        // background keeps the video paused.
        pause = true;
        //暂停视频的播放。
        try {
            if (videoProxy != null && videoProxy.isPlaying()) {
                // Showing the play icon marks the video as user-paused, which onVideoClicked and
                // onVideoPrepared both check.
                videoPlayView.setVisibility(View.VISIBLE);
                videoProxy.pause();
                playbackHelper.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before the base class tears down the activity.
        releaseVideo();
        super.onDestroy();
    }

    @OnClick(R.id.aichatwatch_ivBgBack)
    public void onBackClicked(View view) {
        Utility.disableFor200m(view);
        releaseVideo();
        finish();
    }

    @OnClick(R.id.aichatwatch_tv_img)
    public void onTvClicked(View view) {
        Utility.disableFor200m(view);
        // Clearing the closed flag makes bindVideoData show the header again instead of the TV
        // icon.
        AppPreferences.getInstance(AppContext.getApplication()).setAiChatWatchClose(false);
        // Resets the fade, puts the header back at Y 0 and sets the flag so the scroll event
        // caused by scrollToPosition(0) does not move the header again.
        scrollY = 0;
        toggleTopBarAnimation(scrollY);
        boolTopItemVisible = true;
        topItemLay.setY(0);
        //把recyclerview滚动到顶部
        mRecyclerView.scrollToPosition(0);
        //视频需要重新load
        videoLoaded = false;
        bindVideoData();
    }

    @OnClick(R.id.aichatwatch_video_click_lay)
    public void onVideoClicked() {
        if (videoProxy != null) {
            if (videoProxy.isPlaying()) {
                videoPlayView.setVisibility(View.VISIBLE);
                videoProxy.pause();
                playbackHelper.pause();
            } else {
                videoCoverImg.setVisibility(View.GONE);
                videoPlayView.setVisibility(View.GONE);
                if (!videoLoaded) {
                    videoLoadingView.setVisibility(View.VISIBLE);
                } else {
                    videoLoadingView.setVisibility(View.GONE);
                    playbackHelper.start();
                }
                // A PlayReport is created on the first play only; releaseVideo and
                // onVideoCompleted later fill in its end position.
                if (playReport == null) {
                    playReport = new PlayReport();
                    if (recommendModel != null) {
                        playReport.setVideo_id(recommendModel.explore_video_id);
                    }
                }
                videoProxy.start();
            }
        }
    }

    @OnClick(R.id.aichatwatch_video_close)
    public void onVideoCloseClicked(View view) {
        Utility.disableFor200m(view);
        topItemLay.setVisibility(View.INVISIBLE);
        releaseVideo();
        AppPreferences.getInstance(AppContext.getApplication()).setAiChatWatchClose(true);
        tvView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        // Sizes the status-bar spacer to the real status bar height and pads the header by 67dp
        // plus that height so it starts below the top bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        params.height = statusBarHeight;
        statusBarView.setLayoutParams(params);
        topItemLay.setVisibility(View.INVISIBLE);

        topItemLay.setPadding(0, ScreenUtils.dp2px(67f) + statusBarHeight, 0, 0);
        topBarBgView.setAlpha(0f);
        // mutate() keeps the alpha change from affecting other views that share the same
        // background drawable.
        statusBarView.getBackground().mutate().setAlpha(0);
        topBarBgView.setVisibility(View.GONE);
        tvView.setVisibility(View.GONE);

        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AiChatWatchAdapter(this, new AiChatWatchAdapter.WatchPanelListener() {
            @Override
            public void onVideoClick(ChatWatchModel model) {
                // Video items need a network connection and a non-empty uri; items with is_vip 1
                // also require a current VIP user, or the VIP dialog opens instead.
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }
                if (model != null && !TextUtils.isEmpty(model.getUri())) {
                    //对于vip的判断
                    if (model.getIs_vip() == 1) {
                        //是vip的，需要判断用户是否是vip,不是vip的，打开vip弹窗，否则正常进入
                        User user = User.getCurrent();
                        if (user == null || !user.isVip()) {
                            openVipDialogView();
                            return;
                        }
                    }
                    Utility.parseTargetUrl(mActivity, model.getUri());
                }
            }

            @Override
            public void onCateClick(ChatWatchCateModel model) {
                if (model != null) {
                    // The numeric category id is turned into a string for the list screen.
                    AiChatWatchListActivity.start(mActivity, model.category_id + "", model.category_name);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemType = adapter.getItemViewType(position);
                // view types 1 and 2 take the full row
                if (itemType == 1 || itemType == 2) {
                    // Other types take one of the two spans, so they sit two per row.
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: two scrolls of dy 50 give scrollY 100, so the header moves to Y -100
                // and the top bar fades to 100 / TOP_BAR_THRESHOLD.
                scrollY += dy;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                toggleTopBarAnimation(scrollY);
                if (!boolTopItemVisible) {
                    // The header is a separate view laid over the list, so it is shifted by hand
                    // to follow the scroll.
                    topItemLay.setY(-scrollY);
                }
                // Clears the one-shot skip set by onTvClicked, so only the first event after it is
                // ignored.
                boolTopItemVisible = false;
            }
        });
    }

    private void initImmersionBar() {
        try {
            ImmersionBar
                    .with(this)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_D8F0FF)
                    .init();
        } catch (Exception e) {
        }
    }

    private void checkNetworkAndLoad() {
        // Loading is shown first; when offline it is swapped for the error view and a toast, and
        // no request is made.
        showLoadingState(true);
        if (Utility.isNetWorkError(this)) {
            showLoadingState(false);
            showNetworkErrorState(true);
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            requestRecommendData();
        }
    }

    private void requestRecommendData() {
        ChatApi api = RetrofitAdapter.getInstance().create(ChatApi.class);
        api.getChatWatchRecommend().enqueue(new BaseApiListener<ChatWatchRecommendModel>() {

            @Override
            public void onApiSuccess(ChatWatchRecommendModel model) {
                showLoadingState(false);
                // A null model or an empty recommend list is treated as an error.
                if (model != null && model.recommend != null && model.recommend.size() != 0) {
                    recommendModel = model;
                    adapter.setRecommend(recommendModel);

                    bindVideoData();
                } else {
                    showNetworkErrorState(true);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                showLoadingState(false);
                // The error view appears only when the list is empty, so content already shown
                // stays visible.
                if (adapter.getItemCount() == 0) {
                    showNetworkErrorState(true);
                }
            }
        });
    }

    /**
     * Used for the first load and when the TV icon reopens the header. It sets the header/TV
     * visibility from the preference, starts the loading animation, makes sure the player exists,
     * and releases any current playback. With no video URL the header and icon are hidden.
     * Otherwise the cover and play icon are shown and the path is set. Because the play icon stays
     * visible, onVideoPrepared keeps the video paused until the user taps it.
     */
    private void bindVideoData() {
        try {
            if (recommendModel != null) {
                if (AppPreferences.getInstance(AppContext.getApplication()).getAiChatWatchClose()) {
                    topItemLay.setVisibility(View.INVISIBLE);
                    tvView.setVisibility(View.VISIBLE);
                } else {
                    topItemLay.setVisibility(View.VISIBLE);
                    tvView.setVisibility(View.GONE);
                }

                loadLoadingAnimation();
                initVideoPlayer();
                // Stops and resets any previous source before a new path is set, and records the
                // end position in an existing report.
                releaseVideo();
                //没有播放视频
                if (TextUtils.isEmpty(recommendModel.explore_video)) {
                    topItemLay.setVisibility(View.INVISIBLE);
                    tvView.setVisibility(View.GONE);
                } else {
                    videoCoverImg.setVisibility(View.VISIBLE);
                    videoLoadingView.setVisibility(View.GONE);
                    videoPlayView.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(recommendModel.explore_video_cover, videoCoverImg);
                    videoProxy.setVideoPath(recommendModel.explore_video, null);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * 加载并播放svga加载动画
     */
    private void loadLoadingAnimation() {
        // Decodes the SVGA asset chosen by AnimationUtil.getAnimationName and, once parsed, shows
        // it center-cropped and starts it.
        try {
            videoLoadingView.setVisibility(View.GONE);
            final SVGAParser parser = new SVGAParser(getApplicationContext());
            parser.decodeFromAssets(AnimationUtil.getAnimationName(), new SVGAParser.ParseCompletion() {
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
     * Builds the player only once and adds it full size into videoLay. It caches to
     * "aichat_video-cache" and routes the completion, prepared and info events to the private
     * handlers below.
     */
    private void initVideoPlayer() {
        if (videoProxy == null) {
            videoProxy = new VideoViewProxy(this);
            SharedConfig.sharedValue = "http://www.video-host.example";
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLay.addView(videoProxy, params);
            videoProxy.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "aichat_video-cache"));
            videoProxy.setVideoPlayerStrategy(new AdaptivePlayerStrategy());

            videoProxy.setOnCompletionListener(() -> onVideoCompleted());

            videoProxy.setOnErrorListener(new BasePlayer.ErrorListener() {
                @Override
                public boolean onError(int what, int extra, String extraMessage) {
                    return false;
                }
            });

            videoProxy.setOnPreparedListener(() -> onVideoPrepared());

            videoProxy.setOnInfoListener((what, extra) -> onVideoInfo(what, extra));
        }
    }

    /**
     * No-op when no player exists. It saves the current position into the report before stopping,
     * stops and rewinds only while playing, and always stops caching and resets the player.
     */
    private void releaseVideo() {
        if (videoProxy != null) {
            if (playReport != null) {
                playReport.setEnd_position(videoProxy.getCurrentPosition());
            }
            try {
                if (videoProxy.isPlaying()) {
                    videoProxy.stop();
                    videoProxy.seekTo(0);
                }
                videoProxy.stopCache();
                videoProxy.reset();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Records the full duration as the end position and brings back the cover and play icon so
     * that the next tap starts again.
     */
    private void onVideoCompleted() {
        try {
            if (playReport != null) {
                playReport.setEnd_position(videoProxy.getDuration());
            }
            playbackHelper.pause();
            videoPlayView.setVisibility(View.VISIBLE);
            videoCoverImg.setVisibility(View.VISIBLE);
            if (videoProxy.isPlaying()) {
                videoProxy.pause();
                videoProxy.seekTo(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Autoplays only when the activity is not paused and the play icon is hidden, meaning the user
     * tapped play before preparation finished. A freshly bound header, whose icon is visible,
     * stays paused.
     */
    private void onVideoPrepared() {
        videoLoadingView.setVisibility(View.GONE);
        videoLoaded = true;
        if (videoProxy != null) {
            if (!pause && videoPlayView.getVisibility() != View.VISIBLE) {
                playbackHelper.start();
            } else {
                videoProxy.pause();
                playbackHelper.pause();
            }
        }
    }

    /**
     * Drives only the timer; it returns false.
     */
    private boolean onVideoInfo(int what, int extra) {
        // 701: buffering start, 702: buffering end
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            playbackHelper.pause();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            playbackHelper.start();
        }
        return false;
    }

    /**
     * netLay is shared with showNetworkErrorState, so the later call decides its visibility;
     * callers hide loading before they show the error.
     */
    private void showLoadingState(boolean show) {
        netLay.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNetworkErrorState(boolean show) {
        netLay.setVisibility(show ? View.VISIBLE : View.GONE);
        networkErrorImgView.setVisibility(show ? View.VISIBLE : View.GONE);
        networkErrorTxtView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void openVipDialogView() {
        VipDialogActivity.start(mActivity, "aichat_watch");
    }

    /**
     * Three ranges: 0 or less is transparent and hidden, below the threshold is partial, and
     * anything else is opaque. Example: scrollY at half the threshold gives rate 0.5, so the top
     * bar alpha is 0.5 and the status bar alpha is (int) 127.5 = 127.
     */
    private void toggleTopBarAnimation(int scrollY) {
        if (scrollY <= 0) {
            topBarBgView.setAlpha(0f);
            statusBarView.getBackground().mutate().setAlpha(0);
            // Visibility is changed only on a real transition, so repeated scroll events make no
            // redundant calls.
            if (topBarBgView.getVisibility() == View.VISIBLE) {
                topBarBgView.setVisibility(View.GONE);
            }
            return;
        }
        if (scrollY < TOP_BAR_THRESHOLD) {
            float rate = (float) scrollY / (float) TOP_BAR_THRESHOLD;
            topBarBgView.setAlpha(rate);
            statusBarView.getBackground().mutate().setAlpha((int) (255f * rate));
            if (topBarBgView.getVisibility() == View.GONE) {
                topBarBgView.setVisibility(View.VISIBLE);
            }
            return;
        }
        //完全显示时，topBar的alpha才从0变成1
        topBarBgView.setAlpha(1f);
        statusBarView.getBackground().mutate().setAlpha(255);
        if (topBarBgView.getVisibility() == View.GONE) {
            topBarBgView.setVisibility(View.VISIBLE);
        }
    }

}
