/*
 * Shows a two-column page of albums and videos. A settings request supplies a header with an
 * optional top video, colours, page audio and a wish-list button, while other requests fill icon
 * and album rows and pages of videos. All rows live in one ordered itemList that each callback
 * edits by position and then passes whole to the adapter through replaceAll, so responses arriving
 * in any order still produce a fixed row sequence. Two scroll listeners share the RecyclerView:
 * one pages in more videos near the end, the other moves the background and header video with the
 * list and fades the top bar. The header video, page audio and wish badge start from the settings
 * response and are paused, resumed or released by the lifecycle callbacks.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.HttpProxyCacheServer;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitWishAdapter;
import com.lorvevia.ergedd.api.WishListAPI;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.commodity.WishListData;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderModule;
import com.lorvevia.ergedd.data.goods.TakeGoodsModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.ui.phone.player.AdaptivePlayerStrategy;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.ui.phone.player.ElapsedTimer;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ImageGlideUrl;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.TakeGoodsAlbumDecoration;
import com.lorvevia.ergedd.view.commerce.CommodityManager;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;
import com.lorvevia.library.player.SharedConfig;
import com.lorvevia.library.player.VideoViewProxy;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeGoodsAlbumActivity extends UIBaseActivity implements GoodsVideoListener {

    /**
     * Ordered source of all rows; each change is followed by adapter.replaceAll(itemList). Row
     * kinds by type: 1 header, 6 icon album list, 7 album list, 3 title before the first video
     * page, 8 video, and 4, which is appended once a page comes back empty.
     */
    private List<TakeGoodsModel> itemList = new ArrayList<>();

    private PlaceholderView loadingView;
    private RecyclerView recyclerView;
    private TakeGoodsAlbumAdapter adapter;
    private ImageView backButton;
    private ImageView logoView;
    private TextView titleView;

    /**
     * Settings response; null until getTakeGoodsSetting succeeds, and bindContent adds no header
     * row while it is null.
     */
    private TakeGoodsAlbumHeaderModule headerModule;
    /**
     * Guards bindContent so the header row is inserted once per load; onLoadingClick clears it
     * again.
     */
    private boolean headerAdded;
    /**
     * 1-based page of the video list; the paging scroll listener raises it and a failed request
     * lowers it again.
     */
    private int page = 1;
    private final int pageSize = 20;
    private MediaPlayer mediaPlayer;
    /**
     * Set when playAudio paused the audio service, so reportAudioStop knows to post the resume
     * event; cleared there and in releaseMediaPlayer.
     */
    private boolean audioWasPlaying;
    private ImageView commerceAnimBg;
    private ImageView commerceButton;
    private SVGAImageView commerceView;
    private TextView wishNumText;
    private int spanCount = 4;

    private View videoContainer;
    private VideoViewProxy videoView;
    private ImageView videoThumb;
    private ImageView playButton;
    private ImageView closeButton;
    private View statusBarView;
    private ConstraintLayout rootContainer;
    private View bgView;
    /**
     * Scroll distance over which the top bar fades in; set to 120 dp in initViews.
     */
    private int topBarHeight;
    private View topBarBgContainer;
    private View topBarBg;
    private CardView videoCard;
    /**
     * True when isTakeGoodsPlayedToday was false at setup; onVideoPrepared uses it to decide
     * whether playback starts by itself.
     */
    private boolean shouldAutoPlay;
    private boolean hasStarted;
    /**
     * Created together with videoView in setupHeaderVideo, so it is non-null wherever videoView
     * is; holds the video id and the end position reached.
     */
    private PlayReport playReport;
    /**
     * Measures time spent actually playing; started and paused around taps, buffering and
     * autoplay.
     */
    private ElapsedTimer playbackTracker = new ElapsedTimer();
    /**
     * Status bar height plus 50 dp: the part of the header left under the top bar after
     * scrollToHeaderOffset.
     */
    private int headerOffset;
    /**
     * True while a video page request is in flight; the paging listener sends no new request until
     * it clears.
     */
    private boolean loading;
    /**
     * Set once a page returns no videos; stops further paging until onLoadingClick resets it.
     */
    private boolean noMoreData;
    /**
     * Carries from onPause to onResume whether the header video was playing, so only a video the
     * user left playing is restarted.
     */
    private boolean resumeVideoOnResume = false;

    /**
     * Runs when the header video ends. The full duration is stored as the end position, the video
     * is rewound to the start and the play button is shown for a replay; any player error is
     * printed and ignored.
     */
    private void onVideoCompletion() {
        if (videoView != null) {
            try {
                playReport.setEnd_position(videoView.getDuration());
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.seekTo(0);
                }
                playButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records today's play in preferences as soon as the video is ready, so a later
     * setupHeaderVideo sees isTakeGoodsPlayedToday. The video starts only when shouldAutoPlay is
     * set; otherwise the play button waits for a tap.
     */
    private void onVideoPrepared() {
        AppPreferences.getInstance(AppContext.getApplication()).recordTakeGoodsPlayTime();
        if (shouldAutoPlay) {
            videoView.start();
            playbackTracker.start();
            playButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Info callback from the player. Code 3 hides the thumbnail and marks the video started, 701
     * pauses the watch timer and 702 restarts it, and other codes are ignored. Returning false
     * leaves the event unhandled.
     */
    private boolean onVideoInfo(int what, int extra) {
        if (what == 3) {
            videoThumb.setVisibility(View.GONE);
            hasStarted = true;
        } else {
            if (what == 701) {
                playbackTracker.pause();
            } else if (what == 702) {
                playbackTracker.start();
            }
        }
        return false;
    }

    /**
     * A tap toggles playback; the watch timer is paused or started together with the video, so it
     * counts only playing time.
     */
    private void onVideoViewClick(View view) {
        if (videoView.isPlaying()) {
            playbackTracker.pause();
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            if (!hasStarted) {
                hasStarted = true;
            }
            playbackTracker.start();
            videoView.start();
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the video and records the close time that setupHeaderVideo consults through
     * isTakeGoodsClosedToday. It stores the position reached before stopping playback, then
     * scrolls the list so the header sits under the top bar.
     */
    private void onCloseVideo(View view) {
        videoContainer.setVisibility(View.GONE);
        AppPreferences.getInstance(this).recordTakeGoodsCloseTime();
        if (videoView != null) {
            playReport.setEnd_position(videoView.getCurrentPosition());
            videoView.stopPlayback();
        }
        videoContainer.setVisibility(View.GONE);
        scrollToHeaderOffset();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Retry from the placeholder. It empties the rows and resets the header flag, paging state and
     * running video position, so the reload rebuilds the list from page 1.
     */
    private void onLoadingClick(View view) {
        itemList.clear();
        headerAdded = false;
        noMoreData = false;
        page = 1;
        itemPosition = 0;
        loadAlbums();
    }

    /**
     * Opens the wish-list page with the device id filled into the address, and disables the view
     * for a second against double taps. When settings are loaded, their mask image and wish-list
     * audio are passed as well.
     */
    private void onWishClick(View view) {
        Utility.disableFor1Second(view);
        if (headerModule != null) {
            WebActivity.start(mActivity,
                    getString(R.string.wish_good_address, AppUrls.getWishlistUrl(), DeviceUtils.getDeviceId(AppContext.getApplication())),
                    false, true, true, headerModule.mask_layer_image, headerModule.wish_list_audio, "1");
        } else {
            WebActivity.start(mActivity,
                    getString(R.string.wish_good_address, AppUrls.getWishlistUrl(), DeviceUtils.getDeviceId(AppContext.getApplication())),
                    false, true, true, "1");
        }
    }

    /**
     * Fades the top bar with scroll distance in three bands. At 0 or less the bar is hidden and
     * the logo and white back icon are shown. Between 0 and topBarHeight its alpha is
     * offset/topBarHeight, and the status bar gets the same share of 255. Beyond that both are
     * opaque. Example with topBarHeight 360 px: offset 90 gives 0.25, status alpha 63, and the
     * gray arrow because 0.25 is above 0.2.
     */
    private void updateTopBarAlpha(int offset) {
        if (offset <= 0) {
            topBarBg.setAlpha(0);
            // mutate gives this view its own drawable state, so the alpha change does not reach
            // other users of the same drawable.
            statusBarView.getBackground().mutate().setAlpha(0);
            backButton.setImageResource(R.drawable.icon_back_whilte);
            // Visibility is set only when it differs, so repeated scroll events leave unchanged
            // views alone.
            if (topBarBg.getVisibility() == View.VISIBLE) {
                topBarBg.setVisibility(View.GONE);
            }
            if (titleView.getVisibility() == View.VISIBLE) {
                titleView.setVisibility(View.GONE);
            }
            if (logoView.getVisibility() == View.GONE) {
                logoView.setVisibility(View.VISIBLE);
            }
        } else if (offset < topBarHeight) {
            float percent = ((float) offset / topBarHeight);
            topBarBg.setAlpha(percent);
            statusBarView.getBackground().mutate().setAlpha((int) (percent * 255));
            if (percent > 0.2) {
                backButton.setImageResource(R.drawable.icon_arrow_left_gray);
            } else {
                backButton.setImageResource(R.drawable.icon_back_whilte);
            }
            if (topBarBg.getVisibility() == View.GONE) {
                topBarBg.setVisibility(View.VISIBLE);
            }
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (logoView.getVisibility() == View.VISIBLE) {
                logoView.setVisibility(View.GONE);
            }
        } else {
            topBarBg.setAlpha(1);
            statusBarView.getBackground().mutate().setAlpha(255);
            backButton.setImageResource(R.drawable.icon_arrow_left_gray);
            if (topBarBg.getVisibility() == View.GONE) {
                topBarBg.setVisibility(View.VISIBLE);
            }
            if (titleView.getVisibility() == View.GONE) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (logoView.getVisibility() == View.VISIBLE) {
                logoView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls down by header height minus headerOffset, so the list lands just below the top bar.
     * Example: a 930 px header and a 210 px offset scroll by 720 px. A header no taller than the
     * offset leaves the list where it is, and any exception is ignored.
     */
    private void scrollToHeaderOffset() {
        try {
            int offset = adapter.getHeaderHeight() - headerOffset;
            if (offset > 0) {
                recyclerView.scrollBy(0, offset);
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Shorter screen side, so header sizes do not depend on orientation; a 1080 by 2340 screen
     * gives 1080.
     */
    private int computeMinScreenSide() {
        int w = ScreenUtils.getScreenWidth();
        int h = ScreenUtils.getScreenHeight();
        return Math.min(w, h);
    }

    /**
     * Fetches the wish list and puts its unread count on the badge. A count above 0 is shown, and
     * above 99 it is shown as "99+". Zero, or a result that is not WishListData, hides the badge.
     * The bottom button image is set on every path, failure included. unread_count is both set as
     * text and parsed with Integer.parseInt.
     */
    private void refreshWishCount(TakeGoodsAlbumHeaderModule module) {
        CommodityManager.getInstance().wishListData(new CommodityManager.HttpCallback() {
            @Override
            public void onFailure() {
                ImageDisplayer.displayImage(module.bottom_button_image, commerceButton);
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof WishListData) {
                    wishNumText.setText(((WishListData) obj).unread_count);
                    int num = Integer.parseInt(((WishListData) obj).unread_count);
                    if (num > 0) {
                        if (num > 99) {
                            wishNumText.setText("99+");
                        }
                        wishNumText.setVisibility(View.VISIBLE);
                        ImageDisplayer.displayImage(module.bottom_button_image, commerceButton);
                        return;
                    }
                }
                wishNumText.setVisibility(View.GONE);
                ImageDisplayer.displayImage(module.bottom_button_image, commerceButton);
            }
        });
    }

    /**
     * Dark status bar text and icons over the status bar view, whose background initViews sets to
     * white.
     */
    private void setupImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    private void loadAlbums() {
        // The placeholder goes to state 1, or to state 2 with a toast when the network check
        // fails, in which case no request is sent. Otherwise four requests go out at once: the
        // first video page, two album lists and the settings. If any of the last three fails, the
        // placeholder goes to state 2 and a tap on it retries.
        loadingView.show(PlaceholderView.LOADING);
        if (Utility.isNetWorkError(this)) {
            loadingView.show(PlaceholderView.ERROR);
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        // The placeholder stays unclickable while requests are out; each failure callback below
        // makes it clickable again for a retry.
        loadingView.setClickable(false);
        loadingView.setEnabled(false);
        // First video page; its success goes through bindContent, which hides the placeholder.
        loadTakeGoodsList();
        RetrofitWishAdapter.getInstance().create(WishListAPI.class)
                .albums3()
                .enqueue(new BaseApiListener<List<TakeGoodsAlbumHeaderListModule>>() {
                    @Override
                    public void onApiSuccess(List<TakeGoodsAlbumHeaderListModule> takeGoodsAlbumHeaderListModule) {
                        // Album list row. It goes after the first icon album row if there is one,
                        // otherwise after the header, otherwise at the front. Example: for
                        // [header, icon list, title, videos] the loop sets pos to 1, then 2, and
                        // stops, so the row is inserted at 2.
                        if (takeGoodsAlbumHeaderListModule != null) {
                            TakeGoodsModel model = new TakeGoodsModel();
                            model.type = 7;
                            model.takeGoodsAlbumHeaderListModule = takeGoodsAlbumHeaderListModule;
                            int pos = 0;
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).type == 1) {//header
                                    pos = i + 1;
                                } else if (itemList.get(i).type == 6) {
                                    pos = i + 1;
                                    break;
                                }
                            }
                            if (pos > itemList.size()) {
                                itemList.add(model);
                            } else {
                                itemList.add(pos, model);
                            }
                            adapter.replaceAll(itemList);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        loadingView.show(PlaceholderView.ERROR);
                        loadingView.setClickable(true);
                        loadingView.setEnabled(true);
                    }
                });
        RetrofitWishAdapter.getInstance().create(WishListAPI.class)
                .iconAlbums()
                .enqueue(new BaseApiListener<List<TakeGoodsAlbumHeaderListModule>>() {
                    @Override
                    public void onApiSuccess(List<TakeGoodsAlbumHeaderListModule> takeGoodsAlbumHeaderListModule) {
                        // The icon album row goes right after the header when the header is
                        // already at index 0, otherwise at the front, so it stays ahead of the
                        // video rows whichever response arrives first.
                        if (takeGoodsAlbumHeaderListModule != null) {
                            TakeGoodsModel model = new TakeGoodsModel();
                            model.type = 6;
                            model.takeGoodsAlbumHeaderListModule = takeGoodsAlbumHeaderListModule;
                            if (itemList.size() > 0) {
                                if (itemList.get(0).type == 1) {//header
                                    itemList.add(1, model);
                                } else {
                                    itemList.add(0, model);
                                }
                            } else {
                                itemList.add(model);
                            }
                            adapter.replaceAll(itemList);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        loadingView.show(PlaceholderView.ERROR);
                        loadingView.setClickable(true);
                        loadingView.setEnabled(true);
                    }
                });
        RetrofitWishAdapter.getInstance().create(WishListAPI.class)
                .getTakeGoodsSetting()
                .enqueue(new BaseApiListener<TakeGoodsAlbumHeaderModule>() {

                    @Override
                    public void onApiSuccess(TakeGoodsAlbumHeaderModule module) {
                        // The header row is built here with no videos; the first video page may or
                        // may not already be in the list.
                        headerModule = module;
                        bindContent(null);
                        // The animation, page audio and wish badge all read the settings, so they
                        // start only once settings exist.
                        if (module != null) {
                            loadCommerceAnimation(module);
                            playAudio(module.v5_home_audio);
                            refreshWishCount(module);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        loadingView.show(PlaceholderView.ERROR);
                        loadingView.setClickable(true);
                        loadingView.setEnabled(true);
                        ToastUtils.showShort(error);
                    }
                });
    }

    /**
     * Loads the header image and, once it arrives, resizes the header row and the video container
     * to the image's aspect ratio. The header video is set up right away, without waiting for the
     * image.
     */
    private void loadHeaderBackground(TakeGoodsModel model) {
        if (!TextUtils.isEmpty(model.takeGoodsAlbumHeaderModule.v6_wish_list_head_image)) {
            try {
                ImageGlideUrl imageGlideUrl = new ImageGlideUrl(new URL(model.takeGoodsAlbumHeaderModule.v6_wish_list_head_image), () -> {
                    Map<String, String> headers = new HashMap<>();
                    if (!TextUtils.isEmpty("http://www.songapp.example")) {
                        headers.put("Referer", "http://www.songapp.example");
                    }
                    return headers;
                });
                Glide.with(this)
                        .asBitmap()
                        .load(imageGlideUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // Height is the image's height-to-width ratio times 0.876 of the
                                // shorter screen side. Example: a 750×500 bitmap on a 1080 side
                                // gives 500/750 × 1080 × 0.876 ≈ 630.7, stored as 630.
                                double scale = bitmap.getHeight() * 1.0f / bitmap.getWidth() * computeMinScreenSide() * 0.876;
                                // bindContent inserts the header at index 0, and the later inserts
                                // in loadAlbums keep it there.
                                itemList.get(0).headerHeight = (int) scale;
                                ConstraintLayout.LayoutParams params =
                                        new ConstraintLayout.LayoutParams(-1, itemList.get(0).headerHeight);
                                // topToTop 0 pins the container to the parent's top, over the
                                // header row it matches in height.
                                params.topToTop = 0;
                                videoContainer.setLayoutParams(params);
                                itemList.get(0).headerBg = bitmap;
                                adapter.replaceAll(itemList);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {

                            }
                        });
            } catch (MalformedURLException e) {
                // A malformed image URL is rethrown as an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        setupHeaderVideo(model);
    }

    /**
     * Sets up the header video unless there is no URL or isTakeGoodsClosedToday reports it closed.
     * The player is built here and added at index 0 of the card, so it is drawn beneath the card's
     * other children. It is then given a proxy cache path and the listeners that drive the play
     * button, thumbnail and play report.
     */
    private void setupHeaderVideo(TakeGoodsModel model) {
        if (TextUtils.isEmpty(model.takeGoodsAlbumHeaderModule.v6_wish_list_head_video_url)) {
            videoContainer.setVisibility(View.GONE);
        } else {
            boolean isClosed = AppPreferences.getInstance(this).isTakeGoodsClosedToday();
            if (isClosed) {
                videoContainer.setVisibility(View.GONE);
            } else {
                playReport = new PlayReport();
                // The id comes from headerModule, which the settings callback assigned before
                // bindContent led here.
                playReport.setVideo_id(headerModule.v6_wish_list_head_video_id);
                videoContainer.setVisibility(View.VISIBLE);
                shouldAutoPlay = !AppPreferences.getInstance(AppContext.getApplication()).isTakeGoodsPlayedToday();
                videoView = new VideoViewProxy(TakeGoodsAlbumActivity.this);
                videoCard.addView(videoView, 0, new FrameLayout.LayoutParams(-1, -1));
                String videoPath = null;
                String cachePath = StorageUtils.getFileDirectory(this, "good-top-video-cache");
                String httpUrl = model.takeGoodsAlbumHeaderModule.v6_wish_list_head_video_url;
                try {
                    HttpProxyCacheServer proxy = HttpProxyCacheServer.getInstance(getApplicationContext(), cachePath);
                    videoPath = proxy.getProxyUrl(httpUrl);
                    if (!videoPath.startsWith("file://")) {
                        File file = new File(cachePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception exp) {
                    throw new RuntimeException(exp);
                }
                videoView.disableCache();
                SharedConfig.sharedValue = "http://www.songapp.example";
                videoView.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
                videoView.setOnCompletionListener(() -> onVideoCompletion());
                videoView.setOnPreparedListener(() -> onVideoPrepared());
                videoView.setOnInfoListener((int what, int extra) -> {
                    return onVideoInfo(what, extra);
                });
                videoView.setOnClickListener((View view) -> {
                    onVideoViewClick(view);
                });
                closeButton.setOnClickListener((View view) -> {
                    onCloseVideo(view);
                });

                // The path is set last, after every listener is attached, so the callbacks it
                // triggers find their handlers in place.
                videoView.setVideoPath(videoPath, null);
            }
        }
    }

    /**
     * Finds the views and sizes the status bar spacer. It then wires the list: a two-column grid,
     * a paging scroll listener, span sizes by row type, and a second scroll listener for the
     * parallax and the top bar fade.
     */
    private void initViews() {
        statusBarView = findViewById(R.id.status_bar_view);
        ConstraintLayout.LayoutParams statusParams =
                (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        statusParams.height = ImmersionBar.getStatusBarHeight(this);
        statusBarView.setLayoutParams(statusParams);
        statusBarView.setBackgroundResource(R.color.white);
        // Example: a 60 px status bar plus 50 dp at 3× density gives 60 + 150 = 210.
        headerOffset = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(50);
        topBarBgContainer = findViewById(R.id.lyTopBgBar);
        topBarBg = findViewById(R.id.vTopBarBg);
        wishNumText = findViewById(R.id.wish_num_tv);
        // The top bar and status spacer start fully transparent, the same state updateTopBarAlpha
        // sets at offset 0.
        topBarBg.setAlpha(0);
        statusBarView.getBackground().mutate().setAlpha(0);
        backButton = findViewById(R.id.ivBgBack);
        logoView = findViewById(R.id.ivLogo);
        titleView = findViewById(R.id.tvTitle);
        bgView = findViewById(R.id.lyBg);
        backButton.setImageResource(R.drawable.icon_back_whilte);
        videoContainer = findViewById(R.id.lyVideoView);
        videoCard = findViewById(R.id.cardView);
        videoThumb = findViewById(R.id.ivThumb);
        playButton = findViewById(R.id.ivPlay);
        closeButton = findViewById(R.id.ivClose);
        backButton.setOnClickListener((View view) -> {
            onBackClick(view);
        });
        rootContainer = findViewById(R.id.container);
        loadingView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new TakeGoodsAlbumDecoration(mActivity));

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new TakeGoodsAlbumAdapter(mActivity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging until the adapter has rows.
                if (adapter.getItemCount() == 0) return;
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int totalItemCount = manager.getItemCount();
                if (noMoreData || loading) {
                    return;
                }
                // Pages in more videos when the last visible row is within two of the end and the
                // scroll moves down. Example: with 22 rows, row 20 visible sends page+1. Nothing
                // is sent while a request is pending or after an empty page.
                if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    page++;
                    loadTakeGoodsList();
                }
            }
        });
        loadingView.setOnClickListener((View view) -> {
            onLoadingClick(view);
        });
        commerceAnimBg = findViewById(R.id.commerce_anim_bg);
        commerceButton = findViewById(R.id.commerce_btn);
        commerceView = findViewById(R.id.commerce_view);
        // The grid has 2 spans. Header, title, end, icon album and album rows fill both columns,
        // while type 8 video rows and type 2 take one, so videos sit two to a row. Any other type
        // gets 0.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 1:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                        return 2;
                    case 8:
                        return 1;
                    case 2:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
        topBarHeight = ScreenUtils.dp2px(120);
        // Tracks the list's total vertical scroll by summing dy, clamped at 0. It moves the
        // background and the header video, which lie outside the RecyclerView, up by the same
        // amount so they travel with the list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int scrollOffset = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                }
                bgView.setY(-scrollOffset);
                videoContainer.setY(-scrollOffset);
                updateTopBarAlpha(scrollOffset);
            }
        });
        commerceAnimBg.setOnClickListener((View view) -> {
            onWishClick(view);
        });
    }

    /**
     * Any exception from the player, a null videoView included, counts as not paused, so onResume
     * then leaves the video alone.
     */
    private boolean isVideoPaused() {
        try {
            return videoView.isPause();
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * Adapter callback for an album tile: opens that album's list by id and name.
     */
    @Override
    public void onGoodsHeaderClick(TakeGoodsAlbumHeaderListModule module) {
        TakeGoodsAlbumListActivity.startActivity(mActivity, module.id, module.name);
    }

    @Override
    public void onVideoClick(VideoModel model) {
        playVideo(model);
    }

    /**
     * Requests the current page of videos. Page 1 goes through bindContent, so the header and
     * title come first; later pages are appended. An empty or null page, the first one included,
     * ends paging and appends the end row.
     */
    private void loadTakeGoodsList() {
        loading = true;
        RetrofitWishAdapter.getInstance().create(WishListAPI.class)
                .getTakeGoodsList("0", page, pageSize)
                .enqueue(new BaseApiListener<VideoModel[]>() {

                    @Override
                    public void onApiSuccess(VideoModel[] models) {
                        if (models != null && models.length > 0) {
                            if (page == 1) {
                                bindContent(Arrays.asList(models));
                            } else {
                                buildVideoItems(Arrays.asList(models));
                                adapter.replaceAll(itemList);
                            }
                        } else {
                            noMoreData = true;
                            TakeGoodsModel model = new TakeGoodsModel();
                            model.type = 4;
                            itemList.add(model);
                            adapter.replaceAll(itemList);
                        }
                        loading = false;
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        // The flag is cleared and the page number stepped back on failure, so the
                        // next qualifying scroll requests the same page again.
                        if (page > 1) {
                            page--;
                        }
                        loading = false;
                    }
                });
    }

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Rows are rebound after a configuration change, so they bind again against the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must exist before loadAlbums runs, since its callbacks write to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_goods_album_layout);
        setupImmersionBar();
        initViews();
        loadAlbums();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animation is cleared only when visible; it becomes visible only after parsing
        // succeeds in loadCommerceAnimation.
        if (commerceView != null && commerceView.getVisibility() == View.VISIBLE) {
            commerceView.clear();
        }
    }

    /**
     * Pauses the animation and a playing header video and records whether that video was playing.
     * When the activity is finishing, the position reached is stored and the player is stopped and
     * released.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (commerceView != null && commerceView.getVisibility() == View.VISIBLE &&
                commerceView.isAnimating()) {
            commerceView.pauseAnimation();
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playButton.setVisibility(View.VISIBLE);
            resumeVideoOnResume = true;
        } else {
            resumeVideoOnResume = false;
        }
        if (isFinishing()) {
            if (videoView != null) {
                playReport.setEnd_position(videoView.getCurrentPosition());
                if (videoView.isPlaying()) {
                    videoView.stop();
                }
                videoView.stopPlayback();
            }
        }
    }

    /**
     * Restarts the animation and refreshes the wish badge. The header video restarts only if
     * onPause had paused it while it was playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (commerceView != null && commerceView.getVisibility() == View.VISIBLE &&
                !commerceView.isAnimating()) {
            commerceView.startAnimation();
        }
        if (headerModule != null) {
            refreshWishCount(headerModule);
        }
        if (videoView != null && resumeVideoOnResume && isVideoPaused()) {
            videoView.start();
            playButton.setVisibility(View.GONE);
        }
    }

    /**
     * reportAudioStop must run before releaseMediaPlayer, because the release clears
     * audioWasPlaying, which reportAudioStop needs in order to post the resume event.
     */
    @Override
    public void onStop() {
        super.onStop();
        reportAudioStop();
        releaseMediaPlayer();
    }

    /**
     * Opens a video from the grid. When the search source is set, it is copied into the video
     * source. When the network check fails, an OfflineEvent is posted instead of opening the
     * player.
     */
    private void playVideo(VideoModel videoModel) {
        if (videoModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(PageSourceConstants.VIDEO_SEARCH_SOURCE)) {
            PageSourceConstants.VIDEO_SOURCE = PageSourceConstants.VIDEO_SEARCH_SOURCE;
        }
        if (Utility.isNetWorkOk(AppContext.getApplication())) {
            VideoPlayLauncher.startVideo(this, videoModel);
        } else {
            EventBus.getDefault().post(new OfflineEvent("视频"));
        }
    }

    /**
     * Plays the page audio named in settings, releasing any earlier player first. If the audio
     * service is active, an AudioChangeEvent2 with code 2 is posted and audioWasPlaying is set, so
     * reportAudioStop later posts code 6 for the current index. A failure while setting up is
     * ignored and leaves the new player silent.
     */
    private void playAudio(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releaseMediaPlayer();
        int index = AudioPlayerService.getCurrentIndex();
        if (AudioPlayerService.isServiceRunning()) {
            if (AudioPlayerService.isAudioActive()) {
                AudioChangeEvent2 event = new AudioChangeEvent2(2, index, 0, 0);
                EventBus.getDefault().post(event);
                audioWasPlaying = true;
            }
        }
        mediaPlayer = new MediaPlayer();
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty("http://www.songapp.example")) {
            headers.put("Referer", "http://www.songapp.example");
        }
        try {
            mediaPlayer.setDataSource(this, Uri.parse(url), headers);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    reportAudioStop();
                }
            });
            // prepareAsync returns at once; playback begins in the prepared callback, and
            // completion reports the stop.
            mediaPlayer.prepareAsync();
        } catch (Exception exp) {
        }
    }

    /**
     * Appends rows for the videos, then pushes the whole list to the adapter.
     */
    private void addVideoItems(List<VideoModel> videos) {
        buildVideoItems(videos);
        adapter.replaceAll(itemList);
    }

    /**
     * Running index given to each video row across pages; onLoadingClick resets it to 0.
     */
    private int itemPosition = 0;

    /**
     * Adds the header row once settings exist, then any videos, then hides the placeholder. The
     * settings callback calls it with null and the video callback with page 1; whichever arrives
     * second completes the list.
     */
    public synchronized void bindContent(List<VideoModel> models) {
        if (headerModule != null && !headerAdded) {
            headerAdded = true;
            TakeGoodsModel model = new TakeGoodsModel();
            model.type = 1;
            model.takeGoodsAlbumHeaderModule = headerModule;
            // Initial header height before the image arrives: 310/360 of the shorter side, for
            // example 1080 × 310 / 360 = 930. The multiplication happens before the integer
            // division.
            model.headerHeight = computeMinScreenSide() * 310 / 360;
            ConstraintLayout.LayoutParams params =
                    new ConstraintLayout.LayoutParams(-1, model.headerHeight);
            params.topToTop = 0;
            videoContainer.setLayoutParams(params);
            itemList.add(0, model);
            loadHeaderBackground(model);
            // Rows added before settings arrived get the colours now; rows added later get them in
            // buildVideoItems.
            for (TakeGoodsModel m : itemList) {
                m.cardBgColor = headerModule.wish_card_background_color;
                m.headerBgColor = headerModule.wish_background_color;
            }
            // A colour string that cannot be parsed falls back to a fixed resource colour.
            try {
                rootContainer.setBackgroundColor(Color.parseColor(headerModule.wish_background_color));
            } catch (Exception exp) {
                rootContainer.
                        setBackgroundColor(mActivity.getResources().getColor(R.color.color_E5E5DF));
            }
            adapter.replaceAll(itemList);
        }
        if (models != null) {
            addVideoItems(models);
        }
        // The placeholder is hidden even when models is null, so the settings response alone is
        // enough to show the page.
        loadingView.show(PlaceholderView.NONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Appends a title row on page 1, then one row per video carrying the running position and the
     * settings' colours. The colours stay null if settings have not arrived yet.
     */
    private void buildVideoItems(List<VideoModel> videos) {
        String headerBgColor = null;
        String cardBgColor = null;
        if (headerModule != null) {
            headerBgColor = headerModule.wish_background_color;
            cardBgColor = headerModule.wish_card_background_color;
        }

        if (page == 1) {
            TakeGoodsModel titleModel = new TakeGoodsModel();
            titleModel.type = 3;
            titleModel.headerBgColor = headerBgColor;
            titleModel.cardBgColor = cardBgColor;
            itemList.add(titleModel);
        }
        for (VideoModel video : videos) {
            TakeGoodsModel model = new TakeGoodsModel();
            model.type = 8;
            model.videoModel = video;
            model.position = itemPosition++;
            model.headerBgColor = headerBgColor;
            model.cardBgColor = cardBgColor;
            itemList.add(model);
        }
    }

    /**
     * Posts the code 6 event for the current index only if playAudio had paused the service and
     * the service is still running with an index of 0 or more. The flag is cleared either way.
     */
    private void reportAudioStop() {
        if (audioWasPlaying) {
            int index = AudioPlayerService.getCurrentIndex();
            if (AudioPlayerService.isServiceRunning()) {
                if (index >= 0) {
                    AudioChangeEvent2 event = new AudioChangeEvent2(6, index, 0, 0);
                    EventBus.getDefault().post(event);
                }
            }
        }
        audioWasPlaying = false;
    }

    /**
     * Loads the button animation from bottom_button_ae and shows it once parsed. A parse error
     * hides it, and a bad URL or other exception is ignored. The background image is shown in
     * every case.
     */
    private void loadCommerceAnimation(TakeGoodsAlbumHeaderModule module) {
        try {
            SVGAParser parser = new SVGAParser(getApplicationContext());
            URL url = new URL(module.bottom_button_ae);
            parser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    commerceView.setImageDrawable(drawable);
                    commerceView.startAnimation();
                    commerceView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {
                    commerceView.setVisibility(View.GONE);
                }
            });
        } catch (Exception exp) {
        }
        ImageDisplayer.displayImage(module.bottom_background_image, commerceAnimBg);
    }

    /**
     * Stops and frees the page audio player and clears audioWasPlaying. A caller that needs the
     * resume event must therefore call reportAudioStop first.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            audioWasPlaying = false;
        }
    }
}
