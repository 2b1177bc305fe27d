/*
 * Shows a paged list of albums for one category id, fetched from one of two AlbumAPI endpoints
 * depending on studyPage. Every load goes through requestAlbums and fetchAlbums; the request
 * offset and page size come from pageOffset, reloadPending and the adapter's counts. Each response
 * arrives at a listener from createAlbumListener, which filters the albums, replaces or appends
 * the adapter data and updates reachedEnd, loading and the error and loading views. Scrolling near
 * the end loads the next page, while lazy load, pull-to-refresh, the error image and RefreshEvent2
 * all reload from offset zero. EventBus registration and the bottom-padding subscription start in
 * onCreateView and end in onDestroyView.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.event.LogoutEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.ScrollTabUtil;
import com.lorvevia.ergedd.util.log.api.config.RefreshConfig;
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.pop.FloatManager;
import com.lorvevia.ergedd.view.pop.FloatView;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class VideoAlbumFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener, View.OnClickListener {

    /**
     * Its visible flag follows onVisible2 and onInvisible, and hasData is set by finishRefresh
     * after the first response.
     */
    public final MainPageFragmentVisibleModel visibleModel = new MainPageFragmentVisibleModel();
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ProgressBar loadingBar;
    public ImageView errorImage;
    public TextView errorTitleView;
    public String playlistName;
    public String playlistSource = "";
    public AlbumAdapter adapter;
    public PtrPendulumLayout pullRefreshLayout;
    public int playlistId;
    public int showHistory;
    public boolean useScheme;
    public int pageType = 0;// 0 为 bbk，1 为 bbx
    public int tabId;
    public String pageName;
    public String exposeType;
    public boolean isVip = false;
    public boolean isSong = false;
    /**
     * Set when a response carries no albums or the server reports an offset of zero or less; while
     * true, the scroll listener stops asking for more pages.
     */
    public boolean reachedEnd = false;
    /**
     * Set by requestAlbums and cleared in both listener callbacks, so scrolling cannot start a
     * second page load while one is in flight.
     */
    public boolean loading = false;
    public boolean needGridTop;
    public boolean needHotTop;
    /**
     * Offset for the next page: reset to 0 on refresh, replaced by the server value in getOffset,
     * and filled from the adapter count when still 0.
     */
    public int pageOffset = 0;
    /**
     * When set, the next refresh asks for as many items as the adapter's padded count instead of
     * the default 20; getPageSize clears it on any refresh.
     */
    public boolean reloadPending;
    /**
     * Set on the first API response so that the float config is requested once; initData reads it
     * to request the config again when the view is rebuilt.
     */
    public boolean configRequested;
    public boolean studyPage;
    public String pvPath = "";
    public FloatView float_view;
    public Disposable appBarPaddingSubscription;

    /**
     * Receives heights from AudioMediaView.heightSubject and adds 4dp; it replaces the fixed 53dp
     * bottom padding set in initView. It declares Exception so it can be used as an RxJava
     * consumer.
     */
    private void applyBottomPadding(Integer height) throws Exception {
        recyclerView.setPadding(0, 0, 0, height + Utility.dp2px(4));
    }

    /**
     * The list is hidden and the error shown only when the adapter has no real albums; if a later
     * page fails, the items already loaded stay visible and only the loading views are hidden.
     */
    public final void showErrorState() {
        if (adapter.getRealAlbumCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            errorImage.setVisibility(View.VISIBLE);
            errorTitleView.setVisibility(View.VISIBLE);
            Log.i("TdEventConstants.RELOAD", "VideoAlbumFragment show bbk");
        }

        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void hideErrorState() {
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        errorTitleView.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Called from both the success and failure callbacks, so only the first response of any kind
     * starts the config request.
     */
    public final void requestFloatConfigOnce() {
        if (configRequested) {
            return;
        }

        configRequested = true;
        FloatManager.INSTANCE.requestConfig(new VideoAlbumHAction(this));
    }

    /**
     * Clears reachedEnd only while the list is empty, so an earlier empty response does not stop
     * the scroll listener from paging once data is back.
     */
    public void requestAlbums(boolean refresh) {
        loading = true;
        if (adapter.getRealAlbumCount() == 0) {
            reachedEnd = false;
        }

        fetchAlbums(refresh);
    }

    /**
     * The pull-to-refresh animation is stopped only for refresh requests; hasData is set on the
     * first response of either kind.
     */
    public final void finishRefresh(boolean refresh) {
        if (refresh) {
            pullRefreshLayout.refreshComplete();
        }

        if (!visibleModel.isHasData()) {
            visibleModel.setHasData(true);
        }
    }

    /**
     * The listener is built before the call and captures both the refresh flag and the current
     * useScheme. Both endpoints take the same arguments and differ only in the method called.
     */
    public final void fetchAlbums(boolean refresh) {
        AlbumAPI albumAPI = RetrofitAdapter.getInstance().create(AlbumAPI.class);
        BaseApiListener<Album[]> listener = createAlbumListener(refresh, useScheme);
        int ageLevelId = AppPreferences.getInstance(mActivity).getLastSelectAgeLevelId();
        if (studyPage) {
            albumAPI.getOtherAlbumByCategoryId(playlistId, "new", getRequestOffset(refresh), getPageSize(refresh),
                    Utility.getSensitiveStatus(), AppUrls.defaultArea, Utility.getUserId(),
                    10108, ageLevelId).enqueue(listener);
        } else {
            albumAPI.getAlbumByCategoryId(playlistId, "new", getRequestOffset(refresh), getPageSize(refresh),
                    Utility.getSensitiveStatus(), AppUrls.defaultArea, Utility.getUserId(),
                    10108, ageLevelId).enqueue(listener);
        }
    }

    /**
     * Default page size is 20. For example, after the retry button with a padded count of 45, the
     * refresh asks for 45 items from offset 0, so about as many rows as were shown come back.
     */
    public final int getPageSize(boolean refresh) {
        int pageSize = 20;
        if (refresh) {
            if (reloadPending && adapter.getPaddedAlbumCount() > 0) {
                pageSize = adapter.getPaddedAlbumCount();
            }

            reloadPending = false;
        }

        return pageSize;
    }

    /**
     * A refresh always starts at 0. Otherwise an offset the server reported is used as is; with
     * none yet, the real album count is used, so 20 albums loaded gives offset 20.
     */
    public final int getRequestOffset(boolean refresh) {
        if (refresh) {
            pageOffset = 0;
            return pageOffset;
        }

        if (pageOffset == 0) {
            pageOffset = adapter.getRealAlbumCount();
        }

        return pageOffset;
    }

    public final void showLoadingState() {
        loadingBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitleView.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * The event placement depends on studyPage, and the extra joins tabId and the shortened
     * playlist name: tabId 3 gives "3_" followed by the name.
     */
    @Override
    public void onVisible2() {
        visibleModel.setVisible(true);
        String placement = studyPage ? "tab_show_learn" : "tab_show_watch";
        String extra = tabId + "_" + TrackState.INSTANCE.truncate(playlistName);
        TrackSdk.onEvent("tab_show", placement, extra);
    }

    @Override
    public String pageName() {
        return pageName;
    }

    @Override
    public void flushData() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.flushData();
    }

    /**
     * Replaces the whole list, used for the first page and for every refresh, and hides any error
     * or loading views.
     */
    public final void setAlbums(List<Album> albums) {
        adapter.setDataList(albums);
        recyclerView.setVisibility(View.VISIBLE);
        hideErrorState();
    }

    /**
     * On a first view configRequested is false and nothing happens, because the first API response
     * makes the request; if the fragment instance is kept and its view rebuilt, the config is
     * requested again here.
     */
    public final void initData() {
        if (configRequested) {
            FloatManager.INSTANCE.requestConfig(new VideoAlbumDAction(this));
        }
    }

    public final void appendAlbums(List<Album> albums) {
        adapter.addDataList(albums);
    }

    /**
     * Reads its settings from the arguments, which must be present. The adapter is created only
     * when this fragment has none, so a rebuilt view reattaches the same adapter and its data.
     */
    public final void initView(View view) {
        pullRefreshLayout = view.findViewById(R.id.layout_ptr);
        recyclerView = view.findViewById(R.id.rv_songlist_fragment_lists);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        errorImage = view.findViewById(R.id.img_network_error_default);
        errorImage.setOnClickListener(this);
        errorTitleView = view.findViewById(R.id.network_error_title);
        float_view = view.findViewById(R.id.float_view);
        showHistory = getArguments().getInt("parms_show_history");

        this.playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        this.useScheme = getArguments().getBoolean("PARMS_USE_SCHEME");
        this.tabId = getArguments().getInt("PARMS_TAB_ID");
        this.playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");
        this.pageName = getArguments().getString("PARMS_PAGE_NAME");
        this.playlistSource = getArguments().getString("PAEMS_PLAYLIST_SOURCE");
        this.exposeType = getArguments().getString("PARMS_PAGE_EXPOSE_TYPE", "");

        this.pageType = getArguments().getInt("PARMS_PAGE_TYPE", 0);
        this.isVip = getArguments().getBoolean("PARMS_IS_VIP", false);
        this.isSong = getArguments().getBoolean("PARMS_IS_SONG", false);
        this.needGridTop = getArguments().getBoolean("PARMS_NEED_GRID_TOP", false);
        this.needHotTop = getArguments().getBoolean("PARMS_NEED_HOT_TOP", false);
        this.studyPage = getArguments().getBoolean("PARMS_STUDY_PAGE", false);
        recyclerView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (adapter == null) {
            adapter = new AlbumAdapter(mActivity, playlistId, pageType, playlistSource, playlistName, exposeType, tabId);
        }

        adapter.setGridEnabled(needGridTop);
        adapter.setHotEnabled(needHotTop);
        adapter.setFloatEnabled(isVip);
        adapter.setLearnMode(studyPage);
        adapter.setShowHeader(isSong);
        recyclerView.setAdapter(adapter);
        // Starts at 53dp and is replaced by applyBottomPadding each time heightSubject emits.
        recyclerView.setPadding(0, 0, 0, Utility.dp2px(53));

        // Disposed in onDestroyView so that emissions stop reaching the views of a destroyed
        // layout.
        appBarPaddingSubscription = AudioMediaView.heightSubject.subscribe(this::applyBottomPadding);
        String scrollTab = null;
        // pageType 0 and 1 select the tab label lookup; any other value leaves it null.
        if (pageType == 0) {
            scrollTab = ScrollTabUtil.getBbkTabForCategoryId(playlistId);
        } else if (pageType == 1) {
            scrollTab = ScrollTabUtil.getBbxTabForCategoryId(playlistId);
        }
        recyclerView.addOnScrollListener(new LogOnScrollListener(scrollTab) {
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

                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();

                // This check comes after the empty-adapter check and before the position test, so
                // no request starts while a load is running or the end was reached.
                if (reachedEnd || loading) {
                    return;
                }

                // Loads the next page when one of the last two positions is visible during a
                // downward scroll: with 20 items, showing position 18 or 19 triggers it.
                if (lastItemPos >= count - 2 && dy > 0) {
                    requestAlbums(false);
                }
            }
        });

        String refreshLog = null;
        if (pageType == 0) {
            refreshLog = RefreshConfig.getBbkRefreshLog(playlistId);
        } else if (pageType == 1) {
            refreshLog = RefreshConfig.getBbxRefreshLog(playlistId);
        }
        // A pull always reloads from offset 0 through requestAlbums(true).
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler(refreshLog) {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestAlbums(true);
            }
        });

        float_view.setOnOtherClickListener(new FloatView.OnOtherClickListener() {
            @Override
            public void onClicked() {

            }
        });
    }

    /**
     * error页面刷新按钮
     */
    @Override
    public void onClick(View view) {
        // Setting reloadPending first makes the retry fetch as many items as the adapter's padded
        // count rather than 20.
        if (view.getId() == R.id.img_network_error_default) {
            reloadPending = true;
            requestAlbums(true);
            Log.i("TdEventConstants.RELOAD", "VideoAlbumFragment click bbk");
        }
    }

    /**
     * 切换屏幕刷新
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus registration here is paired with the unregister in onDestroyView.
        setListener(this);
        EventBus.getDefault().register(this);
        View convertView = inflater.inflate(R.layout.fragment_video_songlist, null);
        // initView has to run first, since it assigns the views, arguments and adapter that the
        // following calls use.
        initView(convertView);
        initData();
        hideErrorState();
        // The path is built from the playlist name and given to the adapter in onResume.
        pvPath = "video.home." + playlistName;
        return convertView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (appBarPaddingSubscription != null) {
            appBarPaddingSubscription.dispose();
        }
    }

    /**
     * Only VIP pages redraw on login.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (adapter != null && isVip) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(LogoutEvent event) {
        // On logout, VIP pages redraw only when the event's flag is set.
        if (event.isFlag() && adapter != null && isVip) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forces a full reload in the same way as the retry button. Any exception thrown while
     * starting the request is caught and ignored.
     */
    public void onEventMainThread(RefreshEvent2 event) {
        try {
            reloadPending = true;
            requestAlbums(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        visibleModel.setVisible(false);
    }

    @Override
    public void onInVisible() {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        showLoadingState();
        requestAlbums(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes initView has already created the adapter.
        adapter.setPv(pvPath);
        AppUrls.textU = "";
    }

    /**
     * allowPulled is the value of useScheme when the request was made; once any response arrives,
     * useScheme is cleared, so later requests pass false.
     */
    public final BaseApiListener<Album[]> createAlbumListener(boolean refresh, boolean allowPulled) {
        return new BaseApiListener<Album[]>() {
            @Override
            public void onApiSuccess(Album[] data) {
                requestFloatConfigOnce();
                finishRefresh(refresh);
                if (allowPulled) {
                    useScheme = false;
                }
                loading = false;
                loadingBar.setVisibility(View.GONE);
                // An empty or null response changes no data and only marks the end of the list.
                if (data == null || data.length == 0) {
                    reachedEnd = true;
                } else {
                    List<Album> albumList = new ArrayList<>();
                    for (Album album : data) {
                        if (album != null) {
                            // Keeps only non-null albums for which DeviceUtils.checkPackage, given
                            // the album's apk filter, returns false.
                            if (!DeviceUtils.checkPackage(album.getApk_filter())) {
                                albumList.add(album);
                            }
                        }
                    }
                    // A refresh or an empty list replaces the data and anything else appends; for
                    // example, pulling to refresh with 40 items shown replaces all 40 with the new
                    // page.
                    if (adapter.getRealAlbumCount() == 0 || refresh) {
                        setAlbums(albumList);
                    } else {
                        appendAlbums(albumList);
                    }
                    setLoaedSuccess(true);
                }
            }

            @Override
            public void getOffset(int offset) {
                reachedEnd = false;
                if (offset <= 0) {
                    reachedEnd = true;
                } else {
                    pageOffset = offset;
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                requestFloatConfigOnce();
                if (allowPulled) {
                    useScheme = false;
                }
                finishRefresh(refresh);
                loading = false;
                loadingBar.setVisibility(View.GONE);
                showErrorState();
                showToast(errorMessage);
            }
        };
    }

    /**
     * Builds config keys from tabId, for example "bbk_nav_floater_5" for tabId 5; the VIP float
     * config goes to the adapter only on VIP pages.
     */
    public Unit startFloaterAndBanner() {
        float_view.initConfig("bbk_nav_floater_" + tabId);
        if (isVip) {
            FloatConfig config = FloatManager.INSTANCE.getConfig("bbk_vip_btn_patch");
            adapter.setFloatConfig(config);
        }
        adapter.setBannerText("bbk_nav_banner_" + tabId);
        return null;
    }

    public Unit startBbkFloater() {
        float_view.initConfig("bbk_nav_floater_" + tabId);
        return null;
    }

}
