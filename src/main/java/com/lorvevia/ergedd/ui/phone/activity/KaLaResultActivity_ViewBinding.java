/*
 * Connects KaLaResultActivity's view fields and click handlers to views found under a given root,
 * and later releases them. The constructor looks up each view by id and requires it to exist; the
 * description string names the field or method for the failure message. It keeps the three
 * clickable views so unbind can clear their listeners. unbind nulls the activity's view fields and
 * detaches those listeners; a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.nav.KaLaNavView;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaResultActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  public KaLaResultActivity target;

  /**
   * The three click views are kept only so unbind can remove their listeners.
   */
  public View loginClickView;

  public View backClickView;

  public View ruleClickView;

  @UiThread
  public KaLaResultActivity_ViewBinding(final KaLaResultActivity target, View source) {
    this.target = target;

    View view;
    target.topLay = Utils.findRequiredView(source, R.id.kalares_topbar, "field 'topLay'");
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.kalares_tab_bar, "field 'mTabLayout'", KaLaNavView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.kalares_viewpager, "field 'mViewPager'", ViewPager.class);
    target.footerView = Utils.findRequiredView(source, R.id.kalahotwork_footer_lay, "field 'footerView'");
    target.photoView = Utils.findRequiredViewAsType(source, R.id.kalares_footer_photo, "field 'photoView'", CircleImageView.class);
    target.tipsView = Utils.findRequiredViewAsType(source, R.id.kalares_footer_tips, "field 'tipsView'", TextView.class);
    target.decLay = Utils.findRequiredView(source, R.id.kalares_footer_dec_lay, "field 'decLay'");
    target.prizeTxtView = Utils.findRequiredViewAsType(source, R.id.kalares_footer_prize_txt, "field 'prizeTxtView'", TextView.class);
    // The login view is both a field and a click target, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.kalares_footer_login, "field 'loginView' and method 'onLoginClicked'");
    target.loginView = Utils.castView(view, R.id.kalares_footer_login, "field 'loginView'", ImageView.class);
    loginClickView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding to the
    // activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked(p0);
      }
    });
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredView(source, R.id.img_network_error_default, "field 'networkErrorImgView'");
    target.networkErrorTxtView = Utils.findRequiredView(source, R.id.network_error_title, "field 'networkErrorTxtView'");
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
    // The back and rule views are bound only for clicks; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.kalares_back, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.kalares_rule, "method 'onRuleClicked'");
    ruleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRuleClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaResultActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLay = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.footerView = null;
    target.photoView = null;
    target.tipsView = null;
    target.decLay = null;
    target.prizeTxtView = null;
    target.loginView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;

    // Clearing the listeners drops the anonymous listeners' reference to the activity.
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    ruleClickView.setOnClickListener(null);
    ruleClickView = null;
  }
}
