/*
 * Binds VideoAlbumActivity's view fields in the ButterKnife style: the constructor looks up each
 * view by id under source and assigns it to the target, and unbind nulls those fields and detaches
 * the binding.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.purchase.VideoPurchaseView;

public class VideoAlbumActivity_ViewBinding implements Unbinder {
    public VideoAlbumActivity target;

    @UiThread
    public VideoAlbumActivity_ViewBinding(VideoAlbumActivity target, View source) {
        this.target = target;

        // The required-view lookups throw when an id is missing from the layout, or when a view is
        // not of the expected type.
        target.mLineView = Utils.findRequiredView(source, R.id.video_purchase_line, "field 'mLineView'");
        target.purchaseView = Utils.findRequiredViewAsType(source, R.id.video_purchase_view, "field 'purchaseView'", VideoPurchaseView.class);
        target.mLoadProgressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'mLoadProgressBar'", ProgressBar.class);

        target.netWorkError = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'netWorkError'", ImageView.class);
        target.netWorkErrorTitle = Utils.findRequiredViewAsType(source, R.id.network_error_title, "field 'netWorkErrorTitle'", TextView.class);
        target.netErrorLy = Utils.findRequiredViewAsType(source, R.id.net_error_ly, "field 'netErrorLy'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VideoAlbumActivity target = this.target;
        // A second unbind reaches this check, because the first call already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLineView = null;
        target.purchaseView = null;
        target.mLoadProgressBar = null;

        target.netWorkError = null;
        target.netWorkErrorTitle = null;
        target.netErrorLy = null;
    }
}
