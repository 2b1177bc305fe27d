/*
 * Declares the views and the three bindable inputs of a video download cell. The generated
 * subclass supplies the views from the inflated layout and implements the setters, reading mData,
 * mArgs and mViewHolder whenever it rebinds.
 */
package com.lorvevia.ergedd.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.adapter.BaseViewHolder;
import com.lorvevia.ergedd.view.lrc.AudioProgressBar;
import com.lorvevia.ergedd.view.video.download.DownloadPlayerItemUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Abstract binding for R.layout.item_player_video_download, one video cell of the player's
 * download panel: cover, name, and the download state (done mark, waiting mark, progress ring).
 */
public abstract class ItemPlayerVideoDownloadBinding extends ViewDataBinding {
  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final ImageView downloadedImage;

  @NonNull
  public final AudioProgressBar downloadProgress;

  @NonNull
  public final ImageView downloadWaitImage;

  @NonNull
  public final TextView nameText;

  /**
   * Video whose cover, name and id feed the cell; its id is the key for every download-state
   * lookup on mArgs.
   */
  @Bindable
  public VideoModel mData;

  /**
   * Source of download state for each video id; when it is null the cell shows none of the state
   * marks and zero progress.
   */
  @Bindable
  public DownloadPlayerItemUtil mArgs;

  /**
   * Holder whose onClick becomes the root view's click listener; null leaves the cell without one.
   */
  @Bindable
  public BaseViewHolder mViewHolder;

  /**
   * The subclass passes in the views already cast from its mapped slots, and the final fields keep
   * them for the binding's lifetime.
   */
  public ItemPlayerVideoDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView coverImage, ImageView downloadedImage, AudioProgressBar downloadProgress,
      ImageView downloadWaitImage, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.downloadedImage = downloadedImage;
    this.downloadProgress = downloadProgress;
    this.downloadWaitImage = downloadWaitImage;
    this.nameText = nameText;
  }

  public abstract void setData(@Nullable VideoModel data);

  public abstract void setArgs(@Nullable DownloadPlayerItemUtil args);

  public abstract void setViewHolder(@Nullable BaseViewHolder viewHolder);
}
