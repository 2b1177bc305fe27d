/*
 * Connects the fourteen bound fields of AudioListHeaderView to the views of its inflated layout
 * and clears them on unbind. The header's init calls ButterKnife.bind(this), which reaches this
 * class through the single-argument constructor, so the header is both the target and the search
 * root. Three fields are fetched as plain View, and the rest are checked against their declared
 * widget type.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioListHeaderView_ViewBinding implements Unbinder {
    /**
     * Set to null once unbind has run; that null is what makes a second unbind fail.
     */
    private AudioListHeaderView target;
    
    @UiThread
    public AudioListHeaderView_ViewBinding(AudioListHeaderView target) {
        this(target, target);
    }
    
    @UiThread
    public AudioListHeaderView_ViewBinding(AudioListHeaderView target, View source) {
        this.target = target;
        
        // A plain View lookup only needs the id to exist, since the field is declared as View.
        target.mAction = Utils.findRequiredView(source, R.id.item_list_action, "field 'mAction'");
        target.mHeaderImage = Utils.findRequiredViewAsType(source, R.id.item_list_image, "field 'mHeaderImage'", ImageView.class);
        target.mHeaderImageBlur = Utils.findRequiredViewAsType(source, R.id.item_list_bg_blur, "field 'mHeaderImageBlur'", ImageView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.item_list_desc, "field 'desc'", TextView.class);
        target.playlistCounts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'playlistCounts'", TextView.class);
        target.copyrightLay = Utils.findRequiredView(source, R.id.playlist_copyright_lay, "field 'copyrightLay'");
        target.copyrightIntroView = Utils.findRequiredViewAsType(source, R.id.playlist_copyright_introduction, "field 'copyrightIntroView'", TextView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mAudioListContainer = Utils.findRequiredViewAsType(source, R.id.rl_audio_list_container, "field 'mAudioListContainer'", ConstraintLayout.class);
        target.playAllIv = Utils.findRequiredViewAsType(source, R.id.play_all_iv, "field 'playAllIv'", ImageView.class);
        target.mLeftIv = Utils.findRequiredViewAsType(source, R.id.left_top_iv, "field 'mLeftIv'", ImageView.class);
        target.mRightIvRight = Utils.findRequiredViewAsType(source, R.id.right_top_iv_right, "field 'mRightIvRight'", ImageView.class);
        target.mRightIvLeft = Utils.findRequiredViewAsType(source, R.id.right_top_iv_left, "field 'mRightIvLeft'", ImageView.class);
        target.mLeftBottomIv = Utils.findRequiredViewAsType(source, R.id.left_bottom_iv, "field 'mLeftBottomIv'", ImageView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        // Keeps a local copy and clears the field before nulling the views, so the binding no
        // longer refers to the header afterwards.
        AudioListHeaderView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // From here on the header's view fields are null, so render and its click handlers must
        // not run again without a new binding.
        target.mAction = null;
        target.mHeaderImage = null;
        target.mHeaderImageBlur = null;
        target.desc = null;
        target.playlistCounts = null;
        target.copyrightLay = null;
        target.copyrightIntroView = null;
        target.mRootView = null;
        target.mAudioListContainer = null;
        target.playAllIv = null;
        target.mLeftIv = null;
        target.mRightIvRight = null;
        target.mRightIvLeft = null;
        target.mLeftBottomIv = null;
    }
}
