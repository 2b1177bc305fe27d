/*
 * Looks up each view KaLaComActivity needs in the layout rooted at source, stores it in the
 * activity's fields, and connects six of them to the activity's click handlers through debouncing
 * listeners. The constructor does every lookup at once, so a missing id or a view of the wrong
 * class throws right away, with a message that names the field. The binder keeps its own reference
 * to each clickable view so that unbind can remove those listeners later. unbind clears the
 * activity's fields and this binder's references, and may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.nav.KaLaNavLRView;
import com.opensource.svgaplayer.SVGAImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaComActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind sets this to null, which is how a second
   * unbind call is detected.
   */
  public KaLaComActivity target;

  /**
   * Clickable views are also held here because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  public View viewBack;

  public View viewUserPhoto;

  public View viewUserTitle;

  public View viewPrizeInfo;

  public View viewRule;

  public View viewMyWork;

  @UiThread
  public KaLaComActivity_ViewBinding(final KaLaComActivity target, View source) {
    this.target = target;

    View view;
    // Each description string appears in the exception when the id is absent or the view has
    // another class, which shows which binding failed.
    target.mainLay = Utils.findRequiredView(source, R.id.kalacom_main_lay, "field 'mainLay'");
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.kalacom_app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.headImgView = Utils.findRequiredViewAsType(source, R.id.kalacom_header_img, "field 'headImgView'", ImageView.class);
    target.headSvgaImgView = Utils.findRequiredViewAsType(source, R.id.kala_header_svga, "field 'headSvgaImgView'", SVGAImageView.class);
    target.prizeRecyclerView = Utils.findRequiredViewAsType(source, R.id.kalacom_recyclerView, "field 'prizeRecyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.kalacom_toolbar, "field 'toolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kalacom_tab_bar, "field 'mTabLayout'", KaLaNavLRView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.kalacom_viewpager, "field 'mViewPager'", ViewPager.class);
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    target.statusBarView = Utils.findRequiredView(source, R.id.kalacom_status_bar_view, "field 'statusBarView'");
    target.topBarBgView = Utils.findRequiredView(source, R.id.kalacom_vTopBarBg, "field 'topBarBgView'");
    // A view that is both a field and a click target is fetched once as a plain View and cast for
    // the field. The uncast reference is kept so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.kalacom_ivBgBack, "field 'backView' and method 'onBackClicked'");
    target.backView = Utils.castView(view, R.id.kalacom_ivBgBack, "field 'backView'", ImageView.class);
    viewBack = view;
    // The debouncing listener ignores a click that arrives right after one it has just handled.
    // The guard is shared by all such listeners and is re-armed on the next main-thread pass, so a
    // fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The back handler takes no argument, unlike the others, so the clicked view is not passed
        // on.
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacom_user_photo, "field 'userPhotoView' and method 'onUserLayClicked'");
    target.userPhotoView = Utils.castView(view, R.id.kalacom_user_photo, "field 'userPhotoView'", CircleImageView.class);
    viewUserPhoto = view;
    // The photo and the title both call onUserLayClicked. The tapped view is passed so the handler
    // gets whichever of the two was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserLayClicked(v);
      }
    });
    // vipView gets no listener, so only the activity holds it.
    target.vipView = Utils.findRequiredViewAsType(source, R.id.kalacom_user_vip_circle, "field 'vipView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.kalacom_user_title, "field 'userTitleView' and method 'onUserLayClicked'");
    target.userTitleView = Utils.castView(view, R.id.kalacom_user_title, "field 'userTitleView'", TextView.class);
    viewUserTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserLayClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacom_header_prize_info, "field 'prizeInfoView' and method 'onWinWorkClicked'");
    target.prizeInfoView = Utils.castView(view, R.id.kalacom_header_prize_info, "field 'prizeInfoView'", ImageView.class);
    viewPrizeInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWinWorkClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacom_rule_img, "field 'ruleInfoInfoView' and method 'onRuleClicked'");
    target.ruleInfoInfoView = Utils.castView(view, R.id.kalacom_rule_img, "field 'ruleInfoInfoView'", ImageView.class);
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRuleClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.kalacom_mywork, "field 'myWorkView' and method 'onMyWorkClicked'");
    target.myWorkView = Utils.castView(view, R.id.kalacom_mywork, "field 'myWorkView'", ImageView.class);
    viewMyWork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyWorkClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field is cleared before anything else, so a repeated
    // call throws instead of running on a binder that is already cleared.
    KaLaComActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity drop its references to the views once it is unbound.
    target.mainLay = null;
    target.appBarLayout = null;
    target.headImgView = null;
    target.headSvgaImgView = null;
    target.prizeRecyclerView = null;
    target.toolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;
    target.statusBarView = null;
    target.topBarBgView = null;
    target.backView = null;
    target.userPhotoView = null;
    target.vipView = null;
    target.userTitleView = null;
    target.prizeInfoView = null;
    target.ruleInfoInfoView = null;
    target.myWorkView = null;

    // Each anonymous listener captures target, so a view that outlives the activity would keep the
    // activity reachable until its listener is removed here.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewUserPhoto.setOnClickListener(null);
    viewUserPhoto = null;
    viewUserTitle.setOnClickListener(null);
    viewUserTitle = null;
    viewPrizeInfo.setOnClickListener(null);
    viewPrizeInfo = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
    viewMyWork.setOnClickListener(null);
    viewMyWork = null;
  }
}
