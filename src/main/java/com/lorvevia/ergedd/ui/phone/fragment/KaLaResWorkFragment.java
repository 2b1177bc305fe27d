/*
 * Shows a paged vertical list of award-ranked works for one period, fetched 20 at a time through
 * KaLaApi.getKaLaRecWorkList, and opens a work's detail screen when an item is tapped.
 * onCreateView inflates and binds the layout once and reads the period, type and activity ids from
 * the arguments. It then calls initView to wire the adapter and scroll listener, and
 * loadData(true) to fetch page 1. Scrolling near the end calls loadData(false) for the next page.
 * isLoading, noMoreData and page are shared between the scroll listener and the request callbacks
 * so that only one request runs at a time. The first non-empty page is also posted as a
 * KaLaAwardEvent on the default EventBus.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.kala.KaLaAwardModel;
import com.lorvevia.ergedd.data.kala.KaLaAwardRankModel;
import com.lorvevia.ergedd.event.KaLaAwardEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.KaLaWorkDetailActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaResWorkAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import de.greenrobot.event.EventBus;

public class KaLaResWorkFragment extends UIBaseFragment {

    @BindView(R.id.kala_res_work_recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the same inflated tree, bindings
     * and loaded list instead of inflating and fetching again.
     */
    public View rootView;
    public LinearLayoutManager layoutManager;
    public KaLaResWorkAdapter adapter;

    public String paramType;
    /**
     * True while a request is in flight; loadData returns at once while it is set, and both
     * callbacks clear it.
     */
    public boolean isLoading;
    /**
     * Set when a page comes back with fewer than 20 items; the scroll listener then stops asking
     * for more until a first load resets it.
     */
    public boolean noMoreData;
    /**
     * Last page that loaded successfully; it advances only in onApiSuccess, so after a failure the
     * next scroll asks for the same page again.
     */
    public int page = 1;

    public final void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Taps with a null model are ignored; otherwise the detail screen gets the item's reel_id
        // and this fragment's activityId.
        adapter = new KaLaResWorkAdapter(mActivity, new KaLaResWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaAwardRankModel model) {
                if (model != null) {
                    KaLaWorkDetailActivity.start(mActivity, model.reel_id, activityId);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no items there is nothing to page past, so page 1 can only come from
                // loadData(true).
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Load the next page when scrolling down within four items of the end
                if (!noMoreData && !isLoading) {
                    // Example: with 20 items loaded, a downward scroll (dy > 0) that shows
                    // position 16 or later (20 - 4) requests page 2; upward scrolls never trigger
                    // a load.
                    if (lastVisibleItemPosition >= totalItemCount - 4 && dy > 0) {
                        loadData(false);
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_res_work, null);
            ButterKnife.bind(this, rootView);
            // Expects an arguments Bundle with these keys; periodId and paramType go into every
            // request, and activityId only into the detail screen.
            paramType = getArguments().getString("bundle_param_type");
            periodId = getArguments().getString("bundle_period_id");
            activityId = getArguments().getString("bundle_param_activity");
            initView();
            loadData(true);
        }
        return rootView;
    }

    public String periodId;
    public String activityId;

    /**
     * Requests one page of 20 items: page 1 when isFirst, which also shows the spinner and clears
     * noMoreData, otherwise page + 1. finalPage keeps the requested number so the success callback
     * can commit it as the new page.
     */
    public final void loadData(final boolean isFirst) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        int loadPage = page + 1;
        if (isFirst) {
            toggleLoading(true);
            noMoreData = false;
            page = 1;
            loadPage = 1;
        }
        final int finalPage = loadPage;
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaRecWorkList(periodId, loadPage, 20, paramType)
                .enqueue(new BaseApiListener<KaLaAwardModel>() {
                    @Override
                    public void onApiSuccess(KaLaAwardModel result) {
                        page = finalPage;
                        // Hides the loading layer before the empty view may show it again, because
                        // both use netLay.
                        toggleLoading(false);
                        isLoading = false;
                        // A short page ends paging: 20 items leaves more possible, while 13 or 0
                        // items sets noMoreData.
                        if (result == null || result.rank_list == null || result.rank_list.size() == 0 || result.rank_list.size() < 20) {
                            noMoreData = true;
                        }
                        if (result != null && result.rank_list != null && result.rank_list.size() != 0) {
                            // An empty adapter means this is the first page, so it replaces the
                            // data and announces the award result once; later pages are appended.
                            if (adapter.getItemCount() == 0) {
                                adapter.setData(result.rank_list);
                                EventBus.getDefault().post(new KaLaAwardEvent(result));
                            } else {
                                adapter.addData(result.rank_list);
                            }
                        } else {
                            // A null or empty result shows the empty view only when nothing is
                            // listed yet; pages already shown stay.
                            if (adapter.getItemCount() == 0) {
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage failure) {
                        // Failure leaves page unchanged and, if no items are shown yet, shows the
                        // same empty view as an empty result.
                        isLoading = false;
                        toggleLoading(false);
                        if (adapter.getItemCount() == 0) {
                            showEmptyView();
                        }
                    }
                });
    }


    /**
     * Shows or hides netLay together with the spinner; hiding it also hides any empty view drawn
     * inside it.
     */
    public final void toggleLoading(boolean loading) {
        netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the error layout's image and text views to show the empty-award icon and message.
     */
    public final void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("暂时还没有获奖信息～");
    }


}
