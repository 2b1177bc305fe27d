/*
 * Shows a paged vertical list of KaLa works fetched from KaLaApi.getKaLaList, twenty per request,
 * and opens KaLaHotWorkActivity when a work is tapped. onCreateView binds the views, reads the
 * type and activity name from the arguments, builds the list in initView and requests the first
 * page. After that, a scroll listener asks loadData for more pages as the user nears the end.
 * loadData and its callbacks share the page, loading and reachedEnd fields, so only one request
 * runs at a time and paging stops once a short page arrives. One overlay container, netLay, is
 * reused for the loading spinner, the network error and the empty message.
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
import com.lorvevia.ergedd.data.kala.KaLaHotWorkModel;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.KaLaHotWorkActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaRecWorkAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import java.util.List;

public class KaLaRecWorkFragment extends UIBaseFragment {

    @BindView(R.id.kala_rec_work_recyclerView)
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
    public KaLaRecWorkAdapter adapter;
    /**
     * Last page that loaded successfully; it only changes in onApiSuccess, so a failed request is
     * retried with the same page number on the next scroll.
     */
    public int page = 1;
    public String type;
    public String activityName;
    /**
     * Set once a page comes back with fewer than 20 items, which stops scroll-triggered loading
     * until a refresh clears it.
     */
    public boolean reachedEnd;
    /**
     * True while a request is in flight; loadData returns at once while it is set, and both
     * callbacks reset it.
     */
    public boolean loading;

    /**
     * Hides every overlay view first, so nothing shows until loadData turns on the spinner. It
     * then wires the layout manager, adapter and scroll listener that the paging logic reads.
     */
    public final void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new KaLaRecWorkAdapter(mActivity, new KaLaRecWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaModel model) {
                // A null model is ignored. Otherwise the tapped work's title, cover and id are
                // wrapped in a KaLaHotWorkModel and passed on together with the activity name
                // taken from the arguments.
                if (model != null) {
                    KaLaHotWorkModel hotWorkModel = new KaLaHotWorkModel(model.getTitle(), model.getCover(), model.getId());
                    String name = "";
                    KaLaHotWorkActivity.start(mActivity, name, hotWorkModel, activityName);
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
                if (adapter.getItemCount() == 0) return;
                // Example: with 20 items loaded, itemCount - 4 is 16. Scrolling down until index
                // 16 is the last visible row triggers the next page.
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
        // Expects arguments to be set. getArguments() returning null would throw before the list
        // is built.
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_rec_work,null);
        ButterKnife.bind(this, rootView);
        type = getArguments().getString("bundle_param_type");
        activityName = getArguments().getString("bundle_param_activity");
        initView();
        loadData(true);
        return rootView;
    }

    @Override
    public void onVisible() {
        super.onVisible();

    }

    /**
     * A refresh resets paging to page 1 and shows the spinner. Otherwise it requests page + 1, so
     * after page 1 has loaded the next call asks for page 2.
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
        // Captured so that the callback records the page that was actually requested, not whatever
        // page holds when the response arrives.
        final int finalPage = requestPage;

        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaList(requestPage, 20, type).enqueue(new BaseApiListener<List<KaLaModel>>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                // setLoadingVisible(false) hides the shared netLay container, so it must run
                // before showNetworkError, which shows that container again.
                setLoadingVisible(false);
                // The error overlay is shown only when nothing is listed yet. A failed later page
                // leaves the loaded items visible.
                if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }

            @Override
            public void onApiSuccess(List<KaLaModel> data) {
                page = finalPage;
                setLoadingVisible(false);
                loading = false;
                // Example: 20 items keeps paging open, while 13 items or none mark the end.
                if (data == null || data.size() == 0 || data.size() < 20) {
                    reachedEnd = true;
                }
                if (data != null && data.size() != 0) {
                    // The first non-empty page replaces the adapter's data, and later pages are
                    // appended to it.
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(data);
                    } else {
                        adapter.addData(data);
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
     * Reuses the network-error image and title views inside netLay with the empty-work image and a
     * fixed message.
     */
    public final void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("小歌神正在诞生中～");
    }

    /**
     * Toggles the netLay container together with the spinner, so hiding the spinner also hides any
     * error or empty message shown in that container.
     */
    public final void setLoadingVisible(boolean isVisible) {
        netLay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the network-error image and the string resource in the same views that the empty
     * message uses.
     */
    public final void showNetworkError() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }
}
