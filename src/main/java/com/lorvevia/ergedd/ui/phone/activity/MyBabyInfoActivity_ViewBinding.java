/*
 * Binds MyBabyInfoActivity's views out of a source view into the activity's fields, and sends
 * clicks on five views to the activity's single onViewClicked handler. The constructor looks up
 * each view by id with ButterKnife's required lookups, which fail at bind time if a view is
 * missing or of the wrong type. It keeps its own references to the clicked views so that unbind
 * can null the activity's fields and detach every listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class MyBabyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, so a second unbind finds null and throws.
   */
  public MyBabyInfoActivity target;

  /**
   * This field and the four below it are kept only so unbind can remove the click listeners from
   * these views.
   */
  public View nicknameLayoutView;

  public View birthdayLayoutView;

  public View genderLayoutView;

  public View babyHeadView;

  public View backView;

  @UiThread
  public MyBabyInfoActivity_ViewBinding(final MyBabyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.babyinfoNicknameEt = Utils.findRequiredViewAsType(source, R.id.babyinfo_nickname_et, "field 'babyinfoNicknameEt'", EditText.class);
    // The same view supplies both the layout field and a click target, so the description names
    // both for the failure message.
    view = Utils.findRequiredView(source, R.id.babyinfo_nickname_layout, "field 'babyinfoNicknameLayout' and method 'onViewClicked'");
    target.babyinfoNicknameLayout = Utils.castView(view, R.id.babyinfo_nickname_layout, "field 'babyinfoNicknameLayout'", RelativeLayout.class);
    nicknameLayoutView = view;
    // The debouncing listener drops a repeat click that arrives before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five listeners call this one handler, so it must tell the views apart by the passed
        // view.
        target.onViewClicked(v);
      }
    });
    target.babyinfoBirthdayText = Utils.findRequiredViewAsType(source, R.id.babyinfo_birthday_text, "field 'babyinfoBirthdayText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.babyinfo_birthday_layout, "field 'babyinfoBirthdayLayout' and method 'onViewClicked'");
    target.babyinfoBirthdayLayout = Utils.castView(view, R.id.babyinfo_birthday_layout, "field 'babyinfoBirthdayLayout'", RelativeLayout.class);
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.babyinfoGenderText = Utils.findRequiredViewAsType(source, R.id.babyinfo_gender_text, "field 'babyinfoGenderText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.babyinfo_gander_layout, "field 'babyinfoGanderLayout' and method 'onViewClicked'");
    target.babyinfoGanderLayout = Utils.castView(view, R.id.babyinfo_gander_layout, "field 'babyinfoGanderLayout'", RelativeLayout.class);
    genderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pbarNetworkErrorLoading = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'pbarNetworkErrorLoading'", ProgressBar.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.baby_head_iv, "field 'babyHeadIv' and method 'onViewClicked'");
    target.babyHeadIv = Utils.castView(view, R.id.baby_head_iv, "field 'babyHeadIv'", ImageView.class);
    babyHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back image gets no activity field, only a click listener.
    view = Utils.findRequiredView(source, R.id.topbar_left_action_image, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBabyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the guard above.
    this.target = null;

    target.babyinfoNicknameEt = null;
    target.babyinfoNicknameLayout = null;
    target.babyinfoBirthdayText = null;
    target.babyinfoBirthdayLayout = null;
    target.babyinfoGenderText = null;
    target.babyinfoGanderLayout = null;
    target.pbarNetworkErrorLoading = null;
    target.progressLayout = null;
    target.babyHeadIv = null;

    // The anonymous listeners capture the activity, so they are removed from the views before the
    // references are dropped.
    nicknameLayoutView.setOnClickListener(null);
    nicknameLayoutView = null;
    birthdayLayoutView.setOnClickListener(null);
    birthdayLayoutView = null;
    genderLayoutView.setOnClickListener(null);
    genderLayoutView = null;
    babyHeadView.setOnClickListener(null);
    babyHeadView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
