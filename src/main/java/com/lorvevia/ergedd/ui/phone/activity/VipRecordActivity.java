/*
 * Lists the user's order records in pages of ten. onCreate binds the views; setupRecyclerView then
 * installs the list, the adapter and a scroll listener, and loadInitialPage requests page one.
 * loadRecords signs the uid, page, page size and a random string and calls PayAPI. On success it
 * replaces the list when it is empty and appends otherwise, and an empty reply sets noMoreData.
 * The scroll listener asks for the next page near the end of the list, guarded by the loading and
 * noMoreData flags that loadRecords and its callbacks share.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.PayAPI;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.data.Record;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VipRecordAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class VipRecordActivity extends UIBaseActivity {
    public String pageName = "transaction_records";
    @BindView(R.id.vip_record_recyclerview)
    public RecyclerView vipRecordRecyclerview;
    @BindView(R.id.vip_record_noContent)
    public LinearLayout vipRecordNoContent;
    @BindView(R.id.img_network_error_default)
    public ImageView imgNetworkErrorDefault;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.vip_record_content)
    public RelativeLayout vipRecordContent;
    /**
     * Set when a page comes back empty. No method here resets it, so once it is set, scrolling
     * stops requesting pages.
     */
    public boolean noMoreData = false;
    /**
     * True while a request is in flight. The scroll listener checks it so that only one page is
     * requested at a time.
     */
    public boolean loading = false;
    /**
     * 1-based page number, sent as p. It is incremented before each load triggered by scrolling
     * and stepped back if that load fails.
     */
    public int pageIndex = 1;

    public LinearLayoutManager layoutManager;
    public VipRecordAdapter recordAdapter;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, VipRecordActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Used for later pages: the new rows go after the current ones instead of replacing them.
     */
    public final void appendRecords(Record[] records) {
        List<Record> recordList = Arrays.asList(records);
        recordAdapter.addDataList(recordList);
    }


    /**
     * Keeps the content area visible with the error image shown. It hides both the progress bar
     * and its parent container.
     */
    public final void showNetworkError() {
        vipRecordNoContent.setVisibility(View.GONE);
        vipRecordContent.setVisibility(View.VISIBLE);
        imgNetworkErrorDefault.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    public final void loadInitialPage() {
        loadRecords();
    }

    public final void setupRecyclerView() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init();
        vipRecordRecyclerview.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        vipRecordRecyclerview.setLayoutManager(layoutManager);

        recordAdapter = new VipRecordAdapter(mActivity);
        vipRecordRecyclerview.setAdapter(recordAdapter);
        vipRecordRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty adapter means no first page is on screen yet, so scrolling cannot start
                // paging.
                if (recordAdapter.getItemCount() == 0) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                if (noMoreData || loading) {
                    return;
                }

                // Load the next page when scrolling down near the end of the list
                if (lastVisibleItemPosition >= itemCount - 2 && dy > 0) {
                    // With 10 rows, itemCount is 10, so reaching position 8 or 9 while dy is
                    // positive moves pageIndex from 1 to 2 before the request is made.
                    pageIndex++;
                    loadRecords();
                }
            }
        });
    }


    public final void loadRecords() {
        // Without a signed-in user, no request is made and the empty view is shown.
        if (!Utility.getUserStatus()) {
            showEmptyView();
            return;
        }
        String uid = User.getCurrent().getUid();

        // A short but non-empty page still counts as success. Paging only stops once an empty page
        // arrives.
        int pageSize = 10;
        String randStr = Utility.getRandomParam();
        // TreeMap keeps the parameters sorted by key, so getSignString iterates them in a fixed
        // order. The same four values are then passed to the request.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("p", pageIndex);
        params.put("r", pageSize);
        params.put("rand_str", randStr);

        String sign = Utility.getSignString(this, params);

        // Set before enqueueing so that a scroll event during the request cannot start a second
        // one. Both callbacks clear it.
        loading = true;

        PayAPI payAPI = RetrofitUserAdapter.getInstance().create(PayAPI.class);
        payAPI.getOrderRecord(uid, pageIndex, pageSize, randStr, sign).enqueue(new BaseApiListener<Record[]>() {
            @Override
            public void onApiSuccess(Record[] records) {
                loading = false;
                // An empty first page shows the empty view. If rows are already shown, they stay
                // as they are.
                if (records == null || records.length == 0) {
                    noMoreData = true;
                    if (recordAdapter.getItemCount() == 0) {
                        showEmptyView();
                    }
                    return;
                }
                // The adapter's item count decides between replacing and appending, not pageIndex.
                if (recordAdapter.getItemCount() == 0) {
                    setRecords(records);
                } else {
                    appendRecords(records);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                // Undoing the scroll listener's increment means the next scroll asks for the same
                // page again. Page 1 stays at 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                showNetworkError();
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    public final void showEmptyView() {
        vipRecordNoContent.setVisibility(View.VISIBLE);
        vipRecordContent.setVisibility(View.GONE);
    }

    /**
     * Replaces the adapter's data and leaves any empty or error state. It shows the list area and
     * hides the error image, the progress bar and the progress bar's parent.
     */
    public final void setRecords(Record[] records) {
        List<Record> recordList = Arrays.asList(records);
        recordAdapter.setDataList(recordList);

        vipRecordContent.setVisibility(View.VISIBLE);
        vipRecordNoContent.setVisibility(View.GONE);
        imgNetworkErrorDefault.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip_record);
        ButterKnife.bind(this);

        setActivityTitle(R.string.setting_vip_record_text);
        setActivityTitleColor(getResources().getColor(R.color.pink_7b));
        setTopbarLeftAction(R.drawable.pink_finish_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        setupRecyclerView();
        loadInitialPage();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
