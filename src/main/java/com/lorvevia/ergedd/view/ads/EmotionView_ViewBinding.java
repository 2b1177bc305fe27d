/*
 * Fills each view field of EmotionView from the inflated layout and clears the fields again on
 * unbind. Each id is looked up under source with Utils.findRequiredViewAsType, which throws when a
 * view is missing or of the wrong type, so layout_emotion must contain all eight ids. unbind nulls
 * the same fields and may run only once.
 */
package com.lorvevia.ergedd.view.ads;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class EmotionView_ViewBinding implements Unbinder {
    private EmotionView target;

    @UiThread
    public EmotionView_ViewBinding(EmotionView target) {
        // Searches the target view itself for the ids.
        this(target, target);
    }

    @UiThread
    public EmotionView_ViewBinding(EmotionView target, View source) {
        this.target = target;

        target.mEmotionCloseBtn = Utils.findRequiredViewAsType(source, R.id.emotion_close, "field 'mEmotionCloseBtn'", ImageView.class);
        target.mEmotionFavBtn = Utils.findRequiredViewAsType(source, R.id.emotion_favourite, "field 'mEmotionFavBtn'", CheckBox.class);
        target.mVideoAdContainer = Utils.findRequiredViewAsType(source, R.id.video_ad_container, "field 'mVideoAdContainer'", RelativeLayout.class);
        target.mImgAdContainer = Utils.findRequiredViewAsType(source, R.id.img_ad_container, "field 'mImgAdContainer'", RelativeLayout.class);
        target.mJump = Utils.findRequiredViewAsType(source, R.id.jump, "field 'mJump'", TextView.class);
        target.mAdImg = Utils.findRequiredViewAsType(source, R.id.ad_img, "field 'mAdImg'", ImageView.class);
        target.mDetailBtn = Utils.findRequiredViewAsType(source, R.id.detail, "field 'mDetailBtn'", LinearLayout.class);
        target.mAdLogo = Utils.findRequiredViewAsType(source, R.id.ad_logo, "field 'mAdLogo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmotionView target = this.target;
        // A second unbind fails here. target is nulled before the fields, so the cleared state is
        // recorded first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmotionCloseBtn = null;
        target.mEmotionFavBtn = null;
        target.mVideoAdContainer = null;
        target.mImgAdContainer = null;
        target.mJump = null;
        target.mAdImg = null;
        target.mDetailBtn = null;
        target.mAdLogo = null;
    }
}
