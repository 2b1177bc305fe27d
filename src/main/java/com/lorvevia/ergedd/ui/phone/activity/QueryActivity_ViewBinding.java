/*
 * Butter Knife view binding for QueryActivity: the constructor finds the two NumberPickerView and
 * two CheckBox views in source and assigns them to the activity's fields, and it fails if an id is
 * missing or has another type. unbind() clears those fields and the target reference, so a second
 * call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

public class QueryActivity_ViewBinding implements Unbinder {
  public QueryActivity target;

  @UiThread
  public QueryActivity_ViewBinding(QueryActivity target, View source) {
    this.target = target;

    // These fields must be set before QueryActivity.bindClickListeners and initFromDevice use
    // them, which is why ButterKnife.bind comes before those calls in onCreate.
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", NumberPickerView.class);
    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", NumberPickerView.class);
    target.textBoy = Utils.findRequiredViewAsType(source, R.id.text_boy, "field 'textBoy'", CheckBox.class);
    target.textGirl = Utils.findRequiredViewAsType(source, R.id.text_girl, "field 'textGirl'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.year = null;
    target.month = null;
    target.textBoy = null;
    target.textGirl = null;
  }
}
