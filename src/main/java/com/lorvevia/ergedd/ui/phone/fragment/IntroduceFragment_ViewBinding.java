/*
 * Binds IntroduceFragment's sticky layout, expandable web view and error page from the inflated
 * view into its public fields, and nulls them on unbind. Lookups throw through Butter Knife if an
 * id is missing or has the wrong type.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.ExpandWebView;

public class IntroduceFragment_ViewBinding implements Unbinder {
  public IntroduceFragment target;

  @UiThread
  public IntroduceFragment_ViewBinding(IntroduceFragment target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.stick_layout, "field 'mLayout'", ViewGroup.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.my_expandwebview, "field 'mWebview'", ExpandWebView.class);
    target.mErrorPage = Utils.findRequiredViewAsType(source, R.id.error_page, "field 'mErrorPage'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated unbind hits the check above and
    // throws.
    this.target = null;

    target.mLayout = null;
    target.mWebview = null;
    target.mErrorPage = null;
  }
}
