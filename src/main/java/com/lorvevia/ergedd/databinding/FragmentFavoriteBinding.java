/*
 * Exposes the favorites screen's view references, a RecyclerView and the included empty-state
 * binding, and binds them to an existing view tree. Both bind overloads end in
 * ViewDataBinding.bind with the fragment_favorite layout id, and the result is cast to this type.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public abstract class FragmentFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView collectionRv;

  @NonNull
  public final MineListEmptyDefaultBinding mineListEmptyDefault;

  /**
   * Only stores the two views; the superclass keeps the root and the count of observed fields.
   */
  public FragmentFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView collectionRv, MineListEmptyDefaultBinding mineListEmptyDefault) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionRv = collectionRv;
    this.mineListEmptyDefault = mineListEmptyDefault;
  }

  public static FragmentFavoriteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentFavoriteBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFavoriteBinding)bind(component, view, R.layout.fragment_favorite);
  }
}
