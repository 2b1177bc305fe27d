/*
 * Shows a row of video category tabs over a view pager, using categories fetched from the album
 * category API for the stored age level. loadCategories hands each response to the main thread,
 * where a sequence number drops stale replies. A success fills categoryTabs, caches the list as
 * JSON and calls buildTabsAndAdapter; a failure falls back to that cache or shows the error view.
 * buildTabsAndAdapter filters tabs by layout, picks the starting tab, then builds a
 * FragmentStatePagerAdapter that setupViewPager attaches. EventBus events for age level, network
 * state and tiktok trigger reloads, toasts and tab jumps, and each page selection saves the tab id
 * and updates TrackState.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AgeGroupModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.HomeHistoryBean;
import com.lorvevia.ergedd.event.AgeLevelChangedEvent;
import com.lorvevia.ergedd.event.AgeLevelEvent;
import com.lorvevia.ergedd.event.NetworkStateEvent;
import com.lorvevia.ergedd.event.TikTokEvent;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.MainTitleBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.dialog.AgeLevelSelectListDialog;
import com.lorvevia.ergedd.view.nav.CommonNavView;
import com.lorvevia.ergedd.view.x2c.Fragment_VideoV3;
import com.lorvevia.track.TrackSdk;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also serves as the click listener of the network error image, which retries the category load.
 */
public class VideoFragmentV3 extends UIBaseFragment implements View.OnClickListener {
    public static final String TAG = VideoFragmentV3.class.getSimpleName();

    public SupportViewPagerFixed viewPager;
    /**
     * Static, so every instance shares the value and it outlives view and fragment recreation;
     * buildTabsAndAdapter overwrites it with the chosen starting tab before setupViewPager applies
     * it.
     */
    public static int currentTabIndex = 0;
    public CommonNavView navView;
    public MainTitleBar topTitleBar;
    public FragmentStatePagerAdapter pagerAdapter;
    public ImageView networkErrorImage;
    public TextView networkErrorTitle;
    public ProgressBar loadingProgress;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final List<CategoryTabBean> categoryTabs = new ArrayList<>();
    /**
     * Keeps a second load from starting: callers set it before loadCategories, and the response
     * handlers clear it once a current, non-stale reply has been processed.
     */
    public boolean isLoading = false;
    /**
     * Incremented on each load and captured by that request; a handler whose captured value no
     * longer matches returns early. For example, two quick resets give seq 1 and 2, and a late
     * reply for 1 is dropped without touching categoryTabs.
     */
    private int loadSeq = 0;
    /**
     * Set by selectTabById when no tabs are loaded yet; buildTabsAndAdapter tries to open the tab
     * with pendingTabId and then clears this flag.
     */
    public boolean hasPendingTabId = false;
    public int pendingTabId = 0;
    /**
     * Set by selectTab and cleared by the next onPageSelected.
     */
    public boolean tabJumpPending;
    /**
     * Recorded in getItem when the layout 100 page is created, and stays 0 until then; the
     * TikTokEvent handler jumps to this index.
     */
    public int collectionTabIndex;

    /**
     * Needs pagerAdapter and categoryTabs already filled. The nav view receives the tab data
     * before the pager is linked, so titles line up with adapter positions. setCurrentItem without
     * smooth scroll jumps straight to the starting tab, and any exception it throws is only
     * logged.
     */
    public final void setupViewPager() {
        navView.setNabData(categoryTabs);
        viewPager.setAdapter(this.pagerAdapter);
        navView.setViewPager(viewPager);
        navView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                currentTabIndex = position;
                selectTab(position);
            }
        });
        try {
            viewPager.setCurrentItem(currentTabIndex, false);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Parses the layout string and accepts only ids 100 through 106; buildTabsAndAdapter drops
     * every tab that fails this. For example, "103" passes and "107" fails.
     */
    public final boolean isSpecialLayout(CategoryTabBean categoryTabBean) {
        if (categoryTabBean == null) return false;
        int layout_id = StringUtils.str2int(categoryTabBean.getLayout());
        return 100 == layout_id
                || 101 == layout_id
                || 102 == layout_id
                || 103 == layout_id
                || 104 == layout_id
                || 105 == layout_id
                || 106 == layout_id;
    }

    /**
     * Unlike a plain setCurrentItem, this also stores the index and marks a jump in progress for
     * onPageSelected to clear.
     */
    public final void selectTab(int i) {
        currentTabIndex = i;
        tabJumpPending = true;
        viewPager.setCurrentItem(i);
    }

    /**
     * Runs after an age level change. The adapter is detached first so the pager stops holding the
     * page fragments. Every fragment in the child manager is then removed synchronously and the
     * back stack is popped, so the new adapter starts with no leftover pages. A null pagerAdapter
     * also makes onClick and onResume treat the screen as not yet loaded.
     */
    public final void resetTabs() {
        if (viewPager != null && pagerAdapter != null) {
            viewPager.setAdapter(null);
        }
        categoryTabs.clear();
        if (pagerAdapter != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
            fm.executePendingTransactions();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            pagerAdapter = null;
        }
        isLoading = true;
        loadCategories();
    }

    /**
     * The age level id is read when the call is made, so a reload after resetTabs fetches the
     * newly chosen age. The spinner and its parent stay visible until showContent or showErrorView
     * hides them. Results are appended to categoryTabs, which is cleared only by resetTabs.
     */
    public final void loadCategories() {
        final long startTime = System.currentTimeMillis();
        final int seq = ++loadSeq;
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
            ((View) loadingProgress.getParent()).setVisibility(View.VISIBLE);
        }
        int ageLevelId = AppPreferences.getInstance(mActivity).getLastSelectAgeLevelId();
        AlbumAPI albumAPI = RetrofitAdapter.getThreadInstance().create(AlbumAPI.class);
        albumAPI.getAlbumCategories(1, ageLevelId).enqueue(new BaseApiListener<List<CategoryTabBean>>() {
            @Override
            public void onApiSuccess(List<CategoryTabBean> result) {
                // Retrofit callbacks are moved onto the main looper before views or the tab list
                // are touched. An uptime of 0 is already in the past, so the message runs as soon
                // as the queue reaches it.
                mainHandler.postAtTime(() -> handleSuccess(startTime, result), 0);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                mainHandler.postAtTime(() -> handleFailure(startTime, errorMessage), 0);
            }

            // Falls back to the list cached by the last successful load. The toast and error view
            // appear only when the cache is missing or empty. A parse exception is just logged and
            // leaves the spinner as it was, and isLoading is cleared in every case that gets past
            // the sequence check.
            private void handleFailure(long startTime, ApiErrorMessage errorMessage) {
                if (seq != loadSeq) return;
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    String string = AppPreferences.getInstance(getContext()).getHomeBbkCategory();
                    List<CategoryTabBean> categoryTabBeanList = GsonUtils.fromJson(string, new TypeToken<List<CategoryTabBean>>() {
                    }.getType());
                    if (categoryTabBeanList != null && categoryTabBeanList.size() > 0) {
                        categoryTabs.addAll(categoryTabBeanList);
                        buildTabsAndAdapter();
                    } else {
                        showToast(errorMessage);
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isLoading = false;
            }

            // The cache stores the server's original list, not the filtered categoryTabs. It is
            // written only after building succeeds, so an exception in buildTabsAndAdapter skips
            // the write. An empty or null result shows the error view without touching the cache.
            private void handleSuccess(long startTime, List<CategoryTabBean> result) {
                if (seq != loadSeq) return;
                long currentTimeMillis = System.currentTimeMillis();
                if (result != null && result.size() > 0) {
                    categoryTabs.addAll(result);
                    try {
                        buildTabsAndAdapter();
                        AppPreferences.getInstance(getContext()).setHomeBbkCategory(GsonUtils.toJson(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showErrorView();
                }
                isLoading = false;
            }

        });
    }

    /**
     * Any exception from the immersion bar setup is swallowed, and the bars are left as they were.
     */
    public void hideStatusBar() {
        try {
            ImmersionBar myImmersionBar = ImmersionBar.with(this);
            myImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } catch (Exception e) {
        }
    }

    /**
     * Only records the id. It takes effect the next time buildTabsAndAdapter runs.
     */
    public void setPendingTabId(int id) {
        hasPendingTabId = true;
        pendingTabId = id;
    }

    /**
     * Hides both the spinner and its parent container, which loadCategories made visible.
     */
    public final void showContent() {
        navView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        networkErrorImage.setVisibility(View.GONE);
        networkErrorTitle.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        ((View) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    /**
     * Runs on every onCreateView, so listeners are bound to each new set of views.
     */
    public final void bindEvent() {
        refreshAgeLevel();
        topTitleBar.setOnSearchClickListener(v -> onSearchClick(v));
        navView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTabIndex = position;
                // Any page change ends a jump started by selectTab.
                if (tabJumpPending) {
                    tabJumpPending = false;
                }
                // Saves the selected tab id as the video tab of the last-use record;
                // buildTabsAndAdapter can later reopen that tab from it.
                HomeHistoryBean homeHistoryBean = AppPreferences.getInstance(mActivity).getLastUseTag();
                homeHistoryBean.setVideoTab(categoryTabs.get(position).getId());
                AppPreferences.getInstance(mActivity).setLastUseTag(homeHistoryBean);

                if (!categoryTabs.isEmpty()) {
                    if (currentTabIndex < categoryTabs.size()) {
                        CategoryTabBean categoryTabBean = categoryTabs.get(currentTabIndex);
                        TrackState.INSTANCE.setPosition(categoryTabBean.getId());
                        TrackState.INSTANCE.setSource(categoryTabBean.getTitle());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Forwards the flush to every UIBaseFragment child, but only after an adapter has been built.
     */
    @Override
    public void flushData() {
        if (pagerAdapter != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment instanceof UIBaseFragment) {
                    ((UIBaseFragment) fragment).flushData();
                }
            }
        }
    }


    /**
     * Opens search first, then logs a click labelled "id_title" for the current tab; for example,
     * tab id 12 titled "Songs" gives "12_Songs". The bounds check skips logging when the index is
     * past the list.
     */
    private void onSearchClick(View view) {
        SearchVideoActivity.launch(mActivity);
        if (categoryTabs != null && categoryTabs.size() > currentTabIndex && categoryTabs.get(currentTabIndex) != null) {
            TrackSdk.onEvent("watch", "page_click", categoryTabs.get(currentTabIndex).getId() + "_" + categoryTabs.get(currentTabIndex).getTitle());
        }
    }

    /**
     * A tap on the error image retries only when no adapter exists and no load is running.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_network_error_default:
                if (pagerAdapter == null) {
                    if (!isLoading) {
                        isLoading = true;
                        loadCategories();
                        Log.i("TdEventConstants.RELOAD", "VideoFragmentV3 click bbk");
                    }
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Registered once per view creation and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // The root view is built directly as a Fragment_VideoV3 instance, not inflated from a
        // layout resource, and the ids looked up below are found inside it.
        View rootView = new Fragment_VideoV3(inflater.getContext());
        navView = rootView.findViewById(R.id.smart_top_bar_layout);
        topTitleBar = rootView.findViewById(R.id.main_top_bar);
        viewPager = rootView.findViewById(R.id.pager_fragment_video_container);
        networkErrorImage = rootView.findViewById(R.id.img_network_error_default);
        networkErrorImage.setOnClickListener(this);
        networkErrorTitle = rootView.findViewById(R.id.network_error_title);
        loadingProgress = rootView.findViewById(R.id.pbar_network_error_loading);
        // Binds the listeners before any load starts, so the page listener is in place when the
        // adapter is attached.
        bindEvent();
        if (pagerAdapter == null) {
            if (!isLoading) {
                isLoading = true;
                loadCategories();
            }
        }
        return rootView;
    }

    /**
     * The isRegistered check lets both onDestroyView and onDestroy unregister without a double
     * unregister.
     */
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Waits 600 ms, then re-checks connectivity. A value of 0 with no Wi-Fi gives the Wi-Fi toast;
     * otherwise a network error gives the no-network toast; if neither holds, nothing is shown.
     */
    public void onEventMainThread(final NetworkStateEvent event) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (event.getValue() == 0 && !Utility.isWifiOk(getContext())) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接Wi-Fi,下载已暂停");
                } else if (Utility.isNetWorkError(getContext())) {
                    ToastUtil.showMessage(AppContext.getApplication(), "当前未连接网络,下载已暂停");
                }
            }
        }, 600);
    }

    /**
     * instantiateItem returns the page already held for currentTabIndex, and creates one if none
     * exists. The hide is passed only to collection, album and TikTok pages.
     */
    @Override
    public void onInvisible() {
        super.onInvisible();

        if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
            Object item = pagerAdapter.instantiateItem(viewPager, currentTabIndex);
            if (item != null && item instanceof VideoCollectionFragment) {
                ((VideoCollectionFragment) item).onInvisible();
            } else if (item != null && item instanceof VideoAlbumFragment) {
                ((VideoAlbumFragment) item).onInvisible();
            } else if (item != null && item instanceof TikTokFragment) {
                ((TikTokFragment) item).onInvisible();
            }
        }
    }


    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
    }

    /**
     * Starts the first load if none has produced an adapter, then saves the current tab id into
     * the last-use record when the index is inside the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pagerAdapter == null) {
            if (!isLoading) {
                isLoading = true;
                loadCategories();
            }
        }
        if (categoryTabs.size() > currentTabIndex) {
            HomeHistoryBean homeHistoryBean = AppPreferences.getInstance(mActivity).getLastUseTag();
            homeHistoryBean.setVideoTab(categoryTabs.get(currentTabIndex).getId());
            AppPreferences.getInstance(mActivity).setLastUseTag(homeHistoryBean);
        }
    }

    /**
     * Hides the status bar unless a MainNewActivity is still showing its splash, then passes the
     * visibility to the current page if it implements VisibilityListener.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (mActivity instanceof MainNewActivity) {
            if (!((MainNewActivity) mActivity).isSplashVisible()) hideStatusBar();
        } else {
            hideStatusBar();
        }
        if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
            Object item = pagerAdapter.instantiateItem(viewPager, currentTabIndex);
            if (item != null && item instanceof VisibilityListener) {
                ((VisibilityListener) item).onVisible2();
            }
        }
    }

    /**
     * Runs only while the age control is hidden, so once it becomes visible later calls do
     * nothing. An entry with id 0 is appended, so a stored id of 0 matches it and shows the
     * default label. A stored id that matches no entry leaves the text unchanged. An id-0 choice
     * or an empty name also falls back to the default label.
     */
    public final void refreshAgeLevel() {
        if (topTitleBar != null && !topTitleBar.isAgeLevelVisible()) {
            String appSettingAgeGroup = AppPreferences.getInstance(mActivity).getAppSettingAgeGroup();
            List<AgeGroupModel> ageGroupModelList = JSONUtil.jsonToList(appSettingAgeGroup, AgeGroupModel.class);
            if (ageGroupModelList != null && !ageGroupModelList.isEmpty()) {
                topTitleBar.setAgeLevelVisibility(View.VISIBLE);
                int lastSelectAgeLevelId = AppPreferences.getInstance(mActivity).getLastSelectAgeLevelId();
                ageGroupModelList.add(new AgeGroupModel(0, "全部年龄", "全阶段内容", ageGroupModelList.size()));
                for (AgeGroupModel ageGroupModel : ageGroupModelList) {
                    if (ageGroupModel.getId() == lastSelectAgeLevelId) {
                        String ageLevelText = ageGroupModel.getId() == 0 ? "年龄" : ageGroupModel.getName();
                        topTitleBar.setAgeLevelText(TextUtils.isEmpty(ageLevelText) ? "年龄" : ageLevelText);
                    }
                }
                topTitleBar.setOnAgeLevelClickListener(v -> showAgeLevelDialog(v));
            }
        }
    }

    /**
     * The arrow is flipped while the dialog is open and restored on dismiss. A selection posts an
     * AgeLevelEvent, which this fragment's own handler turns into a label update and a full tab
     * reload.
     */
    private void showAgeLevelDialog(View view) {
        topTitleBar.setAgeLevelArrow(false);
        TrackSdk.onEvent("age", "age_click");
        AgeLevelSelectListDialog dialog = new AgeLevelSelectListDialog();
        dialog.setOnItemClickListener(new AgeLevelSelectListDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AgeGroupModel item) {
                TrackSdk.onEvent("age", "age_selection_click", null, null, "age_" + item.getId() + "_" + item.getName());
                String ageLevelText = item.getId() == 0 ? "年龄" : item.getName();
                EventBus.getDefault().post(new AgeLevelEvent(ageLevelText));
            }

            @Override
            public void onDismiss() {
                topTitleBar.setAgeLevelArrow(true);
            }
        });
        mActivity.getSupportFragmentManager().beginTransaction().add(dialog, "ageLevelSelectListDialog").commitAllowingStateLoss();
    }

    /**
     * With tabs loaded, this moves to the first tab with a matching id, and onPageSelected then
     * updates currentTabIndex; no match does nothing. With no tabs yet, the id is kept as pending
     * for buildTabsAndAdapter.
     */
    public void selectTabById(int tabIdToSelect) {
        if (!CollectionUtils.isEmpty(categoryTabs)) {
            for (int i = 0; i < categoryTabs.size(); i++) {
                CategoryTabBean horizontalTabBean = categoryTabs.get(i);
                if (horizontalTabBean.getId() == tabIdToSelect) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } else {
            setPendingTabId(tabIdToSelect);
        }
    }

    /**
     * Returns without building anything when the activity is finished, which leaves the spinner as
     * it was.
     */
    public final void buildTabsAndAdapter() {
        if (AppUtils.isActivityFinished(getActivity())) {
            return;
        }
        String tiktokData = AppPreferences.getInstance(AppContext.getApplication()).getTiktokTargetData();
        if (AppUrls.openTiktokTab && !TextUtils.isEmpty(tiktokData)) {
            AppPreferences.getInstance(AppContext.getApplication()).markTiktokIsShow();
        }
        boolean isShow = AppPreferences.getInstance(AppContext.getApplication()).isTiktokIsShow();
        // Keeps only non-null tabs with layouts 100 to 106, and drops layout 105 unless the tiktok
        // shown flag is set and tiktok data exists. For example, layouts 100, 105 and 200 with no
        // tiktok data leave only the 100 tab.
        Iterator<CategoryTabBean> iterator = categoryTabs.iterator();
        if (iterator == null) return;
        while (iterator.hasNext()) {
            CategoryTabBean categoryTabBean = iterator.next();
            if (categoryTabBean != null) {
                if (isSpecialLayout(categoryTabBean)) {
                    if (!isShow || TextUtils.isEmpty(tiktokData)) {
                        if (105 == StringUtils.str2int(categoryTabBean.getLayout())) {
                            iterator.remove();
                        }
                    }
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        // The starting tab is chosen in priority order. First comes the first 105 tab when the
        // tiktok open flag and data are set; the flag is then cleared, so this happens once. Next
        // comes the pending tab id, then the last-used video tab, then the first tab whose
        // selected value is "1", and otherwise index 0.
        int initIndex = 0;
        boolean foundProjectTab = false;
        try {
            if (AppUrls.openTiktokTab && !TextUtils.isEmpty(tiktokData)) {
                AppUrls.openTiktokTab = false;
                for (int i = 0; i < categoryTabs.size(); i++) {
                    if (105 == StringUtils.str2int(categoryTabs.get(i).getLayout())) {
                        initIndex = i;
                        foundProjectTab = true;
                        break;
                    }
                }
            }
            if (hasPendingTabId && !foundProjectTab) {
                for (int i = 0; i < categoryTabs.size(); i++) {
                    if (pendingTabId == categoryTabs.get(i).getId()) {
                        initIndex = i;
                        foundProjectTab = true;
                        break;
                    }
                }
            }
            if (!foundProjectTab) {
                if (!AppPreferences.getInstance(AppContext.getApplication()).isAppBootDateOut14()) {
                    HomeHistoryBean homeHistoryBean = AppPreferences.getInstance(mActivity).getLastUseTag();
                    boolean isOpenLastTab = AppPreferences.getInstance(mActivity).isOpenLastTab();
                    // The last-used tab is restored only when the setting is on, the last home tab
                    // is 0, the video tab is not -1, and the activity has no jump target. The cast
                    // assumes a MainNewActivity; if it fails, the catch below keeps initIndex at
                    // 0.
                    if (isOpenLastTab && homeHistoryBean.getHomeTab() == 0 && homeHistoryBean.getVideoTab() != -1 && !((MainNewActivity) mActivity).hasJumpTarget()) {
                        for (int i = 0; i < categoryTabs.size(); i++) {
                            if (homeHistoryBean.getVideoTab() == categoryTabs.get(i).getId()) {
                                initIndex = i;
                                foundProjectTab = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Only the last fallback; the loop does not run once an earlier step has found a tab.
            for (int i = 0; i < categoryTabs.size() && (!foundProjectTab); i++) {
                if ("1".equals(categoryTabs.get(i).getSelected())) {
                    initIndex = i;
                    break;
                }
            }
        } catch (Exception e) {

        }
        currentTabIndex = initIndex;
        // Captured because hasPendingTabId is cleared below, before the adapter creates its pages.
        final boolean usePendingTab = hasPendingTabId;
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return categoryTabs.size();
            }

            @Override
            public CharSequence getPageTitle(int index) {
                CategoryTabBean tab = categoryTabs.get(index);
                return tab.getTitle();
            }

            // Each page gets its arguments from its tab. The scheme flag goes only to the page at
            // currentTabIndex at creation time, and only when a pending id was in effect. Layout
            // picks the fragment: 100 gives a collection page and records its index, 105 a TikTok
            // page, 101 and 106 album pages with the grid-top flag true or false, and anything
            // else an album page. A non-numeric layout throws during parsing and also falls back
            // to an album page.
            @Override
            public Fragment getItem(int index) {
                CategoryTabBean tab = categoryTabs.get(index);
                Fragment fragmentContainer;
                Bundle bundle = new Bundle();
                bundle.putInt("parms_show_history", tab.getCtl_track());
                bundle.putInt("PARMS_PLAYLIST_ID", tab.getCategory_id());
                bundle.putInt("PARMS_TAB_ID", tab.getId());
                bundle.putString("PARMS_PLAYLIST_NAME", tab.getTitle());
                bundle.putString("PARMS_PAGE_NAME",  pageName() + "_" + tab.getTitle());
                bundle.putInt("PARMS_PLAYLIST_INDEX", index);
                if (index == currentTabIndex && usePendingTab) {
                    bundle.putBoolean("PARMS_USE_SCHEME", usePendingTab);
                }
                bundle.putString("PARMS_PAGE_EXPOSE_TYPE", pageName());
                try {
                    int nType = Integer.parseInt(tab.getLayout());
                    switch (nType) {
                        default:
                            fragmentContainer = new VideoAlbumFragment();
                            break;
                        case 101: {
                            fragmentContainer = new VideoAlbumFragment();
                            bundle.putBoolean("PARMS_NEED_GRID_TOP", true);
                        }
                        break;
                        case 100: {
                            collectionTabIndex = index;
                            fragmentContainer = new VideoCollectionFragment();
                        }
                        break;
                        case 106: {
                            fragmentContainer = new VideoAlbumFragment();
                            bundle.putBoolean("PARMS_NEED_GRID_TOP", false);
                        }
                        break;
                        case 105:
                            fragmentContainer = new TikTokFragment();
                            break;
                    }
                } catch (Throwable e) {
                    fragmentContainer = new VideoAlbumFragment();
                }
                fragmentContainer.setArguments(bundle);
                return fragmentContainer;
            }
        };
        // Cleared before the pager is attached, so a later rebuild does not reuse the same pending
        // id.
        hasPendingTabId = false;
        setupViewPager();
        showContent();
        // Sets TrackState to the starting tab, since onPageSelected may not fire for the first
        // page.
        if (!categoryTabs.isEmpty()) {
            //区分频道
            if (currentTabIndex < categoryTabs.size()) {
                CategoryTabBean categoryTabBean = categoryTabs.get(currentTabIndex);
                TrackState.INSTANCE.setPosition(categoryTabBean.getId());
                TrackState.INSTANCE.setSource(categoryTabBean.getTitle());
            }
        }
    }

    /**
     * Leaves the error image showing, and tapping it reaches onClick, which retries the load.
     */
    public final void showErrorView() {
        navView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        networkErrorImage.setVisibility(View.VISIBLE);
        networkErrorTitle.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        ((View) loadingProgress.getParent()).setVisibility(View.GONE);
        Log.i("TdEventConstants.RELOAD", "VideoFragmentV3 show bbk");
    }

    /**
     * After 100 ms, jumps to the collection tab index; any exception is ignored.
     */
    public void onEventMainThread(TikTokEvent event) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    selectTab(collectionTabIndex);
                } catch (Exception ignore) {

                }
            }
        }, 100);
    }

    /**
     * Updates the label, then clears all tabs and reloads the categories for the new age level.
     */
    public void onEventMainThread(AgeLevelEvent ageLevelEvent) {
        String ageLevelText = ageLevelEvent.getText();
        topTitleBar.setAgeLevelText(TextUtils.isEmpty(ageLevelText) ? "年龄" : ageLevelText);
        resetTabs();
    }

    /**
     * Has no effect once the age control is visible, because refreshAgeLevel checks that first.
     */
    public void onEventMainThread(AgeLevelChangedEvent event) {
        refreshAgeLevel();
    }

    /**
     * Used as the expose type and as the prefix of each child page name, for example "宝宝看_"
     * followed by the tab title.
     */
    @Override
    public String pageName() {
        return "宝宝看";
    }
}
