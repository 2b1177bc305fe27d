/*
 * Shows one category's audio playlists as a paged vertical list, with pull-to-refresh, a loading
 * or error overlay and a floating view. onCreateView registers with EventBus and binds the views
 * through initView. It then calls initData, which reads the fragment arguments, builds the
 * adapter, and wires the scroll listener and refresh handler, all of which end in loadPlaylists.
 * The first page is asked for in onLazyLoad. Later pages load when the list is scrolled down near
 * its end. Full reloads come from a pull, a tap on the error image, a PlaybackActionEvent with
 * value 1, or a RefreshEvent2. The scroll listener and the request callbacks share the nextOffset,
 * reachedEnd and requesting fields to control paging.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.AudioAPI;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.CategoryTabBean;
import com.lorvevia.ergedd.data.MainPageFragmentVisibleModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.PlaybackActionEvent;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioCategoryListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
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

import java.util.List;

import kotlin.Unit;

/**
 * 新的音频播放列表页面
 */
public class NewAudioPlayListFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener, View.OnClickListener {

    public PtrPendulumLayout pullRefreshLayout;// 下拉刷新layout
    public RecyclerView recyclerView;// 列表
    public LinearLayoutManager layoutManager;
    /**
     * Set to true when a page returns fewer than 20 items, including a null or empty list. While
     * true, the scroll listener asks for no more pages. A refresh resets it, as does a page
     * request made while the adapter is empty.
     */
    public boolean reachedEnd = false;
    public AudioCategoryListAdapter adapter; // 适配器
    public ProgressBar loadingProgress; // 下面的加载动画的progrossbar
    public ImageView errorImage; // 网络错误提示信息
    public TextView errorTitle;

    public int playlistId; // 分类ID
    public String playlistName; // 分类名称
    public boolean isPure;
    public String pageKey;
    public String recommend;
    public int tabId;

    public final MainPageFragmentVisibleModel visibleModel = new MainPageFragmentVisibleModel();
    /**
     * Kept so onDestroyView can dispose it. Otherwise the height subject would keep calling
     * applyBottomPadding after the view is gone.
     */
    public Disposable heightSubscription;

    /**
     * Read from the arguments and cleared by the first response, whether it succeeds or fails.
     */
    public boolean useScheme;

    public boolean requesting = false;

    /**
     * Counts the items the server returned, before shield filtering. Filtered-out playlists
     * therefore do not shift the next page's offset.
     */
    private int nextOffset;

    public FloatView floatView;

    /**
     * When true at the time initData runs, float configuration is requested for this tab.
     */
    public boolean floatConfigEnabled;

    @Override
    public String pageName() {
        return pageKey;
    }

    @Override
    public void flushData() {
        // Needs the adapter that initData creates, so this only works after onCreateView has run.
        adapter.notifyDataSetChanged();
        super.flushData();
    }

    /**
     * 根据播放器高度调整列表底部间距，参数是audiomedia view 的高度 + 4 dp
     */
    private void applyBottomPadding(Integer height) throws Exception {
        // Keeps the 20dp top padding and lets the list scroll clear of the player. For a height of
        // 150px, the bottom padding becomes 150 plus dp2px(4). The throws clause lets the method
        // serve as the Rx consumer reference in initData.
        recyclerView.setPadding(0, Utility.dp2px(20), 0, height + Utility.dp2px(4));
    }

    public void onEventMainThread(PlaybackActionEvent event) {
        // Only value 1 triggers a reload from offset 0. Other values are ignored.
        if (event.getValue() == 1) {
            loadPlaylists(true);
        }
    }

    public final void initData() {
        // The arguments bundle must be present. Missing keys fall back to Bundle defaults: 0 for
        // ints, false for booleans, null for strings.
        playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
        isPure = getArguments().getBoolean("PARMS_IS_PURE");
        playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");
        pageKey = getArguments().getString("PARMS_PAGE_NAME");
        recommend = getArguments().getString("PARMS_RECOMMEND");
        tabId = getArguments().getInt("PARMS_TAB_ID");
        useScheme = getArguments().getBoolean("PARMS_USE_SCHEME");
        recyclerView.setHasFixedSize(true);
        // Stored in a field because the scroll listener reads the last visible position and item
        // count from it.
        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built once and reused if the view is created again, so its category and
        // path model are set only on first creation.
        if (adapter == null) {
            adapter = new AudioCategoryListAdapter(mActivity, isPure, getAudioPathModel());
            adapter.setCategory(tabId, playlistName);
        }
        recyclerView.setAdapter(adapter);
        // A 50dp bottom padding applies until the player height subject emits a value.
        recyclerView.setPadding(0, Utility.dp2px(20), 0, Utility.dp2px(50));
        heightSubscription = AudioMediaView.heightSubject.subscribe(this::applyBottomPadding);

        String cateId = ScrollTabUtil.getBbtTabForCategoryId(playlistId);
        String refreshLogKey = RefreshConfig.getBbtRefreshLog(playlistId);
        AudioPathModel pathModel = new AudioPathModel();
        // Tags what the floating view plays with the "float" path segment.
        pathModel.l2 = "float";
        floatView.setPathModel(pathModel);
        recyclerView.addOnScrollListener(new LogOnScrollListener(cateId) {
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
                // Despite its name, this holds the last visible position. With 20 items, the next
                // page loads once position 18 or later is visible and the list is moving down (dy
                // > 0).
                int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // 向下滑动到接近底部时加载下一页
                if (!reachedEnd && !requesting && visibleItemCount >= (totalItemCount - 2) && dy > 0) {
                    loadPlaylists(false);
                }
            }
        });
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler(refreshLogKey) { // 下啦刷新监听事件
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadPlaylists(true);
            }
        });
        // The category tab argument is optional. When absent, the adapter keeps only the id and
        // name set above.
        if (getArguments().getSerializable("PARMS_CATEGORY") != null) {
            CategoryTabBean categoryTabBean = (CategoryTabBean) getArguments().getSerializable("PARMS_CATEGORY");
            adapter.setCategoryTab(categoryTabBean);
        }
        if (floatConfigEnabled) {
            // Only this branch uses the float manager, passing this fragment to the action object.
            FloatManager.INSTANCE.requestConfig(new NewAudioPlayListBAction(this));
        }
    }

    /**
     * Kotlin-facing entry that configures the floating view.
     */
    public Unit requestFloatConfig() {
        return applyFloatConfig();
    }

    private Unit applyFloatConfig() {
        // The config key is built from the tab id, so tab 7 reads "bbt_nav_floater_7".
        floatView.initConfig("bbt_nav_floater_" + tabId);
        return null;
    }

    public final void initView(View view) {
        pullRefreshLayout = view.findViewById(R.id.layout_ptr);
        recyclerView = view.findViewById(R.id.rv_songlist_fragment_lists);
        loadingProgress = view.findViewById(R.id.pbar_network_error_loading);
        errorImage = view.findViewById(R.id.img_network_error_default);
        // Tapping the error image retries through onClick with a full reload.
        errorImage.setOnClickListener(this);
        errorTitle = view.findViewById(R.id.network_error_title);
        floatView = view.findViewById(R.id.float_view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_network_error_default) {
            loadPlaylists(true);
        }
    }

    /**
     * Loads one page of playlists. A refresh empties the adapter and asks from offset 0; otherwise
     * the offset is the number of playlists the server has returned so far, so after 40 returned
     * the next request starts at 40. The requesting flag stays set until either callback runs, which keeps the
     * scroll listener from sending overlapping page requests.
     */
    public final void loadPlaylists(boolean isRefresh) {
        // Set before anything else so the scroll listener cannot start a second request while this
        // one is in flight.
        requesting = true;
        if (isRefresh) {
            if (adapter != null) {
                // Clearing on refresh leaves the adapter empty, so the success callback replaces
                // the list rather than appending to it.
                adapter.clear();
            }
        }
        if (!isRefresh) {
            if (adapter != null && adapter.getItemCount() == 0) {
                reachedEnd = false;
            }
        } else {
            reachedEnd = false;
        }

        final int offset = !isRefresh ? nextOffset : 0;
        // Requests 20 items per page with the "new" argument passed unchanged. The 20 must match
        // the size check in onApiSuccess that marks the end.
        RetrofitAdapter.getInstance().create(AudioAPI.class).getPlaylistsByCategoryId(String.valueOf(playlistId), "new", offset, 20,
                Utility.getSensitiveStatus(), AppUrls.defaultArea).enqueue(new BaseApiListener<List<AudioPlaylistModel>>() {
            @Override
            public void onApiSuccess(List<AudioPlaylistModel> data) {
                // Closes the pull-to-refresh header before the data is handled, so it also closes
                // on the error path.
                finishRefresh(isRefresh);
                if (useScheme) {
                    useScheme = false;
                }
                try {
                    requesting = false;
                    // For example, a page of 13 items marks the end, and scrolling requests
                    // nothing further.
                    if (data == null || data.isEmpty() || data.size() < 20) {
                        reachedEnd = true;
                    }
                    // Continuing the example, offset 40 with 20 returned gives 60, and 40 with 13
                    // returned gives 53.
                    nextOffset = offset + (data == null ? 0 : data.size());
                    ShieldManager.sharedInstance().filterShieldedAudioPlaylists(data);
                    // An empty adapter, after a refresh or on first load, takes the page as the
                    // whole list. Otherwise the page is appended.
                    if (adapter.getItemCount() == 0) {
                        setPlaylists(data);
                    } else {
                        appendPlaylists(data);
                    }
                    setLoaedSuccess(true);
                } catch (Exception e) {
                    requesting = false;
                    showErrorState();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                finishRefresh(isRefresh);
                if (useScheme) {
                    useScheme = false;
                }
                requesting = false;
                showErrorState();
            }
        });
    }

    public final void finishRefresh(boolean isRefresh) {
        // Only refresh requests opened the pull header, so page loads leave it alone.
        if (isRefresh) {
            pullRefreshLayout.refreshComplete();
        }
    }

    public final void setPlaylists(List<AudioPlaylistModel> list) {
        adapter.setDataList(list);
        recyclerView.setVisibility(View.VISIBLE);
        hideEmptyState();
    }

    public final void appendPlaylists(List<AudioPlaylistModel> list) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.addDataList(list);
        hideEmptyState();
    }

    /**
     * Shows only the spinner within the overlay, and makes the spinner's parent container visible.
     */
    public final void showLoadingState() {
        loadingProgress.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list and the spinner, and shows the error image and title that the user can tap to
     * retry.
     */
    public final void showErrorState() {
        recyclerView.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        ((View) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    /**
     * Hides the whole overlay, including the spinner's parent container, once data is shown.
     */
    public final void hideEmptyState() {
        loadingProgress.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);
        ((ViewGroup) loadingProgress.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void setAdapterImageType(int type) {
        super.setAdapterImageType(type);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same fragment instance. Unregistering
        // happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setListener(this);
        View view = inflater.inflate(R.layout.fragment_audio_songlist_new, null);
        initView(view);
        // The overlay stays hidden until onLazyLoad switches it to the loading state.
        hideEmptyState();
        initData();
        return view;
    }

    @Override
    public void onVisible2() {
        visibleModel.setVisible(true);
        // The event label joins the tab id and the truncated name, for example "3_" followed by
        // the shortened playlist name for tab 3.
        TrackSdk.onEvent("tab_show", "tab_show_listen", tabId + "_" + TrackState.INSTANCE.truncate(playlistName));
    }

    @Override
    public void onInVisible() {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Shows the spinner first. The first successful page then hides it through setPlaylists.
        showLoadingState();
        loadPlaylists(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Mirrors onVisible2, so the shared visibility model reflects whether this tab is shown.
        visibleModel.setVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here, rather than in onDestroy, stops padding updates as soon as the recycler
        // view is released.
        if (heightSubscription != null) {
            heightSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void onEventMainThread(RefreshEvent2 event) {
        // Any RefreshEvent2 reloads this category from offset 0, whatever the event carries.
        loadPlaylists(true);
    }
}
