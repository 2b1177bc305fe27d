/*
 * Lists brand entrances fetched from ConfigAPI in a three-column vertical grid inside a
 * pull-to-refresh layout. onCreate sets up the bars and views, then requests data with the
 * full-screen loading state, while a pull refresh repeats the request without it. Each response
 * ends the refresh and selects one of four view states: loading, content, empty or error. Each
 * state shows exactly one of the spinner, the refresh layout, the empty group or the error image
 * and hides the others. On success the data is sorted before it replaces the adapter's items.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ConfigAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.BrandEntranceItem;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AnimatedStarAdapter;
import com.lorvevia.ergedd.util.UiUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.ScrollTabUtil;
import com.lorvevia.ergedd.util.log.api.listener.LogOnScrollListener;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.ParentrItemDecoration;
import com.lorvevia.ergedd.view.navigation.NavigationBar;
import com.lorvevia.ergedd.view.pulltorefresh.PtrDefaultHandler;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnimStarActivity extends UIBaseActivity {


    /**
     * Set true only by showLoadingState and back to false by each of the other three state
     * methods.
     */
    private boolean loading = false;
    private PtrPendulumLayout ptrLayout;
    private ImageView errorImage;
    private Group emptyGroup;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AnimatedStarAdapter starAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim_start_layout);
        initImmersionBar();
        initViews();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static page-source value when this screen is destroyed.
        PageSourceConstants.VIDEO_SEARCH_SOURCE = "";
    }

    private void loadData() {
        // True selects the first-load path, which shows the spinner in place of the list.
        requestBrandEntrances(true);
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).navigationBarAlpha(0.0f).transparentStatusBar().fullScreen(true).init();
    }

    private void initViews() {
        FrameLayout frameLayout = findViewById(R.id.navigationView);
        // A non-empty "title" extra replaces this default title; null or empty keeps it.
        String title = getString(R.string.anim_star_navigation_title);
        if (getIntent() != null) {
            String titleStr = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(titleStr)) {
                title = titleStr;
            }
        }
        NavigationBar navigationBar = new NavigationBar.Builder(this, R.layout.top_bar, frameLayout)
                .setText(R.id.topbar_title, title)
                .setTextColor(R.id.topbar_title,getResources().getColor(R.color.new_action_bar_text))
                .setOnClickListener(R.id.topbar_left_action_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create();

        ImageView leftImage = navigationBar.findViewById(R.id.topbar_left_action_image);
        leftImage.setImageResource(R.drawable.icon_back_yellow);

        ptrLayout =  findViewById(R.id.layout_ptr);


        errorImage = findViewById(R.id.error_img);
        // Image and text sizes are set in code from UiUtils-converted values instead of from the
        // layout.
        errorImage.getLayoutParams().width = UiUtils.getInstance(this).convertValue(384);
        errorImage.getLayoutParams().height = UiUtils.getInstance(this).convertValue(411);

        emptyGroup = findViewById(R.id.empty_group);
        ImageView emptyImage = findViewById(R.id.empty_img);
        emptyImage.getLayoutParams().width = UiUtils.getInstance(this).convertValue(490);
        emptyImage.getLayoutParams().height = UiUtils.getInstance(this).convertValue(317);
        TextView emptyTitle = findViewById(R.id.empty_title);
        emptyTitle.setTextSize(UiUtils.getInstance(this).convertVerSpValue(35));

        progressBar = findViewById(R.id.progress);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new ParentrItemDecoration());
        // Three spans per row, filled top to bottom.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        ((GridLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        String requestID = ScrollTabUtil.getAnimTabForCategoryId();
        // Scroll events are logged under the category id of the animation tab.
        recyclerView.addOnScrollListener(new LogOnScrollListener(requestID){});
        starAdapter = new AnimatedStarAdapter(this);
        recyclerView.setAdapter(starAdapter);

        ptrLayout.setPtrHandler(new PtrDefaultHandler("anim"){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh passes false, so the current list stays visible while the request
                // runs.
                requestBrandEntrances(false);
            }
        });
    }

    private void requestBrandEntrances(boolean clean) {
        if (clean) {
            // Example: the first load with clean true hides the list, empty and error views and
            // shows the progress bar until a callback changes the state.
            showLoadingState();
        }
        ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
        configAPI.getBrandEntrances(String.valueOf(Utility.getSensitiveStatus()))
                .enqueue(new BaseApiListener<BrandEntranceItem[]>() {
            @Override
            public void onApiSuccess(BrandEntranceItem[] response) {
                // refreshComplete is called on both paths to end any pull refresh that is in
                // progress.
                ptrLayout.refreshComplete();
                showBrandEntrances(response);
            }

            @Override
            public void onApiFailure(final ApiErrorMessage error) {
                ptrLayout.refreshComplete();
                showErrorState();

                // Drops previously shown items after a failed request; the call is skipped when
                // the adapter is already empty.
                if (starAdapter != null && starAdapter.getItemCount() != 0) {
                    starAdapter.clearItems();
                }
            }
        });
    }

    private void showBrandEntrances(BrandEntranceItem[] brands) {
        // A null response and a zero-length array both lead to the empty state.
        if (brands == null || brands.length == 0) {
            showEmptyState();
            return;
        }

        showContent();
        // Copied into a new ArrayList, so the sorted list given to the adapter is separate from
        // the response array.
        List<BrandEntranceItem> brandList = new ArrayList<>();
        brandList.addAll(Arrays.asList(brands));
        // Sorts by BrandEntranceItem's own natural ordering.
        Collections.sort(brandList);
        starAdapter.replaceAll(brandList);

    }

    private void showContent() {
        loading = false;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.VISIBLE);
    }

    private void showErrorState() {
        loading = false;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.VISIBLE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    private void showEmptyState() {
        loading = false;
        setViewVisibility(emptyGroup, View.VISIBLE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(progressBar, View.GONE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    private void showLoadingState() {
        loading = true;
        setViewVisibility(emptyGroup, View.GONE);
        setViewVisibility(errorImage, View.GONE);
        setViewVisibility(progressBar, View.VISIBLE);
        setViewVisibility(ptrLayout, View.GONE);
    }

    private void setViewVisibility(View view, int visibility) {
        // Changes visibility only when it differs from the current value; the view must not be
        // null.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
