/*
 * Shows a paged list of award entries for one period, fetched from KaLaApi.getKaLaRecWorkList with
 * the period id and type taken from the arguments, twenty per request. The root view is inflated
 * and bound, and loading starts, only the first time onCreateView runs; later calls return the
 * same view. Scrolling near the end calls loadData for the next page. loadData and its callbacks
 * share page, loading and reachedEnd, which allows one request at a time and stops paging after a
 * short page. When the first page fills the empty list, the whole response is posted on the
 * default EventBus as a KaLaAwardEvent.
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
import com.lorvevia.ergedd.event.KaLaAwardEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaResSingerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import de.greenrobot.event.EventBus;

public class KaLaResSingerFragment extends UIBaseFragment{

    @BindView(R.id.kalaressinger_recyclerView)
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
    public KaLaResSingerAdapter adapter;
    /**
     * Last page that loaded successfully; a failed request leaves it unchanged, so the next scroll
     * retries the same page.
     */
    public int page = 1;
    public String type;
    public String periodId;
    public boolean reachedEnd;
    public boolean loading;
    /**
     * Cached root view, kept so that a second onCreateView skips inflating, binding and reloading.
     */
    public View rootView;

    /**
     * Hides all overlay views, then sets up the layout manager, adapter and scroll listener that
     * loadData and the paging check rely on.
     */
    public final void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new KaLaResSingerAdapter(mActivity);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) return;
                // Example: with 20 rows, scrolling down until row index 16 is the last visible one
                // requests the next page.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Load the next page when scrolling down within 4 items of the end
                if (!reachedEnd && !loading && lastVisibleItemPosition >= itemCount - 4 && dy > 0) {
                    loadData(false);
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call reads the arguments, which must be set, and starts the first load.
        if(rootView ==null) {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_res_singer, null);
            ButterKnife.bind(this, rootView);
            type = getArguments().getString("bundle_param_type");
            periodId = getArguments().getString("bundle_period_id");
            initView();
            loadData(true);
        }
        return rootView;
    }

    /**
     * A refresh restarts at page 1 and shows the spinner. Otherwise it asks for page + 1, and
     * finalPage carries that number into the callback.
     */
    public final void loadData(boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        int requestPage = page + 1;
        if (refresh) {
            setLoadingVisible(true);
            reachedEnd = false;
            page = 1;
            requestPage = 1;
        }
        final int finalPage = requestPage;


        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaRecWorkList(periodId, requestPage, 20, type).enqueue(new BaseApiListener<KaLaAwardModel>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // On failure this screen shows the empty message, not a network error, and only
                // when the list is still empty.
                loading = false;
                setLoadingVisible(false);
                if (adapter.getItemCount() == 0) {
                    showEmptyView();
                }
            }

            @Override
            public void onApiSuccess(KaLaAwardModel data) {
                page = finalPage;
                setLoadingVisible(false);
                loading = false;
                // The list to page over is data.rank_list. A missing response or list, or fewer
                // than 20 entries, ends paging.
                if (data == null || data.rank_list == null || data.rank_list.size() == 0 || data.rank_list.size() < 20) {
                    reachedEnd = true;
                }
                if (data != null && data.rank_list != null && data.rank_list.size() != 0) {
                    // The event goes out only when the first non-empty page fills an empty
                    // adapter. Appended pages do not repeat it.
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(data.rank_list);
                        // Announce the first loaded award page
                        EventBus.getDefault().post(new KaLaAwardEvent(data));
                    } else {
                        adapter.addData(data.rank_list);
                    }
                } else {
                    if (adapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                }
            }
        });
    }

    /**
     * Hiding the spinner also hides the netLay container that the empty message lives in, so the
     * failure callback calls this before showEmptyView.
     */
    public final void setLoadingVisible(boolean isVisible) {
        netLay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the error image and title views to show the empty-work image and a fixed no-award
     * message.
     */
    public final void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("暂时还没有获奖信息～");
    }
}
