/*
 * Binds the nine annotated children of AlbumListHeaderView, including clContent, by id into its
 * public fields and sets them back to null on unbind. Every lookup is required, so a missing id or
 * a wrong view type throws at bind time instead of leaving a null field. The binder keeps one
 * target reference and rejects a second unbind.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AlbumListHeaderView_ViewBinding implements Unbinder {
    private AlbumListHeaderView target;

    @UiThread
    public AlbumListHeaderView_ViewBinding(AlbumListHeaderView target) {
        this(target, target);
    }

    /**
     * This must finish before AlbumListHeaderView.init reads clContent's layout params, which
     * happens right after ButterKnife.bind returns.
     */
    @UiThread
    public AlbumListHeaderView_ViewBinding(AlbumListHeaderView target, View source) {
        this.target = target;

        target.mItemAlbumHeader = Utils.findRequiredViewAsType(source, R.id.item_album_header, "field 'mItemAlbumHeader'", RelativeLayout.class);
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
        target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
        target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_top_iv, "field 'mLeftIv'", ImageView.class);
        target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
        target.mRightIvLeft = Utils.findRequiredViewAsType(source, R.id.right_top_iv_left, "field 'mRightIvLeft'", ImageView.class);
        target.mLeftBottomIv = Utils.findRequiredViewAsType(source, R.id.left_bottom_iv, "field 'mLeftBottomIv'", ImageView.class);
        target.clContent = Utils.findRequiredViewAsType(source, R.id.clContent, "field 'clContent'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumListHeaderView target = this.target;
        // Throws on a second call; nulling target first marks the binding as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, a later render on the view would throw NullPointerException on the
        // first child it touches.
        target.mItemAlbumHeader = null;
        target.mHeaderImage = null;
        target.mHeaderImageBlur = null;
        target.desc = null;
        target.mLeftIv = null;
        target.mRightIvRight = null;
        target.mRightIvLeft = null;
        target.mLeftBottomIv = null;
        target.clContent = null;
    }
}
