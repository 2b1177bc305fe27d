/*
 * Shows award results for one period: it reads a config and a period id from the launching Intent,
 * builds one pager tab per award category, and fills a footer with the current user's award state.
 * onCreate closes the screen unless the config has at least one award category and the period id
 * is non-empty. It then calls resetViews, which hides the status views and calls setupTabs. The
 * footer stays hidden until a KaLaAwardEvent supplies the first award model. A later
 * LoginSuccessEvent redraws the footer with that stored model, so the logged-in branch of
 * showAward takes over.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.kala.KaLaAwardModel;
import com.lorvevia.ergedd.data.kala.KaLaComCategoryModel;
import com.lorvevia.ergedd.data.kala.KaLaComConfigModel;
import com.lorvevia.ergedd.event.KaLaAwardEvent;
import com.lorvevia.ergedd.event.LoginSuccessEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaResSingerFragment;
import com.lorvevia.ergedd.ui.phone.fragment.KaLaResWorkFragment;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.nav.KaLaNavView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaResultActivity extends UIBaseActivity {

    @BindView(R.id.kalares_topbar)
    public View topLay;

    @BindView(R.id.kalares_tab_bar)
    public KaLaNavView mTabLayout;

    @BindView(R.id.kalares_viewpager)
    public ViewPager mViewPager;

    @BindView(R.id.kalahotwork_footer_lay)
    public View footerView;

    @BindView(R.id.kalares_footer_photo)
    public CircleImageView photoView;

    @BindView(R.id.kalares_footer_tips)
    public TextView tipsView;

    @BindView(R.id.kalares_footer_dec_lay)
    public View decLay;

    @BindView(R.id.kalares_footer_prize_txt)
    public TextView prizeTxtView;

    @BindView(R.id.kalares_footer_login)
    public ImageView loginView;

    @BindView(R.id.net_error_ly)
    public View netLay;

    @BindView(R.id.img_network_error_default)
    public View networkErrorImgView;

    @BindView(R.id.network_error_title)
    public View networkErrorTxtView;

    @BindView(R.id.loading_progress)
    public View loadingView;

    /**
     * Read from the Intent in onCreate; its award_nav list decides which tabs exist and in what
     * order.
     */
    public KaLaComConfigModel configModel;

    /**
     * Put into every tab's arguments; onCreate requires it to be non-empty.
     */
    public String periodId;

    /**
     * Set only by the first KaLaAwardEvent; while it is null, showAward keeps the footer hidden.
     */
    public KaLaAwardModel awardModel;

    /**
     * The extra keys must match the ones onCreate reads, and the config is read back with
     * getSerializableExtra. The activity position extra is not read anywhere in this class.
     */
    public static void start(Context context, KaLaComConfigModel configModel, String periodId,String activityPosition) {
        Intent intent = new Intent(context, KaLaResultActivity.class);
        intent.putExtra("intent_config_data", configModel);
        intent.putExtra("intent_period_id", periodId);
        intent.putExtra("intent_key_activity_position", activityPosition);
        context.startActivity(intent);
    }

    @OnClick(R.id.kalares_back)
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kala_com_res);
        ButterKnife.bind(this);

        configModel = (KaLaComConfigModel)getIntent().getSerializableExtra("intent_config_data");
        periodId = getIntent().getStringExtra("intent_period_id");

        // Any missing input closes the screen before any view is touched; for example, a config
        // whose award_nav is empty would give no tabs, so the screen finishes instead.
        if (configModel == null || configModel.getAward_nav() == null || configModel.getAward_nav().size() == 0 || TextUtils.isEmpty(periodId)) {
            finish();
            return;
        }
        // resetViews also builds the tabs, so it must run only after configModel and periodId are
        // assigned.
        resetViews();
        setupImmersionBar();
    }

    /**
     * Overridden to return false; this screen styles its status bar itself in setupImmersionBar.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return false;
    }

    public final void setupImmersionBar() {
        // Any exception from the bar setup is swallowed, so a failure here does not stop onCreate.
        try {
            ImmersionBar.with(this)
                    .reset()
                    .titleBarMarginTop(topLay)
                    .autoDarkModeEnable(true)
                    .statusBarDarkFont(false)
                    .navigationBarColor(R.color.white)
                    .init();
        } catch (Exception e){

        }
    }

    public final void setupTabs() {
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);

        Bundle bundle = null;

        // Collects one pager item per valid category, so the tab order follows the order of
        // award_nav.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(mActivity);

        for (KaLaComCategoryModel categoryModel : configModel.getAward_nav()) {
            // Null entries are skipped; three categories with one null entry give two tabs.
            if (categoryModel == null) {
                continue;
            }
            // A fresh Bundle for each category keeps each fragment's arguments separate.
            bundle = new Bundle();

            // Only id "1" gets KaLaResWorkFragment, and only it also receives mActivityPosition;
            // every other id, such as "2", gets KaLaResSingerFragment.
            if ("1".equals(categoryModel.id)) {
                // 作品榜
                bundle.putString("bundle_period_id", periodId);
                bundle.putString("bundle_param_type", categoryModel.id);
                bundle.putString("bundle_param_activity", mActivityPosition);
                creator.add(FragmentPagerItem.of(categoryModel.title, KaLaResWorkFragment.class, bundle));
            } else {
                bundle.putString("bundle_period_id", periodId);
                bundle.putString("bundle_param_type", categoryModel.id);
                creator.add(FragmentPagerItem.of(categoryModel.title, KaLaResSingerFragment.class, bundle));
            }
        }

        // setViewPager runs after setAdapter, so the tab bar is linked to a pager that already has
        // all its pages.
        FragmentPagerItemAdapter mAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @OnClick(R.id.kalares_footer_login)
    public void onLoginClicked(View view) {
        Utility.disableFor200m(view);
        // The login dialog opens only when getUserStatus is false. Only a failure callback is
        // supplied, and it shows a toast.
        if (!Utility.getUserStatus()) {
            LoginDialogActivity.startLogin(mActivity, null,
                    (errorCode, errorMsg) -> showLoginFailed(errorCode, errorMsg),
                    null, null, "23" , true);
        }
    }

    private void showLoginFailed(int errCode, String errMsg) {
        // The error code and message are ignored; the toast text is fixed.
        ToastUtil.showMessage(mActivity, "登录失败");
    }

    @OnClick(R.id.kalares_rule)
    public void onRuleClicked(View view) {
        Utility.disableFor200m(view);
        CommonActivity.Launcher.launch(mActivity, AppUrls.karaokeAwardRulesUrl);
    }

    /**
     * Redraws with the stored awardModel. If no award event has arrived yet, the model is null and
     * the footer stays hidden. Any exception is swallowed.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        try {
            showAward(awardModel);
        } catch (Exception e) {
        }
    }

    public void onEventMainThread(KaLaAwardEvent event) {
        try {
            // Only the first event is kept; once awardModel is set, later KaLaAwardEvents change
            // nothing.
            if (awardModel == null) {
                awardModel = event.award;
                showAward(awardModel);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks one of four footer states: hidden when the model is null, a login prompt when no user
     * is logged in, a prize text when award_status is 1, and a "not won" tip otherwise.
     */
    public final void showAward(KaLaAwardModel awardModel) {
        if (awardModel == null) {
            footerView.setVisibility(View.GONE);
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        User user = User.getCurrent();
        // No current user or an empty uid counts as logged out; the prize rows are hidden and the
        // login button is shown.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            // 未登录
            photoView.setImageResource(R.drawable.icon_default_photo);
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("请登录查看获奖情况");
            decLay.setVisibility(View.GONE);
            prizeTxtView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            return;
        }

        // 已登录
        ImageDisplayer.displayImage(awardModel.avatar, photoView, R.drawable.btn_head_deafault);
        // Status 1 shows award_str, or an empty string if it is missing; any other value, such as
        // 0 or 2, shows the "not won" tip.
        if (awardModel.award_status == 1) {
            // 中奖了
            tipsView.setVisibility(View.GONE);
            decLay.setVisibility(View.VISIBLE);
            prizeTxtView.setVisibility(View.VISIBLE);
            prizeTxtView.setText(TextUtils.isEmpty(awardModel.award_str) ? "" : awardModel.award_str);
        } else {
            // 未中奖
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText("这次未获奖哦，下次继续努力");
            decLay.setVisibility(View.GONE);
            prizeTxtView.setVisibility(View.GONE);
        }
        // The login button is hidden in both logged-in states.
        loginView.setVisibility(View.GONE);
    }

    /**
     * Hides the tabs, the footer and the network-error and loading views. setupTabs then makes the
     * tab bar and pager visible again, while the footer stays hidden until showAward.
     */
    public final void resetViews() {
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        netLay.setVisibility(View.GONE);
        networkErrorImgView.setVisibility(View.GONE);
        networkErrorTxtView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        setupTabs();
    }
}
