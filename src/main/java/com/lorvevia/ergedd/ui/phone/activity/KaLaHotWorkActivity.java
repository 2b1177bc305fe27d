/*
 * Shows a paged list of ranked entries for one work in a period, with that work as the list
 * header. start packs the period id, the work and a position key into an intent, and onCreate
 * reads the first two back and closes at once if no work arrived. It then sets up the status bar,
 * views and adapter before the first request. fetchWorkList asks for 20 entries per page, and the
 * scroll listener asks for the next page as the list nears its end. The fields loading, page and
 * noMore are shared by both paths, so only one request runs at a time and paging stops after a
 * short page.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.kala.KaLaHotWorkModel;
import com.lorvevia.ergedd.data.kala.KaLaRankModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaHotWorkDetailAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.List;

public class KaLaHotWorkActivity extends UIBaseActivity {
    /**
     * Every view field below is filled in by ButterKnife.bind in onCreate, so none can be used
     * before that call.
     */
    @BindView(R.id.title_top_bar)
    View titleBarView;
    @BindView(R.id.topbar_title)
    TextView titleView;
    @BindView(R.id.kalahotwork_recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.kalahotwork_footer_lay)
    View footerLay;
    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.img_network_error_default)
    View networkErrorImgView;
    @BindView(R.id.network_error_title)
    View networkErrorTxtView;
    @BindView(R.id.loading_progress)
    View loadingView;
    private KaLaHotWorkDetailAdapter adapter;
    private String periodId;
    private KaLaHotWorkModel work;
    /**
     * Last page that loaded successfully, starting at 1. Only onApiSuccess advances it, so a
     * failed next-page request asks for the same page again on the next scroll.
     */
    private int page = 1;
    /**
     * Set once a response is short, and cleared only by a first-page fetch; while set, the scroll
     * listener requests nothing more.
     */
    private boolean noMore = false;

    /**
     * The extra keys must match those read in onCreate. The work is read back there with
     * getSerializableExtra.
     */
    public static void start(Context context, String period, KaLaHotWorkModel work, String positionKey) {
        Intent intent = new Intent(context, KaLaHotWorkActivity.class);
        intent.putExtra("intent_period_id", period);
        intent.putExtra("intent_work", work);
        intent.putExtra("intent_key_activity_position", positionKey);
        context.startActivity(intent);
    }

    /**
     * Stops requests from overlapping. It is set when a request is sent and cleared in both the
     * success and the failure callback.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kala_hot_work);
        ButterKnife.bind(this);
        periodId = getIntent().getStringExtra("intent_period_id");
        work = (KaLaHotWorkModel) getIntent().getSerializableExtra("intent_work");
        // Without a work there is no title or music id to request with. So the screen closes
        // before initViews or the fetch can read work.
        if (work == null) {
            finish();
            return;
        }
        // initViews must run before checkNetworkAndLoad, because the fetch callbacks use the
        // adapter and views it sets up.
        initImmersionBar();
        initViews();
        checkNetworkAndLoad();
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .reset()
                .statusBarColor(R.color.color_24c6ff)
                .titleBarMarginTop(titleBarView)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void checkNetworkAndLoad() {
        // When offline, no request is sent and loading stays false. The error panel is shown with
        // a toast and nothing retries by itself.
        if (Utility.isNetWorkError(this)) {
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            setLoadingVisible(true);
            fetchWorkList(true);
        }
    }

    private void initViews() {
        titleView.setText(TextUtils.isEmpty(work.title) ? "" : work.title);
        // Every panel starts hidden. setLoadingVisible, showNetworkError and the first successful
        // response reveal the right ones later.
        recyclerView.setVisibility(View.GONE);
        footerLay.setVisibility(View.GONE);
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The header click and the footer sing button both open the create screen with the music
        // id turned into a string. A rank row opens that entry's detail by its reel_id.
        adapter = new KaLaHotWorkDetailAdapter(this, new KaLaHotWorkDetailAdapter.OnDetailClickListener() {
            @Override
            public void onHeaderClick(KaLaHotWorkModel work) {
                if (work != null) {
                    KaLaCreateActivity.start(mActivity, "" + work.music_id, mActivityPosition);
                }
            }

            @Override
            public void onRankClick(KaLaRankModel model) {
                if (model != null) {
                    KaLaWorkDetailActivity.start(mActivity, model.reel_id, mActivityPosition);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With no rank entries shown yet, nothing has loaded, so scrolling does not
                // trigger paging.
                int take = adapter.getRankCount();
                if (take == 0) {
                    return;
                }
                // Load the next page once the last 4 items come into view while scrolling down
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // For example, with 24 items, bottom is true once lastVisibleItem reaches 20. The
                // dy > 0 check limits this to downward scrolls.
                boolean bottom = lastVisibleItem >= (totalItemCount - 4);
                if (!noMore && !loading && bottom && dy > 0) {
                    fetchWorkList(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Returns at once while a request is in flight, so a scroll during the first load adds no
     * second call.
     */
    private void fetchWorkList(boolean firstPage) {
        if (loading) {
            return;
        }
        loading = true;
        // After page 2 has loaded, a scroll asks for page 3. A first-page call forces page 1 and
        // clears noMore instead.
        int loadPage = page + 1;
        if (firstPage) {
            loadPage = 1;
            page = 1;
            noMore = false;
        }
        // A final copy is needed inside the callback. page takes this value only on success.
        final int finalLoadPage = loadPage;
        RetrofitAdapter.getInstance().create(KaLaApi.class).getKaLaHotWorkList(periodId, finalLoadPage, 20, this.work.music_id)
                .enqueue(new BaseApiListener<List<KaLaRankModel>>() {
                    @Override
                    public void onApiSuccess(List<KaLaRankModel> kaLaWorkModels) {
                        page = finalLoadPage;
                        setLoadingVisible(false);
                        loading = false;
                        // Any page shorter than 20 ends paging, including a null or empty one. For
                        // example, 13 entries sets noMore, and the next scroll requests nothing.
                        if (kaLaWorkModels == null || kaLaWorkModels.size() == 0 || kaLaWorkModels.size() < 20) {
                            noMore = true;
                        }
                        // An empty adapter means this is the first data. So the list and footer
                        // are revealed and the header work is set with the ranks, and later pages
                        // are appended.
                        if (adapter.getItemCount() == 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            footerLay.setVisibility(View.VISIBLE);
                            adapter.setData(work, kaLaWorkModels);
                        } else {
                            adapter.addData(kaLaWorkModels);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        setLoadingVisible(false);
                        loading = false;
                        // If rows are already shown, a failed next-page load leaves them in place
                        // and only hides the spinner. Because loading is cleared, a further scroll
                        // can retry.
                        if (adapter.getItemCount() == 0) {
                            showNetworkError();
                        }
                    }
                });
    }

    private void showNetworkError() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        footerLay.setVisibility(View.GONE);
    }

    /**
     * netLay holds both the spinner and the error views, so it is shown and hidden together with
     * the spinner. The parameter only drives visibility and does not change the loading field.
     */
    private void setLoadingVisible(boolean loading) {
        netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.topbar_left_action_image)
    public void onBackClicked() {
        finish();
    }

    /**
     * work was checked non-null in onCreate, so this check only guards a click arriving after
     * that.
     */
    @OnClick(R.id.kalahotwork_footer_sing)
    public void onSingClicked() {
        if (work != null) {
            KaLaCreateActivity.start(mActivity, "" + work.music_id, mActivityPosition);
        }
    }
}
