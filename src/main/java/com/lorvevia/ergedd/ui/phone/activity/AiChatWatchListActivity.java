/*
 * Shows one chat-watch category as a two-column grid of videos fetched from ChatApi twenty at a
 * time. onCreate checks the category id and name from the intent, sets up the views, then calls
 * refreshData. refreshData either shows the network error panel or asks loadData for page 1, and
 * the scroll listener asks loadData for later pages. The shared fields loading, noMore and page
 * keep one request in flight and stop paging after a short page. Tapping a video opens its uri, or
 * the VIP dialog when the video is VIP-only and the current user is not a VIP.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.chat.watch.ChatWatchModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatWatchListAdapter;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class AiChatWatchListActivity extends UIBaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.img_network_error_default)
    ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    View loadingView;

    /**
     * Category id sent to the API and name shown as the title; both are non-empty once onCreate
     * passes its check.
     */
    private String cateId;
    private String cateName;

    private AiChatWatchListAdapter adapter;

    /**
     * True while a request is in flight; loadData returns early while it is set, so a refresh
     * asked for mid-request is dropped, not queued.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than 20 items; it stops the scroll listener from paging until
     * a fresh start clears it.
     */
    private boolean noMore;
    /**
     * Last page that loaded successfully; loadData requests page + 1, and page moves forward only
     * when a response arrives.
     */
    private int page = 1;

    /**
     * Does nothing when either argument is empty, so the caller gets no feedback about missing
     * data.
     */
    public static void start(Context mContext, String cateId, String cateName) {
        if (!TextUtils.isEmpty(cateId) && !TextUtils.isEmpty(cateName)) {
            Intent intent = new Intent(mContext, AiChatWatchListActivity.class);
            intent.putExtra("intent_cate_id", cateId);
            intent.putExtra("intent_cate_name", cateName);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_watch_list);
        ButterKnife.bind(this);
        cateId = getIntent().getStringExtra("intent_cate_id");
        cateName = getIntent().getStringExtra("intent_cate_name");
        // Covers launches that skip start(): without both extras the screen finishes before any
        // view or request is set up.
        if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(cateName)) {
            finish();
            return;
        }
        initViews();
        initStatusBar(null);
        refreshData();
    }

    private void initStatusBar(String color) {
        // Any exception from the status bar setup is swallowed so the list still loads.
        try {
            ImmersionBar.with(this)
                    .reset()
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.color_D8F0FF)
                    .navigationBarColor(R.color.color_D8F0FF)
                    .autoDarkModeEnable(true)
                    .flymeOSStatusBarFontColor(R.color.black)
                    .init();
        } catch (Exception e) {

        }
    }

    private void refreshData() {
        // With no network the request is skipped, and the error panel and a toast are shown
        // instead of the spinner.
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        showLoading(true);
        loadData(true);
    }

    private void initViews() {
        // Every overlay starts hidden; showLoading, showEmptyView and showNetworkError turn the
        // needed parts back on.
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        setActivityTitle(cateName);
        setActivityTitleColor(getResources().getColor(R.color.color_363F56));
        setTopbarBackground(R.color.color_D8F0FF);
        showLine(false);

        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two columns; spanCount also sets the load-more margin to two rows, spanCount * 2 items,
        // before the end.
        int spanCount = 2;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AiChatWatchListAdapter(this, new AiChatWatchListAdapter.WatchListListener() {

            @Override
            public void onVideoClick(ChatWatchModel model) {
                if (Utility.isNetWorkError(AppContext.getApplication())) {
                    ToastUtils.showShort(getString(R.string.check_network_one));
                    return;
                }
                // Items without a uri are ignored. For a VIP-only item (is_vip == 1) with no
                // current user or a non-VIP user, the VIP dialog opens instead of the uri.
                if (model != null && !TextUtils.isEmpty(model.getUri())) {
                    if (model.getIs_vip() == 1) {
                        User user = User.getCurrent();
                        if (user == null || !user.isVip()) {
                            showVipDialog();
                            return;
                        }
                    }
                    //do jump
                    Utility.parseTargetUrl(mActivity, model.getUri());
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
                // With nothing loaded there is nothing to page past; the first page comes from
                // refreshData.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                // This holds the position of the last visible item. Example: with 20 items loaded
                // the threshold is 20 - 2 * 2 = 16. Once position 16 or later is visible while
                // scrolling down (dy > 0), the next page is requested.
                int visibleItemCount = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                //load more
                if (!noMore && !loading && visibleItemCount >= totalItemCount - spanCount * 2 && dy > 0) {
                    loadData(false);
                }
            }
        });
    }

    /**
     * freshStart resets page to 1 and clears noMore before it requests page 1; otherwise page + 1
     * is requested. requestPage holds the page actually fetched for the success callback. A
     * failure leaves page unchanged, so the next scroll retries the same page.
     */
    private void loadData(boolean freshStart) {
        if (loading) {
            return;
        }
        // Set before the call so scroll events that arrive before the response cannot start a
        // second request.
        loading = true;
        int nextPage = page + 1;
        if (freshStart) {
            nextPage = 1;
            noMore = false;
            page = 1;
        }
        final int requestPage = nextPage;
        RetrofitAdapter.getInstance().create(ChatApi.class).getChatWatchCateData(cateId, nextPage, 20)
                .enqueue(new BaseApiListener<List<ChatWatchModel>>() {
            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // Clearing loading lets the next scroll retry. The error panel appears only when
                // the list is empty, so a failed later page keeps the items already shown.
                loading = false;
                showLoading(false);
                if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }

            @Override
            public void onApiSuccess(List<ChatWatchModel> videos) {
                page = requestPage;
                // showLoading(false) hides netLay, so it has to run before showEmptyView makes
                // netLay visible again.
                showLoading(false);
                loading = false;
                // A final page of exactly 20 items leaves noMore false; the next request then
                // returns fewer items, possibly none, and sets it.
                if (videos == null || videos.size() == 0 || videos.size() < 20) {
                    noMore = true;
                }
                if ((videos == null || videos.size() == 0) && adapter.getItemCount() == 0) {
                    showEmptyView();
                } else {
                    // The first non-empty page replaces the adapter data; later pages are
                    // appended.
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(videos);
                    } else {
                        adapter.addVideos(videos);
                    }
                }
            }
        });
    }

    /**
     * Reuses the network-error image with a fixed empty-data text, for a first page that has no
     * items.
     */
    private void showEmptyView() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("数据为空");
    }

    /**
     * Hiding also hides netLay, which the error and empty views set visible.
     */
    private void showLoading(boolean show) {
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

    /**
     * Reached only when a non-VIP user taps a VIP-only video.
     */
    private void showVipDialog() {
        VipDialogActivity.start(mActivity, "aichat_watch_list");
    }
}
