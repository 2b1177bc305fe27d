/*
 * Shows a discovery screen: a header with one recommended video above a three-column grid of paged
 * friend items. Startup fetches a config, and only a non-empty recommends list leads to the first
 * page request. The first page that loads with items fills the grid, then loads the discover
 * background and binds the header video. recommendIndex picks the header recommend and wraps back
 * to zero, and the discover button advances it and rebinds. One VideoViewProxy is created on first
 * bind and reused, with an ElapsedTimer started and paused alongside playback and a PlayReport
 * created on first play.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.PlayReport;
import com.lorvevia.ergedd.data.friend.v3.FriendV3ConfigModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3Model;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendItemModel;
import com.lorvevia.ergedd.data.friend.v3.FriendV3RecommendModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.NewFriendV3Adapter;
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
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.net.URL;
import java.util.List;

/**
 * 发现页、第三版
 */
public class NewFriendActivityV3 extends UIBaseActivity {

  // 视频组件代理类
  public VideoViewProxy videoProxy;
  // 发现项目视频头部高度广播
  public static BehaviorSubject<Integer> topItemHeightSubject = BehaviorSubject.create();
  /**
   * Set in onSubscribe when initViews subscribes to the static topItemHeightSubject; onDestroy
   * disposes it so this activity's observer stops receiving header heights.
   */
  private Disposable topItemHeightDisposable;

  @Override
  public boolean isImmersionBarEnabled() {
    // Status bar styling is applied instead by setTransparentStatusBar, which onCreate calls after
    // the views are set up.
    return false;
  }

  @BindView(R.id.newfirendv3_container)
  public ConstraintLayout mRootView;
  @BindView(R.id.newfirendv3_recyclerView)
  public RecyclerView mRecyclerView;
  @BindView(R.id.newfirendv3_status_bar_view)
  public View statusBarView;
  @BindView(R.id.newfirendv3_ivBgBack)
  public ImageView backView;
  @BindView(R.id.newfirendv3_vTopBarBg)
  public View topBarBgView;
  @BindView(R.id.newfirendv3_tvTitle)
  public TextView titleView;
  @BindView(R.id.newfriendv3_loading_animation)
  public SVGAImageView svgaImageView;
  @BindView(R.id.newfirendv3_title_img)
  public ImageView titleImgView;
  @BindView(R.id.newfirendv3_discover_img)
  public ImageView discoverImgView;
  @BindView(R.id.newfirendv3_discover_svga)
  public SVGAImageView discoverSvgaView;

  // 头部视频布局
  @BindView(R.id.newfriendv3_header_video_cover)
  public ImageView videoCoverImg;
  @BindView(R.id.newfriendv3_header_video_title_img)
  public ImageView videoTitleImg;
  @BindView(R.id.newfirendv3_top_item_lay)
  public View topItemLay;
  @BindView(R.id.newfriendv3_video_lay)
  public RelativeLayout videoLay;
  @BindView(R.id.newfriendv3_video_play)
  public View videoPlayView;
  @BindView(R.id.newfriendv3_video_loading)
  public View videoLoadingView;

  @BindView(R.id.net_error_ly)
  public View netLay;
  @BindView(R.id.img_network_error_default)
  public View networkErrorImgView;
  @BindView(R.id.network_error_title)
  public View networkErrorTxtView;
  @BindView(R.id.loading_progress)
  public View loadingView;

  /**
   * Created in initViews; item view type 1 spans all three grid columns through the
   * SpanSizeLookup.
   */
  public NewFriendV3Adapter adapter;
  /**
   * Assigned only by onConfigLoaded, and only when the recommends list is non-empty; read by
   * getCurrentRecommend and loadDiscoverBackground.
   */
  public FriendV3ConfigModel configModel;

  public GridLayoutManager gridLayoutManager;
  /**
   * Last page loaded successfully. loadFriendList asks for pageIndex + 1 and stores it only on
   * success, so after a failure the same page is requested again.
   */
  public int pageIndex = 1;
  /**
   * May run past the end of the recommends list; getCurrentRecommend resets any out-of-range value
   * to 0. With 3 recommends, a discover tap at index 2 makes it 3, which becomes 0.
   */
  public int recommendIndex = 0;

  @OnClick({R.id.newfirendv3_ivBgBack})
  public void onBackClicked() {
    // Releasing first records the report's end position and stops playback before the activity
    // finishes.
    releaseVideo();
    finish();
  }

  @OnClick({R.id.newfirendv3_discover_img, R.id.newfirendv3_discover_svga})
  public void onDiscoverClicked() {
    try {
      // The tracked offset is reset directly, along with the top bar fade, instead of waiting for
      // scroll callbacks to add back to zero.
      scrollY = 0;
      updateTopBarAlpha(scrollY);
      // The next onScrolled call sees this flag, skips moving the header so the setY(0) below
      // stays in place, then clears the flag.
      discoverJumping = true;
      topItemLay.setY(0);
      mRecyclerView.scrollToPosition(0);
      // 请求加载下一个视频
      recommendIndex++;
      // Returns null when there is no config, and wraps the incremented index to 0 once it passes
      // the last recommend.
      FriendV3RecommendModel recommend = getCurrentRecommend();
      // 绑定新视频
      adapter.setRecommend(recommend);
      // 添加头部背景
      videoPrepared = false;
      bindRecommend(recommend);
    } catch (Exception e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_friend_v3);
    // Must run before initViews, which reads every bound view.
    ButterKnife.bind(this);
    // 初始化
    initViews();
    setTransparentStatusBar();
    // 请求配置数据
    requestConfig();
  }

  @Override
  public void onDestroy() {
    // 释放
    releaseVideo();
    if (topItemHeightDisposable != null) {
      topItemHeightDisposable.dispose();
    }
    super.onDestroy();
  }

  // 是否已暂停
  public boolean paused;

  @Override
  public void onPause() {
    super.onPause();
    // Read by onVideoPrepared, so a source that finishes preparing while the activity is in the
    // background stays paused.
    paused = true;
    try {
      if (videoProxy != null && videoProxy.isPlaying()) {
        // The play button is shown so the user restarts playback by tapping; onResume does not
        // resume it.
        videoPlayView.setVisibility(View.VISIBLE);
        videoProxy.pause();
        playController.pause();
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Only the flag is cleared, and playback stays paused until the video is tapped.
    paused = false;
  }

  // 计时控制器
  public ElapsedTimer playController = new ElapsedTimer();
  /**
   * Created on the first play of a recommend. It gets an end position on completion, release and
   * rebind, and bindRecommend sets it to null so the next recommend gets a new report.
   */
  public PlayReport playReport;
  // 视频是否已加载完成、可播放
  public boolean videoPrepared;

  /**
   * Records the full duration as the end position and brings back the cover and play button.
   */
  private void onVideoCompletion() {
    try {
      if (playReport != null) {
        playReport.setEnd_position(videoProxy.getDuration());
      }
      videoPlayView.setVisibility(View.VISIBLE);
      videoCoverImg.setVisibility(View.VISIBLE);
      // Pauses and rewinds to zero only while the player still reports playing, so the next tap
      // starts from the beginning.
      if (videoProxy.isPlaying()) {
        videoProxy.pause();
        videoProxy.seekTo(0);
      }
    } catch (Exception e) {
    }
  }

  private void onVideoPrepared() {
    videoLoadingView.setVisibility(View.GONE);
    videoPrepared = true;
    if (videoProxy != null) {
      // Preparing does not mean playing. If the activity is paused, or the play button still shows
      // because the video was not tapped, the player and timer are paused; otherwise the timer
      // starts here.
      if (paused || videoPlayView.getVisibility() == View.VISIBLE) {
        videoProxy.pause();
        playController.pause();
      } else {
        playController.start();
      }
    }
  }

  /**
   * Info code 701 pauses the elapsed timer and 702 restarts it, and all other codes are ignored.
   * Returns false in every case.
   */
  private boolean onVideoInfo(int what, int extra) {
    if (what == 701) {
      playController.pause();
    } else if (what == 702) {
      playController.start();
    }
    return false;
  }

  private void onVideoClicked(FriendV3RecommendModel recommend, View view) {
    // Toggles playback. A tap while playing pauses and shows the play button, and any other tap
    // hides the cover and button and starts the player.
    if (videoProxy.isPlaying()) {
      videoPlayView.setVisibility(View.VISIBLE);
      videoProxy.pause();
      playController.pause();
    } else {
      videoCoverImg.setVisibility(View.GONE);
      videoPlayView.setVisibility(View.GONE);
      // Before preparation the loading view shows and the timer waits. onVideoPrepared starts it
      // later, because the play button is now hidden.
      if (!videoPrepared) {
        videoLoadingView.setVisibility(View.VISIBLE);
      } else {
        videoLoadingView.setVisibility(View.GONE);
        playController.start();
      }
      videoProxy.start();
      // 视频开始播放上报逻辑
      if (playReport == null) {
        playReport = new PlayReport();
        playReport.setVideo_id(recommend.getVideo_id() + "");
        playReport.setExt_p1("1");
      }
    }
  }

  // 标题展示阈值
  public int titleThreshold = ScreenUtils.dp2px(120);

  // 滚动高度
  public int scrollY;
  // 是否处于发现跳转中
  public boolean discoverJumping;

  // 显示标题和状态栏背景
  public final void updateTopBarAlpha(int scrollY) {
    if (scrollY <= 0) {
      topBarBgView.setAlpha(0F);
      // mutate() gives this view its own drawable state, so the alpha change does not reach other
      // views that share the same background drawable.
      statusBarView.getBackground().mutate().setAlpha(0);
      backView.setImageResource(R.drawable.icon_back_whilte);
      if (topBarBgView.getVisibility() == View.VISIBLE) {
        topBarBgView.setVisibility(View.GONE);
      }
      if (titleView.getVisibility() == View.VISIBLE) {
        titleView.setVisibility(View.GONE);
      }
      if (titleImgView.getVisibility() == View.GONE) {
        titleImgView.setVisibility(View.VISIBLE);
      }
    } else if (scrollY < titleThreshold) {
      // Linear fade. With a 360px threshold and scrollY 90, alpha is 0.25, the status bar alpha is
      // (int) 63.75 = 63, and the back icon turns gray because 0.25 > 0.2.
      float alpha = scrollY / (1F * titleThreshold);
      topBarBgView.setAlpha(alpha);
      statusBarView.getBackground().mutate().setAlpha((int) (alpha * 255));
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
      if (titleImgView.getVisibility() == View.VISIBLE) {
        titleImgView.setVisibility(View.GONE);
      }
    } else {
      topBarBgView.setAlpha(1F);
      statusBarView.getBackground().mutate().setAlpha(255);
      backView.setImageResource(R.drawable.icon_arrow_left_gray);
      if (topBarBgView.getVisibility() == View.GONE) {
        topBarBgView.setVisibility(View.VISIBLE);
      }
      if (titleView.getVisibility() == View.GONE) {
        titleView.setVisibility(View.VISIBLE);
      }
      if (titleImgView.getVisibility() == View.VISIBLE) {
        titleImgView.setVisibility(View.GONE);
      }
    }
  }

  public final FriendV3RecommendModel getCurrentRecommend() {
    // Returns null for a missing config or an empty list, which bindRecommend handles by hiding
    // the header images.
    if (configModel == null || configModel.getRecommends() == null || configModel.getRecommends().size() == 0) {
      return null;
    }
    List<FriendV3RecommendModel> recommendList = configModel.getRecommends();
    // Writes the corrected index back, so later increments continue from 0.
    if (recommendIndex >= recommendList.size() || recommendIndex < 0) {
      recommendIndex = 0;
    }
    return recommendList.get(recommendIndex);
  }

  public final void onConfigLoaded(FriendV3ConfigModel config, ApiErrorMessage error) {
    // An empty recommends list counts as failure even when the request succeeded. The toast shows
    // the server message when there is one, and a fixed text otherwise.
    if (config == null || config.getRecommends() == null || config.getRecommends().size() == 0) {
      ToastUtils.showShort(error == null || TextUtils.isEmpty(error.getMessage()) ? "数据加载失败" : error.getMessage());
      showLoadingState(false);
      // Called after showLoadingState(false) because both methods set the shared netLay; in the
      // reverse order the error state would be hidden.
      showNetworkErrorState(true);
    } else {
      // The grid request starts only after this assignment, so the first-page callback can read
      // the recommends.
      configModel = config;
      // 请求视频列表、第一页
      loadFriendList(true);
    }
  }

  // 设置白色状态栏
  public final void setTransparentStatusBar() {
    try {
      ImmersionBar.with(this)
          .autoDarkModeEnable(true)
          .statusBarDarkFont(true)
          .navigationBarColor(R.color.white)
          .init();
    } catch (Exception e) {

    }
  }

  // 请求数据
  public final void requestConfig() {
    // Shows loading before the network check. An offline device then switches to the error state
    // and a toast without calling the API.
    showLoadingState(true);
    // 即将请求配置表、先判断网络是否可用
    if (Utility.isNetWorkError(this)) {
      showLoadingState(false);
      showNetworkErrorState(true);
      ToastUtils.showShort(getString(R.string.check_network));
      return;
    }
    BaseApiListener<FriendV3ConfigModel> listener = new BaseApiListener<FriendV3ConfigModel>() {
      @Override
      public void onApiSuccess(FriendV3ConfigModel response) {
        onConfigLoaded(response, null);
      }

      @Override
      public void onApiFailure(ApiErrorMessage error) {
        onConfigLoaded(null, error);
      }
    };
    // Asynchronous. Both callbacks go to onConfigLoaded, one with the response and the other with
    // the error.
    RetrofitAdapter.getInstance()
        .create(AlbumAPI.class)
        .getFriendV3Config()
        .enqueue(listener);
  }

  // 加载状态
  public final void showLoadingState(boolean loading) {
    // netLay holds both the loading and error views, so hiding loading also hides the error
    // container.
    netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
    loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

  // 显示加载状态
  public final void playLoadingAnimation() {
    // Hides the plain loading view and plays an SVGA animation decoded from assets. A decode error
    // is ignored, so svgaImageView keeps whatever it showed before.
    try {
      videoLoadingView.setVisibility(View.GONE);
      SVGAParser parser = new SVGAParser(getApplicationContext());
      parser.decodeFromAssets(
          AnimationUtil.getAnimationName(),
          new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
              SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
              drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
              svgaImageView.setImageDrawable(drawable);
              svgaImageView.startAnimation();
              svgaImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
          }
      );
    } catch (Exception e) {

    }
  }

  // 显示错误占位图
  public final void showNetworkErrorState(boolean error) {
    // Toggles the error image and text together with their shared container.
    netLay.setVisibility(error ? View.VISIBLE : View.GONE);
    networkErrorImgView.setVisibility(error ? View.VISIBLE : View.GONE);
    networkErrorTxtView.setVisibility(error ? View.VISIBLE : View.GONE);
  }

  // 构建视频播放组件
  public final void setupVideo(FriendV3RecommendModel recommend) {

    // 构建播放组件
    if (videoProxy == null) {
      videoProxy = new VideoViewProxy(this);
      SharedConfig.sharedValue = "http://www.videoapp.example";
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT,
          RelativeLayout.LayoutParams.MATCH_PARENT
      );
      videoLay.addView(videoProxy, params);
      // Video data is cached in an app file directory kept for this screen.
      videoProxy.setCacheDirectory(StorageUtils.getFileDirectory(AppContext.getApplication(), "friend_cache_directory"));
      videoProxy.setVideoPlayerStrategy(new AdaptivePlayerStrategy());
      videoProxy.setOnCompletionListener(() -> onVideoCompletion());
      videoProxy.setOnPreparedListener(() -> onVideoPrepared());
      videoProxy.setOnInfoListener((what, extra) -> {
        return onVideoInfo(what, extra);
      });
    }

    // Replaced on every call so the click closure holds the current recommend, whose video id goes
    // into the play report.
    videoProxy.setOnClickListener(v -> onVideoClicked(recommend, v));
  }

  // 释放视频资源
  public final void releaseVideo() {
    if (videoProxy != null) {
      if (playReport != null) {
        // Saves the current position before stopping, while the player still reports it.
        playReport.setEnd_position(videoProxy.getCurrentPosition());
      }
      try {
        if (videoProxy.isPlaying()) {
          videoProxy.stop();
          videoProxy.seekTo(0);
        }
        // Reset runs whether or not the player was playing, so bindRecommend can set a new path
        // right after.
        videoProxy.reset();
      } catch (Exception e) {
      }
    }
  }

  public final void initViews() {

    // 软键盘状态监听
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          // 上次窗口高度
          private int lastHeight;
          // 是否已初始化
          private boolean initialized;
          // 是否打开了软键盘
          private boolean keyboardOpen;

          @Override
          public void onGlobalLayout() {
            try {
              int windowHeight = mRootView.getHeight();
              // A zero value marks the first layout, whose height is recorded without changing
              // padding.
              if (lastHeight == 0) {
                lastHeight = windowHeight;
              }
              if (lastHeight != windowHeight) {
                int keyboardHeight = windowHeight - lastHeight;
                lastHeight = windowHeight;
                if (keyboardHeight < 0) {
                  // 弹出
                  if (!initialized) {
                    initialized = true;
                    keyboardOpen = false;
                  }
                  if (keyboardOpen) {
                    mRecyclerView.setPadding(0, 0, 0, 0);
                  } else {
                    mRecyclerView.setPadding(0, 0, 0, -keyboardHeight);
                  }
                  keyboardOpen = true;
                } else {
                  // 关闭
                  if (!initialized) {
                    initialized = true;
                    keyboardOpen = true;
                  }
                  if (keyboardOpen) {
                    mRecyclerView.setPadding(0, 0, 0, 0);
                  } else {
                    mRecyclerView.setPadding(0, 0, 0, keyboardHeight);
                  }
                  keyboardOpen = false;
                }
              }
            } catch (Exception e) {
            }
          }
        }
    );

    // 固定列表高度
    mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            try {
              mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              int height = mRecyclerView.getHeight();
              ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRecyclerView.getLayoutParams();
              params.height = height;
              mRecyclerView.setLayoutParams(params);
            } catch (Exception e) {
            }
          }
        }
    );

    // The placeholder view takes the system status bar height so the top bar sits below it.
    int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
    ConstraintLayout.LayoutParams statusBarParams =
        (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
    statusBarParams.height = statusBarHeight;
    statusBarView.setLayoutParams(statusBarParams);

    topItemLay.setVisibility(View.INVISIBLE);
    // Header content starts below the 56dp bar plus the status bar.
    topItemLay.setPadding(0, ScreenUtils.dp2px(56) + statusBarHeight, 0, 0);
    topItemLay.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (topItemLay.getHeight() <= 0) {
              return;
            }
            // Ignore zero heights and a height equal to topItemHeightSubject.getValue(). Otherwise
            // publish the height once and unregister. INVISIBLE still lays the header out, so this
            // can fire before a recommend is bound.
            if (topItemHeightSubject.getValue() != null && topItemLay.getHeight() == topItemHeightSubject.getValue()) {
              return;
            }
            topItemLay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            topItemHeightSubject.onNext(topItemLay.getHeight());
          }
        }
    );

    // Starts in the same state as scrollY 0 except for the gray back icon. The first page load
    // switches it to white.
    topBarBgView.setAlpha(0F);
    statusBarView.getBackground().mutate().setAlpha(0);
    backView.setImageResource(R.drawable.icon_arrow_left_gray);
    topBarBgView.setVisibility(View.GONE);
    titleView.setVisibility(View.GONE);

    netLay.setVisibility(View.GONE);
    networkErrorImgView.setVisibility(View.GONE);
    networkErrorTxtView.setVisibility(View.GONE);
    loadingView.setVisibility(View.GONE);

    // Three columns; the lookup below gives view type 1 the full width.
    gridLayoutManager = new GridLayoutManager(this, 3);
    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(gridLayoutManager);
    adapter = new NewFriendV3Adapter(this, new NewFriendV3Adapter.OnFriendClickListener() {
      @Override
      public void onItemClick(FriendV3RecommendItemModel itemModel, FriendV3RecommendModel recommendModel, int position) {
        // Each click handler ignores a null model or empty uri and passes any other uri to
        // Utility.parseTargetUrl.
        if (itemModel == null || TextUtils.isEmpty(itemModel.getUri())) {
          return;
        }
        Utility.parseTargetUrl(mActivity, itemModel.getUri());
      }

      @Override
      public void onRecommendClick(FriendV3RecommendModel recommendModel) {
        if (recommendModel == null || TextUtils.isEmpty(recommendModel.getUri())) {
          return;
        }
        Utility.parseTargetUrl(mActivity, recommendModel.getUri());
      }

      @Override
      public void onFriendClick(FriendV3Model itemModel, int position) {
        if (itemModel == null || TextUtils.isEmpty(itemModel.getUri())) {
          return;
        }
        Utility.parseTargetUrl(mActivity, itemModel.getUri());
      }
    });

    // 设置适配器
    mRecyclerView.setAdapter(adapter);

    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        if (adapter.getItemViewType(position) != 1) {
          return 1;
        } else {
          return 3;
        }
      }
    });
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@androidx.annotation.NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (adapter.getItemCount() == 0) {
          return;
        }
        int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = gridLayoutManager.getItemCount();
        // Nothing more is requested after a short page or while a request is in flight.
        if (noMoreData || loadingMore) {
          return;
        }
        // Prefetch happens only while scrolling down with the last visible item within 6 of the
        // end. With 30 items, making position 24 visible requests the next page.
        if (lastVisibleItem >= totalItemCount - 6 && dy > 0) {
          loadFriendList(false);
        }
      }
    });

    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Offset is summed from deltas, because the grid offers no single scroll position to read.
        scrollY += dy;

        if (scrollY < 0) {
          scrollY = 0;
        }

        updateTopBarAlpha(scrollY);
        if (!discoverJumping) {
          // The header moves up by the tracked offset so it scrolls with the list.
          topItemLay.setY(-scrollY);
        }
        // Cleared after any single callback, so only the scroll event that comes right after a
        // discover jump leaves the header in place.
        discoverJumping = false;
      }
    });

    // A BehaviorSubject replays its latest value to new subscribers. Because it is static, a
    // height published by an earlier instance reaches this adapter at once.
    topItemHeightSubject.subscribe(new Observer<Integer>() {
      @Override
      public void onSubscribe(@androidx.annotation.NonNull Disposable d) {
        topItemHeightDisposable = d;
      }

      @Override
      public void onNext(@androidx.annotation.NonNull Integer integer) {
        if (integer == null) {
          return;
        }
        // Each published header height is passed to the adapter; null values are skipped.
        adapter.setSelectedPosition(integer);
      }

      @Override
      public void onError(@androidx.annotation.NonNull Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    });
  }

  // 数据加载完成、没有更多数据了
  public boolean noMoreData;
  // 正在加载更多数据
  public boolean loadingMore;

  // 加载列表数据
  public final void loadFriendList(boolean refresh) {
    // Returns at once while a request is running, including a refresh, which is not queued.
    if (loadingMore) {
      return;
    }
    loadingMore = true;
    int page = pageIndex + 1;
    // A refresh asks for page 1 and clears the end-of-data flag; any other call asks for pageIndex
    // + 1.
    if (refresh) {
      page = 1;
      noMoreData = false;
      pageIndex = 1;
    }

    // Copied into a final local so the callback can store the page it asked for.
    int finalPage = page;
    RetrofitAdapter.getInstance()
        .create(AlbumAPI.class)
        .getFriendV3List(page, 30)
        .enqueue(new BaseApiListener<List<FriendV3Model>>() {
          @Override
          public void onApiFailure(ApiErrorMessage error) {
            loadingMore = false;
            showLoadingState(false);
            // The error state appears only when the grid is still empty; a failed later page keeps
            // the items already shown.
            if (adapter.getItemCount() == 0) {
              showNetworkErrorState(true);
            }
          }

          @Override
          public void onApiSuccess(List<FriendV3Model> response) {
            pageIndex = finalPage;
            showLoadingState(false);
            loadingMore = false;
            // A page shorter than the size of 30 ends paging. With 45 items, page 1 returns 30 and
            // page 2 returns 15, which sets noMoreData.
            if (response == null || response.size() == 0 || response.size() < 30) {
              noMoreData = true;
            }
            if (response == null || response.size() == 0) {
              if (adapter.getItemCount() == 0) {
                showNetworkErrorState(true);
              }
            } else {
              // An empty adapter marks the first page: rows are set together with the current
              // recommend, and the header and background are bound too.
              if (adapter.getItemCount() == 0) {
                // 第一页、绑定推荐数据
                FriendV3RecommendModel recommend = getCurrentRecommend();
                adapter.setData(response, recommend);
                backView.setImageResource(R.drawable.icon_back_whilte);
                // 加载发现背景图
                loadDiscoverBackground();
                // 展示头部推荐模块
                bindRecommend(recommend);
              } else {
                // Later pages are appended without touching the header.
                adapter.addData(response);
              }
            }
          }
        });
  }

  // 加载发现底图
  public final void loadDiscoverBackground() {
    // Both views are hidden first, so a missing or failed background leaves nothing visible.
    discoverImgView.setVisibility(View.GONE);
    discoverSvgaView.setVisibility(View.GONE);
    if (TextUtils.isEmpty(configModel.getBg_explore())) {
      return;
    }
    String discoverUrl = configModel.getBg_explore();
    // A URL ending in "svga" is decoded as an animation; any other URL is shown as a still image.
    if (!discoverUrl.endsWith("svga")) {
      // 显示普通图片
      discoverImgView.setVisibility(View.VISIBLE);
      ImageDisplayer.displayImage(discoverUrl, discoverImgView);
    } else {
      // 显示 SVGA 图片
      try {
        SVGAParser parser = new SVGAParser(getApplicationContext());
        // A malformed URL throws here, and the catch hides the animation view.
        URL sUrl = new URL(discoverUrl);
        parser.decodeFromURL(
            sUrl,
            new SVGAParser.ParseCompletion() {
              @Override
              public void onError() {
                discoverSvgaView.setVisibility(View.GONE);
              }

              @Override
              public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                discoverSvgaView.setImageDrawable(drawable);
                discoverSvgaView.startAnimation();
                discoverSvgaView.setVisibility(View.VISIBLE);
              }
            }
        );
      } catch (Exception e) {
        discoverSvgaView.setVisibility(View.GONE);
      }
    }
  }


  // 绑定数据
  public final void bindRecommend(FriendV3RecommendModel recommendModel) {

    // Closes the previous recommend's report with the current position and drops it, so the next
    // tap starts a new report.
    if (playReport != null) {
      playReport.setEnd_position(videoProxy.getCurrentPosition());
      playReport = null;
    }
    // 处理视频部分
    if (recommendModel != null) {
      // The header leaves its initial INVISIBLE state once a recommend exists.
      topItemLay.setVisibility(View.VISIBLE);
      // 播放加载动画
      playLoadingAnimation();
      // 构建视频组件
      setupVideo(recommendModel);
      // 重置播放器
      releaseVideo();
      titleImgView.setVisibility(View.VISIBLE);
      videoTitleImg.setVisibility(View.VISIBLE);
      videoCoverImg.setVisibility(View.VISIBLE);
      videoLoadingView.setVisibility(View.GONE);
      // The play button shows, so onVideoPrepared keeps the new video paused until it is tapped.
      videoPlayView.setVisibility(View.VISIBLE);
      // 绑定标题图
      ImageDisplayer.displayImage(recommendModel.getBg_head(), titleImgView);
      // 绑定视频封面
      ImageDisplayer.displayImage(recommendModel.getVideo_cover(), videoCoverImg);
      // 设置播放地址
      videoProxy.setVideoPath(recommendModel.getVideo_url(), null);
      // 绑定视频标题图
      ImageDisplayer.displayImage(recommendModel.getBg_video(), videoTitleImg, new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
          try {
            int bitmapW = resource.getWidth();
            int bitmapH = resource.getHeight();
            // Width in units for a fixed height of 24, scaled by the bitmap's aspect. For example,
            // a 300x100 bitmap gives 24 * 300 / 100 = 72, so the ratio becomes "h,72:24". Integer
            // division truncates, and a zero height would throw inside the try.
            int videoTitleImgW = 24 * bitmapW / bitmapH;
            ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) videoTitleImg.getLayoutParams();
            params.dimensionRatio = "h," + videoTitleImgW + ":" + 24;
            videoTitleImg.setLayoutParams(params);
            videoTitleImg.setImageBitmap(resource);
          } catch (Exception e) {
          }
        }
      });
    } else {
      // With no recommend, the header images are hidden and topItemLay's visibility is left
      // unchanged.
      titleImgView.setVisibility(View.GONE);
      videoTitleImg.setVisibility(View.GONE);
      videoCoverImg.setVisibility(View.GONE);
      videoLoadingView.setVisibility(View.GONE);
      videoPlayView.setVisibility(View.VISIBLE);
    }
  }
}
