/*
 * Declares the views of a favorite video row, a cover image, a name label and a check image, plus
 * the bindable BlockBean it shows. getBlock returns the stored bean, and setBlock is left abstract
 * so the subclass can mark the change and schedule a rebind.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.shield.BlockBean;
import com.lorvevia.ergedd.view.CoverImageView;

public abstract class ItemFavoriteVideoBinding extends ViewDataBinding {
  @NonNull
  public final CoverImageView albumImage;

  @NonNull
  public final ImageView favoriteCheckImage;

  @NonNull
  public final TextView nameText;

  @Bindable
  public BlockBean mBlock;

  /**
   * The root layout is not a parameter; the subclass keeps its own reference to it.
   */
  public ItemFavoriteVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoverImageView albumImage, TextView nameText, ImageView favoriteCheckImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.albumImage = albumImage;
    this.nameText = nameText;
    this.favoriteCheckImage = favoriteCheckImage;
  }

  @Nullable
  public BlockBean getBlock() {
    return mBlock;
  }

  public abstract void setBlock(@Nullable BlockBean block);
}
