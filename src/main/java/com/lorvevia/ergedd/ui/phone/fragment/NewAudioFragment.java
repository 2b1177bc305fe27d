/*
 * Shows an audio section as a tab strip over a view pager, where each tab is a child fragment
 * built from a category list fetched through AlbumAPI. loadCategories sends the request and caches
 * a non-empty result in AppPreferences. On failure it falls back to that cached JSON. Results are
 * posted to the main thread, copied into tabs and turned into pages by setupPages, which chooses
 * the start tab from a pending id, the last used tab or the server's selected flag. A null
 * pagerAdapter together with the loading flag keeps onCreateView, onResume and the error image
 * click from starting duplicate loads. Visibility and refresh calls go to the child page at
 * selectedIndex, which is static and so shared across instances.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.HomeHistoryBean;
import com.lorvevia.ergedd.event.AudioTabEvent;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.view.MainTitleBar;
import com.lorvevia.ergedd.view.SupportViewPagerFixed;
import com.lorvevia.ergedd.view.nav.CommonNavView;
import com.lorvevia.track.TrackSdk;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewAudioFragment extends UIBaseFragment implements View.OnClickListener {
    /**
     * Static, so it outlives an instance and is shared between instances. It is written by
     * setupPages, page selection and tab clicks, and read by onVisible, onInvisible and search
     * tracking.
     */
    public static int selectedIndex = 0;
    public CommonNavView navView;
    public ImageView errorImage;
    public TextView errorTitle;
    public ProgressBar loadingBar;

    public MainTitleBar titleBar;

    public FragmentPagerItemAdapter pagerAdapter;
    public List<CategoryTabBean> tabs = new ArrayList<>();
    public SupportViewPagerFixed viewPager;
    /**
     * Set by selectPage before a programmatic page change and cleared by the next onPageSelected.
     */
    public boolean scrollPending;
    /**
     * True from the start of a category request until its main-thread handler runs. While
     * pagerAdapter is still null, it blocks another request.
     */
    public boolean loading;
    /**
     * Main-looper handler that moves network callbacks onto the UI thread and delays tab selection
     * on AudioTabEvent.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Whether we have a tab to select to be pending.
     */
    public boolean hasPendingTab = false;
    /**
     * The id (not the tab index) of the pending tab
     */
    public int pendingTabId = 0;
    /**
     * The index of the children's songs tab
     */
    public int songTabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once per instance, while unregistering happens only in
        // onDestroy, so the check avoids a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be looked up before bindEvent, which attaches listeners to navView and
        // titleBar.
        View v = inflateViews();
        initData();
        bindEvent();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Called by EventBus on the main thread when an AudioTabEvent is posted. After 100 ms it
     * switches to songTabIndex, and any exception from the pager is ignored.
     */
    public void onEventMainThread(AudioTabEvent event) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    selectPage(songTabIndex);
                } catch (Exception e) {
                    //IGNORE
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the load when the fragment resumes after a failed or empty result left no
        // adapter, unless a request is still in flight.
        if (pagerAdapter == null && !loading) {
            loading = true;
            loadCategories();
        }
    }

    @Override
    public String pageName() {
        return "宝宝听";
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The status bar is hidden unless the host is MainNewActivity and its splash is showing.
        if(!(mActivity instanceof MainNewActivity)||!((MainNewActivity)mActivity).isSplashVisible()) {
            hideStatusBar();
        }
        // No child page exists to notify until the categories have arrived and pages are built.
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        // Only the current child is told. The null check covers a page that has not been created
        // yet.
        Fragment fragment = pagerAdapter.getPage(selectedIndex);
        if (fragment != null && fragment instanceof VisibilityListener) {
            VisibilityListener listener = (VisibilityListener) fragment;
            listener.onVisible2();
        }
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
            return;
        }
        Fragment fragment = pagerAdapter.getPage(selectedIndex);
        // Only NewAudioPlayListFragment pages receive onInvisible, while onVisible notifies any
        // page that is a VisibilityListener.
        if (fragment != null && fragment instanceof NewAudioPlayListFragment) {
            NewAudioPlayListFragment listener = (NewAudioPlayListFragment) fragment;
            listener.onInvisible();
        }
    }

    /**
     * Example: with tab ids [5, 9, 12], selectTabById(9) moves the pager to index 1.
     */
    public void selectTabById(int tabId) {
        // When CollectionUtils.isEmpty is false for tabs, the id is matched against loaded tabs and an unknown id does
        // nothing. Otherwise it is kept and applied by setupPages.
        if (!CollectionUtils.isEmpty(
                tabs)) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getId() == tabId) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        } else {
            setPendingTab(tabId);
        }
    }

    /**
     * Set the pending tab to navigate to.
     *
     * @param tabId the target tab id
     */
    public void setPendingTab(int tabId) {
        // setupPages reads the flag and resets it after building the pages.
        this.hasPendingTab = true;
        this.pendingTabId = tabId;
    }

    @Override
    public void flushData() {
        // Forwards the refresh to every created child that is a UIBaseFragment. A page not yet
        // created fails the instanceof check and is skipped.
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment fragment = pagerAdapter.getPage(i);
                if (fragment instanceof UIBaseFragment) {
                    UIBaseFragment uiFragment = (UIBaseFragment) fragment;
                    uiFragment.flushData();
                }
            }
        }
    }

    public final void initData() {
        // Load the categories once, unless pages exist or a load is running
        if (pagerAdapter == null && !loading) {
            loading = true;
            loadCategories();
        }
    }

    public final void bindEvent() {
        titleBar.setOnSearchClickListener(this::onSearchClicked);
        // On each page change, records the new index and updates TrackState with that tab's id and
        // title.
        navView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updated for both swipes and programmatic changes, so later visibility handling
                // and search tracking read the tab that is shown.
                selectedIndex = position;
                if (tabs!=null&&tabs.get(position)!=null) {
                    if(scrollPending) {
                        scrollPending = false;
                    }
                    if(!tabs.isEmpty()){
                        CategoryTabBean bean=tabs.get(selectedIndex);
                        TrackState.INSTANCE.setPosition(bean.getId());
                        TrackState.INSTANCE.setSource(bean.getTitle());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the error image triggers a reload, and only when no pages exist and no request is
        // running.
        if (v.getId() == R.id.img_network_error_default && pagerAdapter == null && !loading) {
            Log.i("TdEventConstants.RELOAD", "NewAudioFragmet click bbt");
            loading = true;
            loadCategories();
        }
    }

    private void onSearchClicked(View v) {
        // Tracks the current tab's id and title before opening search. The size check keeps a
        // stale static index from reading past the list. Search opens either way.
        if (tabs != null) {
            if (tabs.size() > selectedIndex && tabs.get(selectedIndex) != null) {
                CategoryTabBean tabBean = tabs.get(selectedIndex);
                TrackSdk.onEvent("listen", "page_click", tabBean.getId() + "_" + tabBean.getTitle());
            }
        }
        SearchVideoActivity.launch(mActivity);
    }

    /**
     * The parameter shadows the static field. The adapter is set on the pager before
     * navView.setViewPager links the tabs to it. setCurrentItem without smooth scroll jumps
     * straight to the start tab.
     */
    public final void setupViewPager(int selectedIndex) {
        navView.setNabData(tabs);

        viewPager.setAdapter(pagerAdapter);
        navView.setViewPager(viewPager);

        navView.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                // Tab clicks set the index directly and go through selectPage, so scrollPending is
                // also set.
                NewAudioFragment.selectedIndex = position;
                NewAudioFragment.this.selectPage(position);
            }
        });
        viewPager.setCurrentItem(selectedIndex, false);
    }

    /**
     * The start index is chosen in this order: the pending tab id, then the last used audio tab,
     * then the first tab whose selected flag is "1", else 0. The last used tab applies when that
     * preference is on, the last home tab is 1 and no video fragment has been added.
     */
    public final void setupPages() {
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

        boolean exists = false;
        int selectTabIndex = 0;
        try {
            if (hasPendingTab) {
                for (int i = 0; i < tabs.size(); i++) {
                    if (pendingTabId == tabs.get(i).getId()) {
                        selectTabIndex = i;
                        exists = true;
                        break;
                    }
                }
                // hasPendingTab stays true only if the id was found, so the scheme flag is put
                // only on a matched page.
                hasPendingTab = exists;
            }
            if (exists == false) {
                if (AppPreferences.getInstance(mActivity).isOpenLastTab()) {
                    HomeHistoryBean last = AppPreferences.getInstance(mActivity).getLastUseTag();
                    if (last.getHomeTab() == 1 && last.getAudioTab() != -1) {
                        // Any exception in this block, including from this cast, falls to the
                        // empty catch and keeps whichever index was chosen so far.
                        MainNewActivity mainActivity = (MainNewActivity) mActivity;
                        if (!mainActivity.isVideoFragmentAdded()) {
                            // There is no break here, so if several tabs share the id, the last
                            // match wins.
                            for (int i = 0; i < tabs.size(); i++) {
                                if (last.getAudioTab() == tabs.get(i).getId()) {
                                    selectTabIndex = i;
                                    exists = true;
                                }
                            }
                        }
                    }
                }
            }

            if (exists == false) {
                for (int i = 0; i < tabs.size(); i++) {
                    // Example: selected flags ["0", "1", "1"] give index 1, the first flagged tab.
                    if ("1".equals(tabs.get(i).getSelected())) {
                        selectTabIndex = i;
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }

        for (int i = 0; i < tabs.size(); i++) {
            CategoryTabBean item = tabs.get(i);
            Bundle parm = new Bundle();
            parm.putInt("PARMS_PLAYLIST_ID", item.getCategory_id());
            parm.putInt("PARMS_TAB_ID", item.getId());
            parm.putString("PARMS_PLAYLIST_NAME", item.getTitle());
            parm.putSerializable("PARMS_CATEGORY", item);
            // Only the start page receives PARMS_USE_SCHEME, and only when a pending id matched.
            if (i == selectTabIndex && hasPendingTab) {
                parm.putBoolean("PARMS_USE_SCHEME", hasPendingTab);
            }
            parm.putString("PARMS_PAGE_NAME", "宝宝听_" + item.getTitle());
            parm.putInt("PARMS_PAGE_INDEX", i);
            parm.putString("PARMS_RECOMMEND", item.getLayout());
            // Layouts 201 and 203 show a playlist page, 202 a pocket page; other layouts are dropped
            if (Integer.parseInt(item.getLayout()) == 201 || Integer.parseInt(item.getLayout()) == 203) {
                FragmentPagerItem tab = FragmentPagerItem.of(item.getTitle(), NewAudioPlayListFragment.class, parm);
                // i counts positions after earlier removals, so songTabIndex matches the pager
                // position of that tab.
                if (TextUtils.equals("儿歌", item.getTitle())) {
                    songTabIndex = i;
                }
                creator.add(tab);
            } else if (Integer.parseInt(item.getLayout()) == 202) {
                FragmentPagerItem tab = FragmentPagerItem.of(item.getTitle(), AudioPocketFragment.class, parm);
                creator.add(tab);
            } else {
                // Example: layouts [201, 999, 202] with selectTabIndex 2. The second tab is
                // removed, the start index becomes 1, and the former third tab is visited next at
                // index 1.
                tabs.remove(item);
                // The start index was picked among all tabs: it moves with the tabs after this one.
                if (i < selectTabIndex) {
                    selectTabIndex--;
                }
                // Stepping i back makes the loop revisit the tab that shifted into this slot.
                i--;
            }
        }
        selectedIndex = selectTabIndex;
        // The pending tab is consumed here, so a later reload does not apply it again.
        hasPendingTab = false;

        // pagerAdapter becomes non-null here, which stops onResume, initData and the error click
        // from loading again.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create());
        try {
            setupViewPager(selectedIndex);
            showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets tracking state for the start tab, as onPageSelected does for later changes.
        if(!tabs.isEmpty()&&selectedIndex<tabs.size()) {
            CategoryTabBean bean=tabs.get(selectedIndex);
            TrackState.INSTANCE.setPosition(bean.getId());
            TrackState.INSTANCE.setSource(bean.getTitle());
        }
    }

    public final View inflateViews() {
        // Inflated without a parent, so the root view gets no layout params from a container.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_audio_new, null);
        navView = view.findViewById(R.id.smart_top_bar_layout);
        viewPager = view.findViewById(R.id.pager_fragment_audio_container);
        errorImage = view.findViewById(R.id.img_network_error_default);
        errorImage.setOnClickListener(this);
        errorTitle = view.findViewById(R.id.network_error_title);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        titleBar = view.findViewById(R.id.main_top_bar);
        // Pushes the title bar below the status bar by the bar's height. The cast requires the
        // title bar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        layoutParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        titleBar.setLayoutParams(layoutParams);
        titleBar.setType("bbt");
        return view;
    }

    public void hideStatusBar() {
        try {
            // Any exception from ImmersionBar is ignored, so a failed hide does not break
            // visibility handling.
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } catch (Exception e) {
            //IGNORE
        }
    }

    public final void selectPage(int item) {
        // Marks the change as programmatic. onPageSelected clears the flag.
        scrollPending = true;
        viewPager.setCurrentItem(item);
    }


    public final void loadCategories() {

        long startTime = System.currentTimeMillis();
        // The request runs asynchronously. The callbacks post their work to mainHandler, so tabs
        // and views are changed only on the main thread.
        RetrofitAdapter.getThreadInstance().create(AlbumAPI.class).getAlbumCategories(2, 0).enqueue(new BaseApiListener<List<CategoryTabBean>>() {

            // Used for fresh non-empty results. If setupPages throws, a network error toast is
            // shown. loading is cleared either way.
            private void handleSuccess(long startTime, List<CategoryTabBean> categoryBeans) {
                try {
                    long endTime = System.currentTimeMillis();
                    tabs.clear();
                    tabs.addAll(categoryBeans);
                    setupPages();
                } catch (Exception e) {
                    try {
                        ToastUtils.showShort(R.string.message_network_error);
                    } catch (Exception ignored) {
                    }
                }
                loading = false;
            }

            // Handles empty server results and the cached fallback. A non-empty list builds pages,
            // while a null or empty list shows a toast and the error view.
            private void handleResult(long startTime, List<CategoryTabBean> categoryBeans) {
                long endTime = System.currentTimeMillis();
                if (categoryBeans != null && categoryBeans.size() > 0) {
                    tabs.clear();
                    tabs.addAll(categoryBeans);
                    setupPages();
                } else {
                    ToastUtils.showShort(R.string.message_network_error);
                    showError();
                }
                loading = false;
            }


            @Override
            public void onApiSuccess(List<CategoryTabBean> categoryBeans) {
                // An empty or null result shows the error view and clears the loading flag.
                if (categoryBeans == null || categoryBeans.size() == 0) {
                    // postAtFrontOfQueue runs the handler ahead of other pending main-thread
                    // messages.
                    mainHandler.postAtFrontOfQueue(() -> handleResult(startTime, categoryBeans));
                    return;
                }
                mainHandler.postAtFrontOfQueue(() -> handleSuccess(startTime, categoryBeans));
                try {
                    // Only non-empty results are cached, so the fallback in onApiFailure reads the
                    // last non-empty list.
                    AppPreferences.getInstance(getContext()).setHomeBbtCategory(GsonUtils.toJson(categoryBeans));
                } catch (Exception ex) {
                    //IGNORE
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Skipped once the fragment is no longer added, since it would then have no
                // context to read the cache from.
                if (!isAdded()) {
                    return;
                }
                try {
                    // Reads the last cached JSON. A parsing exception is ignored and nothing is
                    // posted, while a null list goes to handleResult and shows the error view.
                    String bbtJson = AppPreferences.getInstance(getContext()).getHomeBbtCategory();
                    List<CategoryTabBean> categoryBeans = GsonUtils.fromJson(bbtJson, new TypeToken<List<CategoryTabBean>>() {
                    }.getType());
                    mainHandler.postAtFrontOfQueue(() -> handleResult(startTime, categoryBeans));
                } catch (Exception ex) {
                    //IGNORE
                }
            }
        });
    }

    /**
     * Hides the tabs and pager and shows the error image, which onClick uses as the reload target.
     * Also hides the loading bar and its parent.
     */
    public final void showError() {
        navView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((View) (loadingBar.getParent())).setVisibility(View.GONE);
        Log.i("TdEventConstants.RELOAD", "NewAudioFragmet show bbt");
    }

    /**
     * Reverses showError and is called after pages are built.
     */
    public final void showContent() {
        navView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((View) (loadingBar.getParent())).setVisibility(View.GONE);
    }

}
