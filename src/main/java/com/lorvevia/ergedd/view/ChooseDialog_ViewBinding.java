/*
 * Connects ChooseDialog's message field and its three buttons, market, feedback and no-more, to
 * the dialog's handlers, searching the decor view when no source is given. Each button is kept in
 * a field so unbind can detach its listener.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChooseDialog_ViewBinding implements Unbinder {
  private ChooseDialog target;

  private View marketButton;

  private View feedbackButton;

  private View noMoreButton;

  @UiThread
  public ChooseDialog_ViewBinding(ChooseDialog target) {
    // Needs setContentView to have run, which ChooseDialog's constructor does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDialog_ViewBinding(final ChooseDialog target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
    // A missing id throws, naming the method that needed it.
    View view = Utils.findRequiredView(source, R.id.btn_market, "method 'gotoMarket'");
    marketButton = view;
    // Each handler receives the clicked view itself; debouncing drops a tap that arrives before
    // the previous one has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.gotoMarket(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'feedback'");
    feedbackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.feedback(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nomore, "method 'noMore'");
    noMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.noMore(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    // Detaching the listeners drops the buttons' references to the dialog; a second unbind throws
    // above before reaching here.
    marketButton.setOnClickListener(null);
    marketButton = null;
    feedbackButton.setOnClickListener(null);
    feedbackButton = null;
    noMoreButton.setOnClickListener(null);
    noMoreButton = null;
  }
}
