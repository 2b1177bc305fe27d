/*
 * Shows one karaoke contest period, identified by the "period_id" intent extra: a collapsing
 * header, the signed-in user's card, a horizontally auto-scrolling prize strip and a tabbed pager
 * of work lists. onCreate binds views, resets the header to its hidden state, then loadData fires
 * two independent requests: the shared karaoke config from KalaConfigManager and the period's
 * config from KaLaApi. The period config drives everything visible in onActConfigLoaded, which
 * colours the header, loads images, and builds the prize list and tabs. The "my work" icon needs
 * both results, so refreshMyWorkIcon is called from both callbacks and only the one that arrives
 * second draws it. A Handler-driven runnable does the prize auto-scroll, and a flag shared with
 * the scroll listener and the click handlers stops it.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.KaLaApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.kala.KaLaComCategoryModel;
import com.lorvevia.ergedd.data.kala.KaLaComConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaConfigModel;
import com.lorvevia.ergedd.data.kala.KaLaPrizeModel;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.event.TabResetEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.adapter.KaLaPrizeAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaHotWorkFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaKingFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KalaHotFragment;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.KaLaPrizeDialog;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.lorvevia.ergedd.view.kala.KalaConfigManager;
import com.lorvevia.ergedd.view.nav.KaLaNavLRView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;

public class KaLaComActivity extends UIBaseActivity {

    /**
     * Shared karaoke config; set only by the KalaConfigManager callback and read only for the "my
     * work" button image.
     */
    public KaLaConfigModel kalaConfig;
    /**
     * Period config; stays null on failure or when the period has ended, which keeps
     * refreshMyWorkIcon a no-op and makes initPrizeList and initTabs unreachable.
     */
    public KaLaComConfigModel actConfig;
    /**
     * Required period id from the intent; onCreate finishes the activity when it is missing or
     * empty, so every later use can rely on it.
     */
    public String periodId;

    @BindView(R.id.kalacom_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.kalacom_tab_bar)
    public KaLaNavLRView mTabLayout;

    @BindView(R.id.kalacom_viewpager)
    public ViewPager mViewPager;

    @BindView(R.id.kalacom_ivBgBack)
    public ImageView backView;
    @BindView(R.id.kalacom_mywork)
    public ImageView myWorkView;

    @BindView(R.id.kalacom_status_bar_view)
    public View statusBarView;
    @BindView(R.id.kalacom_vTopBarBg)
    public View topBarBgView;
    @BindView(R.id.kalacom_app_bar)
    public AppBarLayout appBarLayout;

    @BindView(R.id.kalacom_header_img)
    public ImageView headImgView;
    @BindView(R.id.kala_header_svga)
    public SVGAImageView headSvgaImgView;
    @BindView(R.id.kalacom_rule_img)
    public ImageView ruleInfoInfoView;

    @BindView(R.id.kalacom_main_lay)
    public View mainLay;
    @BindView(R.id.loading_progress)
    public View loadingView;
    @BindView(R.id.kalacom_user_photo)
    public CircleImageView userPhotoView;
    @BindView(R.id.kalacom_user_vip_circle)
    public ImageView vipView;
    @BindView(R.id.kalacom_user_title)
    public TextView userTitleView;
    @BindView(R.id.kalacom_header_prize_info)
    public ImageView prizeInfoView;
    @BindView(R.id.kalacom_recyclerView)
    public RecyclerView prizeRecyclerView;

    @BindView(R.id.net_error_ly)
    public View netLay;
    @BindView(R.id.img_network_error_default)
    public ImageView networkErrorImgView;
    @BindView(R.id.network_error_title)
    public TextView networkErrorTxtView;


    /**
     * Created in initPrizeList; the auto-scroll runnable and scroll listener test it for null
     * because they can run before the prize list exists.
     */
    public LinearLayoutManager prizeLayoutManager;
    /**
     * Collapse distance in pixels over which the top bar fades from fully transparent to opaque in
     * updateTopBarAlpha.
     */
    public int scrollThreshold = ScreenUtils.dp2px((float)120);

    public Handler handler = new Handler();
    /**
     * Shared stop flag: the runnable only reposts itself while this is true, and dragging, tapping
     * a prize or reaching the end sets it false for good.
     */
    public boolean autoScrolling = true;
    // Scrolls the prize list step by step until its last item is fully visible
    public Runnable autoScrollRunnable = () -> {
        try {
            if (autoScrolling) {
                if (prizeLayoutManager != null && prizeLayoutManager.getItemCount() != 0 && prizeRecyclerView != null) {
                    int lastVisible = prizeLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisible == prizeLayoutManager.getItemCount() - 1) {
                        autoScrolling = false;
                    } else {
                        prizeRecyclerView.scrollBy(3, 0);
                        handler.postDelayed(this.autoScrollRunnable, 10);
                    }
                } else {
                    autoScrolling = false;
                }
            } else {
                autoScrolling = false;
            }
        } catch (Exception exception) {
            autoScrolling = false;
        }
    };

    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Dark status-bar icons and a white navigation bar; any failure from the library is ignored so
     * the screen still opens.
     */
    public final void initImmersionBar() {
        try {
            ImmersionBar
                    .with(this)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.white)
                    .init();
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters: views must be bound before initHeaderViews touches them, and the header must
     * be reset to hidden before loadData starts showing the loading state.
     */
    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_kala_com);
        ButterKnife.bind(this);
        periodId = getIntent().getStringExtra("period_id");
        if(TextUtils.isEmpty(periodId)) {
            finish();
            return;
        }
        initHeaderViews();
        initImmersionBar();
        loadData();
    }

    /**
     * Clearing the flag and removing pending posts stops the prize auto-scroll from running
     * against a destroyed activity's views.
     */
    @Override public void onDestroy() {
        try {
            autoScrolling = false;
            handler.removeCallbacks(autoScrollRunnable);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @OnClick(R.id.kalacom_ivBgBack)
    public void onBackClicked() {
        finish();
    }

    /**
     * Both user areas open the login dialog only when nobody is signed in; a signed-in tap does
     * nothing here, and the header refreshes on LoginSuccessEvent instead.
     */
    @OnClick({R.id.kalacom_vUserLay, R.id.kalacom_user_lay})
    public void onUserLayClicked(View view) {
        // Briefly disables the tapped view so a double tap cannot open two dialogs.
        Utility.disableFor200m(view);
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(
                    mActivity,
                    null, (code, msg) -> onUserLayLoginFailed(code, msg), null, null, "23", true);
        }
    }

    /**
     * Login failure callback; shows a "login failed" toast, ignoring the code and message.
     */
    private void onUserLayLoginFailed(int code, String msg) {
        ToastUtil.showMessage(mActivity, "登录失败");
    }

    @OnClick(R.id.kalacom_win_work)
    public void onWinWorkClicked(View view) {
        Utility.disableFor200m(view);
        // actConfig may still be null if the period config has not loaded; it is passed through as
        // is.
        KaLaResultActivity.start(mActivity, actConfig, periodId, mActivityPosition);
    }

    @OnClick(R.id.kalacom_rule_img)
    public void onRuleClicked(View view) {
        Utility.disableFor200m(view);
        CommonActivity.Launcher.launch(mActivity, AppUrls.KARAOKE_RULES_URL);
    }

    /**
     * Signed-in users go straight to their works; others get the login dialog first and must tap
     * again after logging in.
     */
    @OnClick(R.id.kalacom_mywork)
    public void onMyWorkClicked(View view) {
        Utility.disableFor200m(view);
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(
                    mActivity,
                    null, (code, msg) -> onMyWorkLoginFailed(code, msg), null, null, "23", true);
        } else {
            KaLaWorkActivity.start(mActivity, mActivityPosition);
        }
    }

    private void onMyWorkLoginFailed(int code, String msg) {
        ToastUtil.showMessage(mActivity, "登录失败");
    }

    /**
     * Offline, the loading state is cleared at once and the error panel plus a toast are shown
     * without any request. Online, the two requests run in parallel and may complete in either
     * order.
     */
    public final void loadData() {
        setLoadingState(true);
        if (Utility.isNetWorkError(this)) {
            setLoadingState(false);
            showNetworkError();
            ToastUtils.showShort(getString(R.string.check_network));
        } else {
            KalaConfigManager.getInstance().requestConfig(new KalaConfigManager.KalaConfigListener() {
                @Override
                public void onConfigListener(KaLaConfigModel config) {
                    kalaConfig = config;
                    // Draws the icon only if the period config already arrived; otherwise
                    // onActConfigLoaded will draw it.
                    refreshMyWorkIcon();
                }
            });

            RetrofitAdapter.getInstance()
                    .create(KaLaApi.class)
                    .getKaLaActConfig(periodId)
                    .enqueue(new BaseApiListener<KaLaComConfigModel>() {
                        @Override public void onApiSuccess(KaLaComConfigModel config) {
                            // Success and failure both end in onActConfigLoaded; a null config is
                            // what signals failure there.
                            onActConfigLoaded(config, null);
                        }

                        @Override public void onApiFailure(ApiErrorMessage error) {
                            onActConfigLoaded(null, error);
                        }
                    });
        }

    }

    /**
     * Needs both configs: period config for the screen to be live, shared config for the image
     * address. Image errors are swallowed so a bad address cannot crash the callback.
     */
    public final void refreshMyWorkIcon() {
        try {
            if(actConfig == null || kalaConfig == null) {
                return;
            }
            ImageDisplayer.displayImage(kalaConfig.getBtn_reel_img(), myWorkView);
        } catch (Exception ignored) {
        }

    }

    /**
     * Sizes the status-bar spacer to the real status-bar height, and makes the toolbar 50 dp plus
     * that height so its content sits below the status bar. Every content and error view then
     * starts hidden, and the header collapse offset is wired to the top bar fade.
     */
    public final void initHeaderViews() {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);

        ConstraintLayout.LayoutParams barLp = (ConstraintLayout.LayoutParams)statusBarView.getLayoutParams();
        barLp.height = statusBarHeight;
        statusBarView.setLayoutParams(barLp);

        ViewGroup.LayoutParams toolbarLp = toolbar.getLayoutParams();
        toolbarLp.height = ScreenUtils.dp2px((float)50) + statusBarHeight;
        toolbar.setLayoutParams(toolbarLp);

        topBarBgView.setAlpha(0);
        // mutate() gives this view its own drawable state, so changing the alpha does not change
        // other views that share the same background resource.
        statusBarView.getBackground().mutate().setAlpha(0);
        backView.setImageResource(R.drawable.icon_arrow_left_gray);
        topBarBgView.setVisibility(View.GONE);
        userPhotoView.setVisibility(View.INVISIBLE);
        vipView.setVisibility(View.INVISIBLE);
        userTitleView.setVisibility(View.GONE);
        prizeInfoView.setVisibility(View.GONE);
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);

        loadingView.setVisibility(View.GONE);
        mainLay.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // AppBarLayout reports a negative offset while collapsing; the absolute value is
                // the distance scrolled.
                updateTopBarAlpha(Math.abs(verticalOffset));
            }
        });
    }

    /**
     * Fades the top bar and status bar in proportion to collapse. Example: with an offset of half
     * of scrollThreshold, percent is 0.5, the top bar alpha is 0.5 and the status bar drawable
     * alpha is (int)(255 * 0.5) = 127. At or beyond the threshold both are opaque, and at 0 the
     * bar is hidden again. Visibility is only changed when it differs, to avoid redundant updates
     * on every scroll step.
     */
    public final void updateTopBarAlpha(int offset) {
        if(offset <= 0) {
            topBarBgView.setAlpha(0);
            statusBarView.getBackground().mutate().setAlpha(0);
            if(topBarBgView.getVisibility() == View.VISIBLE) {
                topBarBgView.setVisibility(View.GONE);
            }
        } else if(offset < scrollThreshold) {
            float percent = (float)offset / scrollThreshold;
            topBarBgView.setAlpha(percent);
            statusBarView.getBackground().mutate().setAlpha((int)(255 * percent));
            if(topBarBgView.getVisibility() == View.GONE) {
                topBarBgView.setVisibility(View.VISIBLE);
            }
        } else {
            topBarBgView.setAlpha(1);
            statusBarView.getBackground().mutate().setAlpha(255);
            if(topBarBgView.getVisibility() == View.GONE) {
                topBarBgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the period request result; loading is cleared first so any outcome replaces the
     * spinner.
     */
    public final void onActConfigLoaded(KaLaComConfigModel config, ApiErrorMessage error) {
        setLoadingState(false);
        if(config == null) {
            showNetworkError();
            return;
        }
        // Status 2 is handled as an ended activity: the ended panel is shown and actConfig is not
        // stored.
        if(config.getAct_status() == 2) {
            // 已经结束就不看了
            showActivityEnded();
            return;
        }
        actConfig = config;

        mainLay.setVisibility(View.VISIBLE);
        // The same header colour goes on the main layout, status bar and top bar, so the bar that
        // fades in on collapse matches the header.
        mainLay.setBackgroundColor(Utility.parseColor(actConfig.getBg_head_color()));
        statusBarView.setBackgroundColor(Utility.parseColor(actConfig.getBg_head_color()));
        topBarBgView.setBackgroundColor(Utility.parseColor(actConfig.getBg_head_color()));
        // The white back arrow replaces the gray one set in initHeaderViews now that a coloured
        // header is behind it.
        backView.setImageResource(R.drawable.icon_back_whilte);

        updateUserInfo();

        prizeInfoView.setVisibility(View.VISIBLE);
        ImageDisplayer.displayImage(actConfig.getBg_award_img(), prizeInfoView);
        ImageDisplayer.displayImage(actConfig.getBg_rule_img(), ruleInfoInfoView);
        refreshMyWorkIcon();
        // A header address ending in "svga" is decoded and played as an animation; any other
        // non-empty address loads as a static image; an empty one shows the default background.
        if(!TextUtils.isEmpty(actConfig.getBg_head_img())) {
            if(actConfig.getBg_head_img().endsWith("svga")) {
                try {
                    SVGAParser parser = new SVGAParser(getApplicationContext());
                    // new URL throws on a malformed address, which lands in the catch below and
                    // gets the same fallback as a decode error.
                    parser.decodeFromURL(new URL(actConfig.getBg_head_img()), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                            drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            headSvgaImgView.setImageDrawable(drawable);
                            headSvgaImgView.startAnimation();
                            headSvgaImgView.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the static view's space, so the
                            // header layout does not change size when the animation takes over.
                            headImgView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError() {
                            headSvgaImgView.setVisibility(View.GONE);
                            headImgView.setVisibility(View.VISIBLE);
                            // Decode failed: the static view takes over with the default
                            // background resource as its placeholder.
                            ImageDisplayer.displayImage("", headImgView, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
                        }
                    });
                } catch (Exception ignored) {
                    headSvgaImgView.setVisibility(View.GONE);
                    headImgView.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage("", headImgView, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
                }
            } else {
                headSvgaImgView.setVisibility(View.GONE);
                headImgView.setVisibility(View.VISIBLE);
                ImageDisplayer.displayImage(actConfig.getBg_head_img(), headImgView, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
            }
        } else {
            headSvgaImgView.setVisibility(View.GONE);
            headImgView.setVisibility(View.VISIBLE);
            ImageDisplayer.displayImage("", headImgView, ImageView.ScaleType.CENTER_CROP, R.drawable.icon_kala_default_bg);
        }

        // Prizes are set up before tabs; both read actConfig, which is non-null from here on.
        initPrizeList();
        initTabs();
    }

    public final void initPrizeList() {

        // The horizontal layout manager is also what the auto-scroll runnable and scroll listener
        // query for the last fully visible position.
        prizeLayoutManager =
                new WrapContentLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
        prizeRecyclerView.setLayoutManager(prizeLayoutManager);
        KaLaPrizeAdapter adapter = new KaLaPrizeAdapter(mActivity, actConfig.getGoods(), new KaLaPrizeAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(KaLaPrizeModel item) {
                // Any prize tap stops auto-scroll for good, even when the item is then ignored for
                // having no image.
                autoScrolling = false;
                handler.removeCallbacks(autoScrollRunnable);
                if(item == null || TextUtils.isEmpty(item.image)) {
                    return;
                }

                KaLaPrizeDialog dialog = new KaLaPrizeDialog(mActivity, item, new KaLaPrizeDialog.OnPrizeListener() {
                    @Override
                    public void onItemClicked(KaLaPrizeModel item) {
                        try {
                            // Only prizes with a link react to a tap inside the dialog; the link
                            // is wrapped as a custom ad click and handed to AdClickManager to
                            // open.
                            if(!TextUtils.isEmpty(item.url)) {
                                UnionBean unionBean = new UnionBean();
                                unionBean.setTarget(1);
                                unionBean.setClick_url(item.url);
                                unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType() );
                                AdClickManager.getInstance().dealClick(mActivity, unionBean, "");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                dialog.show();
            }
        });
        prizeRecyclerView.setAdapter(adapter);
        prizeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A user drag stops auto-scroll permanently; nothing in this file restarts it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    try {
                        autoScrolling = false;
                        handler.removeCallbacks(autoScrollRunnable);
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Also covers manual scrolling: once the last item is fully visible, the
                    // auto-scroll loop is stopped.
                    int lastVisible = prizeLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastVisible == prizeLayoutManager.getItemCount() - 1) {
                        //滑动至最底部时
                        autoScrolling = false;
                        handler.removeCallbacks(autoScrollRunnable);
                    }
                } catch (Exception ignored) {
                }
            }

        });

        // Resets the flag set false by any earlier run, then starts the loop after 10 ms.
        autoScrolling = true;
        handler.postDelayed(autoScrollRunnable, 10);
    }

    /**
     * Runs on first load and again on login. With no user or an empty uid, it shows the default
     * photo and a "tap to log in" title; otherwise it shows the nickname (empty if unset), avatar
     * and VIP badge.
     */
    public final void updateUserInfo() {
        User user = User.getCurrent();
        if(user == null || TextUtils.isEmpty(user.getUid())) {
            userPhotoView.setVisibility(View.VISIBLE);
            userPhotoView.setImageResource(R.drawable.icon_default_photo);
            vipView.setVisibility(View.INVISIBLE);
            userTitleView.setVisibility(View.VISIBLE);
            userTitleView.setText("点击登录");
            return;
        }
        userTitleView.setVisibility(View.VISIBLE);
        userTitleView.setText(TextUtils.isEmpty(user.getNewNickName()) ? "" : user.getNewNickName() );
        userPhotoView.setVisibility(View.VISIBLE);
        ImageDisplayer.displayImage(user.getNewAvatar(), userPhotoView, R.drawable.btn_head_deafault);
        vipView.setVisibility(View.VISIBLE);
        long vipDay =  StringUtils.str2long(user.getVip_day());
        // Current VIP status gets icon_vip_pic; every other case gets icon_vip_pic_over.
        if (ADUtil.isVip()) {
            vipView.setImageResource(R.drawable.icon_vip_pic);
        } else if (vipDay > 0) {
            vipView.setImageResource(R.drawable.icon_vip_pic_over);
        } else {
            vipView.setImageResource(R.drawable.icon_vip_pic_over);
        }
    }

    /**
     * Builds one page per nav entry, skipping null entries: id "2" opens KaLaHotWorkFragment, id
     * "3" opens KaLaKingFragment, any other id opens KalaHotFragment. Every page gets the same
     * period id, its category id as type, and this activity's position. With a null nav list, no
     * pager is set up.
     */
    public final void initTabs() {
        if (actConfig.getNav() !=  null) {
            FragmentPagerItems.Creator items =  FragmentPagerItems.with(mActivity);
            for (KaLaComCategoryModel category : actConfig.getNav()) {
                if(category == null) {
                    continue;
                }
                Bundle args = new Bundle();
                if("2".equals(category.id)) {
                    args.putString("bundle_period_id", periodId);
                    args.putString("bundle_param_type", category.id);
                    args.putString("bundle_param_activity", mActivityPosition);
                    items.add(FragmentPagerItem.of(category.title, KaLaHotWorkFragment.class, args));
                } else if("3".equals(category.id)) {
                    args.putString("bundle_period_id", periodId);
                    args.putString("bundle_param_type", category.id);
                    args.putString("bundle_param_activity", mActivityPosition);
                    items.add(FragmentPagerItem.of(category.title, KaLaKingFragment.class, args));
                } else {
                    args.putString("bundle_period_id", periodId);
                    args.putString("bundle_param_type", category.id);
                    args.putString("bundle_param_activity", mActivityPosition);
                    items.add(FragmentPagerItem.of(category.title, KalaHotFragment.class, args));
                }
            }
            FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), items.create());
            mViewPager.setAdapter(adapter);
            // Keeps up to three pages on each side of the current one alive, so switching between
            // nearby tabs does not rebuild their fragments.
            mViewPager.setOffscreenPageLimit(3);
            // The tab bar is attached only after the pager has its adapter.
            mTabLayout.setViewPager(mViewPager);
            mTabLayout.setCategoryModels(actConfig.getNav());
        }
    }


    /**
     * The loading spinner sits inside the error container, so that container is shown while
     * loading and hidden once loading ends.
     */
    public final void setLoadingState(boolean loading) {
        netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the error container with the network image and message; the loading state must
     * already be cleared, or the spinner would remain over it.
     */
    public final void showNetworkError() {

        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.error_network);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText(R.string.net_work_error_desc);
    }

    /**
     * Same container as the network error, but with the empty-work image and the text "activity
     * has ended".
     */
    public final void showActivityEnded() {
        netLay.setVisibility(View.VISIBLE);
        networkErrorImgView.setVisibility(View.VISIBLE);
        networkErrorImgView.setImageResource(R.drawable.icon_kala_work_empty);
        networkErrorTxtView.setVisibility(View.VISIBLE);
        networkErrorTxtView.setText("活动已结束");
    }

    /**
     * Called with a LoginSuccessEvent; refreshes the header user card, ignoring errors from views
     * that are no longer usable.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        try {
            updateUserInfo();
        } catch (Exception ignored) {
        }
    }

    /**
     * Called with a TabResetEvent; returns the pager to the first tab, and does nothing harmful if
     * no adapter was ever set.
     */
    public void onEventMainThread(TabResetEvent event) {
        try {
            mViewPager.setCurrentItem(0);
        } catch (Exception ignored) {
        }
    }
}
