/*
 * Lists hot works for one KaLa period in a vertical RecyclerView, loading pages of 20 from KaLaApi
 * and appending the next page as the user scrolls near the end. onCreateView binds views, reads
 * the type, activity and period strings from the arguments, builds the list in initView, then
 * fetches the first page. Paging state in page, loading and noMoreData is shared between the
 * scroll listener and the API callbacks. The net_error layout is reused as spinner, error view and
 * empty view, depending on which method last set it. Tapping a row opens KaLaHotWorkActivity.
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
import com.lorvevia.ergedd.data.kala.KaLaActModel;
import com.lorvevia.ergedd.data.kala.KaLaHotWorkModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.KaLaHotWorkActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotWorkAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.List;

/**
 * 卡拉热门作品列表fragment
 * 滑到底部时分页加载下一页
 */
public class KaLaHotWorkFragment extends UIBaseFragment {

    public String paramType;
    public String periodId;
    public String activityParam;
    /**
     * Set once a page returns fewer than 20 items; only a refresh fetch clears it again.
     */
    public boolean noMoreData;
    /**
     * True while a request is in flight; fetchList returns early while it is set, so requests
     * never overlap.
     */
    public boolean loading;
    /**
     * The last page that loaded successfully; a paging fetch asks for page + 1.
     */
    public int page = 1;

    public LinearLayoutManager layoutManager;
    public KaLaHotWorkAdapter adapter;

    @BindView(R.id.kala_hot_work_recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_hot_work, null);
        ButterKnife.bind(this, view);

        // getArguments must be non-null; a missing key gives a null string, which is passed on to
        // the API call and the detail screen.
        paramType = getArguments().getString("bundle_param_type");
        activityParam = getArguments().getString("bundle_param_activity");
        periodId = getArguments().getString("bundle_period_id");

        initView();
        fetchList(true);
        return view;
    }

    public final void initView() {

        // The whole status layer starts hidden; fetchList(true) shows the spinner right after.
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // A click builds a KaLaHotWorkModel from the row's title, cover and music id and opens the
        // detail screen with this fragment's period and activity values; a null model is ignored.
        adapter = new KaLaHotWorkAdapter(mActivity, new KaLaHotWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaActModel model) {
                if (model != null) {
                    KaLaHotWorkModel workModel = new KaLaHotWorkModel(model.title, model.cover, model.music_id);
                    KaLaHotWorkActivity.start(mActivity, periodId, workModel, activityParam);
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = adapter.getItemCount();
                // No paging on an empty list, as while the first load is still running or after it
                // came back empty.
                if (totalItemCount == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getItemCount();
                // Loads more when the last visible position is within 4 of the end while scrolling
                // down. Example: with 20 items, reaching position 16 requests page 2, provided no
                // request is running and the last page was full.
                if (!noMoreData && !loading && lastVisibleItem >= visibleItemCount - 4 && dy > 0) {
                    //上滑加载更多
                    fetchList(false);
                }
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * A refresh resets to page 1, clears noMoreData and shows the spinner; otherwise page + 1 is
     * requested. page only advances on success, so after a failure the next scroll asks for the
     * same page again.
     */
    public final void fetchList(boolean isPullRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        int pageCurrent = page + 1;
        if (isPullRefresh) {
            setLoadingState(true);
            noMoreData = false;
            page = 1;
            pageCurrent = 1;
        }
        // Kept final so the callback records exactly the page this request asked for.
        final int pageFinal = pageCurrent;
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaActList(periodId, pageFinal, 20, paramType)
                .enqueue(new BaseApiListener<List<KaLaActModel>>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                setLoadingState(false);
                // Rows already shown stay visible; the error view appears only when the list is
                // empty.
                if (adapter.getItemCount() == 0) {
                    showErrorView();
                }
            }

            @Override
            public void onApiSuccess(List<KaLaActModel> data) {
                page = pageFinal;
                setLoadingState(false);
                loading = false;
                // Any page shorter than 20 ends paging; for example, 13 items on page 3 sets
                // noMoreData, so later scrolls send no requests.
                if (data == null || data.size() == 0 || data.size() < 20) {
                    noMoreData = true;
                }
                if (data == null || data.size() == 0) {
                    if (adapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                } else {
                    // Rows go in through setData while the adapter is empty and through addData
                    // after that.
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(data);
                    } else {
                        adapter.addData(data);
                    }
                }
            }
        });
    }

    /**
     * Empty state reuses the status container with the empty-work image and a fixed text.
     */
    public final void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("暂时没有你想要找的内容哦～");
    }

    /**
     * Showing the spinner also shows the container; hiding it hides the whole container, including
     * any error or empty content.
     */
    public final void setLoadingState(boolean state) {
        if (state) {
            netLay.setVisibility(View.VISIBLE);
        } else {
            netLay.setVisibility(View.GONE);
        }
        loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Error state reuses the same container with the network-error image and string resource.
     */
    public final void showErrorView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }
}
