/*
 * Declares the views of a favorite audio row, a check image, a name label and the root layout,
 * plus the bindable BlockBean shown in it. The getter returns the stored bean, and the setter is
 * abstract so the subclass can mark the change dirty and schedule a rebind.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.shield.BlockBean;

public abstract class ItemFavoriteAudioBinding extends ViewDataBinding {
  @NonNull
  public final ImageView favoriteCheckImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Bindable
  public BlockBean mBlock;

  /**
   * The parameters come in root, name, check order, which differs from the field order.
   */
  public ItemFavoriteAudioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, TextView nameText, ImageView favoriteCheckImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favoriteCheckImage = favoriteCheckImage;
    this.nameText = nameText;
    this.rootLayout = rootLayout;
  }

  @Nullable
  public BlockBean getBlock() {
    return mBlock;
  }

  public abstract void setBlock(@Nullable BlockBean block);
}
