/*
 * Binds AdSplashActivity's three view fields from a source view by id and clears them again in
 * unbind. The constructor must run before those fields are used, and unbind may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AdSplashActivity_ViewBinding implements Unbinder {

    public AdSplashActivity target;

    @UiThread
    public AdSplashActivity_ViewBinding(AdSplashActivity target, View source) {
        this.target = target;
        // Each lookup fails with the quoted field description in its message if the id is missing
        // or the view has the wrong type.
        target.mSplashBgImageView =  Utils.findRequiredViewAsType(source, R.id.img_phone_splash_bg, "field 'mSplashBgImageView'", ImageView.class);
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.img_phone_splash_logo, "field 'mLogo'", ImageView.class);
        target.adLogoLayout = Utils.findRequiredViewAsType(source, R.id.splash_adLogo_layout, "field 'adLogoLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdSplashActivity target = this.target;

        // A second unbind throws because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSplashBgImageView = null;
        target.mLogo = null;
        target.adLogoLayout = null;
    }

}
