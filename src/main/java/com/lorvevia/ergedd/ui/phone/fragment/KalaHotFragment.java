/*
 * Shows a paged, vertically scrolling list of activity items fetched through KaLaApi, 20 per
 * request, and appends further pages as the user scrolls near the bottom. onCreateView reads the
 * type, activity and period arguments, binds the views, builds the list in initView and requests
 * page 1. The scroll listener requests the later pages. The loading, lastPage and page fields are
 * shared between the scroll listener and the request callbacks. Those callbacks also switch the
 * overlay between a spinner, an empty message and a network error.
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
import butterknife.Unbinder;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.kala.KaLaActModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.KaLaCreateActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.List;

public class KalaHotFragment extends UIBaseFragment {
    @BindView(R.id.kalahot_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Sent as the type filter of each list request.
     */
    private String typeParam;
    /**
     * Not used in requests; it is only passed on to KaLaCreateActivity when an item is clicked.
     */
    private String activityParam;
    /**
     * Sent as the period id of each list request.
     */
    private String periodId;

    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.img_network_error_default)
    ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    View loadingView;
    LinearLayoutManager layoutManager;
    private KaLaHotAdapter adapter;
    private Unbinder unbinder;
    /**
     * 是否加载中
     */
    private boolean loading;
    /**
     * Set once a response returns fewer than 20 items, which stops the scroll listener from
     * requesting more until a refresh clears it.
     */
    private boolean lastPage;
    /**
     * 当前页数
     */
    private int page = 1;

    /**
     * Starts with every overlay view hidden, so the first loadData shows only the spinner.
     */
    private void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new KaLaHotAdapter(mActivity, new KaLaHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaActModel item) {
                if (item != null) {
                    // music_id becomes a string by concatenation, and clicks on a null item are
                    // ignored.
                    KaLaCreateActivity.start(mActivity, item.music_id + "", activityParam);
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
                // Nothing is loaded yet, so load-more is skipped until the first page arrives.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Loads the next page only while scrolling down and when the last visible position
                // is within four of the end. With 20 items, reaching index 16 triggers it, since
                // 16 >= 20 - 4. The loading flag keeps at most one request in flight.
                if (!lastPage && !loading && lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                    // 去加载更多
                    loadData(false);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_hot, null);
        unbinder = ButterKnife.bind(this, layout);
        // Arguments must be set on the fragment before it is shown, because these three keys
        // supply the filters for every request.
        typeParam = getArguments().getString("bundle_param_type");
        activityParam = getArguments().getString("bundle_param_activity");
        periodId = getArguments().getString("bundle_period_id");
        initView();
        loadData(true);
        return layout;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        adapter = null;
        layoutManager = null;
        // Cleared so that a recreated view can start its own first load; any callback from the old
        // request is dropped by the unbinder check in loadData.
        loading = false;
    }

    /**
     * Requests page 1 when refresh is true and page + 1 otherwise. page only advances on success.
     * So if page 2 has loaded and the request for page 3 fails, page stays at 2 and the next
     * scroll asks for page 3 again.
     */
    private void loadData(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        int newPage = page + 1;
        if (refresh) {
            showLoading(true);
            lastPage = false;
            page = 1;
            newPage = 1;
        }
        final int mePage = newPage;
        // Captures the current binding. onDestroyView sets unbinder to null and a new view gets a
        // new one, so a callback whose binding no longer matches belongs to a destroyed view. It
        // returns before touching that view's widgets or adapter.
        final Unbinder binding = unbinder;
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaActList(periodId, newPage, 20, typeParam)
                .enqueue(new BaseApiListener<List<KaLaActModel>>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (binding != unbinder) {
                    return;
                }
                loading = false;
                // showLoading(false) hides netLay, so the error view must be shown after it. The
                // error only replaces the list when nothing has been shown yet.
                showLoading(false);
                if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }

            @Override
            public void onApiSuccess(List<KaLaActModel> song) {
                if (binding != unbinder) {
                    return;
                }
                page = mePage;
                showLoading(false);
                loading = false;
                // A short page means there is nothing more to fetch. For example, 13 items marks
                // the last page, while exactly 20 allows another request.
                if (song == null || song.size() == 0 || song.size() < 20) {
                    lastPage = true;
                }
                if (song == null || song.size() == 0) {
                    // The empty message appears only if no earlier page filled the list.
                    if (adapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                    return;
                }
                // The first page replaces the adapter contents; later pages are appended.
                if (adapter.getItemCount() == 0) {
                    adapter.setData(song);
                } else {
                    adapter.addData(song);
                }
            }
        });
    }

    private void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("暂时没有你想要找的内容哦～");
    }

    private void showLoading(boolean show) {
        // netLay is the same container that showEmptyView and showNetworkError make visible, so
        // hiding the spinner hides it for them too.
        netLay.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showNetworkError() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }
}
