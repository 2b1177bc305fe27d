/*
 * Connects KaLaKingFragment's fields and click handlers to the views in an inflated layout, and
 * clears them again. The constructor looks up each view by id in source, stores it on the target,
 * and wires the footer and upgrades views to onFooterClicked and onUpgradesClicked through
 * debouncing listeners. unbind nulls those fields, removes both listeners, and may succeed only
 * once per binding.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class KaLaKingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null and uses that null to detect a second call.
   */
  public KaLaKingFragment target;

  /**
   * Kept so unbind can remove the footer's click listener after the target's field has been
   * cleared.
   */
  public View footerClickView;

  public View upgradesClickView;

  @UiThread
  public KaLaKingFragment_ViewBinding(final KaLaKingFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.kala_king_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.kala_footer_lay, "field 'mFooterLay' and method 'onFooterClicked'");
    target.mFooterLay = view;
    footerClickView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target. onFooterClicked(v);
      }
    });
    target.mNumView = Utils.findRequiredViewAsType(source, R.id.kala_footer_num, "field 'mNumView'", TextView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.kala_footer_photo, "field 'mPhotoView'", CircleImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.kala_footer_user_name, "field 'mNameView'", TextView.class);
    target.mDecLayView = Utils.findRequiredView(source, R.id.kala_footer_dec_lay, "field 'mDecLayView'");
    target.mDecView = Utils.findRequiredViewAsType(source, R.id.kala_footer_dec, "field 'mDecView'", TextView.class);
    target.mResLayView = Utils.findRequiredView(source, R.id.kala_footer_res_lay, "field 'mResLayView'");
    target.mPrizeTxtView = Utils.findRequiredViewAsType(source, R.id.kala_footer_prize_txt, "field 'mPrizeTxtView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kala_footer_upgrades, "field 'mUpgradesView' and method 'onUpgradesClicked'");
    // Looked up as a plain View first so the same reference can carry the click listener, then
    // cast to ImageView for the field.
    target.mUpgradesView = Utils.castView(view, R.id.kala_footer_upgrades, "field 'mUpgradesView'", ImageView.class);
    upgradesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target. onUpgradesClicked(v);
      }
    });
    target.netLay = Utils.findRequiredView(source, R.id.net_error_ly, "field 'netLay'");
    target.networkErrorImgView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'networkErrorImgView'", ImageView.class);
    target.networkErrorTxtView = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'networkErrorTxtView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.loading_progress, "field 'loadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    KaLaKingFragment target = this.target;
    // A second unbind call fails here rather than touching fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFooterLay = null;
    target.mNumView = null;
    target.mPhotoView = null;
    target.mNameView = null;
    target.mDecLayView = null;
    target.mDecView = null;
    target.mResLayView = null;
    target.mPrizeTxtView = null;
    target.mUpgradesView = null;
    target.netLay = null;
    target.networkErrorImgView = null;
    target.networkErrorTxtView = null;
    target.loadingView = null;

    // Listeners are removed through the saved references, because the target's matching fields are
    // already null at this point.
    footerClickView.setOnClickListener(null);
    footerClickView = null;
    upgradesClickView.setOnClickListener(null);
    upgradesClickView = null;
  }
}
