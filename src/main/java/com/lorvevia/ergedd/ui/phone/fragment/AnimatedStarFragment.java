/*
 * Fragment showing brand entrance items in a three-column pull-to-refresh grid. `onResume` loads
 * when the adapter is empty and no load is flagged; pull-to-refresh reloads without the progress
 * view. On success `brandItems` is replaced and `updateBrandList` sorts it, moves history items to
 * the front and hands it to the adapter. On failure the error state shows and the adapter is
 * cleared. An EventBus history event re-runs `updateBrandList` on the stored list without a
 * request.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ConfigAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.event.AnimatedStarHistoryChangedEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AnimatedStarAdapter;
import com.lorvevia.ergedd.util.UiUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.ScrollTabUtil;
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener;
import com.lorvevia.ergedd.view.ParentrItemDecoration;
import com.lorvevia.ergedd.view.audio.AudioMediaView;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;

public class AnimatedStarFragment extends UIBaseFragment implements UIBaseFragment.VisibilityListener{

    public Group emptyGroup;
    public ImageView errorImage;
    public TextView errorTitle;
    public PtrPendulumLayout ptrLayout;
    public RecyclerView recyclerView;
    public AnimatedStarAdapter adapter;
    public ProgressBar progressBar;
    public final int pageSize = 5;
    /**
     * Subscription that tracks the bottom audio view height; it is disposed in `onDestroyView`.
     */
    public Disposable subscription;
    public boolean fromActivity;
    /**
     * True only between `showLoading` and the next state switch. It stops `onResume` from starting
     * a second request while a progress-shown load is pending.
     */
    public boolean loading = false;
    /**
     * Holds the last server response; `updateBrandList` reorders it in place.
     */
    public final ArrayList<BrandEntranceItem> brandItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parentr, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts until `onDestroy`, while the view, and so this method, can be created
        // more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setListener(this);
        initView(view);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onVisible2() {
        // Status bar styling applies only when the fragment was not given a true `fromAc`
        // argument.
        if (!fromActivity) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.black)
                    .init();
        }
    }

    @Override
    public void onInVisible() {

    }

    @Override
    public String pageName() {
        return "动画明星-首页";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops height updates from touching `recyclerView` after its view is torn
        // down.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public final void initView(View view) {
        // Missing arguments count as false.
        fromActivity = getArguments() != null && getArguments().getBoolean("fromAc");

        ptrLayout = view.findViewById(R.id.layout_ptr);
        errorImage = view.findViewById(R.id.error_img);
        errorTitle = view.findViewById(R.id.error_title);
        emptyGroup = view.findViewById(R.id.empty_group);
        TextView emptyTitle = view.findViewById(R.id.empty_title);
        final float size = UiUtils.getInstance(getActivity()).convertVerSpValue(35);
        emptyTitle.setTextSize(size);
        progressBar = view.findViewById(R.id.progress);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new ParentrItemDecoration());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        String tabName = ScrollTabUtil.getAnimTabForCategoryId();
        recyclerView.addOnScrollListener(new LogOnScrollListener(tabName) {

        });
        // 50dp is the bottom padding until `heightSubject` emits. After that it becomes height
        // plus 4dp; for example, height 120 at density 2 gives 128 px.
        recyclerView.setPadding(0, 0, 0, Utility.dp2px(50));
        subscription = AudioMediaView.heightSubject.subscribe(height -> applyBottomPadding(height));
        adapter = new AnimatedStarAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // A pull refresh passes `false`, so the grid stays visible instead of switching to the
        // progress view.
        ptrLayout.setPtrHandler(new PtrDefaultHandler("anim") {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestBrandEntrances(false);
            }
        });
    }

    private void applyBottomPadding(final Integer height) throws Exception {
        recyclerView.setPadding(0, 0, 0, height + Utility.dp2px(4));
    }

    /**
     * Reorders the already fetched items against the changed history; no network call is made.
     */
    public void onEventMainThread(final AnimatedStarHistoryChangedEvent event) {
        updateBrandList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a fragment that already has items does not refetch. An empty adapter, for
        // example after a failure, triggers a new load.
        if ((adapter == null || adapter.getItemCount() == 0) && !loading) {
            requestBrandEntrances(true);
        }
    }

    public final void requestBrandEntrances(final boolean showProgress) {
        if (showProgress) {
            showLoading();
        }

        ConfigAPI api = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        api.getBrandEntrances(String.valueOf(Utility.getSensitiveStatus())).enqueue(new BaseApiListener<BrandEntranceItem[]>() {
            @Override
            public void onApiSuccess(BrandEntranceItem[] response) {
                // The list object is reused, so its contents are replaced rather than appended to.
                brandItems.clear();
                brandItems.addAll(ArrayUtils.asList(response));
                // Ends the pull animation on both paths, even when the request came from
                // `onResume`.
                ptrLayout.refreshComplete();
                updateBrandList();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                ptrLayout.refreshComplete();
                showError();
                // Emptying the adapter makes the next `onResume` see zero items and retry.
                // `showError` has already reset `loading`.
                if (adapter != null && adapter.getItemCount() != 0) {
                    adapter.clearItems();
                }
            }

        });
    }

    public final void updateBrandList() {
        if (CollectionUtils.isEmpty(brandItems)) {
            showEmpty();
        } else {
            showContent();
            // Natural order of BrandEntranceItem comes first; history matches then override it at
            // the front.
            Collections.sort(brandItems);
            // Items whose album id is in the stored id list move to the front in that list's order;
            // ids with no matching item are removed from the list.
            ArrayList<String> ids = AppUrls.animatedStarHistory.getIds();
            ArrayList<String> temp = new ArrayList<>();
            if (ids.size() > 0) {
                // Slot j receives the item whose album id equals `ids[j]`; slots left null mark
                // ids with no item.
                BrandEntranceItem[] items = new BrandEntranceItem[ids.size()];
                // Example: sorted items A, B, C, D with album ids a, b, c, d, and `ids` [c, x, a].
                // Matching gives slots [C, null, A] and leaves B, D. The reverse loop then builds
                // C, A, B, D, and id x is deleted.
                for (int i = 0, size = 0; i < brandItems.size(); i++) {
                    for (int j = 0; j < ids.size(); j++) {
                        if (brandItems.get(i).getAlbum_id().equals(ids.get(j))) {
                            // Removing shifts later items left, so `i--` makes the next pass check
                            // the item that moved into index i.
                            items[j] = brandItems.remove(i);
                            i--;
                            size++;
                            break;
                        }
                    }
                    // `size` counts matches; once every id is matched, the remaining items cannot
                    // change the result.
                    if (size >= ids.size()) {
                        break;
                    }
                }
                // Walking backwards while inserting at index 0 leaves the front in the same order
                // as `ids`.
                for (int i = items.length - 1; i >= 0; i--) {
                    if (items[i] != null) {
                        brandItems.add(0, items[i]);
                    } else {
                        if (ids.size() > i) {
                            temp.add(ids.get(i));
                        }
                    }
                }
                if (!temp.isEmpty()) {
                    AppUrls.animatedStarHistory.deleteId(temp);
                }
            }
            adapter.replaceAll(brandItems);
        }
    }

    /**
     * Each of the four state methods shows exactly one of the empty group, the error pair, the
     * progress bar or the grid, and hides the rest.
     */
    public final void showEmpty() {
        loading = false;
        setViewVisibility(emptyGroup, View.VISIBLE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(errorTitle, View.GONE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    public final void showError() {
        loading = false;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.VISIBLE);
        setViewVisibility(errorTitle, View.VISIBLE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    public final void showContent() {
        loading = false;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(errorTitle, View.GONE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.VISIBLE);
    }

    /**
     * The only state switch that sets `loading` to true.
     */
    public final void showLoading() {
        loading = true;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(errorTitle, View.GONE);
        setViewVisibility(progressBar, View.VISIBLE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    /**
     * Skips calls that would not change visibility. `v` must be non-null, since it is dereferenced
     * unconditionally.
     */
    public final void setViewVisibility(View v, int visibility) {
        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }
}
