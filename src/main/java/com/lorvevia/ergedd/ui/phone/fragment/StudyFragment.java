/*
 * Shows a row of category tabs over a pager of VideoAlbumFragment pages, with the categories
 * fetched from the album API and filtered by the saved age level. loadCategories starts the
 * request and posts its result to the main-thread handler. There it fills bbxCategories and calls
 * buildPagerAdapter, which picks a start tab, creates the adapter and then runs setupViewPager and
 * showContentView. If the request fails, it falls back to the JSON cached after the last success,
 * or shows the error view. An AgeLevelEvent goes through resetCategories, which tears down the
 * pager and child pages and then reloads.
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
import com.lorvevia.ergedd.data.AgeGroupModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.event.AgeLevelEvent;
import com.lorvevia.ergedd.event.NetworkStateEvent;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Log;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyFragment extends UIBaseFragment implements View.OnClickListener {
    public static final String TAG = StudyFragment.class.getSimpleName();
    public Fragment_VideoV3 mRootView;
    /**
     * Bound to the main looper; API callbacks are posted here so bbxCategories and the views are
     * only touched on the main thread.
     */
    public final Handler serializableHandler = new Handler(Looper.getMainLooper());
    public final List<CategoryTabBean> bbxCategories = new ArrayList<>();
    /**
     * Static, so every instance shares it; holds the index of the selected tab, written by
     * buildPagerAdapter, tab clicks and onPageSelected.
     */
    public static int currentPage = 0;
    public MainTitleBar textHeader;
    public CommonNavView bbxTopBarLayout;
    public ImageView imgNetworkErrorDefault;
    public TextView network_error_title;
    public ProgressBar pbar_network_error_loading;
    public SupportViewPagerFixed pager_fragment_video_container;
    public FragmentStatePagerAdapter adapter;
    public boolean mHasInit = false;
    /**
     * Set when a category id arrives before the list has loaded; buildPagerAdapter consumes it and
     * clears it.
     */
    public boolean hasPendingIndex = false;
    public int pendingCategoryId = 0;
    /**
     * Set by selectPage and cleared by the next onPageSelected call.
     */
    public boolean usePendingScheme;
    /**
     * Incremented by each load; a callback whose captured sequence no longer matches returns
     * early, so only the newest load changes the screen.
     */
    private int loadSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The view tree is built in code by Fragment_VideoV3 rather than inflated, and the id
        // lookups below depend on the views it creates.
        mRootView = new Fragment_VideoV3(inflater.getContext());
        bbxTopBarLayout = mRootView.findViewById(R.id.smart_top_bar_layout);
        textHeader = mRootView.findViewById(R.id.main_top_bar);
        pager_fragment_video_container = mRootView.findViewById(R.id.pager_fragment_video_container);
        imgNetworkErrorDefault = mRootView.findViewById(R.id.img_network_error_default);
        imgNetworkErrorDefault.setOnClickListener(this);
        network_error_title = mRootView.findViewById(R.id.network_error_title);
        pbar_network_error_loading = mRootView.findViewById(R.id.pbar_network_error_loading);

        // bindEvent uses textHeader and bbxTopBarLayout, so it must run after the lookups above.
        bindEvent();

        // A load starts only when there is no adapter and none is in flight; onResume and the
        // retry click repeat this check, so whichever runs first starts the load.
        if (adapter == null && !mHasInit) {
            mHasInit = true;
            loadCategories();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Matches the guarded registration in onCreateView, which can run again for the same
        // instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(NetworkStateEvent event) {
        // Waits 600 ms before reading network state. A value of 0 with Wi-Fi down shows the Wi-Fi
        // toast; otherwise the toast for having no network at all is shown, and only if the
        // network is down.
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

    @Override
    public void onInvisible() {
        super.onInvisible();
        // With no pages there is nothing to forward, and currentPage may not match any page.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Only the current page is told it is hidden; pages are found through their index
        // argument.
        Fragment fragment = findPage(currentPage);
        if (fragment instanceof VideoAlbumFragment) {
            ((VideoAlbumFragment) fragment).onInvisible();
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null && !mHasInit) {
            mHasInit = true;
            loadCategories();
        }
    }

    @Override
    public void flushData() {
        // Forwarded to every child UIBaseFragment, not only the visible page, once the pager
        // exists.
        if (adapter == null) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof UIBaseFragment) {
                ((UIBaseFragment) fragment).flushData();
            }
        }
    }

    @Override
    public String pageName() {
        return "宝宝学";
    }

    /**
     * Finds a page by the PARMS_PLAYLIST_INDEX argument that getItem stored, because the state
     * pager adapter does not expose its fragments. Returns null when that page has not been
     * created or was destroyed.
     */
    private Fragment findPage(int position) {
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof VideoAlbumFragment && f.getArguments() != null
                    && f.getArguments().getInt("PARMS_PLAYLIST_INDEX", -1) == position) {
                return f;
            }
        }
        return null;
    }

    public void setPendingCategoryId(int id) {
        hasPendingIndex = true;
        pendingCategoryId = id;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The status bar is hidden unless the host is MainNewActivity and its splash is still
        // showing.
        if (!(mActivity instanceof MainNewActivity) || !((MainNewActivity) mActivity).isSplashVisible())
            hideStatusBar();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        Fragment fragment = findPage(currentPage);
        // The current page gets onVisible2 only if it implements VisibilityListener.
        if (fragment instanceof UIBaseFragment.VisibilityListener) {
            ((UIBaseFragment.VisibilityListener) fragment).onVisible2();
        }
    }

    /**
     * With categories loaded, jumps to the first tab whose id matches, and an unknown id does
     * nothing. For example, ids [5, 9, 12] with id 9 select index 1. With an empty list, the id is
     * kept for the next buildPagerAdapter.
     */
    public void selectCategoryById(int id) {
        if (!CollectionUtils.isEmpty(bbxCategories)) {
            for (int index = 0; index < bbxCategories.size(); index++) {
                if (bbxCategories.get(index).getId() == id) {
                    pager_fragment_video_container.setCurrentItem(index);
                    break;
                }
            }
        } else {
            setPendingCategoryId(id);
        }
    }

    /**
     * Routes programmatic and tab-click selection through one place and marks it for
     * onPageSelected.
     */
    public final void selectPage(int position) {
        currentPage = position;
        usePendingScheme = true;
        pager_fragment_video_container.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_network_error_default:
                // Retries only when no adapter exists and no load is in flight.
                if (adapter == null && !mHasInit) {
                    mHasInit = true;
                    loadCategories();
                    Log.i("TdEventConstants.RELOAD", "StudyFragment click bbx");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns early if the activity is finishing, so no adapter is built after teardown.
     */
    public final void buildPagerAdapter() {
        if (AppUtils.isActivityFinished(getActivity())) {
            return;
        }
        int pos = 0;
        try {
            boolean found = false;
            // A pending id wins, then the first category whose selected flag is "1", else index 0.
            // For example, ids [5, 9, 12] with index 2 flagged: pending 9 gives 1, pending 7 gives
            // 2.
            if (hasPendingIndex) {
                for (int i = 0; i < bbxCategories.size(); i++) {
                    if (pendingCategoryId == bbxCategories.get(i).getId()) {
                        found = true;
                        pos = i;
                        break;
                    }
                }
            }
            if (!found) {
                for (int i = 0; i < bbxCategories.size(); i++) {
                    if ("1".equals(bbxCategories.get(i).getSelected())) {
                        pos = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        currentPage = pos;
        // These are captured as finals because hasPendingIndex is cleared below, while getItem
        // runs later as pages are created.
        final boolean useScheme = hasPendingIndex;
        final int startPage = pos;
        // The adapter reads bbxCategories live, so clearing the list must go together with
        // detaching the adapter, as resetCategories does.
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return bbxCategories.size();
            }

            @Override
            public Fragment getItem(int position) {
                CategoryTabBean category = bbxCategories.get(position);
                Bundle args = new Bundle();
                // These keys are arguments for VideoAlbumFragment; findPage also relies on
                // PARMS_PLAYLIST_INDEX.
                args.putInt("PARMS_PLAYLIST_ID", category.getCategory_id());
                args.putInt("PARMS_TAB_ID", category.getId());
                args.putString("PARMS_PLAYLIST_NAME", category.getTitle());
                args.putString("PARMS_PAGE_NAME", "宝宝学_" + category.getTitle());
                args.putInt("PARMS_PLAYLIST_INDEX", position);
                args.putString("PARMS_PAGE_EXPOSE_TYPE", "宝宝学");

                args.putBoolean("PARMS_NEED_GRID_TOP", true);
                args.putBoolean("PARMS_NEED_HOT_TOP", true);
                args.putBoolean("PARMS_STUDY_PAGE", true);
                // The scheme flag goes only to the page at the chosen start position, and only
                // when a pending id was outstanding at build time.
                if (position == startPage && useScheme) {
                    args.putBoolean("PARMS_USE_SCHEME", useScheme);
                }
                Fragment fragment = new VideoAlbumFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return bbxCategories.get(position).getTitle();
            }
        };
        // Cleared so a later rebuild does not apply the same pending id again.
        hasPendingIndex = false;
        setupViewPager();
        showContentView();

        // Records tracking for the start tab; the bounds check covers an empty list.
        if (!bbxCategories.isEmpty() && currentPage < bbxCategories.size()) {
            CategoryTabBean category = bbxCategories.get(currentPage);
            TrackState.INSTANCE.setPosition(category.getId());
            TrackState.INSTANCE.setSource(category.getTitle());
        }
    }

    /**
     * Hides the tabs and pager and shows the retry image and title; the loading bar and its parent
     * container are hidden.
     */
    public final void showErrorView() {
        bbxTopBarLayout.setVisibility(View.GONE);
        pager_fragment_video_container.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        network_error_title.setVisibility(View.VISIBLE);
        pbar_network_error_loading.setVisibility(View.GONE);
        ((View) pbar_network_error_loading.getParent()).setVisibility(View.GONE);
        Log.i("TdEventConstants.RELOAD", "StudyFragment show bbx");
    }

    /**
     * The inverse of showErrorView: tabs and pager shown, and the error and loading views hidden.
     */
    public final void showContentView() {
        bbxTopBarLayout.setVisibility(View.VISIBLE);
        pager_fragment_video_container.setVisibility(View.VISIBLE);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        network_error_title.setVisibility(View.GONE);
        pbar_network_error_loading.setVisibility(View.GONE);
        ((View) pbar_network_error_loading.getParent()).setVisibility(View.GONE);
    }

    public final void setupViewPager() {
        // The nav view gets the category list before it is bound to the pager, so the tab titles
        // line up with the pages.
        bbxTopBarLayout.setNabData(bbxCategories);
        pager_fragment_video_container.setAdapter(adapter);
        if (adapter != null && pager_fragment_video_container != null) {
            pager_fragment_video_container.setAdapter(adapter);
            bbxTopBarLayout.setViewPager(pager_fragment_video_container);
        }
        // Tab clicks go through selectPage, which also sets usePendingScheme.
        bbxTopBarLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                currentPage = position;
                selectPage(position);
            }
        });
        // Jumps to the chosen start page without animation; any failure is only printed.
        try {
            int currentItem = currentPage;
            pager_fragment_video_container.setCurrentItem(currentItem, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the click and shows the age dialog; a choice is broadcast as an AgeLevelEvent, which
     * this fragment also receives and uses to reload.
     */
    private void showAgeLevelDialog(View v) {
        TrackSdk.onEvent("age", "age_click");
        AgeLevelSelectListDialog ageLevelSelectListDialog = new AgeLevelSelectListDialog();
        ageLevelSelectListDialog.setOnItemClickListener(new AgeLevelSelectListDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AgeGroupModel model) {
                TrackSdk.onEvent("age", "age_selection_click", null, null,
                        "age_" + model.getId() + "_" + model.getName());
                // Id 0 is the "all ages" entry added in bindEvent, shown with the generic label.
                String text = model.getId() == 0 ? "年龄" : model.getName();
                EventBus.getDefault().post(new AgeLevelEvent(text));
            }

            @Override
            public void onDismiss() {
                textHeader.setAgeLevelArrow(true);
            }
        });
        // State loss is allowed so opening the dialog after state is saved does not throw.
        mActivity.getSupportFragmentManager().beginTransaction().add(ageLevelSelectListDialog, "ageLevelSelectListDialog").commitAllowingStateLoss();
    }

    public final void loadCategories() {
        // The start time is read only in the failure path.
        long currentTimeMillis = System.currentTimeMillis();
        final int seq = ++loadSeq;
        if (pbar_network_error_loading != null) pbar_network_error_loading.setVisibility(View.VISIBLE);
        // The request is filtered by the stored age level id, and the first argument is fixed at
        // 1.
        int ageLevelId = AppPreferences.getInstance(mActivity).getLastSelectAgeLevelId();
        AlbumAPI albumAPI = RetrofitAdapter.getThreadInstance().create(AlbumAPI.class);
        albumAPI.getOtherAlbumCategories(1, ageLevelId).enqueue(new BaseApiListener<List<CategoryTabBean>>() {
            @Override
            public void onApiSuccess(final List<CategoryTabBean> response) {
                // An uptime of 0 is already past, so the runnable runs as soon as the main looper
                // reaches it; the effect is a hop to the main thread.
                serializableHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != loadSeq) return;
                        // An empty response counts as an error and skips the cache fallback.
                        if (response == null || response.isEmpty()) {
                            showErrorView();
                        } else {
                            // Appends rather than replaces, so it relies on the list being empty,
                            // as on first load or after resetCategories.
                            bbxCategories.addAll(response);
                            try {
                                buildPagerAdapter();
                                // Cached after building, so a later failed request can still show
                                // these tabs.
                                String bbxCategoryTabJson = GsonUtils.toJson(response);
                                AppPreferences.getInstance(getContext())
                                        .setHomeBbxCategory(bbxCategoryTabJson);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Cleared so that lifecycle callbacks or the retry click can start another
                        // load.
                        mHasInit = false;
                    }
                }, 0);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                serializableHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != loadSeq) return;
                        long delayMillis = System.currentTimeMillis() - currentTimeMillis;
                        try {
                            // fall back to the categories cached by the last successful request
                            String homeBbxCategoryJson = AppPreferences.getInstance(getContext()).getHomeBbxCategory();
                            Type type = new TypeToken<List<CategoryTabBean>>() {
                            }.getType();
                            List<CategoryTabBean> arrayList = (List<CategoryTabBean>) GsonUtils.fromJson(homeBbxCategoryJson, type);
                            if (arrayList != null && arrayList.size() > 0) {
                                bbxCategories.addAll(arrayList);
                                buildPagerAdapter();
                            } else {
                                // With no usable cache, the API error is shown and the retry view
                                // appears.
                                showToast(error);
                                showErrorView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mHasInit = false;
                    }
                }, 0);
            }
        });
    }

    public final void bindEvent() {
        String ageGroupJson = AppPreferences.getInstance(mActivity).getAppSettingAgeGroup();
        // The age groups come from stored app settings; without any, the age control stays
        // unwired.
        List<AgeGroupModel> ageGroupModels = JSONUtil.jsonToList(ageGroupJson, AgeGroupModel.class);
        boolean havAgeGroup = ageGroupModels != null && !ageGroupModels.isEmpty();
        if (havAgeGroup) {
            textHeader.setAgeLevelVisibility(View.VISIBLE);
            int ageId = AppPreferences.getInstance(mActivity).getLastSelectAgeLevelId();
            // Adds an "all ages" entry with id 0, so a saved id of 0 matches it and shows the
            // generic label.
            ageGroupModels.add(new AgeGroupModel(0, "全部年龄", "全阶段内容", ageGroupModels.size()));
            for (AgeGroupModel model : ageGroupModels) {
                // The header text is set only from a matching entry; with no match it keeps its
                // current text.
                if (model.getId() == ageId) {
                    String name = model.getId() == 0 ? "年龄" : model.getName();
                    textHeader.setAgeLevelText(TextUtils.isEmpty(name) ? "年龄" : name);
                }
            }
            textHeader.setOnAgeLevelClickListener(v -> showAgeLevelDialog(v));
        }
        textHeader.setOnSearchClickListener(v -> onSearchClick(v));
        bbxTopBarLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // Keeps currentPage in step with swipes and tab changes, ends the selectPage mark
                // and updates tracking for the new tab.
                currentPage = page;
                if (usePendingScheme) {
                    usePendingScheme = false;
                }
                // Guards against a page change while the list is empty during a reset.
                if (bbxCategories.isEmpty() || currentPage >= bbxCategories.size()) {
                    return;
                }
                CategoryTabBean category = bbxCategories.get(currentPage);
                TrackState.INSTANCE.setPosition(category.getId());
                TrackState.INSTANCE.setSource(category.getTitle());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onSearchClick(View v) {
        SearchVideoActivity.launch(mActivity);
        // Tracking is sent only when currentPage is a valid index; the search screen opens either
        // way.
        if (bbxCategories != null && bbxCategories.size() > currentPage && bbxCategories.get(currentPage) != null) {
            String songListName = bbxCategories.get(currentPage).getId() + "_" + bbxCategories.get(currentPage).getTitle();
            TrackSdk.onEvent("learn", "page_click", songListName);
        }
    }

    public void hideStatusBar() {
        try {
            // Any error from the immersion bar call is swallowed.
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        } catch (Exception e) {

        }
    }

    public void onEventMainThread(AgeLevelEvent event) {
        String text = event.getText();
        textHeader.setAgeLevelText(TextUtils.isEmpty(text) ? "年龄" : text);
        // An empty text falls back to the generic label before the tabs are reloaded for the new
        // age level.
        resetCategories();//处理用户在年龄筛选中重新选择选项后重新加载tab
    }

    public final void resetCategories() {
        // The adapter is detached first so the pager does not read the list as it is cleared.
        if (pager_fragment_video_container != null && adapter != null) {
            pager_fragment_video_container.setAdapter(null);
        }
        bbxCategories.clear();
        if (adapter != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            // Every child fragment is removed, not only pager pages, because findPage matches
            // leftovers by index and would pick stale pages.
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            // Committed now so the old pages are gone before the reload builds new ones with the
            // same indices.
            transaction.commitNowAllowingStateLoss();
            fm.executePendingTransactions();
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            adapter = null;
        }
        //重新加载tab
        loadCategories();
    }
}
