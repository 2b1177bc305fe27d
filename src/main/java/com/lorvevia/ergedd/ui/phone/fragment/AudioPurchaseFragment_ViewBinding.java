/*
 * Fills the five view fields of AudioPurchaseFragment from a source view by id, and clears them
 * again on unbind. Each lookup uses ButterKnife's required-view helper, which throws an exception
 * naming the field when the id is missing or the view has a different type. unbind works once: it
 * drops the target reference first, so a second call throws IllegalStateException.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.AlbumAudioListHeaderView;
import com.lorvevia.ergedd.view.nav.CommonNavCenterView;

public class AudioPurchaseFragment_ViewBinding implements Unbinder {
    private AudioPurchaseFragment target;

    @UiThread
    public AudioPurchaseFragment_ViewBinding(AudioPurchaseFragment target, View source) {
        this.target = target;

        // The quoted field description is used only in the error message when a lookup fails.
        target.mCommonNavView = Utils.findRequiredViewAsType(source, R.id.audio_purchase_top_bar, "field 'mCommonNavView'", CommonNavCenterView.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mPager'", ViewPager.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.my_appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.topTitleLayout = Utils.findRequiredViewAsType(source, R.id.top_title_layout, "field 'topTitleLayout'", RelativeLayout.class);
        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headview, "field 'mHeaderView'", AlbumAudioListHeaderView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioPurchaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's view fields are null, so the fragment must not use them after
        // unbind.
        target.mCommonNavView = null;
        target.mPager = null;
        target.appBarLayout = null;
        target.topTitleLayout = null;
        target.mHeaderView = null;
    }
}
