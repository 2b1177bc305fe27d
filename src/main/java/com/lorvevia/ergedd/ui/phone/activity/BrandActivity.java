/*
 * Shows one album's brand page: a header view above a list of albums, both filled from a single
 * getAlbumById request. start passes the album id as an Intent extra. onCreate binds views, moves
 * the back icon below the status bar, builds the list in initView and then calls requestData, so
 * the adapter and header exist before the response arrives. If the album has no first brand style,
 * the request instead routes to the plain album page and closes this one. AppUrls.textY is carried
 * across recreation through the saved state, and it is cleared along with the source path when the
 * activity is destroyed.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mzule.activityrouter.router.Routers;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.AlbumAPI;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BrandStyle;
import com.lorvevia.ergedd.event.RefreshEvent2;
import com.lorvevia.ergedd.net.manager.ShieldManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.BrandAdapter;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;
import com.lorvevia.ergedd.view.BrandHeaderView;
import com.lorvevia.ergedd.view.BrandListDecoration;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 频道详情页面,包含头部与内容列表
 */
public class BrandActivity extends UIBaseActivity {
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerView;
    @BindView(R.id.pbar_network_error_loading)
    public View loading;
    @BindView(R.id.root)
    public View root;
    public String sourceName = "brand";
    /**
     * Bundle key under which AppUrls.textY is saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public final String animIdKey = "KEY_ANIM_ID";
    /**
     * Album id from the "albumId" extra; used for the request, the header, the adapter's page
     * source and the fallback route.
     */
    public String albumId;
    /**
     * Status bar height in pixels, used as the back icon's top margin and passed to the header
     * when it renders.
     */
    public int statusBarHeight;
    public BrandHeaderView headerView;
    public BrandAdapter adapter;
    public LinearLayoutManager layoutManager;
    @BindView(R.id.back)
    public ImageView mBackIcon;

    /**
     * Launches this page for albumId; the extra key must match the one onCreate reads.
     */
    public static void start(Activity activity, String albumId) {
        Intent intent = new Intent(activity, BrandActivity.class);
        intent.putExtra("albumId", albumId);
        activity.startActivity(intent);
    }

    @Override
    public boolean isImmersionBarEnabled() {
        // Returns false; onCreate configures the status and navigation bars with ImmersionBar
        // itself.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        ImmersionBar.with(this).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).navigationBarColor(R.color.white).init();
        // Restores the value only when the key is present, since onSaveInstanceState writes it
        // only for a non-empty AppUrls.textY.
        if (savedInstanceState != null) {//页面重建时恢复动画ID
            if (savedInstanceState.containsKey(animIdKey)) {
                AppUrls.textY = savedInstanceState.getString(animIdKey);
            }
        }
        // Binding must come before mBackIcon, root, loading or recyclerView are touched below.
        ButterKnife.bind(this);
        albumId = getIntent().getStringExtra("albumId");
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mBackIcon.getLayoutParams();
        // The cast assumes the back icon sits in a RelativeLayout; the top margin pushes it below
        // the status bar.
        if (layoutParams != null) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = statusBarHeight;
            mBackIcon.setLayoutParams(layoutParams);
        }
        // initView runs before requestData, so the async callback always finds adapter and
        // headerView set.
        initView();
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(AppUrls.textY)) {
            outState.putString(animIdKey, AppUrls.textY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the source path and AppUrls.textY, both held outside this activity, so a later
        // page does not see this page's values.
        SourceController.getInstance().clearSourcePath();
        AppUrls.textY = null;
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        finish();
    }

    /**
     * Builds the adapter with the header view as its header, then attaches a vertical
     * LinearLayoutManager and BrandListDecoration to the list; the list stays empty until
     * requestData supplies albums.
     */
    public final void initView() {
        adapter = new BrandAdapter(this);
        headerView = new BrandHeaderView(this);
        headerView.setAnimatedStarId(albumId);
        adapter.setHeaderView(headerView);
        adapter.setPageSource(albumId);
        recyclerView.addItemDecoration(new BrandListDecoration());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Fetches the album asynchronously. Each call, including those from onEventMainThread, either
     * replaces the list and re-renders the header or leaves for the album route. A failure shows
     * the error as a toast and closes the page.
     */
    public final void requestData() {
        RetrofitAdapter.getInstance().create(AlbumAPI.class)
                .getAlbumById(albumId)
                .enqueue(new BaseApiListener<Album>() {
                    @Override
                    public void onApiSuccess(Album album) {
                        // A null first brand style leaves nothing for this page to show, so the
                        // router opens the album page under the router head and this page
                        // finishes.
                        if (album.getFitstBrandStyle() == null) {//直接跳转极致详情页面
                            Routers.open(BrandActivity.this, Utility.getRouterHead() + "album/" + albumId);
                            BrandActivity.this.finish();
                        } else {//展示频道页面
                            BrandStyle style = album.getFitstBrandStyle();
                            setBrandBackground(style);
                            loading.setVisibility(View.GONE);
                            // Every listed album gets the same one-element array holding a copy of
                            // the style without its albums, so an album's style does not contain
                            // the album list again.
                            BrandStyle brandStyle = style.copyWithoutAlbums();
                            BrandStyle[] brandStyles = new BrandStyle[]{brandStyle};
                            for (Album listedAlbum : style.getAlbums()) {
                                listedAlbum.setBrand_styles(brandStyles);
                            }
                            // Arrays.asList gives a fixed-size view of the array, so the albums
                            // are copied into a resizable LinkedList before filtering.
                            List<Album> listAlbum = new LinkedList<Album>(Arrays.asList(style.getAlbums()));
                            //屏蔽部分Album
                            listAlbum = ShieldManager.sharedInstance().filterShieldedItems(listAlbum);
                            adapter.setDataList(listAlbum);
                            // The header renders after the list data is set, with the full album,
                            // the chosen style and the status bar height.
                            headerView.render(album, style, statusBarHeight);
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        ToastUtils.showShort(error);
                        finish();
                    }

                });
    }

    /**
     * Applies the style's background colour to the root view and the navigation bar. Any
     * exception, such as one from parsing the colour string, is ignored, and steps already done
     * stay applied.
     */
    public final void setBrandBackground(BrandStyle style) {
        try {
            String bgColor = style.getBg_color();
            int color = Utility.parseColor(bgColor);
            root.setBackgroundColor(color);
            ImmersionBar.with(this).navigationBarColor(bgColor).init();
        } catch (Exception e) {
        }

    }

    /**
     * Reruns requestData when a RefreshEvent2 arrives, reloading the header and the list from the
     * server.
     */
    public void onEventMainThread(RefreshEvent2 event) {
        try {
            requestData();
        } catch (Exception e) {
        }
    }
}
