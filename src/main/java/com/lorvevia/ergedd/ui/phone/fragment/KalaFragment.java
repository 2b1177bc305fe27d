/*
 * Shows a paged vertical list of KaLaModel items, fetched 20 at a time through KaLaApi.getKaLaList
 * and filtered by the paramType argument, and opens KaLaCreateActivity with the tapped model. Each
 * onCreateView inflates a fresh layout, binds it, runs initView to build a new adapter and scroll
 * listener, and starts loadData(true) for page 1. Scrolling near the end calls loadData(false);
 * isLoading, noMoreData and page are shared between that listener and the request callbacks. Each
 * request remembers the adapter that was current when it started, and callbacks for an older
 * adapter are dropped. An empty result shows an empty view, and a failure with no items shows a
 * network-error view.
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
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.KaLaCreateActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaOKAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.List;

public class KalaFragment extends UIBaseFragment {
    @BindView(R.id.kala_recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;
    public LinearLayoutManager layoutManager;
    public KaLaOKAdapter adapter;

    /**
     * Filter sent as the last argument of every list request.
     */
    public String paramType;
    public boolean isLoading;
    /**
     * Set when a page returns fewer than 20 items, which stops further scroll loads until a first
     * load clears it.
     */
    public boolean noMoreData;
    /**
     * Last page that loaded successfully; a failed request leaves it as is, so the next scroll
     * retries the same page number.
     */
    public int page = 1;

    public final void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Taps with a null model are ignored; otherwise the whole model and activityId are handed
        // to KaLaCreateActivity.
        adapter = new KaLaOKAdapter(mActivity, new KaLaOKAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaModel model) {
                if (model != null) {
                    KaLaCreateActivity.startWithModel(mActivity, model, activityId);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no items there is nothing to scroll toward; page 1 comes only from
                // loadData(true).
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Load the next page when scrolling down within four items of the end
                if (!noMoreData && !isLoading) {
                    // Example: with 40 items loaded, a downward scroll showing position 36 or
                    // later (40 - 4) requests page 3.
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
            // Inflated on every call, so each new view gets a new adapter from initView; this lets
            // the requestAdapter check in loadData tell old requests from new ones.
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala, null);
            ButterKnife.bind(this, rootView);
            paramType = getArguments().getString("bundle_param_type");
            activityId = getArguments().getString("bundle_param_activity");
            initView();
            //请求数据
            isLoading = false;
            loadData(true);
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    public String activityId;

    /**
     * Requests 20 items: page 1 with the spinner shown and noMoreData cleared when isFirst,
     * otherwise page + 1. finalPage is committed to page only on success.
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
        // Snapshot of the adapter this request will fill; if onCreateView has since replaced
        // adapter, the callbacks return without touching page, isLoading or the views.
        final KaLaOKAdapter requestAdapter = adapter;
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaList(loadPage, 20, paramType)
                .enqueue(new BaseApiListener<List<KaLaModel>>() {
                    @Override
                    public void onApiSuccess(List<KaLaModel> result) {
                        if (requestAdapter != adapter) {
                            return;
                        }
                        page = finalPage;
                        toggleLoading(false);
                        isLoading = false;
                        // Example: 20 items leaves more pages possible, while 7 items or a null
                        // result sets noMoreData.
                        if (result == null || result.size() == 0 || result.size() < 20) {
                            noMoreData = true;
                        }
                        if (result != null && result.size() != 0) {
                            // An empty adapter means this is the first page, so it replaces the
                            // data; later pages are appended.
                            if (adapter.getItemCount() == 0) {
                                adapter.setData(result);
                            } else {
                                adapter.addData(result);
                            }
                        } else {
                            // An empty result shows the empty view only when nothing is listed
                            // yet.
                            if (adapter.getItemCount() == 0) {
                                showEmptyView();
                            }
                        }
                    }
                    @Override
                    public void onApiFailure(ApiErrorMessage failure) {
                        if (requestAdapter != adapter) {
                            return;
                        }
                        isLoading = false;
                        toggleLoading(false);
                        if (adapter.getItemCount() == 0) {
                            // Unlike an empty result, a failure on an empty list shows the
                            // network-error image and text.
                            showNetworkErrorView();
                        }
                    }
                });
    }


    /**
     * Uses the same error layout as showNetworkErrorView, with only the image and text changed.
     */
    public final void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("暂时没有你想要找的内容哦～");
    }

    public final void showNetworkErrorView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }

    /**
     * Hiding netLay here also hides any empty or error view, so callers hide loading before
     * showing either one.
     */
    public final void toggleLoading(boolean loading) {
        netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
