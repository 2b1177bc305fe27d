/*
 * Lists works from getKaLaWorkList in pages of 20 under a header for the logged-in user, and
 * closes at once if no user is logged in. onCreate sets up the list, binds the header and calls
 * loadInitialData. That method shows the error view when offline, or else loads page 1 through
 * fetchWorks. Scrolling down near the end of the list asks fetchWorks for the next page. The
 * fields loading, noMoreData, page and requestSeq are shared by the scroll listener, the network
 * callbacks and the StorageUpdateEvent handler; requestSeq lets only the most recent request
 * change the screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.event.StorageUpdateEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaWorkAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class KaLaWorkActivity extends UIBaseActivity {

    @BindView(R.id.title_top_bar)
    public View titleBarView;

    @BindView(R.id.kalamywork_user_lay)
    public View userLay;

    @BindView(R.id.kalamywork_user_photo)
    public CircleImageView userPhotoView;

    @BindView(R.id.kalamywork_user_title)
    public TextView userNameView;

    @BindView(R.id.kalamywork_user_vip_circle)
    public ImageView vipView;

    @BindView(R.id.kalamywork_loading_lay)
    public View mLoadingView;

    @BindView(R.id.kalamywork_empty_lay)
    public View mEmptyView;

    @BindView(R.id.kalamywork_error_lay)
    public View mErrorView;

    @BindView(R.id.kalamywork_recyclerView)
    public RecyclerView mRecyclerView;

    public KaLaWorkAdapter adapter;

    /**
     * True while a request is in flight; fetchWorks returns at once while it is set, so a new load
     * starts only after a reply or after the storage event clears it.
     */
    public boolean loading;

    /**
     * Set when a page comes back with fewer than 20 items; it stops scroll-triggered loads until a
     * clearing fetch resets it.
     */
    public boolean noMoreData;

    /**
     * The last page loaded successfully; it changes only in onApiSuccess.
     */
    public int page = 1;

    /**
     * Incremented on every request; a callback whose captured seq differs from it is stale and is
     * dropped.
     */
    private int requestSeq;

    /**
     * The activity position extra is not read in this class.
     */
    public static void start(Context context, String activityPosition) {
        Intent intent = new Intent(context, KaLaWorkActivity.class);
        intent.putExtra("intent_key_activity_position", activityPosition);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kala_mywork);
        ButterKnife.bind(this);

        User user = User.getCurrent();
        // This screen needs a logged-in user, so it closes before any view setup.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            finish();
            return;
        }
        setupImmersionBar();
        setupRecyclerView();
        bindUserInfo();
        loadInitialData();
    }

    public final void loadInitialData() {
        // When offline, no request is made; the error view and a toast are shown instead.
        if (Utility.isNetWorkError(this)) {
            showErrorView();
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            showLoading(true);
            fetchWorks(true);
        }
    }

    public final void setupImmersionBar() {
        ImmersionBar.with(this)
            .reset()
            .titleBarMarginTop(titleBarView)
            .autoDarkModeEnable(true)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .init();
    }

    public final void bindUserInfo() {
        User user = User.getCurrent();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            userLay.setVisibility(View.GONE);
        } else {
            userLay.setVisibility(View.VISIBLE);
            userNameView.setText(TextUtils.isEmpty(user.getNewNickName()) ? "" : user.getNewNickName());
            ImageDisplayer.displayImage(user.getNewAvatar(), userPhotoView, R.drawable.btn_head_deafault);
            vipView.setVisibility(View.VISIBLE);

            // ADUtil.isVip alone selects icon_vip_pic; in every other case icon_vip_pic_over is
            // shown, whatever vipDay parses to.
            long vipDay = StringUtils.str2long(user.getVip_day());
            if (ADUtil.isVip()) {
                vipView.setImageResource(R.drawable.icon_vip_pic);
            } else if (vipDay > 0) {
                vipView.setImageResource(R.drawable.icon_vip_pic_over);
            } else {
                vipView.setImageResource(R.drawable.icon_vip_pic_over);
            }
        }
    }

    public final void setupRecyclerView() {
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Item clicks open KaLaWorkDetailActivity with the work id; null items are ignored.
        adapter = new KaLaWorkAdapter(this, new KaLaWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(KaLaWorkModel kaLaWorkModel) {
                if (kaLaWorkModel != null) {
                    KaLaWorkDetailActivity.start(mActivity, kaLaWorkModel.id, mActivityPosition);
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

                // An empty list never triggers paging; the first page comes from loadInitialData.
                if (adapter.getItemCount() == 0) {
                    return;
                }

                int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                // Loads the next page only while scrolling down (dy > 0) with the last visible
                // position inside the last four items. With 40 items, position 36 triggers a load
                // and position 35 does not.
                if (noMoreData || loading || lastCompletelyVisibleItemPosition < (itemCount - 4) || dy <= 0) {
                    return;
                }
                fetchWorks(false);
            }
        });
    }

    public final void fetchWorks(boolean clear) {
        if (loading) {
            return;
        }
        loading = true;

        // Without clear, the request is for page + 1; after page 3 it asks for page 4.
        int askPage = page + 1;
        // A clearing fetch empties the adapter and resets paging, so its reply becomes page 1.
        if (clear) {
            adapter.clear();
            noMoreData = false;
            page = 1;
            askPage = 1;
        }

        final int askPageFinal = askPage;
        // Captured so that any later call makes this reply stale.
        final int seq = ++requestSeq;

        // Asks for 20 items per page; this must match the short-page test in onApiSuccess.
        RetrofitAdapter.getInstance().create(KaLaApi.class)
          .getKaLaWorkList(askPage, 20)
          .enqueue(new BaseApiListener<List<KaLaWorkModel>>() {

              @Override
              public void onApiFailure(ApiErrorMessage m) {
                  // A stale failure is ignored and leaves loading alone, because a newer request
                  // now owns that flag.
                  if (seq != requestSeq) {
                      return;
                  }
                  loading = false;
                  // The error view appears only when nothing is listed. After a failed later page
                  // the list stays as it is, and with loading cleared a further scroll retries.
                  if (adapter.getItemCount() == 0) {
                      showErrorView();
                  }
              }

              @Override
              public void onApiSuccess(List<KaLaWorkModel> data) {
                  if (seq != requestSeq) {
                      return;
                  }
                  // page advances only on success, so a failed page number is requested again next
                  // time.
                  page = askPageFinal;

                  showLoading(false);

                  loading = false;

                  // A short page ends paging: a reply of 12 items sets noMoreData, while exactly
                  // 20 leaves it false so the next scroll fetches another page.
                  if (data == null || data.size() == 0 || data.size() < 20) {
                      noMoreData = true;
                  }

                  // The empty view appears only when both the reply and the list are empty.
                  // Otherwise the first batch goes in with setData and later batches are appended
                  // with addData.
                  if ((data == null || data.size() == 0) && adapter.getItemCount() == 0) {
                      showEmptyView();
                  } else {
                      if (adapter.getItemCount() == 0) {
                          adapter.setData(data);
                      } else {
                          adapter.addData(data);
                      }
                  }
              }
          });
    }

    public final void showEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    public final void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * The empty and error views are hidden either way.
     */
    public final void showLoading(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick(R.id.kalamywork_back)
    public void onBackClicked() {
        finish();
    }

    @OnClick(R.id.kalamywork_goto_song)
    public void onGoToSong() {
        KaLaActivityNew.launch(mActivity);
    }

    /**
     * Clears loading first so fetchWorks is not blocked by a request in flight. That request's
     * reply is then dropped, because the reload bumps requestSeq.
     */
    public void onEventMainThread(StorageUpdateEvent event) {
        loading = false;
        loadInitialData();
    }
}
