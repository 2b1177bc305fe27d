/*
 * Plays an SVGA asset animation once each time the view is made visible and clears it when the
 * view is hidden. The setVisibility override drives it: VISIBLE starts an asynchronous decode in
 * loadImage, and the decode's completion plays the animation only if the view is still visible
 * then.
 */
package com.lorvevia.ergedd.view.commerce;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class NoAdTipsView extends FrameLayout {

    private SVGAImageView mVipIv;

    public NoAdTipsView(@NonNull Context context) {
        this(context, null);
    }

    public NoAdTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoAdTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.no_ad_tips_view_layout, this);
        mVipIv = findViewById(R.id.vip_fly_iv);
        // One loop only, and the final frame stays on screen instead of being cleared when
        // playback ends.
        mVipIv.setLoops(1);
        mVipIv.setClearsAfterStop(false);

    }

    private void loadImage() {
        // A new parser on every call means each show decodes the asset again.
        SVGAParser parser = new SVGAParser(AppContext.getApplication());
        parser.decodeFromAssets("vip_ok.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                // The view may have been hidden while decoding ran; this check keeps a late result
                // from playing into a view that was already cleared.
                if (NoAdTipsView.this.getVisibility() != View.VISIBLE) {
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mVipIv.setImageDrawable(drawable);
                mVipIv.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Each setVisibility(VISIBLE) call, even when already visible, reloads and replays the
     * animation. Every other value goes to mVipIv.clear().
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            loadImage();
        } else {
            mVipIv.clear();
        }
    }
}
