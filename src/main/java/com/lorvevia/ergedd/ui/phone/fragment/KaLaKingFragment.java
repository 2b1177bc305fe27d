/*
 * Shows a paged ranking list for one period in a RecyclerView, plus a footer that sums up the
 * current user's standing. onCreateView binds the views, reads the period id from the arguments,
 * sets up the list through initView, then loads page 1. Scrolling near the end loads the next page
 * through loadData. loadData and the scroll listener share the page, requesting and noMore fields,
 * so one list request runs at a time and paging stops after a short page. renderFooter draws the
 * footer from the first page's model, and a LoginSuccessEvent refetches page 1 to redraw it.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.kala.KaLaKingModel;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.event.TabResetEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaKingAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.kala.KalaUtil;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaKingFragment extends UIBaseFragment {

    @BindView(R.id.kala_king_recyclerView)
    public RecyclerView mRecyclerView;

    @BindView(R.id.kala_footer_lay)
    public View mFooterLay;

    @BindView(R.id.kala_footer_num)
    public TextView mNumView;

    @BindView(R.id.kala_footer_photo)
    public CircleImageView mPhotoView;

    @BindView(R.id.kala_footer_user_name)
    public TextView mNameView;

    @BindView(R.id.kala_footer_dec_lay)
    public View mDecLayView;

    @BindView(R.id.kala_footer_dec)
    public TextView mDecView;

    @BindView(R.id.kala_footer_res_lay)
    public View mResLayView;

    @BindView(R.id.kala_footer_prize_txt)
    public TextView mPrizeTxtView;

    @BindView(R.id.kala_footer_upgrades)
    public ImageView mUpgradesView;

    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;

    public LinearLayoutManager layoutManager;
    public KaLaKingAdapter adapter;

    /**
     * Last page number loaded successfully. loadData asks for page + 1 when appending, and a
     * refresh resets this to 1.
     */
    public int page = 1;
    /**
     * True while a list request is in flight. loadData returns early while it is set, and the
     * scroll listener checks it before asking for more.
     */
    public boolean requesting;
    /**
     * Set once a page comes back with fewer than 20 items or none. This stops the scroll listener
     * from loading more pages until a refresh clears it.
     */
    public boolean noMore;

    public String type;
    public String activityParam;

    /**
     * Period identifier sent with every ranking request, both list pages and the footer refetch
     * after login.
     */
    public String periodId;

    /**
     * Reuses the shared netLay area with the network-error image and text. loadData shows it only
     * when a request fails while the list is still empty.
     */
    public final void showNetworkError() {
        //网络异常进行提示
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }

    /**
     * Hides the footer, the error area and the spinner before any data arrives, then attaches the
     * layout manager and adapter. layoutManager must be assigned here because the scroll listener
     * reads positions from it.
     */
    public final void initView() {
        mFooterLay.setVisibility(View.GONE);

        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);

        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new KaLaKingAdapter(mActivity);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty adapter means the first load has not filled the list yet, so paging is
                // left to that load.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Asks for the next page on a downward scroll once the last visible item is within
                // 4 of the end. For example, with 20 items loaded, reaching position 16 triggers
                // it (16 + 4 >= 20). Upward and zero-distance scrolls are ignored.
                if (!noMore && !requesting && lastVisibleItem + 4 >= itemCount && dy > 0) {
                    loadData(false);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers only if not already registered, because onCreateView can run again for the
        // same fragment when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_kala_king, null);
        ButterKnife.bind(this, view);

        // The fragment must be created with an arguments bundle holding these keys; periodId read
        // here drives every request.
        type = getArguments().getString("bundle_param_type");
        activityParam = getArguments().getString("bundle_param_activity");
        periodId = getArguments().getString("bundle_period_id");

        initView();

        // The first load uses refresh mode, which shows the loading view and resets paging to page
        // 1.
        loadData(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so login events stop arriving once the
        // fragment is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of its method name. It refetches only page 1
     * with size 20 and uses it solely to redraw the footer, leaving the list as is. A failed
     * request hides the footer through renderFooter(null).
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaKingList(periodId, 1, 20).enqueue(new BaseApiListener<KaLaKingModel>() {
            @Override
            public void onApiSuccess(KaLaKingModel model) {
                if (model != null) {
                    renderFooter(model);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                renderFooter(null);
            }
        });
    }

    @OnClick(R.id.kala_footer_lay)
    public void onFooterClicked(View view) {
        Utility.disableFor200m(view);
        // Only a logged-out user gets the login dialog; for a logged-in user the click does
        // nothing more.
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(mActivity, null, (code, message) -> {
                onLoginResult(code, message);
            }, null, null, "23", true);
        }
    }

    private void onLoginResult(int code, String message) {
        ToastUtil.showMessage(mActivity, "登录失败");
    }

    @OnClick(R.id.kala_footer_upgrades)
    public void onUpgradesClicked(View view) {
        Utility.disableFor200m(view);
        // Posts a TabResetEvent for other subscribers; this fragment has no handler for it.
        EventBus.getDefault().post(new TabResetEvent());
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    /**
     * Draws the footer in one of four states: hidden when model is null, a guest prompt when there
     * is no current user or uid, an in-progress view when activity_status is 1, and an ended view
     * for any other status.
     */
    public final void renderFooter(KaLaKingModel model) {
        if (model == null) {
            mFooterLay.setVisibility(View.GONE);
            return;
        }
        mFooterLay.setVisibility(View.VISIBLE);

        User user = User.getCurrent();
        // A user object with an empty uid is treated the same as no user.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            //未登录
            mNumView.setVisibility(View.GONE);
            mPhotoView.setImageResource(R.drawable.icon_default_photo);
            mNameView.setVisibility(View.VISIBLE);
            mNameView.setText("您还未登录");
            mDecLayView.setVisibility(View.GONE);
            mResLayView.setVisibility(View.GONE);
            mUpgradesView.setVisibility(View.GONE);
            return;
        }

        ImageDisplayer.displayImage(model.avatar, mPhotoView, R.drawable.btn_head_deafault);

        if (model.activity_status == 1) {
            //此时已登录、且活动还未结束

            mNumView.setVisibility(View.VISIBLE);
            mNameView.setVisibility(View.VISIBLE);

            mResLayView.setVisibility(View.GONE);
            mUpgradesView.setVisibility(View.VISIBLE);

            if (model.award_status == 1) {
                // Ranks 1 to 100 show as the number, so rank 37 shows "37". A rank of 0, a
                // negative rank or one above 100 shows "100+". An award_status other than 1 shows
                // the not-ranked text instead of any rank.
                if (model.rank > 0 && model.rank <= 100) {
                    mNumView.setText(model.rank + "");
                } else {
                    mNumView.setText("100+");
                }
            } else {
                mNumView.setText("未上榜");
            }

            mNameView.setText(!TextUtils.isEmpty(user.getNewNickName()) ? user.getNewNickName() : "");

            // The like area appears only for a positive like_total, shown as the string
            // KalaUtil.getNumStr returns.
            if (model.like_total <= 0) {
                mDecLayView.setVisibility(View.GONE);
            } else {
                mDecLayView.setVisibility(View.VISIBLE);
                mDecView.setText(KalaUtil.getNumStr(model.like_total));
            }
        } else {
            //此时已登录、且活动已结束

            mNumView.setVisibility(View.GONE);
            mDecView.setVisibility(View.GONE);
            mDecLayView.setVisibility(View.GONE);
            mUpgradesView.setVisibility(View.GONE);

            // With award_status 1, the prize area replaces the name and shows award_str, or an
            // empty string when award_str is empty.
            if (model.award_status == 1) {
                mNameView.setVisibility(View.GONE);
                mResLayView.setVisibility(View.VISIBLE);
                mPrizeTxtView.setText(!TextUtils.isEmpty(model.award_str) ? model.award_str : "");
            } else {
                mNameView.setVisibility(View.VISIBLE);
                mResLayView.setVisibility(View.GONE);
                mNameView.setText("这次未获奖哦，下次继续努力");
            }
        }
    }

    /**
     * Fetches one 20-item page: page + 1 when appending, or page 1 when refresh is true, which
     * also clears noMore and shows the loading view. Both callbacks clear requesting, so a failure
     * does not block later calls.
     */
    public final void loadData(boolean refresh) {
        if (requesting) {
            return;
        }
        requesting = true;
        int pageNumber = page + 1;
        if (refresh) {
            //刷新时
            setLoading(true);
            noMore = false;
            pageNumber = 1;
            page = 1;
        }
        // A final copy lets the callback commit it to page only on success. A failed append leaves
        // page unchanged, so the next attempt asks for the same page.
        final int finalPageNumber = pageNumber;

        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaKingList(periodId, pageNumber, 20).enqueue(new BaseApiListener<KaLaKingModel>() {
            @Override
            public void onApiSuccess(KaLaKingModel model) {
                //此时该列表已请求过
                page = finalPageNumber;
                setLoading(false);
                requesting = false;
                // A page shorter than 20 marks the end. For example, 13 items returned after a
                // full page of 20 stops further requests until a refresh.
                if (model == null || model.rank_list == null || model.rank_list.size() == 0 || model.rank_list.size() < 20) {
                    //请求的列表已无数据
                    noMore = true;
                }
                if (model == null || model.rank_list == null || model.rank_list.size() == 0) {
                    // An empty result changes the UI only when the list has nothing yet; an empty
                    // later page just stops paging.
                    if (adapter.getItemCount() == 0) {
                        showEmptyState();
                        renderFooter(model);
                    }
                } else {
                    // The footer is drawn from the page that first fills the list; later pages are
                    // appended without redrawing it.
                    if (adapter.getItemCount() == 0) {
                        adapter.setData(model.rank_list);
                        renderFooter(model);
                    } else {
                        adapter.addData(model.rank_list);
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                requesting = false;
                setLoading(false);

                // Once items are shown, a failed page leaves them in place instead of covering
                // them with the error view.
                if (adapter.getItemCount() == 0) {
                    showNetworkError();
                }
            }
        });
    }

    /**
     * Uses the same area as showNetworkError, with the empty-list image and text, when the first
     * load returns no items.
     */
    public final void showEmptyState() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("小歌神正在诞生中～");
    }

    /**
     * Toggles netLay together with the spinner, so hiding the loading state also hides the error
     * area. That is why both callbacks call setLoading(false) before showing an error or empty
     * state.
     */
    public final void setLoading(boolean state) {
        netLay.setVisibility(state ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

}
