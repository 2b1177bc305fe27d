/*
 * Butter Knife binding that fills the view fields of a VideoDownloadingHolder from a row view, and
 * nulls them again on unbind. The constructor looks up eleven ids in `source` and assigns each
 * result straight to the holder's field. `unbind` may run only once per binding; a second call
 * throws.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class VideoDownloadingHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until `unbind`; null means the bindings were already cleared.
   */
  public VideoDownloadingHolder target;

  @UiThread
  public VideoDownloadingHolder_ViewBinding(VideoDownloadingHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from `source`. The quoted string names the
    // field in that error, so the row layout must contain all eleven ids.
    target.mListCounts = Utils.findRequiredViewAsType(source, R.id.tv_item_category_list_counts, "field 'mListCounts'", TextView.class);
    target.mListName = Utils.findRequiredViewAsType(source, R.id.tv_item_category_list_name, "field 'mListName'", TextView.class);
    target.mListDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_category_list_desc, "field 'mListDesc'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.rcniv_item_category_list_image, "field 'mImageView'", RoundedImageView.class);
    target.mLeftTopIv = Utils.findRequiredViewAsType(source, R.id.left_top_iv, "field 'mLeftTopIv'", ImageView.class);
    target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
    target.mRightIvLeft = Utils.findRequiredViewAsType(source, R.id.right_top_iv_left, "field 'mRightIvLeft'", ImageView.class);
    target.mLeftBottomIv = Utils.findRequiredViewAsType(source, R.id.left_bottom_iv, "field 'mLeftBottomIv'", ImageView.class);
    target.mChooseImage = Utils.findRequiredViewAsType(source, R.id.item_tablet_video_choose, "field 'mChooseImage'", ImageView.class);
    target.mTotalSize = Utils.findRequiredViewAsType(source, R.id.file_size, "field 'mTotalSize'", TextView.class);
    target.mWaitbar = Utils.findRequiredViewAsType(source, R.id.pbar_item_video_download, "field 'mWaitbar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDownloadingHolder target = this.target;
    // Guards against a repeated unbind rather than silently nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the holder's view fields are null and must not be touched until a new binding
    // is made.
    target.mListCounts = null;
    target.mListName = null;
    target.mListDesc = null;
    target.mImageView = null;
    target.mLeftTopIv = null;
    target.mRightIvRight = null;
    target.mRightIvLeft = null;
    target.mLeftBottomIv = null;
    target.mChooseImage = null;
    target.mTotalSize = null;
    target.mWaitbar = null;
  }
}
