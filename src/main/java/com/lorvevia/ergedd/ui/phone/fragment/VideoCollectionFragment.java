/*
 * Shows a scrolling feed of recommended albums, recent watch history, a "hot" block and paged home
 * items, with pull-to-refresh and load-more on scroll. On first lazy load and on each refresh,
 * refreshAll sends the recommendation request and page 1 of home items. If the recommendation
 * request fails or returns null, it sends home items again. Home items fill the adapter's hot
 * block up to four entries and go to the main list after that. The flags loading, noMoreData and
 * canLoad and the page counter are shared between the scroll listener and the request callbacks.
 * EventBus events and the player-height subject drive refreshes and layout changes, and both are
 * released in onDestroyView.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ArrayUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitAoFeiAdapter;
import com.lorvevia.ergedd.api.RetrofitMediaAdapter;
import com.lorvevia.ergedd.api.VideoAPI;
import com.lorvevia.ergedd.api.WishListAPI;
import com.lorvevia.ergedd.data.AgeGroupModel;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtra;
import com.lorvevia.ergedd.data.AoFeiConfig;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.HomeRecommendInfo;
import com.lorvevia.ergedd.data.HomeRecommendInfoItem;
import com.lorvevia.ergedd.data.HomeRecommendValueInfo;
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel;
import com.lorvevia.ergedd.data.PurAlbum;
import com.lorvevia.ergedd.data.cache.CacheHelper;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.DownloadProgressEvent;
import com.lorvevia.ergedd.event.EmptyEvent;
import com.lorvevia.ergedd.event.EventMessage;
import com.lorvevia.ergedd.event.PlayerVisibilityEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.helper.CrashHandler;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.aofei.AoFeiGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.character.CharacterTestHelper;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.VideoStepUtil;
import com.lorvevia.ergedd.util.log.ScrollTabUtil;
import com.lorvevia.ergedd.util.log.api.config.RefreshConfig;
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.pop.FloatView;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.lorvevia.track.TrackSdk;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Receives visibility callbacks (onVisible2, onInVisible) through VisibilityListener, and clicks
 * on the network-error image through OnClickListener.
 */
public class VideoCollectionFragment extends UIBaseFragment implements
        UIBaseFragment.VisibilityListener,
        View.OnClickListener {
    /**
     * Read from the arguments in onCreateView; used in tracking labels and passed to the adapter.
     */
    private int tabId;
    private String playlistName;
    private boolean useScheme;
    private VideoCollectionAdapter adapter;
    private PtrPendulumLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts at -1 but is always overwritten in onCreateView; Bundle.getInt returns 0 when the key
     * is absent.
     */
    private int playlistId = -1;
    /**
     * Subscription to AudioMediaView.heightSubject that keeps the list's bottom padding above the
     * audio view; disposed in onDestroyView.
     */
    private Disposable heightDisposable;
    private SVGAImageView aoFeiIcon;
    private ImageView closeAoFeiIcon;
    private FloatView floatView;
    
    private ImageView networkErrorImage;
    private TextView networkErrorTitle;
    private ProgressBar loadingBar;
    
    private final List<Banner> banners = new ArrayList<>();
    
    /**
     * Set once the server reports no further offset or returns an empty page. Blocks load-more
     * until requestHomeItems sees an empty adapter and clears it.
     */
    private boolean noMoreData = false;
    /**
     * True from requestHomeItems until the success or failure handler runs, so the scroll listener
     * cannot start a second page request in between.
     */
    private boolean loading = false;
    /**
     * Holds the character-test subscription so that onCharacterListLoaded and onDestroyView can
     * dispose it.
     */
    private Disposable loadDisposable;
    
    /**
     * 1-based page index for home items. Reset to 1 on refresh, incremented for load-more, and
     * decremented again if a load-more fails.
     */
    private int page = 1;
    private LinearLayoutManager layoutManager;
    
    /**
     * Tracks whether this tab is visible and whether recommendation data has arrived once.
     */
    private final MainPageFragmentVisibleModel visibleModel = new MainPageFragmentVisibleModel();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment as the base class's VisibilityListener, which routes onVisible2 and
        // onInVisible here.
        setListener(this);
        // The check keeps a recreated view from registering twice; EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires non-null arguments; missing keys give 0, null or false.
        playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        tabId = getArguments().getInt("PARMS_TAB_ID");
        playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");
        useScheme = getArguments().getBoolean("PARMS_USE_SCHEME");
        View view = inflater.inflate(R.layout.fragment_video_collection, null);
        // initView must run first, because hideLoadingViews and initData use the views and the
        // adapter it sets up.
        initView(view);
        hideLoadingViews();
        initData();
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both subscriptions are disposed here so their callbacks cannot touch views after the
        // view is destroyed.
        if (heightDisposable != null) {
            heightDisposable.dispose();
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    /**
     * Forwards download progress so the adapter can update the matching rows' download state.
     */
    public void onEventMainThread(DownloadProgressEvent event) {
        if (adapter != null) {
            adapter.onDownloadStateChanged(event);
        }
    }

    @Override
    public String pageName() {
        return "宝宝看_精选";
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        visibleModel.setVisible(false);
    }

    @Override
    public void onInVisible() {
    }

    /**
     * Runs on first load: shows the spinner, requests both data sources as a refresh, and
     * prefetches character tests for the end of the feed.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLoadingViews();
        refreshAll(true);
        CharacterTestHelper.INSTANCE.fetchTests();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter always exists here, since initView creates it during onCreateView.
        VideoStepUtil.reset(true);
        adapter.resetAll();
        // Refreshes the recommendation list at most once per calendar day (see
        // checkBannerRefresh).
        checkBannerRefresh();
    }
    
    @Override
    public void onVisible() {
        super.onVisible();
    }
    
    @Override
    public void onVisible2() {
        // Watch history is reloaded every time the tab becomes visible, so albums watched in the
        // meantime appear.
        loadAlbumHistory();
        visibleModel.setVisible(true);
        // The tracking label is the tab id and the truncated playlist name joined by an
        // underscore, e.g. tab 3 gives "3_" followed by the name.
        TrackSdk.onEvent("tab_show", "tab_show_watch", tabId + "_" + TrackState.INSTANCE.truncate(playlistName));
    }

    @Override
    public void flushData() {
        // Resets the adapter's state before the base class flushes its own data.
        if (adapter != null) {
            adapter.resetAll();
        }
        super.flushData();
    }

    private void checkCharacterData() {
        CharacterTestHelper helper = CharacterTestHelper.INSTANCE;
        // Only when tests are already cached does it subscribe and reveal the character-test row;
        // otherwise it just starts a fetch.
        if (!helper.hasTests()) {
            helper.fetchTests();
        } else {
            loadDisposable = helper.getTestsSubject().subscribe(this::onCharacterListLoaded);
        }
    }

    /**
     * Disposes the subscription so that only the first emitted list is handled, then removes the
     * bottom padding and enables the character-test row. The list contents themselves are not used
     * here.
     */
    private void onCharacterListLoaded(ArrayList models) throws Exception {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        resetBottomPadding();
    }
    
    /**
     * Dates come from StringUtils.getDate and are compared as strings. If the stored date differs
     * from today, a refresh happens only from 06:00 on: at hour 5 nothing is sent, and at hour 6
     * or later it is. Because the request stores today's date, later resumes that day do nothing.
     */
    private void checkBannerRefresh() {
        String currentDate = StringUtils.getDate();
        String lastStr = AppPreferences.getInstance(getActivity()).getHomeBannerRequestTimer();
        // 判断当前是否是初始请求状态
        if (TextUtils.isEmpty(lastStr)) {
            refreshHomeBanner();
        } else {
            // 判断是否是同一天
            if (!lastStr.equals(currentDate)) {
                Calendar calendar = Calendar.getInstance();
                int currenTHour = calendar.get(Calendar.HOUR_OF_DAY);
                if (currenTHour >= 6) {
                    refreshHomeBanner();
                }
            }
        }
    }
    
    /**
     * Stores today's date before sending, so checkBannerRefresh skips the same day. The age-group
     * index is sent 1-based: index 0 goes as "1". Unlike fetchHomeBanner, a null response or a
     * failure falls back to requestHomeItems. Since refreshAll has already called it, this sends a
     * second home-items request with the same isRefresh.
     */
    private void fetchBannerList(boolean isRefresh) {
        String currentDate = StringUtils.getDate();
        AppPreferences.getInstance(getActivity())
                .setHomeBannerRequestTimer(currentDate);
        int age = AppPreferences.getInstance(getActivity()).getSelectAge();
        int sex = AppPreferences.getInstance(getActivity()).getSelectSex();
        int ageLevelIndex = getAgeGroupIndex();
        RetrofitMediaAdapter.getInstance().create(VideoAPI.class).
                getHomeBannerDataList(String.valueOf(Utility.getUserId()),
                        "B",
                        String.valueOf(age),
                        String.valueOf(sex),
                        String.valueOf(ageLevelIndex + 1)).enqueue(new BaseApiListener<HomeRecommendInfo>() {
            @Override
            public void onApiSuccess(HomeRecommendInfo response) {
                if (response == null) {
                    requestHomeItems(isRefresh);
                    return;
                }
                applyRecommendInfo(response);
                // Only a successful, non-null response hides the loading views here; home items
                // hide them on their own success.
                hideLoadingViews();
                markHasData();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                requestHomeItems(isRefresh);
                markHasData();
            }
        });
    }

    /**
     * Both requests are enqueued back to back; their callbacks may arrive in either order.
     */
    private void refreshAll(boolean isRefresh) {
        fetchBannerList(isRefresh);
        requestHomeItems(isRefresh);
    }
    
    private void refreshHomeBanner() {
        Log.e("requestHomeBanner", "reset Home Banner Interface ... ");
        fetchHomeBanner();
    }
    
    private void markHasData() {
        if (!visibleModel.isHasData()) {
            visibleModel.setHasData(true);
        }
    }
    
    /**
     * Same request as fetchBannerList, but it leaves the views and the home items alone. A null
     * response or a failure keeps the current albums.
     */
    private void fetchHomeBanner() {
        String currentDate = StringUtils.getDate();
        AppPreferences.getInstance(getActivity())
                .setHomeBannerRequestTimer(currentDate);
        int age = AppPreferences.getInstance
                (requireContext()).getSelectAge();
        int sex = AppPreferences.getInstance(requireContext()).getSelectSex();
        int ageLevelIndex = getAgeGroupIndex();

        RetrofitMediaAdapter.getInstance().create(VideoAPI.class).
                getHomeBannerDataList(String.valueOf(Utility.getUserId()),
                        "B",
                        String.valueOf(age),
                        String.valueOf(sex),
                        String.valueOf(ageLevelIndex + 1)).enqueue(new BaseApiListener<HomeRecommendInfo>() {
            @Override
            public void onApiSuccess(HomeRecommendInfo response) {
                if (response == null) {
                    return;
                }
                applyRecommendInfo(response);
                markHasData();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                markHasData();
            }
        });
    }
    
    /**
     * Only the P2 list is used. A null or empty P2 returns early, so the albums already shown
     * stay.
     */
    private void applyRecommendInfo(HomeRecommendInfo response) {
        List<HomeRecommendInfoItem> p_2_items = response.getP2();
        if (p_2_items == null || p_2_items.size() == 0) {
            return;
        }
        convertRecommendItems(p_2_items);
    }
    
    /***
     * 获取banner的年龄层级匹配
     */
    private int getAgeGroupIndex() {
        // A stored index of 0 or more is returned as is. Otherwise it looks up the stored group id
        // in the JSON age-group list from the app settings and caches the matching index. An empty
        // or unparsable list gives 0. When no group matches, the negative stored value is
        // returned: -1 reaches the server as "0".
        int lastIndex = AppPreferences.getInstance(requireContext()).getLastSelectAgeLevelIndex();
        if (lastIndex < 0) {
            int ageGroupId = AppPreferences.getInstance(requireContext()).getLastSelectAgeLevelId();
            String dataSet = AppPreferences.getInstance(mActivity).getAppSettingAgeGroup();
            if (TextUtils.isEmpty(dataSet)) {
                return 0;
            }
            List<AgeGroupModel> models = JSONUtil.jsonToList(dataSet, AgeGroupModel.class);
            if (models == null || models.isEmpty()) {
                return 0;
            }
            for (AgeGroupModel ageGroupModel : models) {
                if (ageGroupModel.getId() == ageGroupId) {
                    lastIndex = ageGroupModel.getIndex();
                    AppPreferences.getInstance(mActivity).setLastSelectAgeLevelIndex(lastIndex);
                    break;
                }
            }
        }
        return lastIndex;
    }
    
    /**
     * Each recommendation becomes a PurAlbum. When the image URL is empty, the icon falls back to
     * the icon in the value info.
     */
    private void convertRecommendItems(List<HomeRecommendInfoItem> recommendItems) {
        List<Album> tmpList = new ArrayList<>();
        for (HomeRecommendInfoItem item : recommendItems) {
            PurAlbum localAlbum = new PurAlbum();
            localAlbum.setName(item.getName());
            String iconUrl = item.getImageUrl();
            localAlbum.setIcon_url(iconUrl);
            if (TextUtils.isEmpty(iconUrl)) {
                HomeRecommendValueInfo valueInfo = item.getValue();
                if (valueInfo != null) {
                    localAlbum.setIcon_url(valueInfo.getIcon());
                }
            }
            String album_id = item.getAlbum_id();
            // The id is set only when present; a non-numeric id makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            if (!TextUtils.isEmpty(album_id)) {
                localAlbum.setId(Integer.parseInt(album_id));
            }
            localAlbum.setJumpType(item.getJumpType());
            localAlbum.setUrl(item.getUrl());
            localAlbum.setScheme_id(item.getScheme_id());
            localAlbum.setScheme_data(item.getScheme_data());
            tmpList.add(localAlbum);
        }
        // Copies the list into an array, the form showAlbums expects.
        Album[] globalItems = new Album[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            Album item = tmpList.get(i);
            globalItems[i] = item;
        }
        showAlbums(globalItems);
    }
    
    private void loadAlbumHistory() {
        // The history cache is read on an IO thread, and the result is delivered on the main
        // thread, where the adapter is updated.
        Observable.<List<AlbumExtra>>create(emitter -> {
                    List<AlbumExtra> list = CacheHelper.getLocalAlbumHistoryDataAndExtra();
                    emitter.onNext(list);
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumHistoryLoaded, this::onAlbumHistoryError);
    }
    
    /**
     * Skips entries with no last video, with no view model, or whose album or video is shielded.
     * Marks each kept video as not recommended, which changes the cached model object. The size
     * check runs after adding, so at most five albums are kept: the loop breaks once the fifth is
     * added. An empty result clears the history section.
     */
    private void onAlbumHistoryLoaded(List<AlbumExtra> historyList) throws Exception {
        List<AlbumExtra> albums = new ArrayList<>();
        for (AlbumExtra localAlbum : historyList) {
            VideoDownloadInfo video = localAlbum.getmAlbum().getLast_Video();
            if (video == null) {
                continue;
            }
            if (ShieldManager.sharedInstance().isAlbumShielded(localAlbum.getmAlbum().getId())) {
                continue;
            }
            VideoModel videoModel = video.getViewModel();
            if (videoModel == null) {
                continue;
            }
            if (ShieldManager.sharedInstance().isVideoShielded(videoModel.getId())) {
                continue;
            }
            videoModel.setRecommend(false);
            albums.add(localAlbum);
            if (albums.size() > 4) {
                break;
            }
        }
        if (albums.size() < 1) {
            hideAdapterFooter();
            return;
        }
        adapter.setHistoryData(albums);
    }
    
    /**
     * A failed cache read clears the history section rather than leaving stale history shown.
     */
    private void onAlbumHistoryError(Throwable e) throws Exception {
        hideAdapterFooter();
    }
    
    private void hideAdapterFooter() {
        if (adapter != null) {
            adapter.clearHistory();
        }
    }
    
    private void showAlbums(Album[] albums) {
        if (albums == null || albums.length == 0) {
            return;
        }
        List<Album> filterAlbums = new ArrayList<>();
        if (ChannelUtil.isGooglePlay()) {
            for (Album item : albums) {
                boolean isSensitive = item.isCopyright_sensitive() != 0;
                if (isSensitive) {
                    continue;
                }
                filterAlbums.add(item);
            }
        } else {
            for (Album item : albums) {
                filterAlbums.add(item);
            }
        }
        if (filterAlbums.size() > 10) {
            filterAlbums = filterAlbums.subList(0, 10);
        }
        adapter.setAlbums(filterAlbums);
    }
    
    /**
     * Asks the float view for its config under the key "bbk_home", then loads the AoFei settings;
     * EventMessage calls this again.
     */
    private void initData() {
        floatView.requestConfig("bbk_home");
        loadAoFeiSetting();
    }
    
    private void loadAoFeiSetting() {
        RetrofitAoFeiAdapter.getInstance().create(WishListAPI.class)
                .getAoFeiSetting().enqueue(new BaseApiListener<AoFeiConfig>() {
            @Override
            public void onApiSuccess(AoFeiConfig aoFeiConfig) {
                if (aoFeiConfig == null) {
                    return;
                }
                // One visibility value is applied to both the AoFei icon and its close button, so
                // they always appear and disappear together.
                int visibility = aoFeiConfig.isShow_float_icon() ? View.VISIBLE : View.GONE;
                if (aoFeiConfig.isShow_float_icon()) {
                    SVGAParser parserAoFei = new SVGAParser(AppContext.getApplication());
                    // The animation decodes asynchronously; the icon is made visible below before
                    // the drawable is set, and a decode error leaves it without an image.
                    parserAoFei.decodeFromAssets("aofei.svga", new SVGAParser.ParseCompletion() {
                        
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            SVGADrawable drawable = new SVGADrawable(videoItem);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            aoFeiIcon.setImageDrawable(drawable);
                            aoFeiIcon.startAnimation();
                        }

                        @Override
                        public void onError() {
                            
                        }
                    });
                }
                // A null config or a failed request never reaches these lines, so the icons keep
                // their layout visibility.
                aoFeiIcon.setVisibility(visibility);
                closeAoFeiIcon.setVisibility(visibility);
            }
    
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }
    
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.layout_ptr);
        recyclerView = view.findViewById(R.id.rv_video_collection_list);

        networkErrorImage = view.findViewById(R.id.img_network_error_default);
        networkErrorImage.setOnClickListener(this);
        networkErrorTitle = view.findViewById(R.id.network_error_title);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        aoFeiIcon = view.findViewById(R.id.go_ao_fei_iv);
        closeAoFeiIcon = view.findViewById(R.id.close_ao_fei_iv);
        floatView = view.findViewById(R.id.home_float_view);
        // Clicks on the float view that it does not handle itself are tracked with the tab id and
        // playlist name.
        floatView.setOnOtherClickListener(new FloatView.OnOtherClickListener() {
            @Override
            public void onClicked() {
                TrackSdk.onEvent("watch" ,    "page_click" ,  tabId + "_" + playlistName );
            }
        });
        aoFeiIcon.setOnClickListener(v -> startActivity(new Intent(getContext(), AoFeiGoodsAlbumActivity.class)));
        // Clearing stops the SVGA animation; the icons stay hidden only until a later
        // loadAoFeiSetting shows them again.
        closeAoFeiIcon.setOnClickListener(v -> {
            aoFeiIcon.clear();
            aoFeiIcon.setVisibility(View.GONE);
            closeAoFeiIcon.setVisibility(View.GONE);
        });
        
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        // The adapter lives on the fragment, so a recreated view reuses the same adapter and keeps
        // its data.
        if (adapter == null) {
            adapter = new VideoCollectionAdapter(mActivity, tabId, playlistName);
        }
        layoutManager = new WrapContentLinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Starts with 50dp of bottom padding; each height emission replaces it with that height
        // plus 4dp.
        recyclerView.setPadding(0, 0, 0, Utility.dp2px(50));
        heightDisposable = AudioMediaView.heightSubject.subscribe(this::applyBottomPadding);
        String scrollTabName = "";
        String refreshLog = "";
        // The scroll-tracking tab name and the refresh log label are both derived from the
        // playlist id; with no arguments, empty strings are used.
        if (getArguments() != null) {
            int categoryId = getArguments().getInt("PARMS_PLAYLIST_ID");
            scrollTabName = ScrollTabUtil.getBbkTabForCategoryId(categoryId);
            refreshLog = RefreshConfig.getBbkRefreshLog(categoryId);
        }
        recyclerView.addOnScrollListener(new LogOnScrollListener(scrollTabName) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging until the adapter holds data, which keeps the scroll listener from
                // racing the first page request.
                if (adapter.getDataCount2() == 0) {
                    return;
                }
                // Load-more needs a downward scroll, no request in flight, more data, and the last
                // visible row within five of the end. For example, with 30 rows, position 25 or
                // beyond qualifies. It also needs a working network, or canLoad still true.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if ((Utility.isNetWorkOk(AppContext.getApplication()) || canLoad) &&
                        (!noMoreData)
                        && (loading == false)
                        && (lastVisibleItemPosition >= itemCount - 5)
                        && (dy > 0)) {
                    requestHomeItems(false);
                }
                // The first test holds for any position findLastVisibleItemPosition returns, so
                // any upward scroll allows paging again after a failure.
                if (lastVisibleItemPosition <= itemCount - 1 && dy < 0) {
                    canLoad = true;
                }
            }
        });
        // Pull-to-refresh reloads both data sources and resets the home items to page 1.
        refreshLayout.setPtrHandler(new PtrDefaultHandler(refreshLog) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAll(true);
            }
        });
    }
    
    /**
     * Adds 4dp above the reported audio-view height, e.g. 120 px plus the pixel value of 4dp.
     */
    private void applyBottomPadding(Integer height) throws Exception {
        recyclerView.setPadding(0, 0, 0, height + Utility.dp2px(4));
    }
    
    private boolean forceRefresh;
    
    /**
     * Only the network-error image triggers a retry here: a full refresh.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_network_error_default) {
            forceRefresh = true;
            refreshAll(true);
        }
    }
    
    @Override
    public void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row, so layouts are recomputed for the new configuration.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * The loading and error widgets share loadingBar's parent; hiding that parent removes the
     * whole overlay.
     */
    private void hideLoadingViews() {
        recyclerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }
    
    /**
     * Used when a request fails or returns nothing while the adapter is empty.
     */
    private void showErrorViews() {
        recyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.VISIBLE);
        networkErrorTitle.setVisibility(View.VISIBLE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }
    
    /**
     * Leaves the list's visibility unchanged; only the overlay and its spinner become visible.
     */
    private void showLoadingViews() {
        loadingBar.setVisibility(View.VISIBLE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }
    
    private void requestHomeItems(boolean isRefresh) {
        // Set before the request so the scroll listener cannot start a duplicate page load.
        loading = true;
        // An empty adapter clears noMoreData, so a fresh first page can load even after an earlier
        // end of data.
        if (adapter.getDataCount2() == 0) {
            noMoreData = false;
        }
        // A refresh hides the character-test row until checkCharacterData shows it again at the
        // end of the data.
        if (isRefresh) {
            adapter.setShowCharacterTest(false);
        }
        fetchHomeItems(isRefresh);
        // Every home-items request also initializes the crash handler and tries to upload the
        // crash log; any exception from the upload is swallowed.
        CrashHandler.getInstance().init();
        try {
            CrashHandler.getInstance().uploadCrashLog(getActivity());
        } catch (Exception e) {
        }
    }
    
    /**
     * Cleared by a failed request so scrolling stops retrying while offline; set again by a
     * success or by an upward scroll.
     */
    private boolean canLoad = true;
    
    private void handleRequestError(ApiErrorMessage errorMessage, boolean isRefresh) {
        if (isRefresh) {
            // Stops the pull-to-refresh animation; a load-more failure has no animation to stop.
            refreshLayout.refreshComplete();
        }
        try {
            canLoad = false;
            loading = false;
            ToastUtils.showShort(errorMessage.getMessage());
            // Error views replace the list only when the adapter shows nothing; otherwise a toast
            // is the only sign of failure. A null errorMessage throws inside this try and is
            // caught.
            if (adapter.getItemCount() == 0) {
                showErrorViews();
            }
        } catch (Exception e) {
        
        }
    }
    
    private void fetchHomeItems(boolean isRefresh) {
        // Page arithmetic: a refresh sends page 1, two load-mores then send 2 and 3, and a failed
        // load-more at 3 sets page back to 2 so the next try asks for 3 again.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        int age = AppPreferences.getInstance(getActivity()).getSelectAge();
        int sex = AppPreferences.getInstance(getActivity()).getSelectSex();
        // Home items use the stored age-group id, while the recommendation request uses the
        // age-group index from getAgeGroupIndex.
        int ageLevelId = AppPreferences.getInstance(getActivity()).getLastSelectAgeLevelId();
        RetrofitAdapter.getInstance().create(VideoAPI.class).homeItems_C(
                Utility.getAppType(mActivity),
                "new",
                page,
                20,
                Utility.getSensitiveStatus(),
                Utility.getUserId(),
                String.valueOf(age),
                String.valueOf(sex),
                String.valueOf(ageLevelId)).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            public void onApiSuccess(HomeItem[] response) {
                // useScheme is cleared after the first response, whether it succeeds or fails.
                if (useScheme) {
                    useScheme = false;
                }
                handleHomeItems(response, isRefresh);
            }
    
            @Override
            public void getOffset(int offset) {
                // The listener's reported offset decides paging: 0 or less means no further pages.
                noMoreData = false;
                if (offset <= 0) {
                    noMoreData = true;
                }
            }
    
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // Only load-more changes page, so only load-more is rolled back; a refresh stays
                // at 1.
                if (!isRefresh) {
                    page--;
                }
                handleRequestError(errorMessage, isRefresh);
                if (useScheme) {
                    useScheme = false;
                }
            }
        });
    }
    
    private void handleHomeItems(HomeItem[] response, boolean isRefresh) {
        // Clears loading and enables canLoad before any data checks, so paging can resume after
        // this response.
        loading = false;
        canLoad = true;
        hideLoadingViews();
        if (isRefresh) {
            refreshLayout.refreshComplete();
        }
        try {
            // Null or empty both end paging. Only an empty array with an empty adapter shows the
            // error views; a null response does not.
            if (response == null || response.length == 0) {
                noMoreData = true;
            }
            if (response != null && response.length == 0 && adapter.getDataCount2() == 0) {
                showErrorViews();
            }
            List<HomeItem> allItems = new ArrayList<>();
            if (response != null) {
                allItems.addAll(Arrays.asList(response));
            }
            // A refresh clears both the main list and the hot block, so fresh data replaces the
            // old instead of being appended to it.
            if (isRefresh) {
                adapter.clearData();
                adapter.clearHotData();
            }
            appendHomeItems(allItems);
            // An empty page means the end of the feed, where the character-test row is offered.
            if (ArrayUtils.isEmpty(response)) {
                checkCharacterData();
            }
            setLoaedSuccess(true);
        } catch (Exception e) {
            
        }
    }
    
    private void appendHomeItems(List<HomeItem> items) {
        // Shielded items are removed first, so they count toward neither the hot block nor the
        // list.
        items = ShieldManager.sharedInstance().filterShieldedItems(items);
        int dataCount = adapter.getHotItemCount();
        // The hot block is filled up to four items. With one hot item already and 20 new items,
        // three go to hot and 17 to the list. With two new items and three open slots, both go to
        // hot. Once four hot items exist, everything goes to the list.
        if (dataCount < 4) {
            int needCount = 4 - dataCount;
            if (items.size() <= needCount) {
                List<HomeItem> hotItems = items.subList(0, items.size());
                adapter.addHotData(hotItems);
            } else {
                List<HomeItem> hotItems = items.subList(0, needCount);
                adapter.addHotData(hotItems);
                List<HomeItem> homeItems = items.subList(needCount, items.size());
                adapter.addData(homeItems);
            }
        } else {
            adapter.addData(items);
        }
    }

    /**
     * Drops the audio-view padding so the character-test row reaches the bottom; a later height
     * emission sets the padding again.
     */
    private void resetBottomPadding() {
        recyclerView.setPadding(0, 0, 0, 0);
        adapter.setShowCharacterTest(true);
    }

    /**
     * Raises the AoFei icon to 59dp above the bottom while the player is visible, and lowers it to
     * 10dp when it is not.
     */
    public void onEventMainThread(PlayerVisibilityEvent event) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) aoFeiIcon.getLayoutParams();
        if (event.isFlag()) {
            layoutParams.bottomMargin = ScreenUtils.dp2px(59.0f);
            aoFeiIcon.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = ScreenUtils.dp2px(10.0f);
            aoFeiIcon.setLayoutParams(layoutParams);
        }
    }

    /**
     * Any exception during the full refresh is swallowed.
     */
    public void onEventMainThread(RefreshEvent2 event) {
        try {
            forceRefresh = true;
            refreshAll(true);
        } catch (Exception e) {
            
        }
    }

    /**
     * Reloads the float-view and AoFei settings, then refreshes both data sources.
     */
    public void onEventMainThread(EventMessage event) {
        initData();
        refreshAll(true);
    }

    /**
     * Redraws every row without changing the adapter's data.
     */
    public void onEventMainThread(EmptyEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
