/*
 * Shows a two-column grid of videos for one goods item, loaded page by page from WishListAPI.
 * onCreate reads the id and title from the intent and builds the top bar, grid and scroll
 * listener, then loadInitialPage checks the network and sends the first page. requestGoodsList
 * sends the current page asynchronously. Its callbacks fill or extend the adapter, move the
 * placeholder between loading, error, empty and content, and keep page, loading and noMoreData in
 * step with the scroll listener that asks for further pages. Tapping a video opens the player when
 * the network is up and otherwise posts an OfflineEvent.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitWishAdapter;
import com.lorvevia.ergedd.api.WishListAPI;
import com.lorvevia.ergedd.data.goods.TakeGoodsAlbumHeaderListModule;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.TakeGoodsListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GoodsVideoListener;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.track.PageSourceConstants;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class TakeGoodsAlbumListActivity extends UIBaseActivity implements GoodsVideoListener {
    private String goodsId;
    protected RecyclerView recyclerView;
    private PlaceholderView placeholderView;
    private TakeGoodsListAdapter adapter;
    /**
     * Page number of the last request, starting at 1; the scroll listener raises it before each
     * request and a failure lowers it again, never below 1.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set when a page arrives empty and cleared by a non-empty page; while set, scrolling requests
     * nothing.
     */
    private boolean noMoreData;
    /**
     * True while a request is in flight, so scrolling does not send a second one.
     */
    private boolean loading;

    @Override
    public void onGoodsHeaderClick(TakeGoodsAlbumHeaderListModule item) {
        // do nothing.
    }

    /**
     * The item id and category name travel as the id and name extras that onCreate reads.
     */
    public static void startActivity(Context context, String itemNumId, String categoryName) {
        Intent intent = new Intent(context, TakeGoodsAlbumListActivity.class);
        intent.putExtra("id", itemNumId);
        intent.putExtra("name", categoryName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_goods_album_list_layout);

        placeholderView = findViewById(R.id.loadingView);
        recyclerView = findViewById(R.id.recyclerView);

        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");
        String goodsName = intent.getStringExtra("name");
        // Without an id there is nothing to request, so the activity closes before any view setup.
        if (TextUtils.isEmpty(goodsId)) {
            finish();
            return;
        }

        this.setActivityTitle(TextUtils.isEmpty(goodsName) ? "" : goodsName);
        this.setActivityTitleColor(getResources().getColor(R.color.color_363F56));
        this.setTopbarLeftAction(R.drawable.icon_arrow_left_gray, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackByDeeplink(false);
                mActivity.onBackPressed();
            }
        });

        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TakeGoodsListAdapter(mActivity, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (adapter.getItemCount() == 0) {
                    return;
                }

                // load the next page near the end of the list, and keep loading until page 3
                int lastPos = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                if (!noMoreData && !loading) {
                    // The near-end trigger fires when the last visible item is within the final
                    // two and the user is scrolling down. In addition, any scroll while page is
                    // below 3 requests another page. So after page 1 loads, even a small scroll at
                    // the top fetches page 2. A failed request steps page back, so the next scroll
                    // requests the failed page again.
                    if ((lastPos >= totalCount - 2 && dy > 0) || page < 3) {
                        // page is raised before the call because requestGoodsList sends whatever
                        // page holds; for example, from 2 it sends page 3.
                        page++;
                        requestGoodsList();
                    }
                }
            }
        });

        // Tapping the placeholder retries through loadInitialPage.
        placeholderView.setOnClickListener(this::onRetryClick);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one of the two columns and type 2 takes the full row.
                int viewtype = adapter.getItemViewType(position);
                switch (viewtype) {
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                }
                return 0;
            }
        });

        loadInitialPage();
    }

    private void onRetryClick(View view) {
        loadInitialPage();
    }

    /**
     * When offline, shows the error state with a toast and leaves the placeholder clickable so a
     * tap retries. Once a request is sent, placeholder clicks are disabled until it fails.
     */
    private void loadInitialPage() {
        placeholderView.show(PlaceholderView.LOADING);
        if (Utility.isNetWorkError(this)) {
            placeholderView.show(PlaceholderView.ERROR);
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }
        placeholderView.setClickable(false);
        placeholderView.setEnabled(false);
        requestGoodsList();
    }

    @Override
    public void onVideoClick(VideoModel model) {
        // A null model is ignored, and a non-empty search source is copied into the shared
        // VIDEO_SOURCE before the player starts.
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(PageSourceConstants.VIDEO_SEARCH_SOURCE)) {
            PageSourceConstants.VIDEO_SOURCE = PageSourceConstants.VIDEO_SEARCH_SOURCE;
        }
        // With no network the player is not opened; an OfflineEvent for videos goes out on the
        // default EventBus instead.
        if (Utility.isNetWorkOk(AppContext.getApplication())) {
            VideoPlayLauncher.startVideo(this, model);
        } else {
            EventBus.getDefault().post(
                    new OfflineEvent("视频")
            );
        }
    }

    private void requestGoodsList() {
        // loading is set before enqueueing, and both callbacks clear it.
        loading = true;
        RetrofitWishAdapter.getInstance().create(WishListAPI.class)
                .getTakeGoodsList(goodsId, page, pageSize)
                .enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            public void onApiFailure(ApiErrorMessage error) {
                loading = false;
                // Page 1 is never stepped back, so page stays at 1 or above.
                if (page > 1) {
                    page--;
                }
                // The error state and the retry tap apply only while the list is empty; a failure
                // after items are on screen leaves the list as it is.
                if (adapter.getItemCount() == 0) {
                    placeholderView.setClickable(true);
                    placeholderView.setEnabled(true);
                    placeholderView.show(PlaceholderView.ERROR);
                }
            }

            @Override
            public void onApiSuccess(VideoModel[] models) {
                loading = false;
                // A non-empty page shows the content and keeps paging open. A null or empty page
                // ends paging and, when the list already has items, appends a VideoModel with
                // id -1 as a list item.
                if (null != models && models.length > 0) {
                    updateList(Arrays.asList(models));
                    placeholderView.show(PlaceholderView.NONE);
                    noMoreData = false;
                } else {
                    noMoreData = true;
                    if (adapter.getItemCount() > 0) {
                        VideoModel model = new VideoModel();
                        model.setId(-1);
                        adapter.addData(model);
                    }
                }
                // Reached with a count of 0 only when the first page came back empty, since any
                // loaded content keeps the count above 0; for example, an empty first page shows
                // EMPTY and adds no -1 item.
                if (adapter.getItemCount() == 0) {
                    placeholderView.show(PlaceholderView.EMPTY);
                }
            }
        });
    }

    private void updateList(List<VideoModel> models) {
        // Page 1 replaces the whole list and any later page appends; for example, two pages of 20
        // leave 40 items.
        if (page == 1) {
            adapter.replaceAll(models);
        } else {
            adapter.addDataLists(models);
        }
    }
}
