/*
 * Binds a ShieldAlbumDialog's layout through ButterKnife. It stores four views in the dialog's
 * fields, each cast to its declared type, and attaches debounced listeners that pass the cancel,
 * confirm, album and video taps to the matching dialog methods. Only the two-argument constructor
 * exists, so the caller supplies the root; in the dialog that root is the view inflated in
 * onCreateView. unbind() clears the fields and listeners once and throws if called again.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ShieldAlbumDialog_ViewBinding implements Unbinder {
  private ShieldAlbumDialog target;

  private View shieldCancelView;
  private View confirmBtnView;
  private View shieldAddAlbumView;
  private View shieldAddVideoView;

  @UiThread
  public ShieldAlbumDialog_ViewBinding(final ShieldAlbumDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.shield_cancel, "field 'mShieldCancel' and method 'close'");
    // castView throws if the view under this id is not a LinearLayout and names the field in its
    // message; the same view is kept untyped in shieldCancelView for unbinding.
    target.mShieldCancel = Utils.castView(view, R.id.shield_cancel, "field 'mShieldCancel'", LinearLayout.class);
    shieldCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // shield_tips and shield_view get no listener, so no view is saved for them and unbind only
    // nulls their fields.
    target.mShieldTips = Utils.findRequiredViewAsType(source, R.id.shield_tips, "field 'mShieldTips'", TextView.class);
    target.mShieldView = Utils.findRequiredViewAsType(source, R.id.shield_view, "field 'mShieldView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'confirm'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", LinearLayout.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.shield_add_album, "method 'shieldAlbum'");
    shieldAddAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shieldAlbum();
      }
    });
    view = Utils.findRequiredView(source, R.id.shield_add_video, "method 'shieldVideo'");
    shieldAddVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shieldVideo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShieldAlbumDialog target = this.target;
    // Clearing this.target first turns a repeated unbind() into this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShieldCancel = null;
    target.mShieldTips = null;
    target.mShieldView = null;
    target.mConfirmBtn = null;

    shieldCancelView.setOnClickListener(null);
    shieldCancelView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    shieldAddAlbumView.setOnClickListener(null);
    shieldAddAlbumView = null;
    shieldAddVideoView.setOnClickListener(null);
    shieldAddVideoView = null;
  }
}
