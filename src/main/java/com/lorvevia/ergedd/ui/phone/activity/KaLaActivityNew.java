/*
 * Shows a screen with a collapsing header image and a tabbed pager, all built from a config loaded
 * at start. onCreate binds views, sizes the bars, registers the scroll listener and calls
 * fetchConfig. The config callback goes to applyConfig, which stores configModel and asks
 * FloatManager for floating config. loadFloatConfig then takes the "karaoke_main_bg" entry if it
 * is valid, and loadHeaderImage picks the header source and builds the tabs. configModel is the
 * shared state: it is null until a config arrives, and the header and tab code read it, so they
 * must run only after applyConfig has stored a non-null value.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.kala.KaLaCategoryModel;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaRecWorkFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KalaFragment;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.kala.KalaConfigManager;
import com.lorvevia.ergedd.view.nav.KaLaNavTBView;
import com.lorvevia.ergedd.view.pop.FloatManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

import kotlin.Unit;

/**
 * The static bridges (onAppBarOffsetChanged, onConfigLoaded, getConfig) let the anonymous
 * listeners below reach instance methods through an explicit activity reference.
 */
public class KaLaActivityNew extends UIBaseActivity {

    @BindView(R.id.kala_app_bar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.kala_header_img)
    public ImageView headImgView;
    @BindView(R.id.kala_header_svga)
    public SVGAImageView headSvgaImgView;
    @BindView(R.id.kala_toolbar)
    public Toolbar toolbar;
    @BindView(R.id.kala_tab_bar)
    public KaLaNavTBView mTabLayout;
    @BindView(R.id.kala_viewpager)
    public ViewPager mViewPager;

    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public View networkErrorImgView;
    @BindView(R.id.network_error_title)
    public View networkErrorTxtView;
    @BindView(R.id.loading_progress)
    public View loadingView;

    @BindView(R.id.kalaok_status_bar_view)
    public View statusBarView;
    @BindView(R.id.kalaok_vTopBarBg)
    public View topBarBgView;
    @BindView(R.id.kalaok_ivBgBack)
    public ImageView backView;
    @BindView(R.id.kalaok_tvTitle)
    public TextView titleView;
    @BindView(R.id.kala_header_mywork)
    public ImageView myWorkView;


    /**
     * Null until applyConfig receives a non-null config; loadHeaderImage and setupTabs read it
     * without a null check, while updateHeaderAlpha returns early while it is null.
     */
    public KaLaConfigModel configModel;

    /**
     * Assigned only when FloatManager reports the key valid, so it stays null, or keeps an earlier
     * value on a refresh where the key is no longer valid.
     */
    public FloatConfig floatConfig;

    /**
     * Scroll distance in pixels over which the top bar fades in; at density 3, 120dp is 360px.
     */
    public int scrollThreshold = ScreenUtils.dp2px(120);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kala_ok_new);
        ButterKnife.bind(this);
        setupLayout();
        initImmersionBar();
        fetchConfig();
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
    public boolean isImmersionBarEnabled() {
        return false;
    }

    @OnClick(R.id.kala_header_mywork)
    public void onMyWorkClicked(View view) {
        Utility.disableFor200m(view);
        // Without a logged-in user the login dialog opens and the work screen is not started.
        if (!Utility.getUserStatus()) {
            showLoginDialog();
            return;
        }
        KaLaWorkActivity.start(mActivity, mActivityPosition);
    }

    @OnClick({R.id.kala_header_img, R.id.kala_header_svga})
    public void onTopHeaderClicked(View view) {
        Utility.disableFor200m(view);

        // A header click acts only when a float config with a non-empty URI exists. The URI is
        // wrapped as a custom-category UnionBean, its click URL is rewritten for this activity's
        // position, and AdClickManager handles it.
        if (floatConfig != null && !TextUtils.isEmpty(floatConfig.getUri())) {
            UnionBean unionBean = new UnionBean();
            unionBean.setTarget(floatConfig.getType());
            unionBean.setClick_url(floatConfig.getUri());
            unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());

            unionBean.setClick_url(Utility.getUriForActivity(unionBean.getClick_url(), mActivityPosition));
            AdClickManager.getInstance().dealClick(mActivity, unionBean, "");
        }
    }

    @OnClick(R.id.kalaok_ivBgBack)
    public void onBackClicked() {
        finish();
    }

    public static void onAppBarOffsetChanged(KaLaActivityNew activity, int offset) {
        activity.updateHeaderAlpha(offset);
    }

    public static void onConfigLoaded(KaLaActivityNew activity, KaLaConfigModel configModel) {
        activity.applyConfig(configModel);
    }

    public static KaLaConfigModel getConfig(KaLaActivityNew activity) {
        return activity.configModel;
    }

    /**
     * Returns null to match the Kotlin Unit callback shape. loadHeaderImage runs whether or not a
     * valid float config was found, so the header and tabs still load without one.
     */
    private Unit loadFloatConfig() {
        if (FloatManager.INSTANCE.checkValidNoTime("karaoke_main_bg"))
            floatConfig = FloatManager.INSTANCE.getConfig("karaoke_main_bg");

        loadHeaderImage();
        return null;

    }

    public Unit refreshFloatConfig() {
        loadFloatConfig();
        return null;

    }


    public final void requestFloatConfig() {
        // The lambda runs loadFloatConfig once FloatManager finishes its request and returns null
        // as the Kotlin Unit result.
        FloatManager.INSTANCE.requestConfig(() -> {
            loadFloatConfig();
            return null;
        });
    }

    /**
     * Toggles the shared container netLay as well as the spinner, so hiding the loader also hides
     * the error views until showNetworkError makes the container visible again.
     */
    public final void showLoading(boolean show) {
        netLay.setVisibility(show ? View.VISIBLE : View.GONE);

        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showLoginError(int errorStatus, String message) {
        ToastUtil.showMessage(this, "登录失败");
    }

    public final void showLoginDialog() {
        // On login failure a fixed toast is shown; the status and message passed in are not
        // displayed.
        LoginDialogActivity.startLogin(this, null, this::showLoginError,
                null, null, "23", true);
    }

    public final void showNetworkError(boolean show) {
        netLay.setVisibility(show ? View.VISIBLE : View.GONE);
        networkErrorImgView.setVisibility(show ? View.VISIBLE : View.GONE);
        networkErrorTxtView.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    public final void applyConfig(KaLaConfigModel configModel) {
        // A null config hides the loader, shows a toast and then the error views, and leaves
        // configModel and the tabs unset. That order matters, because showLoading(false) hides the
        // container that showNetworkError then shows again.
        if (configModel == null) {
            showLoading(false);
            ToastUtils.showShort("数据加载失败");
            showNetworkError(true);
            return;
        }

        this.configModel = configModel;

        // Float config is requested only after configModel is stored, because loadHeaderImage
        // falls back to configModel's images.
        requestFloatConfig();

    }

    /**
     * The header source is chosen in order. A float icon ending in "svga" is decoded
     * asynchronously and shown in the SVGA view. If decoding fails, or the URL cannot be built,
     * the config's top image is shown instead. Any other float icon is loaded as a plain image,
     * and with no float icon the config's top image is used. The default background is the
     * placeholder each time. The work button image, the back icon and the tabs are then set
     * synchronously, before any SVGA decode completes.
     */
    public final void loadHeaderImage() {
        showLoading(false);
        if (floatConfig != null && !TextUtils.isEmpty(floatConfig.getIcon())) {

            if (floatConfig.getIcon().endsWith("svga")) {
                try {
                    SVGAParser svgaParser = new SVGAParser(getApplicationContext());
                    svgaParser.decodeFromURL(new URL(floatConfig.getIcon()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {

                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            headSvgaImgView.setImageDrawable(drawable);
                            headSvgaImgView.startAnimation();

                            headSvgaImgView.setVisibility(View.VISIBLE);
                            headImgView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            headSvgaImgView.setVisibility(View.GONE);
                            headImgView.setVisibility(View.VISIBLE);

                            // getConfig reads the same configModel field; the callback reaches it
                            // through the outer activity reference.
                            ImageDisplayer.displayImage(getConfig(KaLaActivityNew.this).getTop_img_v2(),
                                    headImgView, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
                        }
                    });


                } catch (Exception e) {
                    headSvgaImgView.setVisibility(View.GONE);
                    headImgView.setVisibility(View.VISIBLE);

                    ImageDisplayer.displayImage(configModel.getTop_img_v2(), headImgView,
                            ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
                }

            } else {
                headSvgaImgView.setVisibility(View.GONE);
                headImgView.setVisibility(View.VISIBLE);

                ImageDisplayer.displayImage(floatConfig.getIcon(), headImgView,
                        ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
            }

        } else {
            headSvgaImgView.setVisibility(View.GONE);
            headImgView.setVisibility(View.VISIBLE);

            ImageDisplayer.displayImage(configModel.getTop_img_v2(), headImgView,
                    ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
        }

        ImageDisplayer.displayImage(configModel.getBtn_reel_img(), myWorkView);

        // Starts the header with a white back icon, matching the state updateHeaderAlpha uses for
        // an unscrolled header.
        backView.setImageResource(R.drawable.icon_back_whilte);

        // Runs on every call, including through refreshFloatConfig, so each call gives the pager a
        // new adapter.
        setupTabs();
    }

    public final void addCategoryPage(FragmentPagerItems.Creator creator,
                                 String title, String type, boolean isWork) {
        final Bundle bundle = new Bundle();

        // Both branches put the same two bundle keys; only the fragment class differs.
        if (isWork) {
            bundle.putString("bundle_param_type", type);
            bundle.putString("bundle_param_activity", mActivityPosition);
            creator.add(FragmentPagerItem.of(title, KaLaRecWorkFragment.class, bundle));
        } else {
            bundle.putString("bundle_param_type", type);
            bundle.putString("bundle_param_activity", mActivityPosition);
            creator.add(FragmentPagerItem.of(title, KalaFragment.class, bundle));
        }
    }

    public final void initImmersionBar() {
        try {
            ImmersionBar.with(this)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.white)
                    .init();
        } catch (Exception exception) {
            // Ignore
        }
    }

    /**
     * When offline, the error views and a toast are shown and no request is made. Otherwise the
     * listener passes the result to onConfigLoaded, and so to applyConfig, which handles a null
     * result.
     */
    public final void fetchConfig() {
        showLoading(true);
        if (Utility.isNetWorkError(this)) {
            showLoading(false);
            showNetworkError(true);
            ToastUtils.showShort(getString(R.string.check_network));
            return;
        }

        KalaConfigManager.getInstance().requestConfig(
                new KalaConfigManager.KalaConfigListener() {
                    @Override
                    public void onConfigListener(KaLaConfigModel config) {
                        onConfigLoaded(KaLaActivityNew.this, config);
                    }
                },
                true
        );
    }

    public final void setupLayout() {
        // The status-bar spacer takes the system status-bar height, and the toolbar grows by the
        // same amount. At density 3 with a 72px bar, that is 168px + 72px = 240px.
        int barHeight = ImmersionBar.getStatusBarHeight(this);

        // Status Bar
        ConstraintLayout.LayoutParams statusParams =
                (ConstraintLayout.LayoutParams) statusBarView.getLayoutParams();
        statusParams.height = barHeight;
        statusBarView.setLayoutParams(statusParams);

        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        toolbarParams.height = ScreenUtils.dp2px(56) + barHeight;
        toolbar.setLayoutParams(toolbarParams);

        // The top bar starts transparent and hidden; updateHeaderAlpha reveals it as the header
        // scrolls.
        topBarBgView.setAlpha(0f);
        // mutate() lets this alpha change apply only to this view's background and not to other
        // users of the same drawable resource.
        statusBarView.getBackground().mutate().setAlpha(0);

        backView.setImageResource(R.drawable.icon_arrow_left_gray);
        topBarBgView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // AppBarLayout reports 0 or negative offsets as it collapses, and the absolute
                // value is the distance scrolled.
                onAppBarOffsetChanged(KaLaActivityNew.this, Math.abs(offset));

            }
        });
    }

    /**
     * Fades the top bar in as the header collapses, but does nothing before a config exists. With
     * a 360px threshold, an offset of 90 gives alpha 0.25, a status-bar alpha of 63 and the gray
     * back icon (alpha > 0.2). An offset of 60 gives about 0.167, alpha 42 and the white icon. At
     * 360 or more everything is fully opaque.
     */
    public final void updateHeaderAlpha(int offset) {
        if (configModel == null)
            return;
        if (offset <= 0) {
            topBarBgView.setAlpha(0f);
            statusBarView.getBackground().mutate().setAlpha(0);
            backView.setImageResource(R.drawable.icon_back_whilte);
            // Visibility is changed only when it differs, so repeated scroll callbacks skip
            // setVisibility calls that would change nothing.
            if (topBarBgView.getVisibility() == View.VISIBLE)
                topBarBgView.setVisibility(View.GONE);
            if (titleView.getVisibility() == View.VISIBLE)
                titleView.setVisibility(View.GONE);

        } else {
            if (offset < scrollThreshold) {
                float alpha = offset / (float) scrollThreshold;
                topBarBgView.setAlpha(alpha);
                statusBarView.getBackground().mutate().setAlpha((int) (255 * alpha));
                if (alpha > 0.2)
                    backView.setImageResource(R.drawable.icon_arrow_left_gray);
                else
                    backView.setImageResource(R.drawable.icon_back_whilte);


                if (topBarBgView.getVisibility() == View.GONE)
                    topBarBgView.setVisibility(View.VISIBLE);
                if (titleView.getVisibility() == View.GONE)
                    titleView.setVisibility(View.VISIBLE);

            } else {
                topBarBgView.setAlpha(1f);
                statusBarView.getBackground().mutate().setAlpha(255);
                backView.setImageResource(R.drawable.icon_arrow_left_gray);

                if (topBarBgView.getVisibility() == View.GONE)
                    topBarBgView.setVisibility(View.VISIBLE);
                if (titleView.getVisibility() == View.GONE)
                    titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setupTabs() {
        // Null categories leave the pager without an adapter, and null entries are skipped when
        // the pages are built.
        if (configModel.getCategories() != null) {
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

            for (KaLaCategoryModel category : configModel.getCategories()) {
                if (category == null)
                    continue;
                addCategoryPage(creator, category.title, category.id, category.is_work());
            }

            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                    getSupportFragmentManager(), creator.create());
            mViewPager.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive while the user swipes.
            mViewPager.setOffscreenPageLimit(4);

            // The tab bar is attached after the adapter is set and receives the category list as
            // stored in the config.
            mTabLayout.setViewPager(mViewPager);
            mTabLayout.setCategoryModels(configModel.getCategories());
        }
    }


    public static void launch(final Context context) {
        Intent intent = new Intent(context, KaLaActivityNew.class);
        // With CLEAR_TOP, an instance already in the task has the activities above it removed
        // instead of gaining a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
