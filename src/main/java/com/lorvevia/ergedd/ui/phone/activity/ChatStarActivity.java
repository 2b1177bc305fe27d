/*
 * Shows a three-column grid of AI partner characters, loaded 20 per page. Loading runs as a chain:
 * onCreate sets up views and the default bar colour, loadInitialData checks the network,
 * checkChatConfig waits for a config with a key, loadChatRemain stores the remaining-chat model,
 * and only then does loadCartoons(true) fetch the first page. The scroll listener requests further
 * pages near the end of the list. page, loadingMore and noMoreData are shared by the scroll
 * listener and the request callbacks, and they keep at most one page request in flight. A failure
 * anywhere in the chain hides the spinner and shows the network error panel.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.ChatStarAdapter;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;

import java.util.List;

/**
 * AI伙伴页
 */
public class ChatStarActivity extends UIBaseActivity {

    @BindView(R.id.chatstart_bg_img)
    public View bgImgView;
    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;
    public ChatStarAdapter adapter;
    /**
     * Last page loaded successfully; starts at 1 and advances only in the success callback, so a
     * failed request is retried for the same page.
     */
    public int page = 1;
    /**
     * True while a cartoons request is in flight; blocks both the scroll listener and new
     * loadCartoons calls.
     */
    public boolean loadingMore;
    /**
     * Set once a page comes back with fewer than 20 items; cleared only by a refresh.
     */
    public boolean noMoreData;
    /**
     * Set by loadChatRemain; clicks on a character are ignored while it is null.
     */
    public ChatRemainModel remainModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_star);
        ButterKnife.bind(this);
        setupViews();
        applyTopBarColor(null);
        loadInitialData();
    }

    /**
     * A null or empty colour restores the default light blue bars; otherwise the given colour
     * string is used for both the status and navigation bars. reset() clears earlier settings so
     * the two branches do not mix. Exceptions, such as one from an unparsable colour, are ignored.
     */
    public final void applyTopBarColor(String chatColor) {
        try {
            if (TextUtils.isEmpty(chatColor)) {
                ImmersionBar.with(this)
                        .reset()
                        .fitsSystemWindows(true)
                        .statusBarColor(R.color.color_D8F0FF)
                        .navigationBarColor(R.color.color_D8F0FF)
                        .autoDarkModeEnable(true)
                        .flymeOSStatusBarFontColor(R.color.black)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .reset()
                        .fitsSystemWindows(true)
                        .statusBarColor(chatColor)
                        .navigationBarColor(chatColor)
                        .autoDarkModeEnable(true)
                        .flymeOSStatusBarFontColor(R.color.black)
                        .init();
            }
        } catch (Exception ignore) {

        }
    }

    public final void loadInitialData() {
        // When offline, shows the error panel and a toast without starting the loading chain.
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        // The spinner shows before the config check, and each later step hides it on success or
        // failure.
        setLoadingVisible(true);
        checkChatConfig();
    }

    /**
     * Starts with every panel hidden; the background image stays hidden until the first page
     * arrives.
     */
    public final void setupViews() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        bgImgView.setVisibility(View.GONE);
        setActivityTitle("AI伙伴");
        setActivityTitleColor(ContextCompat.getColor(this, R.color.color_363F56));
        setTopbarBackground(R.color.color_D8F0FF);
        showLine(false);
        setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ChatStarActivity.this.finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ChatStarAdapter(this, new ChatStarAdapter.ChatStarClickListener() {
            @Override
            public void onStarClick(ChatCartoonsModel model) {
                // Opening a chat needs both a model and the remaining-chat data from
                // loadChatRemain.
                if (model == null || remainModel == null) {
                    return;
                }
                // Appending "" turns the id into the string that AiChatActivity.start takes.
                AiChatActivity.start(mActivity, model.id + "");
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
                // There is nothing to page through before the first load.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // The threshold is four items before the end: with 20 items, index 16 or later
                // becoming visible while scrolling down (dy > 0) asks for the next page.
                int lastPosition = layoutManager.getItemCount() - 4;

                if (!noMoreData && !loadingMore && lastVisiblePosition >= lastPosition && dy > 0) {
                    loadCartoons(false);
                }

            }
        });
    }

    /**
     * Fetches the remaining-chat model. A non-null body is stored, ChatUtil.cleanChatRemain runs
     * and the first cartoons page is loaded; a null body or a failure ends in the network error
     * panel.
     */
    public final void loadChatRemain() {
        RetrofitAdapter.getInstance().create(ChatApi.class)
                .getChatRemain()
                .enqueue(new BaseApiListener<ChatRemainModel>() {
                    @Override
                    public void onApiSuccess(ChatRemainModel body) {
                        if (body != null) {
                            remainModel = body;
                            ChatUtil.cleanChatRemain();
                            loadCartoons(true);
                        } else {
                            setLoadingVisible(false);
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        setLoadingVisible(false);
                        showNetworkError();
                    }
                });
    }

    /**
     * Requests page 1 on refresh and page + 1 otherwise. loadingMore is set before the call and
     * cleared in both callbacks, so calls made during a request return at once. Example: with page
     * at 2, a non-refresh call asks for page 3, and page becomes 3 only when that request
     * succeeds.
     */
    public final void loadCartoons(boolean refresh) {
        if (loadingMore)
            return;
        loadingMore = true;
        int targetPage = page + 1;
        if (refresh) {
            noMoreData = false;
            page = 1;
            targetPage = 1;
        }
        // Effectively final copy so the anonymous callback can read the page number.
        int finalTargetPage = targetPage;
        RetrofitAdapter.getInstance().create(ChatApi.class)
                .getChatCartoons(finalTargetPage, 20)
                .enqueue(new BaseApiListener<List<ChatCartoonsModel>>() {
                    @Override
                    public void onApiSuccess(List<ChatCartoonsModel> body) {
                        page = finalTargetPage;
                        setLoadingVisible(false);
                        loadingMore = false;
                        // A short page ends paging: 20 items leave noMoreData false, while 13
                        // items set it.
                        if (body == null || body.size() == 0 || body.size() < 20)
                            noMoreData = true;
                        // If the grid is still empty, an empty result shows the empty panel and
                        // stops here.
                        if (body == null || body.size() == 0) {
                            if (adapter.getItemCount() == 0) {
                                showEmptyState();
                                return;
                            }
                        }
                        // The first data replaces the list; later pages are appended.
                        if (adapter.getItemCount() == 0)
                            adapter.setData(body);
                        else
                            adapter.addItems(body);
                        // Each successful page shows the background image and switches the bars to
                        // the fixed green tone.
                        bgImgView.setVisibility(View.VISIBLE);
                        applyTopBarColor("#A3F1C7");
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        loadingMore = false;
                        setLoadingVisible(false);
                        // A failed later page keeps the items already shown and shows no error.
                        if (adapter.getItemCount() == 0)
                            showNetworkError();

                    }
                });
    }

    /**
     * Asks ChatConfigManager for the config; only a config with a non-empty key continues to
     * loadChatRemain. The other branch posts to the UI thread before touching views.
     */
    public final void checkChatConfig() {
        ChatConfigManager.getThreadInstance()
                .requestConfig(new ChatConfigManager.ChatConfigListener() {
                    @Override
                    public void onConfigListener(AESUtil.PayLoadModel config) {
                        if (config != null && !TextUtils.isEmpty(config.key)) {
                            loadChatRemain();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setLoadingVisible(false);
                                    showNetworkError();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Reuses the network error panel and its image, but with the "数据为空" text.
     */
    public final void showEmptyState() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("数据为空");
    }

    /**
     * Toggles the whole error container together with the spinner, so hiding the spinner also
     * hides any error panel. Callers that show an error afterwards call this first.
     */
    public final void setLoadingVisible(boolean visible) {
        netLay.setVisibility(visible ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void showNetworkError() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }
}
