/*
 * Binder for AlbumAudioListHeaderView: the constructor looks up each annotated child by id and
 * assigns it to the view's public fields, and unbind sets them back to null. Every lookup is
 * required, so a missing id or a wrong view type in the layout throws at bind time. unbind may run
 * only once; a second call throws IllegalStateException.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AlbumAudioListHeaderView_ViewBinding implements Unbinder {
    private AlbumAudioListHeaderView target;

    @UiThread
    public AlbumAudioListHeaderView_ViewBinding(AlbumAudioListHeaderView target) {
        // The one-argument form searches the view's own hierarchy for the children.
        this(target, target);
    }

    @UiThread
    public AlbumAudioListHeaderView_ViewBinding(AlbumAudioListHeaderView target, View source) {
        this.target = target;

        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
        target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mAudioListContainer = Utils.findRequiredViewAsType(source, R.id.rl_audio_list_container, "field 'mAudioListContainer'", RelativeLayout.class);
        target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_top_iv, "field 'mLeftIv'", ImageView.class);
        target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
        target.mRightIvLeft = Utils.findRequiredViewAsType(source, R.id.right_top_iv_left, "field 'mRightIvLeft'", ImageView.class);
        target.mLeftBottomIv = Utils.findRequiredViewAsType(source, R.id.left_bottom_iv, "field 'mLeftBottomIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlbumAudioListHeaderView target = this.target;
        // Clearing target first lets a repeated unbind be detected and drops the reference to the
        // view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderImage = null;
        target.mHeaderImageBlur = null;
        target.desc = null;
        target.mRootView = null;
        target.mAudioListContainer = null;
        target.mLeftIv = null;
        target.mRightIvRight = null;
        target.mRightIvLeft = null;
        target.mLeftBottomIv = null;
    }
}
