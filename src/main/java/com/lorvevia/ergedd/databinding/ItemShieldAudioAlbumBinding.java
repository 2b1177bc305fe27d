package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.shield.BlockBean;

/**
 * Abstract binding for R.layout.item_shield_audio_album, a blocked audio album row: cover, name
 * and the edit-mode check image. The BlockBean's name fills nameText; the cover and the check
 * image are set by the adapter.
 */
public abstract class ItemShieldAudioAlbumBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView favoriteCheckImage;

  @NonNull
  public final TextView nameText;

  @Bindable
  public BlockBean mBlock;

  public ItemShieldAudioAlbumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, ImageView favoriteCheckImage, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.favoriteCheckImage = favoriteCheckImage;
    this.nameText = nameText;
  }

  @Nullable
  public BlockBean getBlock() {
    return mBlock;
  }

  public abstract void setBlock(@Nullable BlockBean block);
}
