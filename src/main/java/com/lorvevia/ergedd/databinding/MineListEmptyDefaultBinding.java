package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for R.layout.mine_list_empty_default, the empty-list hint included in
 * fragment_favorite: the root layout and its title.
 */
public abstract class MineListEmptyDefaultBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final TextView emptyTitle;

  public MineListEmptyDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyLayout, TextView emptyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyLayout = emptyLayout;
    this.emptyTitle = emptyTitle;
  }
}
