/*
 * Runs the AI chat tab: after a network check, three requests run one after another, fetching the
 * chat config, then the user's chat remain, then the first page of cartoons for a three-column
 * grid. Later pages are loaded from the scroll listener. page, loadingMore and noMoreData are
 * shared between that listener and the request callbacks. A failure at any step hides the spinner
 * and shows the network error state. Star clicks log a tracking event and open AiChatActivity with
 * the cartoon id.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.track.ErrorReasonFormatter;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.adapter.ChatStarAdapter;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.audio.AudioMediaController;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.lorvevia.track.TrackSdk;

import java.util.List;

public class BBAiFragment extends UIBaseFragment {

    @BindView(R.id.recyclerView)
    public RecyclerView mRecyclerView;
    @BindView(R.id.rl_bg)
    public RelativeLayout mRlBg;
    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;
    @BindView(R.id.chatstart_bg_img)
    public View bgImgView;

    public ChatStarAdapter adapter;
    /**
     * Stays null until the remain request succeeds, and star clicks are ignored while it is null.
     */
    public ChatRemainModel remainModel;

    /**
     * Guards every loadCartoons call, including a refresh, so only one cartoon request is in
     * flight at a time.
     */
    public boolean loadingMore;
    public boolean noMoreData;
    /**
     * Holds the last page that loaded successfully, starting at 1. A failed request leaves it
     * unchanged, so that page is requested again.
     */
    public int page = 1;

    /**
     * 空数据状态
     *
     **/
    public final void showEmptyState() {
        // The network error layout is reused with the error image and an empty-data message.
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("数据为空");
    }

    public final void setLoadingVisible(boolean visible) {
        // netLay is hidden along with the spinner, so the error and empty states must be shown
        // after this call. The callbacks keep that order.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no host activity there is nothing to inflate, and no view is returned.
        if (mActivity == null) return null;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_bbai_fragment, null);
        ButterKnife.bind(this, view);
        initView();
        setupImmersionBar();
        initData();
        return view;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        AudioMediaController.getInstance().removeToActivityForce(getActivity());
        TrackSdk.onEvent("tab_show", "tab_show_ai", "");
    }

    public final void initData() {
        // Without a network connection, no request is made.
        if(Utility.isNetWorkError(AppContext.getApplication())){
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        setLoadingVisible(true);
        loadConfig();
    }


    public final void initView() {
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        bgImgView.setVisibility(View.GONE);

        // The margin is set in a posted runnable so that mRlBg already has layout params. The
        // margin is screen width × 115 / 360; for example, a width of 1080 px gives 345 px.
        mRlBg.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRlBg.getLayoutParams();
                layoutParams.topMargin = (int) (ScreenUtils.getScreenWidth() * 115.0 / 360);
                mRlBg.setLayoutParams(layoutParams);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new ChatStarAdapter(mActivity, new ChatStarAdapter.ChatStarClickListener() {
            @Override
            public void onStarClick(ChatCartoonsModel audioAlbum) {
                // The tracking label is the id followed by "_" and the truncated name, and the id
                // is passed to the chat screen as a string.
                if (audioAlbum != null && remainModel != null) {
                    String title = "_" + ErrorReasonFormatter.truncate(audioAlbum.name);
                    TrackSdk.onEvent("ai", "page_click", "", "",
                            "", audioAlbum.id + title, "");

                    AiChatActivity.start(mActivity, audioAlbum.id+"");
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
                // Nothing is paged while the grid is empty.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                if (!noMoreData && !loadingMore) {
                    // The threshold is four positions from the end, a little over one row of
                    // three. For example, with 20 items it fires once position 16 or later is
                    // visible while scrolling down.
                    if (lastVisibleItemPosition >= itemCount - 4 && dy > 0) {
                        loadCartoons(false);
                    }
                }
            }
        });
    }


    public final void setupImmersionBar() {
        try {
            ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(true)
                    .flymeOSStatusBarFontColor(R.color.black)
                    .init();
        } catch (Exception ignored) {
        }
    }


    /**
     * 请求用户聊天权益
     */
    public final void requestChatRemain() {
        ChatApi chatApi = RetrofitAdapter.getInstance().create(ChatApi.class);
        // The remain request only runs after loadConfig has returned a usable key. A null body is
        // treated the same as a failure.
        chatApi.getChatRemain().enqueue(new BaseApiListener<ChatRemainModel>() {
            @Override
            public void onApiSuccess(ChatRemainModel model) {
                if (model != null) {
                    remainModel = model;

                    ChatUtil.cleanChatRemain();
                    // A successful remain reply clears ChatUtil's stored remain, then reloads from
                    // page 1.
                    loadCartoons(true);
                } else {
                    setLoadingVisible(false);
                    showNetworkError();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                setLoadingVisible(false);
                showNetworkError();
            }
        });
    }

    /**
     * 加载聊天story
     */
    public final void loadCartoons(boolean refresh) {
        if (loadingMore) return;
        loadingMore = true;
        // A refresh resets the paging state and loads page 1. Otherwise the next page is page + 1,
        // so with page = 2 the request asks for page 3 and page becomes 3 on success.
        int nextPage = page + 1;
        if (refresh) {
            nextPage = 1;
            noMoreData = false;
            page = 1;
        }
        // pageToLoad holds the page number for the callback, which commits it to page only on
        // success.
        int pageToLoad = nextPage;
        ChatApi chatApi = RetrofitAdapter.getInstance().create(ChatApi.class);
        chatApi.getChatCartoons(pageToLoad, 20).enqueue(new BaseApiListener<List<ChatCartoonsModel>>() {
            @Override
            public void onApiSuccess(List<ChatCartoonsModel> models) {
                page = pageToLoad;
                setLoadingVisible(false);
                loadingMore = false;
                // A page of fewer than 20 items, including a null or empty one, ends paging.
                if (models == null || models.size() == 0 || models.size() < 20) {
                    noMoreData = true;
                }
                // && binds tighter than ||, so items are shown when this page has some or the grid
                // already has some. The empty state appears only when the very first reply is
                // empty.
                if (models != null && models.size() != 0 || adapter.getItemCount() != 0) {
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(models);
                    } else {
                        adapter.addItems(models);
                    }
                    bgImgView.setVisibility(View.VISIBLE);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // After a failure the grid keeps whatever it already shows. The error state is
                // only shown when the grid is empty.
                loadingMore = false;
                setLoadingVisible(false);
                if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * 请求聊天配置
     */
    public final void loadConfig() {
        // The listener's error branch switches to the UI thread with runOnUiThread before touching
        // views. A null payload or an empty key counts as a failure.
        ChatConfigManager.getThreadInstance().requestConfig(new ChatConfigManager.ChatConfigListener() {
            @Override
            public void onConfigListener(AESUtil.PayLoadModel payLoadModel) {
                if (payLoadModel == null || TextUtils.isEmpty(payLoadModel.key)) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingVisible(false);
                                showNetworkError();
                            }
                        });
                    }
                } else {
                    requestChatRemain();
                }
            }
        });
    }
}
